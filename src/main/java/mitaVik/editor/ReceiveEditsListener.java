/*
 * Runs the interface test with the secondary device's settings. It looks up the chosen input and
 * output port names and passes them to SampleTransfer.testInterface, together with the device
 * number, device type and timeout.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sysex.SampleTransfer;

final class ReceiveEditsListener implements ActionListener {
    ReceiveEditsListener(PreferencesDialog dialog) { this.dialog = dialog;          }

    private PreferencesDialog dialog;

    @Override
    public final void actionPerformed(ActionEvent e)
        {
        String inPortName = dialog.inputPortNames[dialog.secondaryInputPort.getSelectedIndex()];
        String outPortName = dialog.outputPortNames[dialog.secondaryOutputPort.getSelectedIndex()];
        // The spinner shows device numbers starting from 1, so 1 is subtracted to give the 0-based
        // number the call takes.
        SampleTransfer.testInterface(dialog,inPortName,outPortName,dialog.secondarySysexDeviceNumberModel.getNumber().intValue()-1,dialog.secondaryDeviceType.getSelectedIndex(),dialog.secondaryTimeoutDelayModel.getNumber().intValue(),true);
        }
    }
