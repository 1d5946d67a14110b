package app.database;

import common.ErrorLog;
import common.FileType;

import common.synth.SynthObject;
import common.synth.SynthCollection;
import common.synth.SynthSettings;
import common.synth.library.AuxiliaryList;
import common.synth.library.CancelledException;
import common.synth.library.LibraryBase;
import common.synth.library.LibraryEntry;
import common.synth.library.LinkTable;
import common.synth.library.Manufacturer;
import common.synth.library.PasteMapping;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;

import sysex.master.MasterPart;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import sample.Sample;
import app.sequencer.Song;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;
import synth.wave.IntWave;

import mitaVik.SynthDataFile;

import sysex.ParameterSetup;
import sysex.SampleTransfer;
import sysex.VoiceMessage;
import sysex.VoiceBulkMessage;

import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;
import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

// SyLibrary - library holding all SY entry collections
public class SyLibrary extends LibraryBase
{
	/**
	 * The field names do not follow the entry types. steps holds microtuning entries, effects pan
	 * entries, arpeggios sequencer entries, patterns master entries and sequences sample entries.
	 */
	private VoiceList voices = null;
	private MultiEntryCollection multis = null;
	private PanEntryCollection effects = null;
	private MicrotuningList steps = null;
	private SequencerEntryCollection arpeggios = null;
	private MasterList patterns = null;
	private WaveList intWaves = null;
	private SampleEntryCollection sequences = null;
	
	
	/**
	 * describeUsages walks every child added here when matching manufacturers. It casts each child
	 * to SynthCollection and, unless it is an AuxiliaryList, casts each of that child's children
	 * to LibraryEntry, so any new child collection must fit that.
	 */
	public SyLibrary()
	{
		// construct base collection
		super("sy.factory", FileType.SY_SYNTHESIZER_LIBRARY);
		
		// library info
		libraryName = "SY Library";
		
		// create vector entries
		voices = new VoiceList(this);
		multis = new MultiEntryCollection(this);
		patterns = new MasterList(this);
		intWaves = new WaveList(this);
		
		sequences = new SampleEntryCollection(this);
		effects = new PanEntryCollection(this);
		steps = new MicrotuningList(this);
		arpeggios = new SequencerEntryCollection(this);

		// bind this loaded vector into our data hierarchy
		addChild(voices);
		addChild(multis);
		
		addChild(patterns);
		addChild(intWaves);
		addChild(sequences);
		addChild(effects);
		addChild(steps);
		addChild(arpeggios);
		
		// mappings and manufacturers
		addChild(mappings);
		addChild(manufacturers);
	}
	
	// accessors for the entry collections
	public final VoiceList getVoices()
	{ return voices; }
	
	public final MultiEntryCollection getMultis()
	{ return multis; }
	
	public final MasterList getPatterns()
	{ return patterns; }
	
	public final WaveList getIntWaves()
	{ return intWaves; }
	
	public final SampleEntryCollection getSequences()
	{ return sequences; }
	
	public final MicrotuningList getSteps()
	{ return steps; }

	public final PanEntryCollection getEffects()
	{ return effects; }
	
	public final SequencerEntryCollection getArpeggios()
	{ return arpeggios; }
	
