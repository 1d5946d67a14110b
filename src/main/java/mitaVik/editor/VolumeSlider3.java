package mitaVik.editor;

import java.util.Hashtable;

import javax.swing.JLabel;

import common.Slider;

/**
 * Class creates a volume slider control.<p>
 * @hidden
 */
final class VolumeSlider3 extends Slider {
	/**
	 * Reference to dialog class.
	 */
	private EditWaveDialog owner;
	
	/**
	 * Constructor.
	 * @param owner
	 */
	public VolumeSlider3(EditWaveDialog owner) {
		// Call parent to initialize slider
		super("Volume",  0, 100);
		// Store reference to parent
		this.owner = owner;
		// Set position for zero addition
		setOrientation(0);
		// Set the scale divisions for the ruler
		setTickSpacing(10, 1);
		// Hide the scale and its values
		setPaintTicks(false);
		// Ticks and labels are set up but hidden. The label table below only shows if label
		// painting is turned on.
		setPaintLabels(false);
		// Set the default value
		setValue(50);
		// Create the labels to be used for the range display
		Hashtable<Integer, JLabel> labels = new Hashtable<Integer, JLabel>();
		// Each label is the slider value divided by ten, so 0..100 reads as 0..10. The default of
		// 50 reads as 5.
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
