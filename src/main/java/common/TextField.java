package common;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * A text field that holds at most a given number of characters, as the names stored in the
 * synthesizer have a fixed length.
 */
public class TextField extends JTextField {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an empty field.
	 *
	 * @param maxLength the most characters the field takes
	 */
	public TextField(int maxLength) {
		this("", maxLength);
	}

	/**
	 * Creates a field with a text.
	 *
	 * @param text the initial text
	 * @param maxLength the most characters the field takes
	 */
	public TextField(String text, int maxLength) {
		super(new LimitedDocument(maxLength), null, maxLength);
		setText(text);
	}

	/**
	 * A document that refuses text past its length limit.
	 */
	private static final class LimitedDocument extends PlainDocument {

		private static final long serialVersionUID = 1L;

		private final int limit;

		LimitedDocument(int limit) {
			this.limit = limit;
		}

		@Override
		public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
			if (str == null)
				return;
			int room = limit - getLength();
			if (room <= 0)
				return;
			super.insertString(offs, str.length() > room ? str.substring(0, room) : str, a);
		}
	}
}
