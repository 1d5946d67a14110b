package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComponent;

import common.synth.SynthObjectTable;
import common.synth.midi.PlaybackMode;

/**
 * Sends the selected row to the synthesizer's edit buffer, on the port held in the menu item's
 * "Port" property (the primary port when there is none).
 */
final class EditBufferAction extends AbstractAction
{
    private static final long serialVersionUID = 1L;

    private final SynthObjectTable table;

    EditBufferAction(SynthObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        PlaybackMode port = PlaybackMode.PRIMARY;
        if (e != null && e.getSource() instanceof JComponent
                && ((JComponent)e.getSource()).getClientProperty("Port") instanceof PlaybackMode)
            port = (PlaybackMode)((JComponent)e.getSource()).getClientProperty("Port");
        table.exportSelectedRow(port);
    }
}
