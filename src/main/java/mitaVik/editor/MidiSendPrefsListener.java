/*
 * Renames the secondary MIDI preferences tab after the chosen secondary device type, but only
 * while the secondary device is enabled.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class MidiSendPrefsListener implements ActionListener
    {
    public MidiSendPrefsListener(PreferencesDialog dialog) { this.dialog = dialog; }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent e)
        {
        // When the secondary checkbox is clear, neither the tab 7 title nor the control states
        // change.
        if (dialog.secondaryEnabled.isSelected())
            {
            dialog.tabbedPane.setTitleAt(7,dialog.deviceTypeNames[dialog.secondaryDeviceType.getSelectedIndex()] + " MIDI Preferences (S)");
            dialog.updateControlStates();
            }
        }
    }
