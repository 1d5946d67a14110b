package mitaVik.editor;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

///////////////////////////////////////////////////////////////////////////////
/**
This class is used internally to monitor for ENTER key presses and
release focus from the text field.
**/
final class EnterFocusReleaseListener extends KeyAdapter
{
    /** Catches Enter key to release focus and set the value. **/
    @Override
    public final void keyReleased(KeyEvent keyEvent)
    {
	// Release focus from text fields if the ENTER key is released.
	if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER)
	{
	    // Clearing the global focus owner takes focus from the text field, so its focus-lost
	    // handling runs as if the user tabbed away.
	    KeyboardFocusManager focusManager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
	    if (focusManager != null)
		focusManager.clearGlobalFocusOwner();
        }
    }
}
