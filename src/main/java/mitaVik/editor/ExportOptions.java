/*
 * Collects the user's choice of which data categories to export. show sets each flag from what the
 * data file contains, builds an ExportPanel from those flags and opens a modal dialog, so it
 * returns only after a listener or the close button hides the dialog. OkListener copies the
 * checkbox states back and clears cancelled, so callers read isCancelled and the is* getters after
 * show returns. The flags, panel and dialog are package-private so those listener classes can
 * write to them directly.
 */
package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public final class ExportOptions {
  ExportPanel exportPanel;
  /**
   * Starts true and is set false only by OkListener.
   */
  boolean cancelled = true;
  JDialog dialog;
  private JFrame parent;
  private mitaVik.SynthDataFile app;
  boolean voices = false,
             multis = false,
             masters = false,
             waves = false,
             samples = false,
             sequencer = false,
             panData = false,
             microtuning = false,
             midiRecordings = false;

  public final boolean isMicrotuning() {
    return microtuning;
  }

  public final boolean isMidiRecordings() {
    return midiRecordings;
  }

  public final boolean isPanData() {
    return panData;
  }

  public final boolean isMultis() {
    return multis;
  }

  public final boolean isMasters() {
    return masters;
  }

  public final boolean isSamples() {
    return samples;
  }

  public final boolean isSequencer() {
    return sequencer;
  }

  public final boolean isVoices() {
    return voices;
  }

  public final boolean isWaves() {
    return waves;
  }

  public final boolean isCancelled() {
    return cancelled;
  }

  public ExportOptions(mitaVik.SynthDataFile app) {
    this.app = app;
  }

  public final void show(JFrame parent, String appName) {
    this.parent = parent;
    // These flags must be set before the ExportPanel is built below, because its checkboxes take
    // their initial state from them.
    this.voices = this.app.hasVoices();
    this.multis = this.app.hasMultis();
    this.masters = this.app.hasMasters();
    this.panData = this.app.hasPans();
    this.microtuning = this.app.hasMicroTunings();
    this.waves = this.app.hasWaves();
    this.samples = this.app.hasSampleList();
    this.sequencer = this.app.hasSequencer();
    this.midiRecordings = this.app.hasDataList();
    exportPanel = new ExportPanel(this, this.app);
    JPanel exportHolder = new JPanel();
    {
      exportHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
      exportHolder.add(exportPanel);
    }
    JPanel buttonHolder;
    {
      JButton cancelButton = new JButton("Cancel");
      {
        cancelButton.addActionListener(new CancelListener(this));
      }
      JButton okButton = new JButton("OK");
      {
        // A vertical BoxLayout widens a button only up to its maximum size, so capping OK at
        // Cancel's preferred size lets the shorter OK button stretch to Cancel's width.
        okButton.setMaximumSize(cancelButton.getPreferredSize());
        okButton.addActionListener(new OkListener(this));
      }
      buttonHolder = new JPanel();
      {
        // Axis 1 is BoxLayout.Y_AXIS, so the buttons stack with 10-pixel gaps, and the glue pushes
        // them to the top.
        buttonHolder.setLayout(new BoxLayout(buttonHolder, 1));
        buttonHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
        buttonHolder.add(Box.createVerticalStrut(10));
        buttonHolder.add(okButton);
        buttonHolder.add(Box.createVerticalStrut(10));
        buttonHolder.add(cancelButton);
        buttonHolder.add(Box.createVerticalStrut(10));
        buttonHolder.add(Box.createVerticalGlue());
      }
    }
    {
      exportHolder.setOpaque(false);
      exportPanel.setOpaque(false);
      buttonHolder.setOpaque(false);
    }
    // The third argument makes the dialog modal, so the setVisible(true) call at the end blocks.
    dialog = new JDialog(this.parent, "sy.factory " + appName + " Options", true);
    dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    {
      common.ui.BorderPanel cp = new common.ui.BorderPanel();
      cp.setLayout(new BorderLayout(10, 10));
      dialog.setContentPane(cp);
    }
    {
      dialog.getContentPane().add(exportHolder, BorderLayout.CENTER);
      dialog.getContentPane().add(buttonHolder, BorderLayout.EAST);
    }
    // pack has to run before the dialog size is read for centring.
    dialog.pack();
    dialog.setResizable(false);
    AbstractAction cancelAction = new CancelAction(this, "Cancel");
      // Escape is bound on the root pane for the whole focused window, so it cancels whichever
      // control has focus.
      KeyStroke cancel = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(cancel, "ESCAPE");
      dialog.getRootPane().getActionMap().put("ESCAPE", cancelAction);
    {
      // Centres the dialog on the parent; e.g. a parent 400 wide at x = 100 and a dialog 200 wide
      // give x = 100 + (400 - 200) / 2 = 200.
      Dimension parentSize = this.parent.getSize();
      Dimension dialogSize = dialog.getSize();
      dialog.setLocation(this.parent.getX() + (parentSize.width - dialogSize.width)/2,
                 this.parent.getY() + (parentSize.height - dialogSize.height)/2);
    }
    dialog.setVisible(true);
  }
}
