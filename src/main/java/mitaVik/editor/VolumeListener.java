package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/** 
 * Class provides the state change method for volume slider.
 * @hidden
 */
final class VolumeListener implements ChangeListener {
	/**
	 * Reference to dialog class.
	 */
	private EditWaveDialog owner;

	/**
	 * Pass an EditWaveDialog object to the listener.
	 * @param owner
	 */
	VolumeListener(EditWaveDialog owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent event) {
		// Maps slider 0..100 to a gain in dB: 50 gives 20·log10(0.5) ≈ -6.02 dB and 100 gives 0
		// dB.
		float volume = (float) owner.volumeSlider.getValue() / 100;
		// Zero is raised to 0.0001 because log(0) is minus infinity. This floor gives -80 dB.
		if (volume == 0.0F)
			volume = 0.0001F;
		owner.gain = (float) (Math.log(volume) / Math.log(10.0) * 20.0);

	}

}
