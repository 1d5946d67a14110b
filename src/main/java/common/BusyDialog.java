package common;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Window;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A small window shown while a background task runs. It is not modal, as it is shown from
 * the task's own thread.
 */
public class BusyDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	private final Component parent;

	private BusyDialog(Window owner, Component parent) {
		super(owner, Application.getAppName(), ModalityType.MODELESS);
		this.parent = parent;
		JLabel label = new JLabel("Please wait...");
		label.setBorder(BorderFactory.createEmptyBorder(10, 20, 6, 20));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(BorderFactory.createEmptyBorder(0, 20, 10, 20));
		getContentPane().add(label, "North");
		getContentPane().add(bar, "Center");
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		pack();
		setLocationRelativeTo(parent);
	}

	/**
	 * Creates a busy dialog over a component.
	 *
	 * @param parent the component
	 * @param busyCursor true to show the wait cursor over the component while the dialog shows
	 * @return the dialog, or null when the component is in no window
	 */
	public static BusyDialog create(Component parent, boolean busyCursor) {
		Window owner = parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
		if (owner == null)
			return null;
		BusyDialog d = new BusyDialog(owner, busyCursor ? parent : null);
		return d;
	}

	/**
	 * Shows or hides the dialog, on the event thread.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (!SwingUtilities.isEventDispatchThread()) {
			SwingUtilities.invokeLater(() -> setVisible(visible));
			return;
		}
		if (parent != null)
			parent.setCursor(visible ? Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR) : null);
		super.setVisible(visible);
		if (!visible)
			dispose();
	}
}
