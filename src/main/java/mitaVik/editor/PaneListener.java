/*
 * Does the same job as the library-pane listener, but for the main view. The default split combo's
 * index decides whether the second-pane combo is shown and how the two pane labels read.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class PaneListener implements ActionListener {
    PaneListener(PreferencesDialog dialog) { this.dialog = dialog;  }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent ae)
        {
        // Index 0 gives a single pane, with the second combo hidden and its label emptied. Index 1
        // gives a left/right pair and index 2 a top/bottom pair; any other index changes nothing.
        switch(dialog.defaultViewSplitCombo.getSelectedIndex())
            { case 0:
                  dialog.defaultViewSecondPaneCombo.setVisible(false);
                  dialog.paneLabel.setText("Pane");
                  dialog.secondPaneLabel.setText("");
                  break;

              case 1:
                  dialog.defaultViewSecondPaneCombo.setVisible(true);
                  dialog.paneLabel.setText("Left Pane");
                  dialog.secondPaneLabel.setText("Right Pane");
                  break;

              case 2:
                  dialog.defaultViewSecondPaneCombo.setVisible(true);
                  dialog.paneLabel.setText("Top Pane");
                  dialog.secondPaneLabel.setText("Bottom Pane");
                  break;
            }
        }
    }
