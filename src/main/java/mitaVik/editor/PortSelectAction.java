/*
 * Sends the event's item to a playback port chosen from the tree's current action event rather
 * than from the SampleEvent.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import common.synth.SampleAction;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.midi.PlaybackMode;

final class PortSelectAction extends SampleAction
{
    private ProjectTree tree;

    PortSelectAction(ProjectTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        SynthObject s = e.getItem();

        PlaybackMode p;

        Object o = tree.currentEvent.getSource();

        // A menu item carries its PlaybackMode in the Port client property; any other source picks
        // PRIMARY without Ctrl and SECONDARY with Ctrl held.
        if (o instanceof JMenuItem)
        {
            p = (PlaybackMode)(((JMenuItem)o).getClientProperty("Port"));
        }
        else
        {
            if ((tree.currentEvent.getModifiers() & ActionEvent.CTRL_MASK) == 0)
            {
                p = PlaybackMode.PRIMARY;
            }
            else
            {
                p = PlaybackMode.SECONDARY;
            }
        }
        tree.sendToPort(s, p);
    }
}
