package common;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * The tip of the day. The tips are the lines of the resource {@value #TIPS}; the dialog
 * starts at a given tip and remembers where the user stopped and whether tips are to be
 * shown at startup.
 */
public class TipDialog extends JDialog {

	private static final long serialVersionUID = 1L;

	/** Resource holding the tips, one a line. */
	public static final String TIPS = "help/tips.txt";

	private final List<String> tips = new ArrayList<>();

	private final JTextArea text = new JTextArea(6, 40);

	private final JCheckBox showBox = new JCheckBox("Show tips at startup");

	private int tipIndex;

	/**
	 * Creates the dialog.
	 *
	 * @param owner the owner frame
	 * @param title the title
	 * @param tipIndex the tip to show first
	 * @param show whether tips are shown at startup
	 */
	public TipDialog(Frame owner, String title, int tipIndex, boolean show) {
		super(owner, title, true);
		readTips();
		this.tipIndex = tips.isEmpty() ? 0 : Math.floorMod(tipIndex, tips.size());
		text.setEditable(false);
		text.setLineWrap(true);
		text.setWrapStyleWord(true);
		showBox.setSelected(show);
		JButton previous = new JButton("Previous Tip");
		previous.addActionListener(e -> step(-1));
		JButton next = new JButton("Next Tip");
		next.addActionListener(e -> step(1));
		JButton close = new JButton("Close");
		close.addActionListener(e -> {
			step(1);
			setVisible(false);
		});
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(showBox);
		buttons.add(previous);
		buttons.add(next);
		buttons.add(close);
		JPanel content = new JPanel(new BorderLayout(6, 6));
		content.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		content.add(new JScrollPane(text), BorderLayout.CENTER);
		content.add(buttons, BorderLayout.SOUTH);
		setContentPane(content);
		getRootPane().setDefaultButton(close);
		showTip();
		pack();
		setLocationRelativeTo(owner);
	}

	private void readTips() {
		try (InputStream in = TipDialog.class.getClassLoader().getResourceAsStream(TIPS)) {
			if (in == null)
				return;
			BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			String line;
			while ((line = r.readLine()) != null)
				if (!line.isBlank())
					tips.add(line.trim());
		} catch (IOException e) {
			ErrorLog.log("Tips could not be read", e);
		}
	}

	private void step(int by) {
		if (!tips.isEmpty())
			tipIndex = Math.floorMod(tipIndex + by, tips.size());
		showTip();
	}

	private void showTip() {
		text.setText(tips.isEmpty() ? "No tips are available." : tips.get(tipIndex));
		text.setCaretPosition(0);
	}

	/**
	 * @return whether tips are to be shown at startup
	 */
	public boolean getShowTips() {
		return showBox.isSelected();
	}

	/**
	 * @return the tip to show next time
	 */
	public int getTipIndex() {
		return tipIndex;
	}
}
