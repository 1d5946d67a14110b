/*
 * Builds the sample edit dialog's volume slider over a 0 to 100 range, starting at 0 with 50 set
 * as its default, and labels the track at every tenth step with a single figure.
 */
package mitaVik.editor;

import java.util.Hashtable;

import javax.swing.JLabel;

import common.Slider;

///////////////////////////////////////////////////////////////////////////////
/**
The volume slider widget for the sample edit dialog.
**/
final class VolumeSlider extends Slider
{
    /** The dialog this object is associated with. **/
    private SampleEditDialog owner;

    /** Construct the slider. **/
    public VolumeSlider(SampleEditDialog parent)
    {
	super("Volume", 0, 100);

	owner = parent;

	setValue(0);
	setTickSpacing(10, 1);
	setSnapToTicks(false);
	setPaintTicks(false);
	setDefaultValue(50);

	// Each label shows a tenth of its slider position, so position 50 reads "5" and 100 reads
	// "10", giving a 0 to 10 scale.
	Hashtable labels = new Hashtable();
	labels.put(new Integer(0), new JLabel("0"));
	labels.put(new Integer(10), new JLabel("1"));
	labels.put(new Integer(20), new JLabel("2"));
	labels.put(new Integer(30), new JLabel("3"));
	labels.put(new Integer(40), new JLabel("4"));
	labels.put(new Integer(50), new JLabel("5"));
	labels.put(new Integer(60), new JLabel("6"));
	labels.put(new Integer(70), new JLabel("7"));
	labels.put(new Integer(80), new JLabel("8"));
	labels.put(new Integer(90), new JLabel("9"));
	labels.put(new Integer(100), new JLabel("10"));
	setLabelTable(labels);
    }
}
