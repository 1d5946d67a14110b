/*
 * Serves as a text document for the wave editor that upper-cases all inserted or replacing text
 * before storing it. Typed and pasted input therefore always end up in capitals.
 */
package mitaVik.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class UpperCaseDocument3 extends PlainDocument
{
    private WaveEditDialog	owner;

    UpperCaseDocument3(WaveEditDialog owner)
    {
	super();
	
	this.owner = owner;
    }

    public final void insertString(int offs, String str, AttributeSet a) throws BadLocationException
    {
	super.insertString(offs, str.toUpperCase(), a);
    }

    public final void replace(int offs, int length, String text, AttributeSet attrs) throws BadLocationException
    {
        // A null replacement, which means deletion only, is passed through instead of being
        // upper-cased.
        super.replace(offs, length, (text != null) ? text.toUpperCase() : text, attrs);
    }
}
