package common;

import java.awt.Component;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A window that tells what a long job is doing. It is not modal and shows as soon as it is
 * made; the job sets the status line as it goes and hides it at the end, from any thread.
 */
public class ProgressWindow extends JDialog {

	private static final long serialVersionUID = 1L;

	private final JLabel status = new JLabel(" ");

	/**
	 * Creates the window.
	 *
	 * @param parent the component it is shown over
	 * @param title the title
	 */
	public ProgressWindow(Component parent, String title) {
		super(parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent), title,
				ModalityType.MODELESS);
		status.setBorder(BorderFactory.createEmptyBorder(10, 20, 6, 20));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
		getContentPane().add(status, "North");
		getContentPane().add(bar, "Center");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		setSize(360, 100);
		setLocationRelativeTo(parent);
		setVisible(true);
	}

	/**
	 * Shows or hides the window, on the event thread. A hidden window is disposed of.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> setVisible(visible));
			return;
		}
		super.setVisible(visible);
		if (!visible)
			dispose();
	}

	/**
	 * @param text what the job is doing now
	 */
	public void setStatus(String text) {
		if (SwingUtilities.isEventDispatchThread())
			status.setText(text);
		else
			SwingUtilities.invokeLater(() -> status.setText(text));
	}
}
