package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.swing.JSpinner;

import common.NoteNames;
import common.synth.midi.MidiReceiver;
import common.synth.midi.ChannelMessage;

final class MidiNoteInputListener extends MidiReceiver
{
    /** The dialog that this class is associated with. **/
    private SampleEditDialog owner;

    /** Construct MIDI Note listener. **/
    MidiNoteInputListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    /** Handle incoming notes: set a focused key spinner or play the sample. **/
    @Override
    public final void handleMessage(MidiMessage midiMessage)
    {
	// Only short messages are handled; sysex and meta messages are ignored.
	if (!(midiMessage instanceof ChannelMessage)) return;

	// A status high nibble of 144 (0x90) is Note On; a velocity of 0 counts as Note Off below.
	if (((midiMessage.getStatus() & 0xf0) == 144) &&
	    (((ChannelMessage)midiMessage).getData2() != 0))
	{
	    // This is a Note On message.
	    if (((JSpinner.ListEditor)owner.centreKeySpinner
		.getEditor()).getTextField().isFocusOwner())
	    {
		// While a key spinner's text field has focus, the note sets that key instead of playing.
		owner.centreKeyModel.setValue(
		    NoteNames.noteName(((ShortMessage)midiMessage).getData1()));
		return;
	    }
	    else if (((JSpinner.ListEditor)owner.lowKeySpinner
		.getEditor()).getTextField().isFocusOwner())
	    {
		owner.lowKeyModel.setValue(
		    NoteNames.noteName(((ShortMessage)midiMessage).getData1()));
		return;
	    }
	    else if (((JSpinner.ListEditor)owner.highKeySpinner
		.getEditor()).getTextField().isFocusOwner())
	    {
		owner.highKeyModel.setValue(
		    NoteNames.noteName(((ShortMessage)midiMessage).getData1()));
		return;
	    }
	    else if (!owner.playActive)
	    {
		owner.playActive = true;
		owner.playRequested = true;
		owner.loopPlayback = false;
		owner.updatePending = false;
		// The held note is kept so that only the matching Note Off stops playback.
		owner.pendingOffset = ((ShortMessage)midiMessage).getData1();

		// Only play if in the proper range.
		if ((owner.pendingOffset >=
		    NoteNames.noteNumber((String)owner.lowKeyModel.getValue())) &&
		    (owner.pendingOffset <=
		    NoteNames.noteNumber((String)owner.highKeyModel.getValue())))
		    owner.openSubDialog();
		// playActive is set even when the note is outside the inclusive low-high range, so other
		// notes are ignored until this one is released.
		return;
	    }
	}
	else if (((((midiMessage.getStatus() & 0xf0) == 144) &&
	    (((ChannelMessage)midiMessage).getData2() == 0)) ||
	    ((midiMessage.getStatus() & 0xf0) == 128)) &&
	    owner.playActive && (owner.pendingOffset ==
	    ((ShortMessage)midiMessage).getData1()))
	{
	    // This is a Note Off message.
	    if (owner.previewClip != null)
		owner.previewClip.loop(0);
	    // Note Off is 0x80, or 0x90 with velocity 0, for the held note only; loop(0) ends any
	    // looping (a note outside the key range played nothing).
	    owner.playActive = false;
	    owner.playRequested = false;
	    owner.loopPlayback = false;
	}
    }
}
