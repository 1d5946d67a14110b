/*
 * Updates the library-pane part of the preferences dialog whenever the library split choice
 * changes. It reads the split combo's index, shows or hides the second-pane combo, and relabels
 * both pane labels to match.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class LibraryPaneListener implements ActionListener { LibraryPaneListener(PreferencesDialog dialog) { this.dialog = dialog;                                      }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent ae)
        {
        // Index 0 means one pane, so the second combo is hidden and its label is blanked. Index 1
        // pairs the panes left and right, and index 2 pairs them top and bottom. Any other index
        // leaves the controls as they were.
        switch(dialog.defaultLibraryViewSplitCombo.getSelectedIndex())
            { case 0:
                  dialog.defaultLibrarySecondPaneCombo.setVisible(false);
                  dialog.libraryPaneLabel.setText("Library Pane");
                  dialog.secondLibraryPaneLabel.setText("");
                  break;

              case 1:
                  dialog.defaultLibrarySecondPaneCombo.setVisible(true);
                  dialog.libraryPaneLabel.setText("Left Library Pane");
                  dialog.secondLibraryPaneLabel.setText("Right Library Pane");
                  break;

              case 2:
                  dialog.defaultLibrarySecondPaneCombo.setVisible(true);
                  dialog.libraryPaneLabel.setText("Top Library Pane");
                  dialog.secondLibraryPaneLabel.setText("Bottom Library Pane");
                  break;
            }
        }
    }
