/*
 * Provides a document window for an SY library or synthesizer instrument that loads files but
 * refuses export and generic opening. Its labels and format flags come from the instrument's file
 * type. loadFile points the instrument at the chosen file and loads it, showing an error dialog
 * when no data is found or an exception is thrown. After a successful load, an .an1 file leaves
 * the instrument aimed at the .s1v file of the same name, while any other file resets the
 * instrument, and then the view is refreshed.
 */
package mitaVik.editor;

import java.io.File;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

import common.Application;
import common.Commands;
import common.DocumentSetup;
import common.FileType;
import common.ErrorLog;
import common.SynthWindow;
import app.database.SyLibrary;
import mitaVik.MitaVik;

/**
 * This class defines an SY Library Document.
 * <p>
 * The document manages the import of files into the library.
 */
public final class SyLibraryDocument extends SynthWindow
{
    /**
     * Constructor.
     */
    public SyLibraryDocument(SyLibrary instrument, MitaVik factory, UndoableEditSupport support, Commands host, HelpSet hs, HelpBroker hb, boolean editable, boolean print, boolean ppc, boolean edisk)
    {
        super(instrument, factory, support, host, hs, hb, editable, print, ppc, edisk);
    }

    // -------------------------------------------------------------------------
    @Override
    public final boolean canExport(boolean sendData)
    {
	// Export is refused whether or not data would be sent.
	return false;
    }
	
    // -------------------------------------------------------------------------
    @Override
    public final boolean canOpen(File f, FileType type)
    {
	return false;
    }
    // -------------------------------------------------------------------------
    @Override
    public final boolean isSy77Format()
    {
	// The SY77 format test is the same as the synthesizer test, so it also depends only on the
	// instrument's file type.
	return isSy77Synthesizer();
    }
    // -------------------------------------------------------------------------
    @Override
    public final String getTypeName()
    {
	return getName();
    }
    // -------------------------------------------------------------------------
    @Override
    public final String getDisplayName()
    {
	String result;
	
	// The two known formats get fixed labels. Any other format shows the bare file name, so the
	// instrument needs a file in that case.
	if ( (instrument.getFormat() == FileType.SY77_SYNTHESIZER) )
	    result = "SY Synthesizer";
	else if ( (instrument.getFormat() == FileType.SY_SYNTHESIZER_LIBRARY) )
	    result = "SY Library";
	else
	    result = instrument.getFile().getName();

	return result;
    }
    // -------------------------------------------------------------------------
    @Override
    public final DocumentSetup createSetup()
    {
	// The setup shares this window's instrument, help set, help broker and undo support.
	return new ModuleDocumentSetup(this, instrument, helpSet, helpBroker, undoSupport);
    }
    // -------------------------------------------------------------------------
    @Override
    public final String getLabel(boolean plural)
    {
        // The same label is returned for both singular and plural.
        return "SY Library";
    }
    // -------------------------------------------------------------------------
    @Override
    public final boolean isSynthLibrary()
    {
	boolean result = false;
	
	if ( (instrument.getFormat() == FileType.SY_SYNTHESIZER_LIBRARY) )
	    result = true;

	return result;
    }
    // -------------------------------------------------------------------------
    @Override
    public final boolean isSy77Synthesizer()
    {
	boolean result = false;
	
	if ( (instrument.getFormat() == FileType.SY77_SYNTHESIZER) )
	    result = true;

	return result;
    }
    // -------------------------------------------------------------------------
    @Override
    public final boolean loadFile(Application sendPort, File f)
    {
	boolean	ok = false;
		
	try 
	{
	    instrument.setFile(f);
	    // The result is assigned inside the test so the finally block can see whether the load
	    // succeeded.
	    if ( !(ok = instrument.load(sendPort, false)) )
		JOptionPane.showMessageDialog(this, "Error: No EX data found in \"" + f.getAbsolutePath() + "\"", Application.getAppName(), JOptionPane.ERROR_MESSAGE);
	}
        catch ( Exception e )
	{
            // An exception leaves ok false, so the finally block skips the path change and the
            // refresh.
            JOptionPane.showMessageDialog(this, "Run Time Error: " + e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
	    ErrorLog.log("File Error", e);
	}
        finally
	{
            // This runs after both the normal path and a caught exception, but it only acts when
            // the load reported success.
            if ( ok )
	    {
                String name = f.getAbsolutePath();
                
                // The lower-cased path is used only for the extension test, so the rebuilt name keeps
                // its case, e.g. "/x/Song.AN1" becomes "/x/Song.s1v".
                String lower = name.toUpperCase().toLowerCase();
                
                // an .an1 file is followed by the .s1v file of the same name
                if ( lower.endsWith(".an1") )
                {
                    name = name.substring(0, name.length() - 4) + ".s1v";
                    instrument.setFile(new File(name));
                }
                else
                    instrument.reset();
                // The view is refreshed after either branch, so it shows the retargeted or reset
                // instrument.
                refreshView();
	    }
	}	
	// The result is false when no data was found or an exception occurred.
	return ok;
    }
    // -------------------------------------------------------------------------
}
