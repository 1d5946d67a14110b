/*
 * Takes keyboard focus away from whichever component holds it when Enter is released, so pressing
 * Enter leaves the field being edited.
 */
package mitaVik.editor;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

final class EnterKeyFocusReleaser extends KeyAdapter
{
    public final void keyReleased(KeyEvent e)
    {
	if ( (e.getKeyCode() == KeyEvent.VK_ENTER)
	   && (KeyboardFocusManager.getCurrentKeyboardFocusManager() != null) )
	    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
    }
}