	// called via callback from table paste / cut operations - table elements are directly linked to master data
	@Override
	protected final boolean writeItem(JFrame parent, ProgressMonitor monitor, SynthObject item)
    {
		// assume success
    	boolean result = true;
    	
    	// cache default paste insertion mode
    	boolean linked = SynthSettings.linkedPaste;
    	// The paste settings are read once per item, so every paste helper for this item uses the
    	// same link mode and insert actions.
    	int beforeAction = SynthSettings.addObjectAction;
    	int afterAction = SynthSettings.sameNameObjectAction;
    	
    	// status
    	monitor.setNote(item.getTypeName() + ": " + item.getSlotName() + ": " + item.getName());
    	
    	// copy the item
    	try
    	{
    		// dispatch on the item type
    		if(item instanceof app.voice.VoiceBase) pasteVoice(parent, (app.voice.VoiceBase)item, linked, beforeAction, afterAction);
    		
    		else if(item instanceof MultiPatch) pasteMulti(parent, (MultiPatch)item, linked, beforeAction, afterAction);
    			
    		else if(item instanceof MicrotuningData) pasteMicrotuning(parent, (MicrotuningData)item, linked, beforeAction, afterAction);
    			
    		else if(item instanceof PanData) pastePan(parent, (PanData)item, linked, beforeAction, afterAction);
    		
    		else if(item instanceof Song) pasteSong(parent, (Song)item, linked, beforeAction, afterAction);
    			
    		else if(item instanceof MasterPart) pasteMaster(parent, (MasterPart)item, linked, beforeAction, afterAction);
    		
    		else if(item instanceof IntWave) pasteWave(parent, (IntWave)item, linked, beforeAction, afterAction);
    		
    		else if(item instanceof Sample) pasteSample(parent, (Sample)item, linked, beforeAction, afterAction);
    	}
    	catch(final CancelledException ex)
    	{
    		// Only cancellation is caught here: the item is reported as not written and logged,
    		// while any other exception propagates. An item of a type not dispatched above is
    		// skipped yet still returns true.
    		result = false;
    		ErrorLog.log("User Cancelled", ex);
    	}
    	
    	// return answer
    	return result;
    }

	
	// play a new one shot special case voice into our synth configuration
	public final void sendVoice(app.voice.VoiceBase voice, PlaybackMode playback) throws MidiUnavailableException
	{
		// preconditions
		assert voice != null;
		
		// The parameter setup goes out first, on the playback's channel, and only when
		// sendParameters is set. The bulk voice is sent either way.
		PlaybackMode mode = playback;
		if(SynthSettings.sendParameters)
		{
			// send the parameter setup first
			new ParameterSetup(MidiSupport.getChannel(mode), 0).sendOn(mode);
		}

		// send the bulk voice
		VoiceBulkMessage bulk = new VoiceBulkMessage(voice, 127, 0, MidiSupport.getChannel(playback));
		bulk.sendOn(playback);

		// the SY99 also gets the single voice
		if(SampleTransfer.isSy99(playback))
		{
			// The single voice message is sent only when isSy99 answers true, and only after a 100
			// pause so it does not follow the bulk message back to back. Another 100 pause follows
			// the last message before returning.
			MidiSupport.pause(100);
			VoiceMessage voicepart = new VoiceMessage(voice, 127, 0, MidiSupport.getChannel(playback));
			voicepart.sendOn(playback);
		}

		// finally add a minor pause
		MidiSupport.pause(100);
	}
	
