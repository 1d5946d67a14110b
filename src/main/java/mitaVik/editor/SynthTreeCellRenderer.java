/*
 * Draws each synth-tree node with a text colour chosen by its state and a yellow selection
 * background and border; every node value must be a SynthObject for the casts below. One renderer
 * instance serves every row, so each call sets the foreground in all three branches and no colour
 * carries over from the row before.
 */
package mitaVik.editor;

import common.synth.SynthTree;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

final class SynthTreeCellRenderer extends DefaultTreeCellRenderer {

  public SynthTreeCellRenderer(SynthTree window) {
    this.window = window;
    // With transparent trees, the unselected background is the tree's colour at alpha 0 and the
    // label is non-opaque, so the tree background shows through.
    if (common.synth.SynthSettings.transparentTrees) {
      Color color = window.getBackground();
      this.setBackgroundNonSelectionColor(new Color(color.getRed(), color.getGreen(), color.getBlue(), 0));
      this.setOpaque(false);
    }
  }

  private SynthTree window;

  public final Component getTreeCellRendererComponent(JTree tree,
            Object value,
            boolean selected,
            boolean expanded,
            boolean leaf,
            int row,
            boolean hasFocus) {
    // Called first because it sets the text and colours from the selection state; the colours set
    // below override those.
    super.getTreeCellRendererComponent(tree,
                     value,
                     selected,
                     expanded,
                     leaf,
                     row,
                     hasFocus);
    // library items are shown in blue, modified items in red
    if ((this.window.library != null) && app.database.SyLibrary.isLibraryItem((common.synth.SynthObject) value)) {
      this.setForeground(Color.blue);
    }
    else if (((common.synth.SynthObject) value).isModified()) {
      this.setForeground(Color.red);
    }
    else {
      this.setForeground(Color.black);
    }
    this.setBackgroundSelectionColor(Color.yellow);
    this.setBorderSelectionColor(Color.yellow);
    return this;
  }
}
