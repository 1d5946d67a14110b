package mitaVik.editor;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

import app.synth.card.CardSample;
import common.ErrorLog;
import common.Worker;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;
import sysex.SampleTransfer;

/**
 * Background task to preview a sample of a Wave.
 * 
 */

final class PreviewTask extends Worker {

	/**
	 * Constructor.
	 * 
	 * @param dialog   Dialog whose preview we're playing.
	 * @param wave     Sample to play.
	 */
	
	PreviewTask(
		WaveEditDialog	dialog,
		final CardSample		wave) {
	
		super();
		
		this.editor = dialog;
		this.wave = wave;
	}
	
	@Override
	public final Object doInBackground() {
		
		double newRate;
		
		// Create the AudioFormat for the sample, with the rate adjusted for the played note.
		
		var sampleFormat = wave.getFormat();
		// Sample pitch plus wave detune in semitones gives the step passed to the rate
		// calculation.
		var sampleStep = wave.getPitch() + editor.detuneModel.getNumber().intValue();
		
		// Rates above 48000 Hz are capped at 48000.
		if ((newRate = SamplePaster.computePlaybackRate(wave.getFormat().getSampleRate(),
			editor.lastNote,
			sampleStep,
			editor.getPixelsPerStep() + wave.getLevel(),
			editor.holdLoop)) > 48000.0){

			newRate = 48000.0;
		}
		
		// The frame rate equals the new sample rate, so the clip plays at the adjusted speed.
		final var finalFormat = new AudioFormat
		(sampleFormat.getEncoding(),
			(float)newRate,
			sampleFormat.getSampleSizeInBits(),
			sampleFormat.getChannels(),
			sampleFormat.getFrameSize(),
			(float)newRate,
			sampleFormat.isBigEndian());

		final var sampleData = SamplePaster.readSampleBytes(wave);

		// Determine whether the sample loops and where.
		
		if ((wave.getLoopFlags() == 2) ||
			(wave.getLoopFlags() == 3) ||
			(wave.getLoopFlags() == 6) ||
			(wave.getLoopFlags() == 7)) {
		
			// Loop flags 2, 3, 6 and 7 loop; any other value plays the sample once.
			editor.looping = true;
		}
		else {
		
			editor.looping = false;
		}
		
		var loopStart = 0;	// These are only used when the sample loops.
		var loopEnd = 0;
		
		if (wave.getLoopFlags()== 2) {
			
			loopStart = wave.getLoopStart();
			loopEnd = wave.getLoopEnd() - 1;
		}
		else if (wave.getLoopFlags() == 3) {
			
			loopStart = wave.getLoopStart();
			// For example, start 100 and end 200 give loop points 100 to 299.
			loopEnd = wave.getLoopEnd() + ((wave.getLoopEnd() - loopStart) - 1);
		}
		else if (wave.getLoopFlags() == 6) {
			
			// Points are counted back from the sample's end: a count of 1000, start 100 and end
			// 200 give 800 to 900.
			loopStart = wave.getSampleCount() - wave.getLoopEnd();
			loopEnd = wave.getSampleCount() - wave.getLoopStart();
		}
		else if (wave.getLoopFlags() == 7) {
			
			loopStart = wave.getSampleCount() - wave.getLoopEnd();
			// With the same numbers this gives 800 to 999.
			loopEnd = wave.getSampleCount() - wave.getLoopStart() + ((wave.getSampleCount() - wave.getLoopStart()) - loopStart - 1);
		}

		// Play the sample through a clip.
		Clip clip = null;
		
		try {
			
			final var lineInfo = new DataLine.Info(Clip.class, finalFormat);
			// This preview's own clip: a later key's preview replaces editor.clip.
			clip = (Clip)SampleUtils.findOutputMixer().getLine(lineInfo);
			editor.clip = clip;
			
			clip.open(finalFormat, sampleData, 0, sampleData.length);
			clip.setFramePosition(0);
		
			var control = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
			control.setValue(editor.volumeDb);
											
			// Started before the loop points are set; loop() then repeats the region until loop(0)
			// on key release.
			clip.start();

			// A looping sample loops until the key release clears the looping flag.
			
			if (editor.looping) {
				
				clip.setLoopPoints(loopStart, Math.min(loopEnd, clip.getFrameLength() - 1));
				clip.loop(Clip.LOOP_CONTINUOUSLY);
			}

			// MidiKeyListener clears looping on key release, which ends this wait.
			while (editor.looping) {
			
				SampleTransfer.pause(100);
			}
			
			// Let the sample play to its end, then release the clip.
			
			SampleTransfer.pause(100);

			// drain blocks until the remaining audio has played, so close does not cut it off.
			clip.drain();
			clip.flush();
			clip.close();
		}
		catch (final Exception ex) {
			
			if (clip != null) {
				clip.close();
			}
			ErrorLog.report("Application Error", ex);
		}
		
		return null;
	}
	
	/** Sample to be played back. */

	private CardSample wave;
	
	/** The dialog to play samples from. */
	
	private WaveEditDialog editor;
}
