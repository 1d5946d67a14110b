/*
 * Serves as a text document for the sample editor that upper-cases all inserted or replacing text
 * before storing it. The stored text therefore holds no lower-case letters from input.
 */
package mitaVik.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

final class UpperCaseFieldDocument extends PlainDocument
{
    private SampleEditorDialog	owner;

    UpperCaseFieldDocument(SampleEditorDialog owner)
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
        // Null text is passed through unchanged, so a pure deletion still works without calling
        // toUpperCase on null.
        super.replace(offs, length, (text != null) ? text.toUpperCase() : text, attrs);
    }
}
