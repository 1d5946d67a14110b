package common.synth;

/**
 * The program's settings, one static field per setting. The preferences dialog reads and
 * writes them; the rest of the program reads them. String settings are never null.
 */
public final class SynthSettings
{
	private SynthSettings()
	{
	}

	// Devices (0 SY77, 1 SY99, 2 TG77) and the memory cards fitted (0 = none).
	public static int deviceTypePrimary = 0;
	public static int deviceTypeSecondary = 0;
	public static boolean secondaryEnabled = false;
	public static int memoryCardsPrimary = 0;
	public static int memoryCardsSecondary = 0;

	// MIDI ports and channels.
	public static String inputPortPrimary = "";
	public static String inputPortSecondary = "";
	public static String outputPortPrimary = "";
	public static String outputPortSecondary = "";
	public static String keyboardInputPortPrimary = "";
	public static String keyboardInputPortSecondary = "";
	public static boolean useExtraInPorts = false;
	/** Sysex device number, 0 to 15. */
	public static int sysexDevicePrimary = 0;
	public static int sysexDeviceSecondary = 0;
	/** Keyboard channel: 0 = source channel, else 1 to 16. */
	public static int keyboardChannelPrimary = 0;
	public static int keyboardChannelSecondary = 0;

	// Timing, in milliseconds; 0 selects the built-in default.
	public static int timeoutPrimary = 0;
	public static int timeoutSecondary = 0;
	public static int sequencerTimeoutPrimary = 0;
	public static int sequencerTimeoutSecondary = 0;
	public static int sdsNoSampleTimeoutPrimary = 0;
	public static int sdsNoSampleTimeoutSecondary = 0;
	public static int sdsSampleTimeoutPrimary = 0;
	public static int sdsSampleTimeoutSecondary = 0;
	public static int chunkSizePrimary = 0;
	public static int chunkSizeSecondary = 0;
	public static int chunkDelayPrimary = 0;
	public static int chunkDelaySecondary = 0;
	public static int objectDelayPrimary = 0;
	public static int objectDelaySecondary = 0;
	public static int spare1 = 0;
	public static int spare2 = 0;
	/** Send a parameter setup message before a transfer. */
	public static boolean primaryPreamble = false;
	public static boolean secondaryPreamble = false;
	/** Send the parameter setup before auditioning a library voice. */
	public static boolean sendParameters = false;
	/** Edits may be sent to a connected synthesizer. */
	public static boolean transmitEnabled = true;
	/** Set while the program starts without reading from the synthesizers (not saved). */
	public static transient boolean offlineMode = false;
	/** Set once the settings have been loaded (not saved). */
	public static transient boolean initialized = false;

	// Behaviour of the synthesizer windows.
	public static boolean readMidiOnStartupPrimary = false;
	public static boolean readMidiOnStartupSecondary = false;
	public static boolean autoUpdatePrimary = false;
	public static boolean autoUpdateSecondary = false;
	public static boolean disableBulkProtectionPrimary = false;
	public static boolean disableBulkProtectionSecondary = false;
	public static boolean sendEditsPrimary = false;
	public static boolean sendEditsSecondary = false;
	public static boolean receiveEditsPrimary = false;
	public static boolean receiveEditsSecondary = false;

	// What a bulk transfer and a new MIDI/sysex file include.
	public static boolean includeVoicesPrimary = true;
	public static boolean includeVoicesSecondary = true;
	public static boolean includeMultisPrimary = true;
	public static boolean includeMultisSecondary = true;
	public static boolean includeMastersPrimary = true;
	public static boolean includeMastersSecondary = true;
	public static boolean includeWavesPrimary = true;
	public static boolean includeWavesSecondary = true;
	public static boolean includeSamplesPrimary = true;
	public static boolean includeSamplesSecondary = true;
	public static boolean includeMicroTuningsPrimary = true;
	public static boolean includeMicroTuningsSecondary = true;
	public static boolean includePanSettingsPrimary = true;
	public static boolean includePanSettingsSecondary = true;
	public static boolean includeSequencerPrimary = true;
	public static boolean includeSequencerSecondary = true;
	public static boolean includeSystemSettingsPrimary = true;
	public static boolean includeSystemSettingsSecondary = true;

