package common;

import java.awt.GraphicsEnvironment;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The program's one log. Messages and errors go to the "SY" logger; report() also tells the
 * user about the error in a message box.
 */
public final class ErrorLog
{
	private static final Logger LOG = Logger.getLogger("SY");

	private ErrorLog()
	{
	}

	/** Log an informational message. */
	public static void log(String message)
	{
		LOG.info(message);
	}

	/** Log an error with its cause. */
	public static void log(String title, Throwable t)
	{
		LOG.log(Level.SEVERE, title, t);
	}

	/** Log an error with its cause. */
	public static void logError(String title, Throwable t)
	{
		log(title, t);
	}

	/** Log an informational message. */
	public static void logInfo(String message)
	{
		log(message);
	}

	/** Log a detail message. */
	public static void trace(String message)
	{
		LOG.fine(message);
	}

	/** Log a detail message with its cause. */
	public static void trace(String message, Throwable t)
	{
		LOG.log(Level.FINE, message, t);
	}

	/** Log a warning. */
	public static void warn(String message)
	{
		LOG.warning(message);
	}

	/** Log an error message. */
	public static void error(String message)
	{
		LOG.severe(message);
	}

	/** Log an error with its cause and show it to the user. */
	public static void report(String title, Throwable t)
	{
		log(title, t);
		if (GraphicsEnvironment.isHeadless())
			return;
		final String text = t == null || t.getMessage() == null ? String.valueOf(t) : t.getMessage();
		Runnable show = new Runnable()
		{
			public void run()
			{
				JOptionPane.showMessageDialog(null, text, title, JOptionPane.ERROR_MESSAGE);
			}
		};
		if (SwingUtilities.isEventDispatchThread())
			show.run();
		else
			SwingUtilities.invokeLater(show);
	}
}
