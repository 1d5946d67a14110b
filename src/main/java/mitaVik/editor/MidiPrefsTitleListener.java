/*
 * Renames the primary MIDI preferences tab after the chosen primary device type, then has the
 * dialog refresh its control states.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MidiPrefsTitleListener implements ActionListener
    {
    public MidiPrefsTitleListener(PreferencesDialog dialog) { this.dialog = dialog; } 

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent e)
        {
        // Tab 6 takes its title from deviceTypeNames at the combo's index, so the combo must have
        // a selection for the lookup to work.
        dialog.tabbedPane.setTitleAt(6,dialog.deviceTypeNames[dialog.primaryDeviceType.getSelectedIndex()] + " MIDI Preferences (P)");
        dialog.updateControlStates();
        }
    }
