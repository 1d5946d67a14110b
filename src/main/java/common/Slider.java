package common;

import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

/**
 * A titled horizontal slider, used as a playback volume control.
 */
public class Slider extends JSlider {

	private static final long serialVersionUID = 1L;

	/** The value a double click returns to. */
	private int defaultValue;

	/**
	 * Creates the slider.
	 *
	 * @param title the name of the controlled value
	 * @param min the least value
	 * @param max the greatest value
	 */
	public Slider(String title, int min, int max) {
		super(HORIZONTAL, min, max, min);
		setName(title);
		setToolTipText(title);
		setPaintLabels(true);
		defaultValue = min;
	}

	/**
	 * Sets the major and minor tick spacing.
	 *
	 * @param major the major spacing
	 * @param minor the minor spacing
	 */
	public void setTickSpacing(int major, int minor) {
		setMajorTickSpacing(major);
		setMinorTickSpacing(minor);
	}

	/**
	 * Sets the default value and moves the slider to it.
	 *
	 * @param value the default value
	 */
	public void setDefaultValue(int value) {
		defaultValue = value;
		setValue(value);
	}

	/**
	 * @return the default value
	 */
	public int getDefaultValue() {
		return defaultValue;
	}

	/**
	 * @return the volume, the slider value
	 */
	public int getVolume() {
		return getValue();
	}

	/**
	 * @param volume the volume to show
	 */
	public void setVolume(int volume) {
		setValue(volume);
	}

	/**
	 * Adds a listener told of each volume change.
	 *
	 * @param listener the listener
	 */
	public void addVolumeListener(ChangeListener listener) {
		addChangeListener(listener);
	}
}
