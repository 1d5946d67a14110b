package common;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

/**
 * Base of the application's dialogs: an OK / Cancel button bar under the content the
 * subclass sets with {@link #setContentPane(Container)}. OK calls {@link #apply()}, Cancel,
 * Escape and the window's close box call {@link #cancel()}; then the dialog closes through
 * {@link #closeDialog()}, which calls {@link #onClose()}.
 */
public class AppDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** True unless the dialog was closed with OK. */
	private boolean cancelled = true;

	/** The button bar, kept under whatever content pane the subclass sets. */
	private final JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.RIGHT));

	/**
	 * Creates a modal dialog.
	 *
	 * @param owner the owner frame
	 * @param title the title
	 */
	public AppDialog(Frame owner, String title) {
		this(owner, title, true);
	}

	/**
	 * Creates a dialog.
	 *
	 * @param owner the owner frame
	 * @param title the title
	 * @param modal true for a modal dialog
	 */
	public AppDialog(Frame owner, String title, boolean modal) {
		super(owner, title, modal);
		JButton ok = new JButton("OK");
		ok.addActionListener(e -> {
			cancelled = false;
			apply();
			closeDialog();
		});
		JButton cancel = new JButton("Cancel");
		cancel.addActionListener(e -> cancelDialog());
		buttonBar.add(ok);
		buttonBar.add(cancel);
		getRootPane().setDefaultButton(ok);
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "appDialog.cancel");
		getRootPane().getActionMap().put("appDialog.cancel", new AbstractAction() {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				cancelDialog();
			}
		});
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				cancelDialog();
			}
		});
		setContentPane(new JPanel());
	}

	/**
	 * Sets the content, keeping the button bar beneath it.
	 */
	@Override
	public void setContentPane(Container content) {
		JPanel frame = new JPanel(new BorderLayout());
		frame.add(content, BorderLayout.CENTER);
		frame.add(buttonBar, BorderLayout.SOUTH);
		super.setContentPane(frame);
	}

	/**
	 * Shows the dialog; one that was never sized is packed and centred on its owner.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			cancelled = true;
			if (getWidth() == 0 || getHeight() == 0) {
				pack();
				setLocationRelativeTo(getOwner());
			}
		}
		super.setVisible(visible);
	}

	/**
	 * Called when OK is pressed, before the dialog closes. Subclasses store the values shown.
	 */
	public void apply() {
	}

	/**
	 * Called when the dialog is cancelled, before it closes. Subclasses undo what the dialog did.
	 */
	public void cancel() {
	}

	/**
	 * Called whenever the dialog closes, after {@link #apply()} or {@link #cancel()}.
	 */
	public void onClose() {
	}

	/**
	 * Closes the dialog.
	 *
	 * @return true when the dialog closed
	 */
	public boolean closeDialog() {
		onClose();
		setVisible(false);
		dispose();
		return true;
	}

	/**
	 * @return true unless the dialog was closed with OK
	 */
	public boolean wasCancelled() {
		return cancelled;
	}

	private void cancelDialog() {
		cancelled = true;
		cancel();
		closeDialog();
	}
}
