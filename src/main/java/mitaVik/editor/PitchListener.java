package mitaVik.editor;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import common.ErrorLog;
import common.NoteNames;
import mitaVik.paste.SampleUtils;

/**
Used by SampleEditDialog: the fine pitch changed. The synthesizer takes the pitch
as an offset from the root key's period, as buildSample stores it.
**/
final class PitchListener implements ChangeListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    PitchListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void stateChanged(ChangeEvent e)
    {
	if (!owner.sendEditsCheck.isSelected())
	    return;
	int offset = SampleUtils.toPitchOffset(NoteNames.noteNumber((String)owner.centreKeyModel.getValue()),
	    owner.sample.getSamplePeriod()) - owner.pitchModel.getNumber().intValue();
	try
	{
	    owner.sendParameter(4, offset);
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
