/*
 * Volume slider from 0 to 100 with a default of 50, labelled 0 to 10 at every tenth value. Ticks
 * are neither painted nor snapped to.
 */
package mitaVik.editor;

import java.util.Hashtable;

import javax.swing.JLabel;

import common.Slider;

final class VolumeSlider2 extends Slider {
    private WaveEditDialog owner;

    public VolumeSlider2(WaveEditDialog dialog) {
        super("Volume", 0, 100);
        this.owner = dialog;
        setOrientation(0);
        setTickSpacing(10, 1);
        setSnapToTicks(false);
        setPaintTicks(false);
        setDefaultValue(50);
        // Each label is the value divided by 10, so a slider value of 70 sits under the label 7.
        Hashtable<Integer, JLabel> table = new Hashtable<Integer, JLabel>();
        table.put(0, new JLabel("0"));
        table.put(10, new JLabel("1"));
        table.put(20, new JLabel("2"));
        table.put(30, new JLabel("3"));
        table.put(40, new JLabel("4"));
        table.put(50, new JLabel("5"));
        table.put(60, new JLabel("6"));
        table.put(70, new JLabel("7"));
        table.put(80, new JLabel("8"));
        table.put(90, new JLabel("9"));
        table.put(100, new JLabel("10"));
        setLabelTable(table);
    }
}
