/*
 * Plays the sample held by the owning SampleEditorDialog through a javax.sound.sampled Clip on a
 * background worker. It reads the dialog's original key, detune, play mode, loop spinners and
 * volume, builds an audio format at the computed playback rate, and loads the bytes laid out by
 * SamplePaster.readSampleBytesRange. The clip, the loop flag, the play button and the info label
 * are shared with the dialog. Playback continues until owner.loopEnabled becomes false; then the
 * clip is drained and closed and the play controls are restored.
 */
package mitaVik.editor;

import java.awt.Color;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;

import common.ErrorLog;
import common.NoteNames;
import common.Worker;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;
import common.synth.midi.MidiSupport;

/** 
 * SamplePlayer class uses javax.sound.sampled classes for
 * controlling the playback of an <code>Sample</code>.
 * @hidden
 */
final class SamplePlayer extends Worker {
    /**
     * Reference to dialog class.
     */
    private SampleEditorDialog owner;

    /**
     * Constructor
     * @param owner
     */
    SamplePlayer(SampleEditorDialog owner) {
        super();
        this.owner = owner;
    }

    /**
     * Starts a SamplePlayer instance.
     */
    @Override
    public Object doInBackground() {
        AudioFormat originalFormat = owner.sample.getFormat();
        double sampleRate = SamplePaster.computePlaybackRate( owner.sample
                .getFormat().getSampleRate(), owner.playPosition,
                NoteNames.noteNumber((String) owner.originalKeyModel.getValue()),
                ( owner.pitchDetuneModel.getNumber()).intValue(), owner.modified);
        // Rates above 48000 are capped, and the red label tells the user the pitch is limited; for
        // example, a computed 52000 plays at 48000.
        if (sampleRate > 48000) {
            sampleRate = 48000;
            owner.infoLabel.setBackground(Color.RED);
        } else {
            owner.infoLabel.setBackground(Color.LIGHT_GRAY);
        }
        // The same bytes are replayed at a new rate to change pitch, so the computed rate is used
        // as both the sample rate and the frame rate, with every other property kept.
        AudioFormat format = new AudioFormat(originalFormat.getEncoding(),
                (float)sampleRate, originalFormat.getSampleSizeInBits(),
                originalFormat.getChannels(), originalFormat.getFrameSize(),
                (float)sampleRate, originalFormat.isBigEndian());
        // Get the bytes of the whole sample, laid out for the play mode and the loop controls
        byte[] waveform = SamplePaster.readSampleBytesRange(
                owner.sample, owner.playModeValues[owner.playModeCombo
                        .getSelectedIndex()],
                ( owner.loopStartModel.getNumber ()).intValue(),
                ( owner.loopEndModel.getNumber   ()).intValue()
        );
        // Loop state is only valid for playmodes 1,2,4 or 5
        if ((owner.playModeCombo.getSelectedIndex() == 1)
         || (owner.playModeCombo.getSelectedIndex() == 2)
         || (owner.playModeCombo.getSelectedIndex() == 4)
         || (owner.playModeCombo.getSelectedIndex() == 5))
        {
            // In these modes the loop button decides; in the others the flag is false, so the wait
            // below ends at once.
            owner.loopEnabled = owner.loopButton.isSelected();
        } else {
            owner.loopEnabled = false;
        }
        int begin = 0, end = 0;
        // Loop start and end are the loop points used by Java
        if (owner.playModeCombo.getSelectedIndex() == 1) {
            begin = ( owner.loopStartModel.getNumber ()).intValue();
            // For loop start 100 and end 200, the loop covers frames 100 to 199.
            end   = ( owner.loopEndModel.getNumber   ()).intValue()-1;
        } else if (owner.playModeCombo.getSelectedIndex() == 2) {
            begin = ( owner.loopStartModel.getNumber ()).intValue();
            // The loop end is extended by the loop length minus one: start 100 and end 200 give
            // frames 100 to 299.
            end   = ( owner.loopEndModel.getNumber   ()).intValue()
                  + (( owner.loopEndModel.getNumber  ()).intValue()
                  -  ( owner.loopStartModel.getNumber ()).intValue()-1);
        } else if (owner.playModeCombo.getSelectedIndex() == 4) {
            // Loop points are measured back from the sample end: with 1000 samples, start 100 and
            // end 200 give frames 800 to 900.
            begin = (owner.sample.getSampleCount() - ( owner.loopEndModel.getNumber   ()).intValue());
            end   = (owner.sample.getSampleCount() - ( owner.loopStartModel.getNumber ()).intValue());
        } else if (owner.playModeCombo.getSelectedIndex() == 5) {
            begin = (owner.sample.getSampleCount() - ( owner.loopEndModel.getNumber   ()).intValue());
            // With the same numbers this gives frames 800 to 999, because the measured end 900 is
            // extended by 900 - 800 - 1.
            end   = (owner.sample.getSampleCount() - ( owner.loopStartModel.getNumber ()).intValue())
                  + ((owner.sample.getSampleCount() - ( owner.loopStartModel.getNumber ()).intValue()
                  -  (owner.sample.getSampleCount() - ( owner.loopEndModel.getNumber   ()).intValue())-1));
        }
        
        // Debug messages
        System.out.println( "Sample Rate       : " + sampleRate);
        System.out.println( "Sample Length: " + waveform.length);
        System.out.println( "Loop start: " + begin);
        System.out.println( "Loop end: " + end);
        
        try {
            DataLine.Info clipInfo = new DataLine.Info( Clip.class, format);
            // The clip is stored on the owner so the dialog shares it.
            owner.clip = (Clip)SampleUtils.findOutputMixer().getLine( clipInfo);
            owner.clip.open( format, waveform, 0, waveform.length);
            
            // Set the volume of the resulting audio
            FloatControl controls = (FloatControl)owner.clip.getControl(FloatControl.Type.MASTER_GAIN);            
            // The gain is in decibels, and a value outside the control's range throws, which is
            // logged below.
            controls.setValue(owner.volumeDb);               
            
            // Start playback
            owner.clip.start();

            if (owner.loopEnabled) {
                // The loop end is clamped to the clip's last frame.
                owner.clip.setLoopPoints( begin, Math.min( end, owner.clip.getFrameLength() - 1));
                owner.clip.loop( Clip.LOOP_CONTINUOUSLY);
            }

            // This worker blocks here, polling every 100 ms, until owner.loopEnabled is set to
            // false.
            while (owner.loopEnabled) {
                MidiSupport.pause( 100);
            }
            MidiSupport.pause( 100);
            owner.clip.drain();
            owner.clip.flush();
            owner.clip.close();
        } catch( Exception ex) {
            // A failure anywhere in opening, gain or looping is logged, and the clip is closed
            // only if it was opened.
            ErrorLog.log( "File Error", ex);
            if (owner.clip != null && owner.clip.isOpen()) {
                owner.clip.close();
            }
        }
        // Reset the play button
        owner.playButton.setSelected( false);
        // This runs after both success and failure, so the play button, loop controls and label
        // always return to their idle state.
        owner.updateLoopControls( owner.playModeCombo.getSelectedIndex());
        owner.infoLabel.setBackground(Color.LIGHT_GRAY);
        return null;
    }
}
