package mitaVik.editor;

import common.Application;
import app.database.VoiceCategory;

/**
 * This class defines a Synth Library Panel.
 */
public final class SynthLibraryPanel extends common.library.LibraryPanel
{
    // define the constructor
    public SynthLibraryPanel(Application application)
    {
	// Library categories come from the voice category names.
	super(application, VoiceCategory.getCategoryNames());
    }
}
