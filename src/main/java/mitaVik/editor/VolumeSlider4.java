/*
 * Builds a volume slider running from 0 to 100 with a default of 50. Its label table shows each
 * multiple of ten divided by ten.
 */
package mitaVik.editor;

import java.util.Hashtable;

import javax.swing.JLabel;

import common.Slider;

final class VolumeSlider4 extends Slider
{
    private SampleEditorDialog	owner;

    public VolumeSlider4(SampleEditorDialog owner)
    {
        super("Volume", 0, 100);
	
	this.owner = owner;

        setOrientation(0);
        setTickSpacing(10, 1);
        setInverted(false);
        setSnapToTicks(false);
        setDefaultValue(50);

        // The labels map a slider value to displayed text; for example, 70 is labelled 7 and 100
        // is labelled 10.
        Hashtable<Integer, JLabel>	labels = new Hashtable<Integer, JLabel>();
	
        labels.put(0, new JLabel("0"));
        labels.put(10, new JLabel("1"));
        labels.put(20, new JLabel("2"));
        labels.put(30, new JLabel("3"));
        labels.put(40, new JLabel("4"));
        labels.put(50, new JLabel("5"));
        labels.put(60, new JLabel("6"));
        labels.put(70, new JLabel("7"));
        labels.put(80, new JLabel("8"));
        labels.put(90, new JLabel("9"));
        labels.put(100, new JLabel("10"));

        // Only the eleven multiples of ten carry labels; values in between show none.
        setLabelTable(labels);
    }
}
