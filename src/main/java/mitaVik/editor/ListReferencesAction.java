/*
 * Shows, for each selected tree node, a separate window listing the descriptions the project root
 * returns from linkDescriptions for that node. The window title is fixed, a label names the node
 * by type, display number and label, and the list sits below it in a scroll pane.
 */
package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.tree.TreePath;

import common.synth.SynthObject;

final class ListReferencesAction extends AbstractAction
{
    private ProjectTree tree;

    ListReferencesAction(ProjectTree tree)
    {
        super();
        this.tree = tree;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        TreePath[] paths = tree.getSelectionPaths();
        if (paths == null)
        {
            return;
        }
        for (int b = 0; b < paths.length; b++)
        {
            if (paths[b] != null)
            {
                // Every selected node must be a SynthObject, or the cast throws.
                SynthObject last = (SynthObject)paths[b].getLastPathComponent();
                // The opening quote before the label is closed by the header text built below.
                String title = new String(""+last.getTypeName()+" "+last.getDisplayNumber()+": \""+last.getLabel());
                Vector v = tree.root.linkDescriptions(last);
                JFrame topframe = new JFrame("List References");
                JList left = new JList(v);
                JScrollPane jsc = new JScrollPane(left);
                JLabel header = new JLabel(title+"\" is referenced by   ");
                topframe.getContentPane().add(header,BorderLayout.NORTH);
                topframe.getContentPane().add(jsc,BorderLayout.CENTER);
                // Each window opens at the tree's parent window's screen position, so several
                // selected nodes give windows at the same spot.
                topframe.setLocation(tree.parent.getLocationOnScreen());
                topframe.pack();
                topframe.setVisible(true);
            }
        }
    }
}
