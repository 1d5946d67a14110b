/*
 * Lets any control re-run the preferences dialog's updateControlStates when it fires an action,
 * and changes no other state.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener { RefreshListener(PreferencesDialog dialog) { this.dialog = dialog;                  }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent e) { dialog.updateControlStates(); }
    }
