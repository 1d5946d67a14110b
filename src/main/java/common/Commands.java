package common;

/**
 * The menu commands of the application as the document windows see them. A window calls
 * {@link #updateCommands(SynthWindow)} when its state changes in a way that changes which
 * commands are enabled (activation, editing, a change of its data).
 */
public interface Commands {

	/**
	 * Re-evaluates the enabled state of the menu and toolbar commands.
	 *
	 * @param window the window whose state changed
	 */
	void updateCommands(SynthWindow window);
}
