package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.BackgroundTask;
import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.PlaybackMode;
import sysex.SampleTransfer;

/**
 * Listens for MIDI notes while the Wave editor is open.
 * <p>
 * Received messages go to a {@link MidiKeyListener}; the task ends once the
 * dialog clears its playbackActive flag.
 * 
 */

final class PlaybackTask extends BackgroundTask {

	/**
	 * Constructor.
	 * 
	 * @param editor Wave edit dialog.
	 * @param parent	Parent component.
	 * @param mode	Whether primary or secondary source.
	 */

	PlaybackTask(
		WaveEditDialog	editor,
		Component				parent,
		PlaybackMode		mode) {
	
		super(null);
		this.editor		= editor;
		this.mode	= mode;
	}
	
	/**
	 * Listens to MIDI IN until the dialog stops playback.
	 */
	
	@Override
	public final void doInBackground() {
	
		try {
			
			MidiInPort port;
			
			// Prepare the MIDI input.
			
			if (mode == PlaybackMode.PRIMARY) {
				
				port = SampleTransfer.getPrimaryIn();
			}
			else {
				
				port = SampleTransfer.getSecondaryIn();
			}
	
			// With no port the task still waits, so the dialog's flag handling stays the same.
			if (port != null) {
				
				port.open();
				port.setReceiver(new MidiKeyListener(editor));
			}
			
			// Keep listening while the dialog wants playback.
	
			while (editor.playbackActive) {
			
				// Polls the flag every 50 ms; EditWaveSampleAction waits 100 ms after clearing it
				// before starting another task.
				SampleTransfer.pause(50);
			}
			
			if (port != null) {
	
				// The port is closed only after playback stops; a MidiUnavailableException skips
				// the wait entirely.
				port.close();
			}
		}
		catch (MidiUnavailableException ex) {
			
			ErrorLog.report("Application Error", ex);
		}
	}

	@Override
	public final void onFinished() {
	}

	/** MIDI input source to use. */

	private PlaybackMode mode;
	
	/** Editor dialog we're attached to. */
	
	private WaveEditDialog editor;
}
