package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import common.FileType;
import common.ui.BorderPanel;
import mitaVik.MitaVik;

/**
 *  Modal dialog in which the user selects the type of a new file.
 *
 * @see FileTypePanel
 */
public final class NewFileDialog {

   private JFrame frame = null;
   JDialog dialog;
   FileTypePanel typePanel;
   /**
    * EMPTY until OK stores the panel's choice, so Escape, Cancel and closing the window all leave
    * EMPTY; callers must check for EMPTY before creating a file.
    */
   FileType selectedType = FileType.EMPTY;
   
   /**
    * Return the file type selected by the user.
    * 
    * @return the selected file type, or FileType.EMPTY if the dialog was escaped
    * @see FileType 
    */
   public final FileType getSelectedType() { 
      // Meaningful only after show returns, because the modal dialog blocks until it closes.
      return selectedType; 
   }

   /**
    * Show the modal dialog.
    * 
    *  @param  frame  the parent frame
    */
   public final void show(MitaVik frame) {

      this.frame = frame;

      // The panel is given this dialog. getFirstCount and getSecondCount read it, so they must not
      // be called before show.
      typePanel = new FileTypePanel(this);
      JComponent typeBox = new JPanel();
      ((JPanel)typeBox).setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
      ((JPanel)typeBox).add(typePanel);

      JButton cancelButton;
      JComponent cancelPanel = (cancelButton = new JButton("Cancel"));
      cancelButton.addActionListener(new ClearSelection(this));
      
      JButton okButton;
      JComponent okPanel = (okButton = new JButton("OK"));
      // Since the two "aligned" buttons must be the same size when
      // using a BoxLayout, we must set the maximum size of "OK" to
      // the preferred size of "Cancel".  Then, both buttons will be the same
      // size.
      okButton.setMaximumSize(cancelButton.getPreferredSize());
      // OK and Cancel each get a listener holding this dialog.
      okButton.addActionListener(new ConfirmSelection(this));

      JComponent buttonBox = new JPanel();
      ((JPanel)buttonBox).setLayout(new BoxLayout(((JPanel)buttonBox), BoxLayout.Y_AXIS));
      ((JPanel)buttonBox).setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
      ((JPanel)buttonBox).add(Box.createVerticalStrut(10));
      ((JPanel)buttonBox).add(okPanel);
      ((JPanel)buttonBox).add(Box.createVerticalStrut(10));
      ((JPanel)buttonBox).add(cancelPanel);
      ((JPanel)buttonBox).add(Box.createVerticalStrut(10));
      ((JPanel)buttonBox).add(Box.createVerticalGlue());

      typeBox.setOpaque(false);
      typePanel.setOpaque(false);
      buttonBox.setOpaque(false);

      // create a titled dialog window and make it fixed size
      dialog = new JDialog(this.frame, "sy.factory Create New File", true /* modal */);
      // Closing the window disposes the dialog without running the Escape action.
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      BorderPanel contentPane = new BorderPanel();
      contentPane.setLayout(new BorderLayout(10,10));
      dialog.setContentPane(contentPane);
      dialog.getContentPane().add(typeBox, BorderLayout.CENTER);
      dialog.getContentPane().add(buttonBox, BorderLayout.EAST);
      dialog.pack();
      // center the dialog over the parent frame and define the Escape key
      dialog.setResizable(false);
      // Same centering as the router dialog: half the size difference is added to the parent's
      // origin, so a dialog larger than the frame sits up or left of it.
      Dimension parentSize = this.frame.getSize();
      Dimension mySize = dialog.getSize();
      dialog.setLocation(this.frame.getX() + (parentSize.width - mySize.width)/2,
                         this.frame.getY() + (parentSize.height - mySize.height)/2);
      common.Application.setHelpId(dialog.getRootPane(), "FileNew");
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
      dialog.getRootPane().getActionMap().put("ESCAPE", new NewFileEscapeAction(this));
      // The modal dialog blocks here until OK, Cancel, Escape or window closing hides it.
      dialog.setVisible(true);                             // block until the dialog is closed
   }

   /**
    * Return the slot count selected in the file type panel.
    * 
    * @return the slot count of the file type panel
    */
   public final int getFirstCount() {

      // Reads the panel's current value; a NullPointerException if show has not been called.
      return typePanel.slotCount;
   }

   /**
    * Return the start index selected in the file type panel.
    * 
    * @return the start index of the file type panel
    */
   public final int getSecondCount() {

      // Like getFirstCount, this needs the panel created by show.
      return typePanel.startIndex;
   }
}
