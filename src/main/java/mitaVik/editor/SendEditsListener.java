/*
 * Runs the interface test for the primary device, using the primary port, device number, device
 * type and timeout choices from the preferences dialog.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sysex.SampleTransfer;

final class SendEditsListener implements ActionListener { SendEditsListener(PreferencesDialog dialog) { this.dialog = dialog;         }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent e)
        {
        String inPortName = dialog.inputPortNames[dialog.inputPort.getSelectedIndex()];
        String outPortName = dialog.outputPortNames[dialog.outputPort.getSelectedIndex()];
        // Both port names come from arrays indexed by the combo selections. The 1-based device
        // number is shifted down by one before the call.
        SampleTransfer.testInterface(dialog,inPortName,outPortName,dialog.sysexDeviceNumberModel.getNumber().intValue()-1,dialog.primaryDeviceType.getSelectedIndex(),dialog.timeoutDelayModel.getNumber().intValue(),true);
        }
    }
