/*
 * A plain text document that upper-cases text as it is inserted or replaced, so typed or pasted
 * note names appear in capitals.
 */
package mitaVik.editor;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * @hidden
 */
final class UpperCaseDocument2 extends PlainDocument {
    /**
     * Reference to dialog class.
     */
    private EditWaveDialog owner = null;

    UpperCaseDocument2( EditWaveDialog owner) {
        // Call the super class to initialize
        super();
        // Keep reference to parent class
        this.owner = owner;
    }

    @Override
    public void insertString( int offset, String str, AttributeSet attributes)
            throws BadLocationException {
        super.insertString( offset, str.toUpperCase(), attributes);
    }

    @Override
    public void replace( int offset, int length, String text, AttributeSet attributes)
            throws BadLocationException {
        // A null text means a pure deletion, so it is passed on unchanged.
        if( text != null) {
            text = text.toUpperCase();
        }
        super.replace( offset, length, text, attributes);
    }
}
