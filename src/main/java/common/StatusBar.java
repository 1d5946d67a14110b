package common;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * The status bar of the main window: what the active window shows, its file type, the size
 * of its bank or samples, and the ports of its devices on two lines.
 */
public class StatusBar extends JPanel {

	private static final long serialVersionUID = 1L;

	private final JLabel info = new JLabel(" ");

	private final JLabel fileType = new JLabel(" ");

	private final JLabel bankInfo = new JLabel(" ");

	private final JLabel topLine = new JLabel(" ");

	private final JLabel bottomLine = new JLabel(" ");

	/**
	 * Creates an empty status bar.
	 */
	public StatusBar() {
		super(new GridLayout(1, 4, 8, 0));
		setBorder(BorderFactory.createEmptyBorder(2, 6, 2, 6));
		add(info);
		add(fileType);
		add(bankInfo);
		JPanel ports = new JPanel(new GridLayout(2, 1));
		ports.add(topLine);
		ports.add(bottomLine);
		add(ports);
	}

	/**
	 * @param text what the active window shows
	 */
	public void setInfo(String text) {
		info.setText(text);
	}

	/**
	 * @param type the file type of the active window
	 */
	public void setFileType(FileType type) {
		fileType.setText(type == null ? " " : type.toString());
	}

	/**
	 * Shows the size of a bank.
	 *
	 * @param type the file type
	 * @param voices the number of voices
	 * @param primaryCard the card memory of the primary device in bytes, or 0 or -1 for none
	 * @param secondaryCard the card memory of the secondary device in bytes, or 0 or -1 for none
	 * @param sequencer true when the data has a sequencer
	 */
	public void setBankInfo(FileType type, int voices, int primaryCard, int secondaryCard, boolean sequencer) {
		StringBuilder sb = new StringBuilder();
		sb.append(voices).append(" voices");
		if (primaryCard > 0)
			sb.append(", card memory P ").append(primaryCard / 1024).append(" KB");
		if (secondaryCard > 0)
			sb.append(", card memory S ").append(secondaryCard / 1024).append(" KB");
		if (sequencer)
			sb.append(", sequencer");
		bankInfo.setText(sb.toString());
	}

	/**
	 * Shows the size of sample data.
	 *
	 * @param type the file type
	 * @param count the number of samples
	 * @param size the size of the sample data
	 * @param checksum the checksum of the data
	 */
	public void setSampleInfo(FileType type, int count, int size, int checksum) {
		bankInfo.setText(count + " samples, " + size + " bytes, checksum " + Integer.toHexString(checksum));
	}

	/**
	 * @param text the first port line
	 */
	public void setTopLine(String text) {
		topLine.setText(text);
	}

	/**
	 * @param text the second port line
	 */
	public void setBottomLine(String text) {
		bottomLine.setText(text);
	}

	/**
	 * Empties the status bar.
	 */
	public void clear() {
		info.setText(" ");
		fileType.setText(" ");
		bankInfo.setText(" ");
		topLine.setText(" ");
		bottomLine.setText(" ");
	}
}
