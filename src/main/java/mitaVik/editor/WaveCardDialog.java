/*
 * Small dialog for editing a wave card's name and numeric ID, centred over the synth window. The
 * caller shows it and then reads the results through getId and getCardName.
 */
package mitaVik.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import common.AppDialog;
import common.Application;
import common.LabeledPanel;
import common.SynthWindow;
import common.TextField;

public final class WaveCardDialog extends AppDialog {
    private LabeledPanel panel = new LabeledPanel();
    private JSpinner idSpinner;
    private SpinnerNumberModel idModel;
    private TextField nameField;

    public WaveCardDialog(SynthWindow synthWindow, String waveName, int id) {
        super(synthWindow.getFrame(), "Edit Wave Card Parameters");
        // IDs range from 0 to 65535 in steps of 1. SpinnerNumberModel throws
        // IllegalArgumentException if the starting id is outside that range.
        idModel = new SpinnerNumberModel(id, 0, 65535, 1);
        idSpinner = new JSpinner(idModel);
        nameField = new TextField(waveName, 10);
        panel.addRow("Wave Card Name", nameField);
        panel.addRow("Wave Card ID", idSpinner);
        panel.setBorder(BorderFactory.createTitledBorder(
            BorderFactory.createEtchedBorder()));

        JPanel content = new JPanel();
        content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        content.add(panel);
        setContentPane(content);
        content.setOpaque(false);
        panel.setOpaque(false);
        setResizable(false);
        // The first pack lays the spinner out so it has a real height. That height is kept while
        // the width is forced to 60, and the second pack sizes the dialog to the new width.
        pack();
        idSpinner.setPreferredSize(new Dimension(60, (int) idSpinner.getSize().getHeight()));
        pack();

        // stuff it into the middle of the parent window
        Dimension bounds = getSize();
        // Centres on the window's screen position. For example, a window at x 200 and 600 wide
        // with a dialog 300 wide gives x = 200 + 300 - 150 = 350.
        setLocation((int) (synthWindow.getLocationOnScreen().getX() + ((int)
        	 synthWindow.getWidth() / 2) - ((int) bounds.width / 2)),
        	(int) (synthWindow.getLocationOnScreen().getY() + ((int)
        	 synthWindow.getHeight() / 2) - ((int) bounds.height / 2)));
        // Only a negative x is clamped; y is left as computed.
        if (getX() < 0) {
            setLocation((int) 0, (int) getY());
        }
        Application.setHelpId(this.getRootPane(), "WaveCardParameters");
    }

    public final int getId() {
        // Returns the spinner's current value, read from the model when called.
        return idModel.getNumber().intValue();
    }

    public final String getCardName() {
        return nameField.getText();
    }
}