	// locate possible places where our determined entry might be used
	@Override
	public final Vector findUsages(SynthObject item)
	{
		// output vector
		Vector usages = new Vector();

		// find usages
		if(item != null)
		{
			// These are the usage table layouts read below. A multi holds one voice id per part in
			// slots 0 to 15. A normal voice holds its microtuning at slot 0, its pans at 1 to 4
			// and its waves from slot 5. A wave holds sample ids in slots 0 to 98. A match in
			// several slots adds one usage per slot. A null item or any other item type gives an
			// empty vector.
			if(item instanceof VoiceEntry)
			{
				// cache index of voice we want to find usages for
				int voiceIndex = ((VoiceEntry)item).getId();

				// check multis
				if(multis != null)
				{
					for(int i = 0; i < multis.getCount(); ++i)
					{
						// cache target iteration
						MultiEntry multi = multis.getEntryByIndex(i);

						// synth table of voices
						LinkTable voices = multi.getUsageTable();

						// determine if this multi entry contains the voice
						for(int ii = 0; ii < 16; ++ii)
						{
							// Part ii of the multi maps directly to element ii of its data, so the
							// usage is that part rather than the whole multi.
							if(voices.get(ii) == voiceIndex)
							{
								usages.add(multi.getData().getElement(ii));
							}
						}
					}
				}
			}
			else if(item instanceof WaveEntry)
			{
				// cache index of wave we want to find usages for
				int waveIndex = ((WaveEntry)item).getId();
				
				// check voices
				for(int i = 0; i < this.voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = this.voices.findVoice(i);
					
					// synth table of samples
					LinkTable samples = null;

					// use wave range - either normal or drum voice
					if(voice.getVoice() instanceof Voice)
					{
						// synth table
						samples = voice.getUsageTable();
						
						// determine if this voice entry contains the wave
						for(int ii = 0; ii < 4; ++ii)
						{
							// A normal voice keeps its four element wave links at usage table
							// slots 5 to 8, so element 2 (ii = 1) is read from slot 6.
							if(samples.get(5 + ii) == waveIndex)
							{
								// The usage recorded is the voice element, not the whole voice.
								usages.add(((Voice)voice.getVoice()).getElements().getElement(ii));
							}
						}
					}
					else
					{
						// synth table
						samples = voice.getUsageTable();
						
						// determine if this voice entry contains the wave
						for(int ii = 0; ii < 76; ++ii)
						{
							// A drum voice keeps 76 wave links starting at slot 5, so the last
							// drum element reads slot 80.
							if(samples.get(5 + ii) == waveIndex)
							{
								// For drums the element comes from the voice held by DrumCommon.
								usages.add(((DrumCommon)voice.getVoice()).getVoice().getElement(ii));
							}
						}
					}
				}
			}
			else if(item instanceof SampleEntry)
			{
				// cache index of sample we want to find usages for
				int sampleIndex = ((SampleEntry)item).getId();
				
				// iterate all waves
				for(int i = 0; i < intWaves.getCount(); ++ i)
				{
					// cache target iteration
					WaveEntry wave = intWaves.findWave(i);
					
					// synth table of samples
					LinkTable samples = wave.getUsageTable();

					// determine if this wave entry contains the sample
					for(int ii = 0; ii < 99; ++ii)
					{
						// A wave that references the sample in several slots is added once per
						// slot, so the same wave can appear more than once.
						if(samples.get(ii) == sampleIndex)
						{
							usages.add(wave.getWave());
						}
					}
				}
			}
			else if(item instanceof MicrotuningEntry)
			{
				// cache index of microtuning we want to find usages for
				int microtuningIndex = ((MicrotuningEntry)item).getId();
				
				// check voices
				for(int i = 0; i < voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = voices.findVoice(i);
					
					// if regular voice try find microtuning reference
					if(voice.getVoice() instanceof Voice)
					{
						// synth table of the voice
						LinkTable info = voice.getUsageTable();
						
						// determine if this voice entry contains the microtuning
						if(info.get(0) == microtuningIndex)
						{
							// Only normal voices are checked, so drum voices never report a
							// microtuning usage.
							usages.add(voice.getVoice());
						}
					}
				}
			}
			else if(item instanceof PanEntry)
			{
				// cache index of pan we want to find usages for
				int panIndex = ((PanEntry)item).getId();
				
				// check voices
				for(int i = 0; i < this.voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = this.voices.findVoice(i);

					// regular voice
					if(voice.getVoice() instanceof Voice)
					{
						// synth table of the voice
						LinkTable info = voice.getUsageTable();
						
						// determine if this voice entry contains the pan
						for(int ii = 0; ii < 4; ++ii)
						{
							// Pan slot 1 + ii belongs to element ii, and drum voices are not
							// checked.
							if(info.get(1 + ii) == panIndex)
							{
								usages.add(((Voice)voice.getVoice()).getElements().getElement(ii));
							}
						}
					}
				}
			}
		}

		// we're done .. return usages list
		return usages;
	}

	
	// describe provided usage list in text for user feedback
	public final Vector describeUsages(SynthObject item)
	{
		// preconditions
		assert item != null;
		
		// output vector
		Vector messages = new Vector();

		// get usages
		if(item != null)
		{
			// This walks the same usage table layouts as findUsages but returns display strings
			// with 1-based numbers. Only this method handles Manufacturer items.
			if(item instanceof VoiceEntry)
			{
				// cache index of voice we want to find usages for
				int voiceIndex = ((VoiceEntry)item).getId();

				// check multis
				if(multis != null)
				{
					for(int i = 0; i < multis.getCount(); ++i)
					{
						// cache target iteration
						MultiEntry multi = multis.getEntryByIndex(i);
						SynthObject collection = multi;
						
						// synth table of voices
						LinkTable voices = multi.getUsageTable();

						// determine if this multi entry contains the voice
						for(int ii = 0; ii < 16; ++ii)
						{
							if(voices.get(ii) == voiceIndex)
							{
								// Parts are shown 1-based, so slot 0 reads "Part: 1".
								messages.add(new String("Multi: \"" + collection.getName() + "\", Part: " + (ii + 1)));
							}
						}
					}
				}
			}
			else if(item instanceof MicrotuningEntry)
			{
				// cache index of microtuning we want to find usages for
				int microtuningIndex = ((MicrotuningEntry)item).getId();
				
				// check voices
				for(int i = 0; i < voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = voices.findVoice(i);
					
					// if regular voice try find microtuning reference
					if(voice.getVoice() instanceof Voice)
					{
						// synth table of the voice
						LinkTable info = voice.getUsageTable();
						
						// determine if this voice entry contains the microtuning
						if(info.get(0) == microtuningIndex)
						{
							messages.add(new String("Voice: " + voice.getName()));
						}
					}
				}
			}
			else if(item instanceof WaveEntry)
			{
				// cache index of wave we want to find usages for
				int waveIndex = ((WaveEntry)item).getId();
				
				// check voices
				for(int i = 0; i < this.voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = this.voices.findVoice(i);
					
					// synth table of samples
					LinkTable samples = null;

					// use wave range - either normal or drum voice
					if(voice.getVoice() instanceof Voice)
					{
						// synth table
						samples = voice.getUsageTable();
						
						// determine if this voice entry contains the wave
						for(int ii = 0; ii < 4; ++ii)
						{
							if(samples.get(5 + ii) == waveIndex)
							{
								messages.add(new String("Voice: " + voice.getName() + ", Element " + (ii + 1)));
							}
						}
					}
					else
					{
						// synth table
						samples = voice.getUsageTable();
						
						// determine if this voice entry contains the wave
						for(int ii = 0; ii < 76; ++ii)
						{
							if(samples.get(5 + ii) == waveIndex)
							{
								messages.add(new String("Drum Voice: " + voice.getName() + ", Drum Element " + (ii + 1)));
							}
						}
					}
				}
			}
			else if(item instanceof SampleEntry)
			{
				// cache index of sample we want to find usages for
				int sampleIndex = ((SampleEntry)item).getId();
				
				// iterate all waves
				for(int i = 0; i < intWaves.getCount(); ++ i)
				{
					// cache target iteration
					WaveEntry wave = intWaves.findWave(i);
					
					// synth table of samples
					LinkTable samples = wave.getUsageTable();

					// determine if this wave entry contains the sample
					for(int ii = 0; ii < 99; ++ii)
					{
						if(samples.get(ii) == sampleIndex)
						{
							messages.add(new String("Wave: " + wave.getName()));
						}
					}
				}
			}
			else if(item instanceof PanEntry)
			{
				// cache index of pan we want to find usages for
				int panIndex = ((PanEntry)item).getId();
				
				// check voices
				for(int i = 0; i < this.voices.getCount(); ++i)
				{
					// cache target iteration
					VoiceEntry voice = this.voices.findVoice(i);

					// regular voice
					if(voice.getVoice() instanceof Voice)
					{
						// synth table of the voice
						LinkTable info = voice.getUsageTable();
						
						// determine if this voice entry contains the pan
						for(int ii = 0; ii < 4; ++ii)
						{
							if(info.get(1 + ii) == panIndex)
							{
								messages.add(new String("Voice: " + voice.getName() + ", Element " + (ii + 1)));
							}
						}
					}
				}
			}
			else if(item instanceof Manufacturer)
			{
				// cache index of manufacturer we want to find usages for
				int cardIndex = ((Manufacturer)item).getId();
				
				// search all child collections
				for(int i = 0; i < getCount(); ++ i)
				{
					// grab the target
					SynthCollection collection = (SynthCollection)getChild(i);
					
					// skip collections without library entries
					if(collection instanceof AuxiliaryList) continue;
					
					// iterate collection
					for(int ii = 0; ii < collection.getCount(); ++ii)
					{
						// cache item
						LibraryEntry entry = (LibraryEntry)collection.getChild(ii);
						
						// check for match
						if(cardIndex == entry.getManufacturerId())
						{
							// This matches by manufacturer id across all entry types, and each
							// line is labelled with the entry's type name.
							messages.add(new String(entry.getTypeName() + ": \"" + entry.getName() + "\""));
						}
					}
				}
			}
		}
		
		// return messages vector
		return messages;
	}
	
	
	// no data file is created for this library
	@Override
	public final SynthDataFile createLibrary(FileType rID)
	{
		// This always returns null, so callers get no data file from this library.
		return null;
	}			

