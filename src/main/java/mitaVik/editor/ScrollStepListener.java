package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.undo.CardEdit;
import mitaVik.paste.SampleUtils;
import sample.Sample;

/**
Used by EditWaveDialog: edits the sample on the selected row of the sample table (the
table's Edit... column, reached from the keyboard). The change is kept in the dialog's undo
group, so cancelling the dialog takes it back.
**/
final class ScrollStepListener implements ActionListener
{
    /** The dialog this listener belongs to. **/
    private EditWaveDialog owner;

    /** Construct the listener. **/
    ScrollStepListener(EditWaveDialog parent)
    {
	owner = parent;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
	int row = owner.sampleTable.getSelectedRow();
	if (row < 0 || row >= owner.sampleList.size())
	    return;
	Sample sample = (Sample)owner.sampleList.get(row);
	SampleEditDialog d = new SampleEditDialog(owner.parentFrame, sample);
	d.setVisible(true);
	if (d.wasCancelled())
	    return;
	CardEdit edit = new CardEdit(d.buildSample(), sample);
	edit.redo();
	owner.undoLog.addEdit(edit);
	owner.sampleList = SampleUtils.getSelectionWaves(owner.waveCard);
	owner.sampleTable.repaint();
    }
}
