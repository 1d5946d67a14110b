package mitaVik.editor;

import common.BrowseButton;
import common.BrowseTarget;
import common.FileType;
import common.FormatFileChooser;

///////////////////////////////////////////////////////////////////////////////
/**
Browse button that opens the SY file chooser.
**/
public final class SyFileChooserProvider extends BrowseButton
{
    /** Construct a browse button, showing a browse dialog and setting destination. **/
    public SyFileChooserProvider(CubaseExportDocument parent, String dialogTitle, String labelText, FileType format, BrowseTarget control)
    {
	// All dialog and destination handling comes from BrowseButton; this class only supplies the
	// chooser.
	super(parent, dialogTitle, labelText, format, control);
    }

    /** Create a specialized file chooser dialog. **/
    @Override
    protected final FormatFileChooser createChooser()
    {
	// Returns a fresh chooser on every call; no instance is cached here.
	return new SyFileChooser();
    }
}
