package common;

import java.awt.Component;

/**
 * Base of a dialog whose panel is a file chooser the subclass creates.
 */
public abstract class OptionsBase {

	/** The component the dialog is shown over. */
	protected final Component parent;

	/** The dialog title. */
	protected final String title;

	/** The program's name. */
	protected final String appName;

	/**
	 * @param parent the component the dialog is shown over
	 * @param title the dialog title
	 * @param appName the program's name
	 */
	protected OptionsBase(Component parent, String title, String appName) {
		this.parent = parent;
		this.title = title;
		this.appName = appName;
	}

	/**
	 * @return a new panel for the dialog
	 */
	protected abstract FormatFileChooser createPanel();
}
