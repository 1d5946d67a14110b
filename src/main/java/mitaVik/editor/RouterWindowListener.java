package mitaVik.editor;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * This <code>WindowAdapter</code> stops routing when the
 * <code>MidiRouterDialog</code> is closed.
 */
final class RouterWindowListener extends WindowAdapter {

   private MidiRouterDialog owner;

   RouterWindowListener(MidiRouterDialog owner) {
      super();
      this.owner = owner;
   }

   /**
    * Stop routing.
    */
   @Override
   public final void windowClosing(WindowEvent evt) {
      // Only stops routing. The dialog itself is disposed by its DISPOSE_ON_CLOSE setting.
      owner.routing = false;
   }
}
