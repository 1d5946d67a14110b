package mitaVik.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

///////////////////////////////////////////////////////////////////////////////
/**
A customized document that will force typed text to upper case.
**/

final class UpperCaseDocument extends PlainDocument
{
    /** The dialog for handling events. **/
    private SampleEditDialog owner;

    /** Construct empty PlainDocument. **/
    UpperCaseDocument(SampleEditDialog parent)
    {
	super();
	// Selecting the toggle does nothing here.
	owner = parent;
    }

    /** Convert inserted strings into upper case. **/
    @Override
    public final void insertString(int offset, String str, AttributeSet a)
	throws BadLocationException
    {
	// str must not be null, because it is upper-cased before the insert.
	super.insertString(offset, str.toUpperCase(), a);
    }

    /** Convert replacement strings into upper case. **/
    @Override
    public final void replace(int offset, int length, String text, AttributeSet attrs)
	throws BadLocationException
    {
	// Swing may pass null text for a pure deletion, so only non-null text is upper-cased.
	if (text != null)
	    text = text.toUpperCase();
	super.replace(offset, length, text, attrs);
    }
}
