package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Action for the Escape key in the <code>MidiRouterDialog</code>.
 * It stops routing and closes the dialog.
 */
final class RouterEscapeAction extends AbstractAction {

   private MidiRouterDialog owner;

   RouterEscapeAction(MidiRouterDialog owner) {
      super();
      this.owner = owner;
   }

   @Override
   public final void actionPerformed(ActionEvent evt) {

      // stop routing and close the dialog
      owner.routing = false;
      // Clearing routing first lets RouterTask close the ports while the dialog is hidden and
      // disposed.
      owner.dialog.setVisible(false);
      owner.dialog.dispose();
   }   
}
