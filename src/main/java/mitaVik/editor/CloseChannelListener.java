package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen for the press of the close channel button. This
 * stops routing and closes the router dialog.
 */
final class CloseChannelListener implements ActionListener {

   private MidiRouterDialog owner;
   
   /**
    * Record the dialog to be closed.
    *
    * @param owner the dialog to close
    */
   CloseChannelListener(MidiRouterDialog owner) {

      this.owner = owner;
   }

   /**
    * Stop routing and close the dialog.
    *
    * @param evt the object describing the event
    */
   @Override
   public final void actionPerformed(ActionEvent evt) {

      // stop routing and close the dialog
      owner.routing = false;
      // Routing is cleared before the dialog closes so RouterTask can close the MIDI ports.
      // Disposing the dialog frees its window resources.
      owner.dialog.setVisible(false);
      owner.dialog.dispose();
   }
}
