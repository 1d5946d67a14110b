package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.sound.midi.MidiUnavailableException;

import common.ErrorLog;
import common.NoteNames;

/**
Used by SampleEditDialog: when sending edits is switched on, the values the dialog
shows are sent, so that the synthesizer holds what the dialog shows from then on.
**/
final class SendEditsCheckListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private SampleEditDialog owner;

    /** Construct the listener. **/
    SendEditsCheckListener(SampleEditDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	if (!owner.sendEditsCheck.isSelected())
	    return;
	try
	{
	    owner.writeSampleName(owner.waveformView.getText());
	    owner.sendParameter(2, NoteNames.noteNumber((String)owner.centreKeyModel.getValue()));
	    owner.sendParameter(28, NoteNames.noteNumber((String)owner.lowKeyModel.getValue()));
	    owner.sendParameter(0, NoteNames.noteNumber((String)owner.highKeyModel.getValue()));
	    owner.sendParameter(8, owner.comboToMode[owner.playModeCombo.getSelectedIndex()]);
	}
	catch (MidiUnavailableException ex)
	{
	    ErrorLog.log("Application Error", ex);
	}
    }
}
