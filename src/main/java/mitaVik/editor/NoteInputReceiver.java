/*
 * Turns incoming MIDI notes into actions in the sample editor dialog. A note-on with nonzero
 * velocity sets the original-key spinner to that note's name while the spinner's text field has
 * focus. Otherwise it starts playback of that note if nothing is playing. A note-off, or a note-on
 * with zero velocity, for the note that started playback stops the clip and clears the playing
 * state.
 */
package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.swing.JSpinner;

import common.NoteNames;
import common.synth.midi.ChannelMessage;
import common.synth.midi.MidiReceiver;

final class NoteInputReceiver extends MidiReceiver
{
    private SampleEditorDialog	owner;

    NoteInputReceiver(SampleEditorDialog owner)
    {
	super();
        this.owner = owner;
    }

    @Override
    public final void handleMessage(MidiMessage m)
    {
	if ( m instanceof ChannelMessage )
	{
	    // Masking with 0xF0 drops the channel number, so note-ons on every channel match; for
	    // example, 0x93 becomes 0x90.
	    if ( ((((ShortMessage) m).getStatus() & 0xF0) == ShortMessage.NOTE_ON)
		&& (((ChannelMessage)m).getData2() != 0) )	// could be NOTE_ON with velocity of 0
	    {
		// Checking the editbox instead of using keyspinner.isFocusOwner() isn't ideal, but hey!
		if ( ((JSpinner.ListEditor)owner.originalKeySpinner.getEditor()).getTextField().isFocusOwner() )
		{
		    owner.originalKeyModel.setValue(NoteNames.noteName(((ShortMessage)m).getData1()));
		    return;
		}
		else if ( !owner.playing )
		{
		    owner.playing = true;
		    owner.modified = true;
		    owner.loopEnabled = false;
		    owner.dirty = false;
		    // The note number is remembered so that only the matching release stops playback.
		    owner.playPosition = ((ShortMessage)m).getData1();
		    owner.startPlayback();
		}
	    }
	    else if ( (((((ShortMessage) m).getStatus() & 0xF0) == ShortMessage.NOTE_ON)
			&& (((ChannelMessage)m).getData2() == 0))
		    || ((((ShortMessage) m).getStatus() & 0xF0) == ShortMessage.NOTE_OFF) )
	    {
		if ( owner.playing
		    && (owner.playPosition == ((ShortMessage)m).getData1()) )
		{
		    owner.clip.loop(0);
		    owner.playing = false;
		    owner.modified = false;
		    owner.loopEnabled = false;
		}
	    }
	}
    }
}
