/*
 * Resets an element's parameters to their defaults: a voice microtuning item goes to a voice-level
 * transfer helper, and every other item becomes an executed DefaultEdit.
 */
package mitaVik.editor;

import common.edit.DefaultEdit;
import common.undo.UndoEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import mitaVik.paste.VoiceTransfer;
import app.voice.Voice;
import app.voice.VoiceMicrotuning;

/**
 * This action allows to select default values for an element's parameters.
 */
final class ApplyDefaultAction extends SampleAction
{
    private ProjectTree tree;

    ApplyDefaultAction(ProjectTree tree)
    {
        super(tree);
        this.tree = tree;
    }

    ApplyDefaultAction(ProjectTree tree, String name)
    {
        super(tree, name);
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        if (e.getItem() instanceof VoiceMicrotuning)
        {
            // The microtuning's parent must be a Voice or the cast throws; the return keeps the
            // DefaultEdit from also running.
            VoiceTransfer.applyElementEdit((Voice)(e.getItem().getParent()), 2, tree.editSupport);
            return;
        }
        UndoEdit d = new DefaultEdit(e);
        execute(d);
    }
}