	// Moving and copying objects.
	public static boolean updateMultisAfterVoiceMove = true;
	public static boolean updateVoicesAfterMicrotuningMove = true;
	public static boolean updateVoicesAfterPanningMove = true;
	public static boolean updateVoicesAfterWaveMove = true;
	public static boolean updateWaveAfterSampleMove = true;
	public static boolean copyVoicesWithMulti = true;
	public static boolean copyMicrotuningWithVoice = true;
	public static boolean copyPanningsWithVoice = true;
	public static boolean copyWavesWithVoice = true;
	public static boolean copySamplesWithWave = true;
	public static boolean checkDuplicates = true;
	public static boolean warnIfReferenced = true;
	public static boolean addReverbDelayToDx7 = false;
	/** Give voices converted from DX7 data the import defaults. */
	public static boolean initializeImportedVoices = false;

	// Library.
	/** Index into the insert-action choices when an object is added. */
	public static int addObjectAction = 0;
	/** Index into the insert-action choices when an object of the same name exists. */
	public static int sameNameObjectAction = 0;
	public static boolean copyReferencedObjects = true;
	public static boolean promptForAuthor = false;
	public static boolean linkedPaste = true;
	public static boolean linkEnabled = true;
	public static boolean linkMicrotuning = true;
	public static String ratingFilter = "";
	public static String commentFilter = "";
	public static String authorFilter = "";
	public static String sourceFilter = "";

	// Windows.
	public static boolean viewToolBar = true;
	public static boolean viewStatusBar = true;
	public static boolean loadLastFileOnStartup = false;
	public static boolean viewBackdropInChildWindow = false;
	public static boolean viewNoSplit = false;
	public static boolean viewHorizontalSplit = false;
	public static boolean viewFirstPaneTree = true;
	public static boolean viewSecondPaneTree = false;
	public static boolean libraryNoSplit = false;
	public static boolean libraryHorizontalSplit = false;
	public static boolean libraryFirstPaneTree = true;
	public static boolean librarySecondPaneTree = false;
	public static boolean transparentTrees = false;
	public static boolean translucentSelection = false;
	public static boolean showPortSet = false;
	public static boolean showTipsOnStartup = true;
	public static int tipIndex = 0;
	public static boolean showGui = true;
	public static boolean showMenus = true;

	// DX7 librarian: model (0 DX7, 1 DX7II), startup read, supplement transfer, editor views.
	public static int synthModel = 0;
	public static boolean loadSynthOnStartup = false;
	public static boolean transferSupplements = false;
	public static boolean checkTimeFreqPart = false;
	public static boolean zoomTimePart = false;
	public static boolean zoomFreqPart = false;
	public static boolean zoomWavePart = false;

	// Directories and files.
	public static String startupDirectory = "";
	public static String libraryDirectory = "";
	public static String cubasePatchScriptDirectory = "";
	public static String patchListFile = "";
	public static String waveCardPath = "";
	public static String tempDir = System.getProperty("java.io.tmpdir", "");

	// Audio and the wave-card programmer.
	public static String audioOutput = "";
	public static boolean waveBladeEnabled = false;
	public static String waveBladePort = "";
	public static String waveBladeBaudRate = "";
	public static int waveBladeDownloadDelay = 0;
	public static int portTimeout = 0;

	// Licence: the key the user entered; empty when none was.
	public static String licenceKey = "";

	// Logging.
	public static boolean midiLoggingEnabled = false;
	public static boolean logTransfers = false;
	public static boolean verboseLogging = false;
	public static boolean logMidiTests = false;
	public static boolean logRouterMessages = false;
	public static boolean traceTransmit = false;
}
