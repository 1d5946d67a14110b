package mitaVik.editor;

import javax.swing.JMenuItem;

import common.synth.SampleAction;
import common.synth.SampleEvent;
import mitaVik.paste.VoiceTransfer;

final class SetVoiceTypeAction extends SampleAction
{
    private ProjectTree tree;

    SetVoiceTypeAction(ProjectTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        // This works only when the source is a menu item that carries an Integer "VoiceType"
        // property.
        JMenuItem j = (JMenuItem)tree.currentEvent.getSource();
        int state = ((Integer)j.getClientProperty("VoiceType")).intValue();

        // The SY99 flag that the file's voices are built with is read from the root at the moment
        // of the call.
        boolean poly = tree.root.isSy99Type();

        VoiceTransfer.addVoiceElements(e, state, poly, editSupport);
    }
}
