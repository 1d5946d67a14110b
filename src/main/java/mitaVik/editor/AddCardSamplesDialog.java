/*
 * Prompts for a whole number of card samples with one spinner, sizes the dialog, centres it over
 * the parent window and returns the spinner value through getCount. Field initializers run before
 * the constructor body, so samplesPanel and countModel already exist when the constructor uses
 * them.
 */
package mitaVik.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

/**
  * A dialog that prompts the user for the number of card samples
  * to add.
  */
public final class AddCardSamplesDialog extends common.AppDialog {

  public AddCardSamplesDialog(common.SynthWindow parent) {
    super(parent.getFrame(), "Add Card Samples");
    countSpinner = new JSpinner(countModel);
    samplesPanel.addRow("Number of Card Samples", countSpinner);
    samplesPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));
    JPanel contentPanel = new JPanel();
    contentPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    contentPanel.add(samplesPanel);
    setContentPane(contentPanel);
    contentPanel.setOpaque(false);
    samplesPanel.setOpaque(false);
    setResizable(false);
    pack();
    // The spinner's height is known only after the first pack, so it is read then, the width is
    // fixed at 60 pixels and the dialog is packed again to fit.
    countSpinner.setPreferredSize(new Dimension(60, (int) countSpinner.getSize().getHeight()));
    pack();
    Dimension dim = getSize();
    setLocation((int) (parent.getLocationOnScreen().getX() + parent.getWidth()/2 - dim.width/2),
                (int) (parent.getLocationOnScreen().getY() + parent.getHeight()/2 - dim.height/2));
    // If centring pushes the left edge off-screen, the dialog is pinned to x = 0; the top edge is
    // left as computed.
    if (getX() < 0) {
      setLocation(0, getY());
    }
    common.Application.setHelpId(getRootPane(), "AddCardSamples");
  }

  private common.LabeledPanel samplesPanel = new common.LabeledPanel();
  private JSpinner countSpinner;
  /**
   * Starts at 1 with a minimum of 1, no upper bound (null) and a step of 1.
   */
  private SpinnerNumberModel countModel = new SpinnerNumberModel(1, 1, null, 1);

  public final int getCount() {
    return countModel.getNumber().intValue();
  }
}