	// sub functions used by generic table file
	public final void pasteVoice(JFrame parent, VoiceBase voice, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create the paste mapping used for linking external objects to this insert
		PasteMapping undo = createMapping(parent, voice, linked);
		
		// skip the init voice
		if(!voice.getName().equals("INIT VOICE"))
		{
			// establish new entry
			LibraryEntry item = new VoiceEntry(	(VoiceBase)voice.clone());

			// link external data used
			if(voice instanceof Voice)
			{
				// Links are written into the new entry's table before insertEntry runs, and they
				// are read from the original voice rather than the clone the entry stores. Linked
				// microtunings are also recorded in the paste mapping.
				VoiceCopy.linkVoiceElement(this, (Voice)voice, item.getLinkTable(), undo);
				PastePans.linkPanVoices(this, (Voice)voice, item.getLinkTable(), undo);
				VoiceTransfer.linkVoice(this, (Voice)voice, item.getLinkTable(), undo);
			}
			else
			{
				// Drum voices only go through VoiceTransfer, so microtuning and pan links apply to
				// normal voices alone.
				VoiceTransfer.linkDrum(this, (DrumCommon)voice, item.getLinkTable(), undo);
			}

			// paste in this voice
			int axis = insertEntry(parent, voices, item, beforeAction, afterAction);

			// update mapping for backend elements
			if(undo != null) undo.map((0 + voice.getIndex()), axis);
		}
	}

