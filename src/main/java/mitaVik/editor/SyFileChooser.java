package mitaVik.editor;

import java.io.File;
import java.util.regex.Pattern;

import common.FileType;
import common.FormatFileChooser;

///////////////////////////////////////////////////////////////////////////////
/**
Specialized File Chooser dialog to show and filter for all supported file types.
**/
public final class SyFileChooser extends FormatFileChooser
{
    /**
     * One instance of each filter is kept so the same objects can be removed, re-added and
     * selected across calls.
     */
    private WorkspaceFilter workspaceFilter = new WorkspaceFilter();
    private AllSyFilter allSyFilter = new AllSyFilter();
    private Sy77TnnFilter tnnFilter = new Sy77TnnFilter();
    private Sy77JnnFilter jnnFilter = new Sy77JnnFilter();
    private Sy77KnnFilter knnFilter = new Sy77KnnFilter();
    private Sy99BnnFilter bnnFilter = new Sy99BnnFilter();
    private Sy99CnnFilter cnnFilter = new Sy99CnnFilter();
    private Sy99WnnFilter wnnFilter = new Sy99WnnFilter();
    private SyxFilter syxFilter = new SyxFilter();
    private MidFilter midFilter = new MidFilter();
    private WavFilter wavFilter = new WavFilter();
    private SyBinFilter binFilter = new SyBinFilter();
    private SySampleFilter sampleFilter = new SySampleFilter();

    /** Return whether a file is an approprate file type for a given file format. **/
    @Override
    public final boolean accepts(File file, FileType format)
    {
	// Only the name is tested, and every pattern is anchored at the end, so "song.mid.bak" is
	// rejected.
	String fileName = file.getName();
	Pattern pattern;

	switch (format)
	{
	// All MIDI formats show .mid files.
	case SY77_MID:
	case TG77_MID:
	case SY99_MID:
	case MID:
	    // Patterns are compiled on every call; CASE_INSENSITIVE lets "SONG.MID" and "song.mid"
	    // both pass.
	    pattern = Pattern.compile("\\.mid$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// All SYSEX formats show .syx files.
	case SY77_SYX:
	case TG77_SYX:
	case SY99_SYX:
	case SYX:
	    pattern = Pattern.compile("\\.syx$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// If we're showing EXW files, only show EXW files.
	case EXW:
	    pattern = Pattern.compile("\\.exw$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// Tnn files.
	case SY77_TNN:
	case SY99_TNN:
	    // Exactly two digits are required: "VOICE.T01" matches, but "VOICE.T1" and "VOICE.T100" do
	    // not.
	    pattern = Pattern.compile("\\.T[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// Jnn files.
	case SY77_JNN:
	case SY99_JNN:
	    pattern = Pattern.compile("\\.J[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// Knn files.
	case SY77_KNN:
	case SY99_KNN:
	    pattern = Pattern.compile("\\.K[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// SY99 Bnn files.
	case SY99_BNN:
	    pattern = Pattern.compile("\\.B[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// SY99 Cnn files.
	case SY99_CNN:
	    pattern = Pattern.compile("\\.C[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// SY99 Wnn files.
	case SY99_WNN:
	    pattern = Pattern.compile("\\.W[0-9]{2}$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// If we're showing SY Card format files, show .bin files.
	case SY_WAVE_CARD:
	case SY_DATA_CARD:
	    pattern = Pattern.compile("\\.bin$", Pattern.CASE_INSENSITIVE);
	    return pattern.matcher(fileName).find();

	// Otherwise, reject all.
	}
	// Any format without a case above, including the ALL and WAV formats, accepts no file.
	return false;
    }

    /**
    Set the filter to the one associated with a given format.
    @param  format  File format of the filter to be set.
    **/
    @Override
    public final void setFormat(FileType format)
    {
	// Special handling for wave files.
	if (format == FileType.WAV)
	{
	    // Wnn and MID are removed and then added again, so they are listed after the sample
	    // filter.
	    removeChoosableFileFilter(bnnFilter);
	    removeChoosableFileFilter(cnnFilter);
	    removeChoosableFileFilter(workspaceFilter);
	    removeChoosableFileFilter(jnnFilter);
	    removeChoosableFileFilter(knnFilter);
	    removeChoosableFileFilter(midFilter);
	    removeChoosableFileFilter(allSyFilter);
	    removeChoosableFileFilter(syxFilter);
	    removeChoosableFileFilter(tnnFilter);
	    removeChoosableFileFilter(wnnFilter);

	    addChoosableFileFilter(sampleFilter);
	    addChoosableFileFilter(wnnFilter);
	    addChoosableFileFilter(midFilter);
	    addChoosableFileFilter(wavFilter);

	    // This branch returns before this.format is assigned, so the stored format stays as it
	    // was.
	    setFileFilter(sampleFilter);
	    return;
	}

	// Remember the format and select its filter.
	this.format = format;
	// A format with no case here still updates this.format but leaves the current filter selected.
	switch (format)
	{
	case SY77_ALL:
	    setFileFilter(allSyFilter);
	    return;
	case SY77_JNN:
	case SY99_JNN:
	    setFileFilter(jnnFilter);
	    return;
	case SY77_KNN:
	case SY99_KNN:
	    setFileFilter(knnFilter);
	    return;
	case SY99_BNN:
	    setFileFilter(bnnFilter);
	    return;
	case SY99_CNN:
	    setFileFilter(cnnFilter);
	    return;
	case SY99_WNN:
	    setFileFilter(wnnFilter);
	    return;
	case TG77_SYX:
	case SY77_SYX:
	case SY99_SYX:
	case SYX:
	    setFileFilter(syxFilter);
	    return;
	case TG77_MID:
	case SY77_MID:
	case SY99_MID:
	case MID:
	    setFileFilter(midFilter);
	    return;
	case SY77_TNN:
	case SY99_TNN:
	    setFileFilter(tnnFilter);
	    return;
	case EXW:
	    setFileFilter(workspaceFilter);
	    return;
	case SY_DATA_CARD:
	case SY_WAVE_CARD:
	    setFileFilter(binFilter);
	    return;
	}
    }

    /** Add all filters to the file chooser. **/
    @Override
    protected final void addAllFilters()
    {
	// The list order follows the add order; the Tnn filter is selected last, so it is the initial
	// choice.
	addChoosableFileFilter(allSyFilter);
	addChoosableFileFilter(tnnFilter);
	addChoosableFileFilter(jnnFilter);
	addChoosableFileFilter(knnFilter);
	addChoosableFileFilter(bnnFilter);
	addChoosableFileFilter(cnnFilter);
	addChoosableFileFilter(wnnFilter);
	addChoosableFileFilter(syxFilter);
	addChoosableFileFilter(midFilter);
	addChoosableFileFilter(wavFilter);
	addChoosableFileFilter(sampleFilter);
	addChoosableFileFilter(binFilter);
	setFileFilter(tnnFilter);
    }
}
