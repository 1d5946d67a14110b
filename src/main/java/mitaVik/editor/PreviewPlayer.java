package mitaVik.editor;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

import common.ErrorLog;
import common.Worker;
import sample.Sample;
import common.synth.midi.MidiSupport;

/**
* @hidden
*/
final class PreviewPlayer extends Worker {
    /**
    * Sythesizer sample to preview.
    */
    private Sample    wave;
    /**
    * reference to dialog class
    */
    private EditWaveDialog player;
    /**
     * Constructor.
     *
     * @param wave Synthesizer sample to preview.
     */
    PreviewPlayer (EditWaveDialog player, Sample wave) {
        // The player dialog holds the key, pitch, gain, clip and looping flag that this worker
        // reads and writes.
        this.player = player;
        this.wave   = wave;
    }
    /**
     * Plays the selection loop of the synthesizer sample.
     */
    @Override
    public Object doInBackground() {
        // Get information about the sample audio format.
        AudioFormat originalFormat = wave.getAudioFormat ();
        // Compute the play back rate of the sample for the selected key range.
        double sampleRate = mitaVik.paste.SamplePaster.computePlaybackRate (
            originalFormat.getSampleRate () * player.pitchRatio, player.originalKey,
            wave.getRootNote (), wave.getLoopOffsetDelta (), true
        );
        // Cap the play back rate at 48000
        if (sampleRate > 48000) {
            // Rates above 48000 are clamped to 48000, so the preview then plays lower in pitch
            // than asked. The format below uses the same value as both sample rate and frame rate.
            sampleRate = 48000;
        }
        // Create an audio format for the preview playback.
        AudioFormat format = new AudioFormat (
            originalFormat.getEncoding  (),
            (float)sampleRate,
            originalFormat.getSampleSizeInBits (),
            originalFormat.getChannels (),
            originalFormat.getFrameSize (),
            (float)sampleRate,
            originalFormat.isBigEndian ()
        );
        // Translate the selection for this sample into an array of bytes.
        byte []waveform = mitaVik.paste.SampleUtils.readSampleBytes (wave);
        // Is this sample being looped durring playback?
        if ((wave.getLoopMode () == 2) ||
            (wave.getLoopMode () == 3) ||
            (wave.getLoopMode () == 6) ||
            (wave.getLoopMode () == 7)) {
            // Only loop modes 2, 3, 6 and 7 loop. For any other mode playback runs once and the
            // wait loop below exits at once.
            player.looping = true;
        } else {
            player.looping = false;
        }
        // Compute the loop points for the sample based on the loop mode.
        int begin = 0, end = 0;
        if (wave.getLoopMode () == 2) {
            // Loop from Sustain Start to Sustain End.
            begin = wave.getSustainStart ();
            end   = wave.getSustainEnd   ();
        } else if (wave.getLoopMode () == 3) {
            // Loop from Sustain Start for the loop length.
            begin = wave.getSustainStart ();
            // The loop end goes past sustain end by the sustain length less one: start 100 and end
            // 200 give loop points 100 to 299.
            end   = wave.getSustainEnd   ()
                  + (wave.getSustainEnd  ()
                  -  wave.getSustainStart ()-1);
        } else if (wave.getLoopMode () == 6) {
            // Loop the sustain range measured from the end of the sample.
            begin = (wave.getSampleCount () - wave.getSustainEnd   ());
            // Points are measured back from the sample end: 1000 samples with start 100 and end
            // 200 loop from 800 to 900.
            end   = (wave.getSampleCount () - wave.getSustainStart ());
        } else if (wave.getLoopMode () == 7) {
            // Loop the sustain range measured from the end of the sample for the loop length.
            begin = (wave.getSampleCount () - wave.getSustainEnd   ());
            // Same as mode 6, then extended by the length less one: begin 800, end 900 + (900 -
            // 800 - 1) = 999.
            end   = (wave.getSampleCount () - wave.getSustainStart ())
                  + ((wave.getSampleCount () - wave.getSustainStart ())
                  -  begin - 1);
        }
        
        Clip clip = null;
        try {
            // Open the buffer to play this sample.
            DataLine.Info clipInfo = new DataLine.Info (
                Clip.class, format
            );
            // Any failure from here on is logged and the method returns null.
            // This preview's own clip: a later key's preview replaces player.clip.
            clip = (Clip)mitaVik.paste.SampleUtils.findOutputMixer ().getLine (clipInfo);
            player.clip = clip;
            // Load the sample data into the clip.
            clip.open (
                format, waveform, 0,
                waveform.length
            );
            // Start at the first sample in this waveform
            clip.setFramePosition (0);
            FloatControl controls = (FloatControl)clip.getControl (
                FloatControl.Type.MASTER_GAIN
            );
            // player.gain is in decibels, as VolumeListener sets it. A value outside the control's
            // range throws and ends the preview.
            controls.setValue (player.gain);
            clip.start ();
            // Loop points are frame indices in the clip data. Clip rejects a begin after the end
            // or past the last frame.
            if (player.looping) {
                // Set the loop points.
                clip.setLoopPoints (
                    begin, Math.min (end, clip.getFrameLength () - 1)
                );
                // Start looping.
                clip.loop (Clip.LOOP_CONTINUOUSLY);
            }
            // The loop will run for an undefined time.
            // When player.looping is cleared the loop stops.
            while (player.looping) {
                // Another thread ends the preview by clearing player.looping, which is polled
                // every 100 ms.
                MidiSupport.pause (100);
            }
            MidiSupport.pause (100);
            // drain waits for queued audio to play, so a one-shot preview finishes before the clip
            // is closed.
            clip.drain ();
            clip.flush ();
            clip.close ();
        } catch (Exception e) {
            ErrorLog.log("Application Error", e);
            if (clip != null) {
                clip.close ();
            }
        }
        return null;
    }
}