	// sub functions used by generic table file
	public final void pasteMulti(JFrame parent, MultiPatch multi, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create the paste mapping used for linking external objects to this insert
		PasteMapping undo = createMapping(parent, multi, linked);
		
		// skip the init multi
		if(!multi.getName().trim().equals("INIT MULTI VOICE"))
		{
			// build a new item
			LibraryEntry item = new MultiEntry((MultiPatch)multi.clone());
			
			// link external data used
			PasteMultis.linkMultiVoices(this, multi, item.getLinkTable(), undo);
			
			// paste in this multi
			int axis = insertEntry(parent, multis, item, beforeAction, afterAction);

			// update mapping for backend elements
			if(undo != null) undo.map((64 + multi.getIndex()), axis);
		}
	}

	// sub functions used by generic table file
	public final void pasteWave(JFrame parent, IntWave item, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create the paste mapping used for linking external objects to this insert
		PasteMapping udo = createMapping(parent, item, linked);

		// skip the init wave
		if(!item.getName().equals("INT-WAVE"))
		{
			// build a new item
			LibraryEntry wave = new WaveEntry((IntWave)item.clone());
			
			// cache sample linked indexes
			PasteWaves.linkWaveRange(this, item, wave.getLinkTable(), udo);
        	
			// paste in new item
			int axis = insertEntry(parent,intWaves, wave, beforeAction, afterAction);
			
			// update mapping for backend elements
			if(udo != null) udo.map((223 + item.getIndex()), axis);
		}
	}

    // sub functions used by generic table file
	public final void pastePan(JFrame parent, PanData pan, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create a paste mapping .. always
		PasteMapping undo = createMapping(parent, pan, linked);
		
		// build a new item
		LibraryEntry item = new PanEntry((PanData)pan.clone());
		
		// paste in new item
		int axis = insertEntry(parent, effects, item, beforeAction, afterAction);
		
		// update mapping for backend elements
		if(undo != null) undo.map((80 + pan.getIndex()), axis);
	}

