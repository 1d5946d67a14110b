/*
 * Builds a PatternChainEdit for the tree's last selected PatternChain from the clicked menu item's
 * Command number, applies it with redo and posts it to the tree's edit support.
 */
package mitaVik.editor;

import javax.swing.JMenuItem;

import common.undo.UndoEdit;
import common.synth.SampleAction;
import common.synth.SampleEvent;
import app.edit.PatternChainEdit;
import app.sequencer.PatternChain;

final class SetPatternChainAction extends SampleAction
{
    private ProjectTree tree;

    public SetPatternChainAction(ProjectTree tree)
    {
        super(tree, "Set Pattern Chain");
        this.tree = tree;
    }

    @Override
    protected final void perform(SampleEvent e)
    {
        PatternChain current = (PatternChain)tree.getLastSelectedPathComponent();
        JMenuItem j = (JMenuItem)tree.currentEvent.getSource();
        int val = ((Integer)j.getClientProperty("Command")).intValue();
        // For 129 with bit 8 of the inherited modifiers set, a repeat dialog can raise the value:
        // 3 repetitions give 131 and 1 leaves 129, while cancelling ends the action with no edit.
        if (val == 129)
        {
            if ((modifiers & 8) != 0)
            {
                PatternRepeatDialog prd = new PatternRepeatDialog(tree.parent.getFrame());
                prd.setVisible(true);
                if (prd.wasCancelled())
                {
                    return;
                }
                int repetitions = prd.getRepeatCount();
                val += (repetitions - 1);
            }
        }
        UndoEdit edit = new PatternChainEdit(current, val);
        edit.redo();
        tree.editSupport.postEdit(edit);
    }
}
