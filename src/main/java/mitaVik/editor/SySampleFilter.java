package mitaVik.editor;

import common.FileType;
import common.FormatFileFilter;

/** File filter for a sample of type WNN, WAV, or MID. **/
final class SySampleFilter extends FormatFileFilter
{
    /** Construct File Filter. **/
    SySampleFilter()
    {
	// Three alternatives: W plus two digits, WAV, or MID.
	super("[W][0-9]{2}|WAV|MID", "All SY Sample File Types (Wnn, WAV, MID) ",
		true, FileType.EMPTY);
    }
}