	// sub functions used by generic table file
	public final void pasteMicrotuning(JFrame parent, MicrotuningData data, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create a paste mapping .. always
		PasteMapping undo = createMapping(parent, data, linked);
		
		// build a new item
		LibraryEntry item = new MicrotuningEntry((MicrotuningData)data.clone());
		
		// paste in new item
		int axis = insertEntry(parent, steps, item, beforeAction, afterAction);
		
		// update mapping for backend elements
		if(undo != null) undo.map((112 + data.getIndex()), axis);
	}

	// sub functions used by generic table file
	public final void pasteSong(JFrame parent, Song song, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create a paste mapping .. always
		PasteMapping undo = createMapping(parent, song, linked);
		
		// build a new item
		LibraryEntry item = new SequencerEntry((Song)song.clone());
		
		// paste in new item
		int axis = insertEntry(parent, arpeggios, item, beforeAction, afterAction);
		
		// update mapping for backend elements
		if(undo != null) undo.map((114 + song.getIndex()), axis);
	}

	// sub functions used by generic table file
	public final void pasteSample(JFrame parent, Sample sample, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// don't build empty entries
		if(!sample.isEmpty())
		{
			// create a paste mapping .. always
			PasteMapping undo = createMapping(parent, sample, linked);
			
			// build a new item
			LibraryEntry item = new SampleEntry((Sample)sample.clone());
			
			// paste in new item
			int axis = insertEntry(parent, sequences, item, beforeAction, afterAction);
			
			// update mapping for backend elements
			if(undo != null) undo.map((322 + sample.getIndex()), axis);
		}
	}

	// sub functions used by generic table file
	public final void pasteMaster(JFrame parent, MasterPart master, boolean linked, int beforeAction, int afterAction) throws CancelledException
	{
		// create a paste mapping .. always
		PasteMapping undo = createMapping(parent, master, linked);
				
		// build a new item
		LibraryEntry item = new MasterEntry((MasterPart)master.clone());
		
		// paste in new item
		int axis = insertEntry(parent, patterns, item, beforeAction, afterAction);
		
		// update mapping for backend elements
		if(undo != null) undo.map((124 + master.getIndex()), axis);
	}

	
    // find all paste mappings whose range includes the provided entry
	public final Vector findMappings(LibraryEntry item)
	{
		// list of mappings using this entry
		Vector media = new Vector();
		
		// determine what kind of object this is and what its range offset and size are
		int xoffset = 0;
		int yoffset = 0;
		// Each offset and size here must match the key that the matching paste method passes to
		// undo.map. Voices use 0 and 64 slots, multis 64 and 16, pans 80 and 32, microtunings 112
		// and 2, songs 114 and 10, masters 124 and 8, waves 223 and 64, and samples 322 and 99.
		// For example, a wave at index 10 maps to key 233. An unlisted entry type keeps offset 0
		// and size 0.
		if(item instanceof VoiceEntry) { xoffset = 0; yoffset = 64; }
		else if(item instanceof MultiEntry) { xoffset = 64; yoffset = 16; }
		else if(item instanceof MasterEntry) { xoffset = 124; yoffset = 8; }
		else if(item instanceof WaveEntry) { xoffset = 223; yoffset = 64; }
		else if(item instanceof SampleEntry) { xoffset = 322; yoffset = 99; }
		else if(item instanceof PanEntry) { xoffset = 80; yoffset = 32; }
		else if(item instanceof MicrotuningEntry) { xoffset = 112; yoffset = 2; }
		else if(item instanceof SequencerEntry) { xoffset = 114; yoffset = 10; }
		
		// find the used mappings
		for(int i = 0; i < mappings.getCount(); ++i)
		{
			// cache the target element
			PasteMapping listing = (PasteMapping)mappings.getChild(i);
			
			// determine if any part of the range is used by the provided entry
			if(listing.uses(item, xoffset, yoffset)) media.add(listing);
		}
		
		// return the constructed vector
		return media;
	}
	
	// base collection requires
	@Override
	protected final void initDefaults()
	{
		// base defaults
		super.initDefaults();
		
		// add library defaults
		if(manufacturers.findByName("Yamaha") == null)
		{
			// The default manufacturer is added only when none of that name exists, so repeated
			// initDefaults calls do not duplicate it.
			addEntry(manufacturers, new Manufacturer("Yamaha"));
		}
	}
}
