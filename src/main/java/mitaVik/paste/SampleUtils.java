package mitaVik.paste;

import edit.CopyWavesEdit;

import common.DragFeedback;
import common.ErrorLog;
import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.EditCommand;
import common.undo.CardReplaceEdit;
import common.undo.CardEdit;
import common.undo.UndoGroup;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Vector;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.JOptionPane;
import javax.swing.undo.UndoableEditSupport;

import app.dump.AudioSampleFile;
import app.dump.ImportException;
import app.dump.SysexFile;
import app.dump.WaveFile;
import app.database.PasteWaves;
import app.database.SampleEntry;

import sample.Sample;
import sample.SampleCollection;

import synth.wave.IntWave;
import synth.wave.WaveCollection;

import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseSampleSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.WaveSelection;

/**
 * Utility class for pasting and dropping samples and waves, and for
 * converting, importing and exporting audio data.
 */
public final class SampleUtils extends PasteBase
{
	// variables
	private static boolean		loaded = false;


/*** Paste function ***/

	/* Paste an arbitrary transferable onto a target marker. */
	public static void pasteTransferable(SynthWindow win, SynthDataFile syn,
										 int type, Transferable trans,
										 Sample mark, UndoableEditSupport undoSupp)
	{
		UndoGroup		group;
		SampleSelection sels;

		// start drag & drop
		DragFeedback.startDragFor(mark, syn);
		// Without an active drag, the paste always places (type 1) and never inserts.
		if(!DragFeedback.isDragging())
			type = 1;
		group = new UndoGroup(editName(type));

// copy sample
		if(trans.isDataFlavorSupported(Sample.SAMPLE_FLAVOR)) {
			// get transferred sample
			Sample wv = (Sample)DragFeedback.getTransferable();

			// valid sample?
			if(confirmPaste(win, syn.getSampleList(), wv)) {
				EditCommand edit;

				// Type 2 shifts existing samples by inserting; any other type places over the
				// target.
				if(type == 2)
					edit = new CardReplaceEdit(wv, mark);
				else
					edit = new CardEdit(wv, mark);

				// The edit is applied now; the group only keeps it for undo.
				edit.redo();
				group.addEdit(edit);
			}

// paste or insert waves?
		} else if(trans.isDataFlavorSupported(SampleSelection.flavor)) {
			// get transferred wave selection
			sels = (SampleSelection)DragFeedback.getTransferable();

			// valid waves?
			if(confirmPaste(win, syn.getSampleList(), sels))
				insertWave(type, sels, mark, group);
		
// paste wave from database?
		} else if(trans.isDataFlavorSupported(SampleEntry.flavor)) {
			// get transferred wave selection
			SampleEntry entry = (SampleEntry)DragFeedback.getTransferable();
			// valid waves?
			if(confirmPaste(win, syn.getSampleList(), entry))
				PasteWaves.paste(type, entry, mark, group);

// paste or insert wave tree from database?
		} else if(trans.isDataFlavorSupported(DatabaseSampleSelection.flavor)) {
			// get transferred database wave
			DatabaseSampleSelection dbSels = (DatabaseSampleSelection)DragFeedback.getTransferable();

			// valid wave tree?
			if(confirmPaste(win, syn.getSampleList(), dbSels))
				PasteWaves.paste(type, dbSels, mark, group);

// import WAV files: the first into the target, each other one into the next empty slot after it
		} else if(trans.isDataFlavorSupported(DataFlavor.javaFileListFlavor)) {
			try {
				Sample slot = mark;
				for(Object f : (java.util.List)trans.getTransferData(DataFlavor.javaFileListFlavor)) {
					if(slot != null)
						importFile((File)f, slot, group);
					slot = (Sample)findEmptySlots(syn.getSampleList(), 1, mark.getIndex(), "------");
				}
			} catch (Exception exc) {
				ErrorLog.log("Application Error", exc);
			}
		}

		// post undo
		group.end();
		// Groups that hold no significant edit are dropped, so a rejected paste leaves no undo
		// entry.
		if(group.isSignificant())
			undoSupp.postEdit(group);
	}

	/* Paste wave list onto wave list. */
	public static void pasteWaves(SynthDataFile syn, int type, Transferable trans,
								  SampleCollection sampleList, UndoableEditSupport undoSupp)
	{
		UndoGroup		group;
		SampleCollection  src;
		SampleCollection  dest;

		// start drag & drop
		DragFeedback.startDragFor(sampleList, syn);
		// Same rule as for markers: without a drag, type 1 is used.
		if(!DragFeedback.isDragging())
			type = 1;
		group = new UndoGroup(editName(type));

// paste waves onto track?
		if(trans.isDataFlavorSupported(SampleCollection.SAMPLE_COLLECTION_FLAVOR)) {
			// get data
			src = (SampleCollection)DragFeedback.getTransferable();
			dest = syn.getSampleList();

            paste(type, src, dest, group);
		}
		
		// post undo
		group.end();
		if(group.isSignificant())
			undoSupp.postEdit(group);
	}

	/* Check for paste availability. */
	public static boolean canPaste(SynthDataFile targetDoc, SynthObject clp)
	{
		// copy/paste/drop from self?
		if(DragFeedback.isDragSource(targetDoc))
			return false;

		// can paste from a synth file?
		if(clp instanceof SynthDataFile) {
			if(((SynthDataFile)clp).hasSampleList())
				return true;

		// can paste from a sample list?
		} else if(clp instanceof SampleCollection) {
			return true;
		}

		return false;
	}
	
	/* Check whether a marker/track can be a valid paste target. */
	public static boolean isPasteTarget(SynthDataFile syn, SynthObject obj, int type)
	{
		// marker target
		if(obj instanceof Sample) {
			// Expects the current transferable to be a SampleSelection; any other type makes this
			// cast throw ClassCastException.
			return isDropAllowed(syn, (SampleSelection)DragFeedback.getTransferable(), obj, syn.getSampleList().size(), type);
		}
		
		// wave target (type 1 only)
		if(obj instanceof IntWave
									&& type == 1)
			return true;

		return false;
	}

	/* Check whether a marker/track can be a valid drop target. */
	public static boolean isDropTarget(SynthDataFile syn, SynthObject obj, int type)
	{
		// marker target
		if(obj instanceof Sample) {
			if(DragFeedback.isDragSource(syn)) {
				// drop on source marker?
				if(obj == DragFeedback.getTransferable())
					return false;
			}
			return true;
		}

		// wave target (type 1 only)
		if(obj instanceof IntWave
										&& type == 1)
			return true;

		return false;
	}


/*** Insert functions ***/

	public static void insertWaves(int type, SampleCollection src, SampleCollection dest,
						  UndoGroup group)
	{
		// add paste waves edit
		paste(type, src, dest, group);
	}

	private static void insertWave(int type, SampleSelection sels, Sample marker, UndoGroup group)
	{
		EditCommand edit;

		if(type == 2)
			edit = new CardReplaceEdit(sels, marker);
		else
			edit = new CardEdit(sels, marker);
	    
		edit.redo();
		group.addEdit(edit);
	}


/*** Copy wave functions ***/

	/* Copy the waves used by all ranges of a wave collection into the destination sample list. */
	public static boolean copySelection(UndoGroup group, SynthDataFile synSrc, SynthDataFile synDst,
									    WaveCollection oldStatus)
	{
		// Every range is flagged for moving.
		boolean[]		moves = createFlags(oldStatus.size(), true);
		SampleSelection sels;
		int[]			dataMap;
		int[]			valueMap;
		IntWave wv;

		// copying of waves disabled?
		if(!SynthSettings.copySamplesWithWave)
			return false;

		// fill new maps (initialized with -1: no copy data added for destination slot)
		sels = new SampleSelection();
		// One entry per slot of the 99-slot sample list.
		dataMap = createIndexArray(99);
		valueMap = createIndexArray(99);
		for(int i = 0; i < oldStatus.size(); i++) {
			wv = (IntWave)oldStatus.getWave(i);
			
			// (value map is filled by map range)
			mapRange(synSrc, synDst, sels, wv, dataMap, valueMap);
		}

		// copy waves if needed
		if(sels.size() != 0)
			if(!copyMissing(group, synDst, sels, dataMap, valueMap))
				return false;

		// add edit
		addCopyWavesEdit(group, synDst, dataMap, moves);
		return true;
	}

	/* Copy the waves used by a single wave range. */
	public static boolean copyRange(UndoGroup group, SynthDataFile synSrc, SynthDataFile synDst,
								    IntWave wv, boolean[] moves)
	{
		// copying of waves disabled?
		if(!SynthSettings.copySamplesWithWave)
			return false;

		SampleSelection sels = new SampleSelection();
		int[]			dataMap = createIndexArray(99);
		int[]			valueMap = createIndexArray(99);

		// map range
		mapRange(synSrc, synDst, sels, wv, dataMap, valueMap);
		
		// copy waves if needed
		if(sels.size() != 0)
			if(!copyMissing(group, synDst, sels, dataMap, valueMap))
				return false;

		// add edit
		addCopyWavesEdit(group, synDst, dataMap, moves);
		return true;
	}


	/* Copy the waves used by all ranges of a wave selection. */
	public static boolean copyRanges(UndoGroup group, SynthDataFile synSrc, SynthDataFile synDst,
								     WaveSelection prev, boolean[] moves)
	{
		SampleSelection sels;
		int[]			dataMap;
		int[]			valueMap;

		// copying of waves disabled?
		if(!SynthSettings.copySamplesWithWave)
			return false;

		// fill new maps (initialized with -1: no copy data added for destination slot)
		sels = new SampleSelection();
		dataMap = createIndexArray(99);
		valueMap = createIndexArray(99);
		for(int i = 0; i < prev.size(); i++) {
			mapRange(synSrc, synDst, sels, (IntWave)prev.get(i),
							   dataMap, valueMap);
		}

		// copy waves if needed
		if(sels.size() != 0)
			if(!copyMissing(group, synDst, sels, dataMap, valueMap))
				return false;

		// add edit
		addCopyWavesEdit(group, synDst, dataMap, moves);
		return true;
	}


/*** Support functions ***/

	/* Map source slots to existing destination slots, or collect the waves missing in the destination. */
	private static void mapRange(SynthDataFile synSrc, SynthDataFile synDst,
							 	 SampleSelection sels, IntWave wv,
							 	 int[] headerMap, int[] valueMap)
	{
		SynthObject   wave;
		SynthObject   dest;

		// head map valid?
		if(wv.getBank() == 0 || wv.getProgram() == 0)
			return;
		
		// copy wave range
		for(int i = (wv.getBank() - 1); i <= (wv.getProgram() - 1); i++) {
			// a valid source marker?
			if((wave = synSrc.getSampleList().getSample(i)) != null) {
				// destination wave exists?
				if((dest = (Sample)synDst.getSampleList().findChild(
														wave.getName())) != null) {
					// A sample whose name already exists in the destination is reused, not copied.
					// Slot indexes must stay below the map length of 99.
					headerMap[wave.getIndex()]
									  = dest.getIndex();

				// already collected?
				} else {
					// Names are collected only once. valueMap keeps the position within sels,
					// which is turned into a real slot after insertion.
					if(sels.findChild(wave.getName())
															== null)
						sels.add(wave);
					valueMap[wave.getIndex()]
									  = sels.indexOf(wave.getName());
				}
			}
		}
	}

	private static boolean copyMissing(UndoGroup group, SynthDataFile syn,
							  	       SampleSelection sels, int[] headerMap, int[] valueMap)
	{
		Sample			marker;

		// find marker where wave data can be copied
		if((marker = findSample(syn, sels.size())) != null) {
			// insert wave data
			insertWave(1, sels, marker, group);

			// update range pointer
			for(int slot = 0; slot < valueMap.length; slot++)
				if(valueMap[slot] != -1)
					headerMap[slot] = valueMap[slot] + marker.getIndex();
        
		} else {
			return false;
		}

		return true;
	}

	private static Sample findSample(SynthDataFile synDoc, int sampleCount)
	{
		return findSampleAt(synDoc.getSampleList(), sampleCount);
	}

	private static Sample findSampleAt(SampleCollection track, int sampleCount)
	{
		// look up a place in the track for the given count of samples
		return (Sample)findEmptySlots(track, sampleCount, 0, "------");
	}

	private static void addCopyWavesEdit(UndoGroup group, SynthDataFile synDst,
							 			 int[] waveData, boolean[] moves)
	{
		EditCommand edit = new CopyWavesEdit(synDst.getWaves(),
														    waveData, "copy Waves", moves);

		// do and remember edit
		edit.redo();
		group.addEdit(edit);
	}


/*** Audio stream support */

	private static int frameSize(int channels, int signSizeInBits) 
	{
	    // Bytes per sample are rounded up to whole bytes and then multiplied by the channel count.
	    // Example: 12 bits and 2 channels give (12+7)/8 = 2, so 4 bytes.
	    return (int)( ((signSizeInBits+7)/8)*channels );
	}

	/* Corrects channels count.  A single channel will be extracted from multiple audio data. */
	public static AudioInputStream setChannels(int channels, AudioInputStream stream) 
	{
		AudioFormat		oldFormat = stream.getFormat();
		AudioFormat		format;
		
		format = new AudioFormat(oldFormat.getEncoding(), oldFormat.getSampleRate(), 
								 oldFormat.getSampleSizeInBits(), channels, 
								 frameSize(channels, oldFormat.getSampleSizeInBits()), 
								 oldFormat.getFrameRate(), oldFormat.isBigEndian());
		
		// AudioSystem throws IllegalArgumentException when no installed converter supports the
		// requested format.
		return AudioSystem.getAudioInputStream(format, stream);
	}

	/* Change the audio encoding. */
	public static AudioInputStream setEncoding(AudioFormat.Encoding encoding, AudioInputStream stream) 
	{
		return AudioSystem.getAudioInputStream(encoding, stream);
	}

	/* Change the sample rate. */
	public static AudioInputStream setSampleRate(float sampleRate, AudioInputStream stream)
	{
	    AudioFormat		oldFormat = stream.getFormat();
	    AudioFormat		format;
	  
	    // The frame rate is set to the new sample rate, which PCM requires.
	    format = new AudioFormat(oldFormat.getEncoding(), sampleRate,  
	                             oldFormat.getSampleSizeInBits(), oldFormat.getChannels(), 
				                 oldFormat.getFrameSize(), sampleRate, oldFormat.isBigEndian());
	  
	    return AudioSystem.getAudioInputStream(format, stream);
	}

	/* Change the sample size; the result is always signed big endian PCM. */
	public static AudioInputStream setSampleSizeInBits(int sampleSizeInBits, boolean isBigEndian, 
													   AudioInputStream stream)
	{
		AudioFormat		oldFormat = stream.getFormat();
		AudioFormat		format;
		
		format = new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, oldFormat.getSampleRate(), 
							   sampleSizeInBits, oldFormat.getChannels(), 
							   frameSize(oldFormat.getChannels(), sampleSizeInBits), 
							   oldFormat.getFrameRate(), true);
    
		return AudioSystem.getAudioInputStream(format, stream);
	}

	public static boolean isPcm(AudioFormat.Encoding encoding) 
	{
		if(encoding.equals(AudioFormat.Encoding.PCM_SIGNED) ||
		   encoding.equals(AudioFormat.Encoding.PCM_UNSIGNED))
			return true;
		else
			return false;
	}

	public static AudioInputStream loadAudioFile(File file, int rootNote) throws IOException, UnsupportedAudioFileException  
	{
		AudioInputStream		ais;
		AudioFormat				format;
		float					originalRate;
		float					usedRate;
		AudioFormat.Encoding	encoding;

		// retrieve original audio format
		ais = AudioSystem.getAudioInputStream(file);
		format = ais.getFormat();
		originalRate = format.getSampleRate();
		// Rates at or below 48000 are kept, so the dialog below only appears for sources above
		// 48000. Answering no keeps the original rate.
		usedRate = (originalRate > 48000) ? 48000 : originalRate;
		encoding = AudioFormat.Encoding.PCM_SIGNED;

		// not a PCM encoding?
		if(!isPcm(format.getEncoding())) {
			AudioFormat.Encoding	pcmEncoding;

			// 8 bit or 16 bit sample?
			if(format.getSampleSizeInBits() == 8)
				pcmEncoding = AudioFormat.Encoding.PCM_UNSIGNED;
			else
				pcmEncoding = AudioFormat.Encoding.PCM_SIGNED;

			// Decoding to PCM comes first because the later channel and sample-size conversions
			// keep the stream's encoding.
			ais = setEncoding(pcmEncoding, ais);
		}

// only one channel?
		if(ais.getFormat().getChannels() != 1)
			ais = setChannels(1, ais);

// has 16 bit big endian format?
		if(ais.getFormat().getSampleSizeInBits() != 16
							|| !ais.getFormat().isBigEndian())
			ais = setSampleSizeInBits(16, true, ais);

// has supported sample rate?
		if(!sameRate(ais.getFormat().getSampleRate(), usedRate)) {
		 	if(JOptionPane.showConfirmDialog(null, "\"" + file.getName()
					+ "\" has a sample rate of "
					+ Float.toString(ais.getFormat().getSampleRate()) + ".\n"
					+ "Convert to " + usedRate + " sample rate?",
					"sy.factory", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
				ais = setSampleRate(usedRate, ais);
			}
		}

// is pcm signed format?
        if(!ais.getFormat().getEncoding().equals(encoding))
            ais = setEncoding(encoding, ais);

		return ais;
	}

	public static boolean sameRate(float rate1, float rate2) 
	{
		// The tolerance is far below float spacing at audio rates, so in practice this is exact
		// equality.
		return ( (Math.abs(rate1 - rate2) < 1e-9F) ? true : false );
	}


/*** Audio file support */

	public static Sample importFile(File file, Sample mark, UndoGroup group) 
	{
		EditCommand 	  edit;
		Sample	sample = null;

		try {
    		sample = new Sample(null, 0);
    		
	    	// wave file?
	 		if(WaveFile.isWaveFile(file)) {
	            new WaveFile();
				WaveFile.readWave(file, sample);
			// sysex file?
			} else if(SysexFile.isSysexFile(file)) {
				SysexFile sysex = new SysexFile(file);
				sysex.loadMessages(sample);
			// audio file?
			} else if(AudioSampleFile.isAudioFile(file)) {
				AudioSampleFile audio = new AudioSampleFile(file);
				audio.loadSample(sample);
			} else {
	        	throw new ImportException(file);
	        }
	
			// insert wave
        	edit = new CardEdit(sample, mark);
        	edit.redo();
        	group.addEdit(edit);

		} catch (Exception exc) {
			// Any failure, including an unknown file type, is logged and shown. null is returned,
			// and no edit is added.
			ErrorLog.log("Application Error", exc);
		    JOptionPane.showMessageDialog(null, "Error importing \"" + file.getName()
		    		+ "\"\n" + exc.getLocalizedMessage(), "sy.factory Error", 
		    		JOptionPane.ERROR_MESSAGE);
			sample = null;
		}

		return sample;
	}

	public static void exportWav(File file, Sample sample) 
	{
	    // do not export waves that are not initialized (empty slot name)
	    if(sample.getName().equals("------"))
	    	return;

	    try {
		    Sample		smp;
		    int			ch;
		    final String invalidChars = "<>\\\"/*?|";
			StringBuffer  stripTitle;
			String		  filename;
		    
		    // build filename without characters that are invalid in file names
		    filename = String.valueOf(file) + System.getProperty("file.separator");
		    stripTitle = new StringBuffer(50);
		    for(int i = 0; i < sample.getName().length(); i++) {
		    	ch = sample.getName().charAt(i);
		    	if(invalidChars.indexOf(ch) != -1)
		    		stripTitle.append("_");
		    	else
		    		stripTitle.append((char)ch);
		    }
	   	    filename = filename + stripTitle.toString() + ".wav";
	   	    
		    // write wave file
		    File fileOut = new File(filename);
			smp = sample;
			AudioFormat format = smp.getAudioFormat();
			AudioInputStream ais = new AudioInputStream(smp.openStream(0, 0, 0),
													format, smp.getSampleCount());
			AudioSystem.write(ais, javax.sound.sampled.AudioFileFormat.Type.WAVE, 
								   fileOut);
			
			smp = sample;
	    	// Opened in append mode, so the smpl chunk goes after the WAVE data that
	    	// AudioSystem.write has already written.
	    	FileOutputStream fos = new FileOutputStream(fileOut, true);
	    	
			// write smpl tag
	    	fos.write(new String("smpl").getBytes());
	    	
	    	// 36 = 9 header ints, plus 24 for the loop record of 6 ints when the sample loops.
	    	boolean loop = (smp.getLoopMode() & 2) != 0;
	    	writeIntLE(fos, loop ? 60 : 36); 	// chunk size
	    	writeIntLE(fos, 0); 	// manufacturer
	    	writeIntLE(fos, 0); 	// product
	    	writeIntLE(fos, smp.getFramePeriodNanos()); 	// sample period
	    	writeIntLE(fos, smp.getRootNote()); 	// root
	    	writeIntLE(fos, 0); 	// pitch-fract
	    	writeIntLE(fos, 0); 	// smtpe-format
	    	writeIntLE(fos, 0); 	// smtpe-offset
	    	writeIntLE(fos, loop ? 1 : 0); 	// num-sample-loops
	    	writeIntLE(fos, 0); 	// sampler-data

	        if(loop) {
	        writeIntLE(fos, 0);		// mark-id
	        // mark-type: 0 forward, 1 alternating, 2 backward
	        writeIntLE(fos, (smp.getLoopMode() & 4) != 0 ? 2 : smp.getLoopMode() & 1);
	        writeIntLE(fos, smp.getSustainStart());			// loop-start
	        writeIntLE(fos, smp.getSustainEnd());			// loop-end
	        writeIntLE(fos, 0);		// fraction
	        writeIntLE(fos, 0);		// loop-play-count
	        }
	        fos.close();
	        // the RIFF size now counts the smpl chunk too
	        RandomAccessFile riff = new RandomAccessFile(fileOut, "rw");
	        riff.seek(4);
	        riff.writeInt(Integer.reverseBytes((int)(riff.length() - 8)));
	        riff.close();
	        
	    } catch (Exception exc) {
			ErrorLog.log("Application Error", exc);
		}
	}
	
    private static void writeIntLE(FileOutputStream fos, int word) throws IOException 
    {
        // Least significant byte first, as RIFF chunks use. Example: 60 is written as 3C 00 00 00.
        // The byte cast keeps only the low 8 bits, so >>> and >> give the same last byte.
        fos.write((byte)word);
        fos.write((byte)(word >> 8));
        fos.write((byte)(word >> 16));
        fos.write((byte)(word >>> 24));
    }
	
	
/*** Index/Pitch/Frequency functions ***/

	private static boolean useLogScale = true;

	public static int indexToPitch(int noteIndex) 
	{
		if(noteIndex == 0)
			return 0;
		else
			return (int)Math.round((noteIndex - 1) * (1024.0 / 12));
	}

	public static int findPitchIndex(int pitch) 
	{
		// Only exact matches of the rounded pitches are found. Pitch 0 returns 0 because index 0
		// is tested first. An unmatched pitch also returns 0, so a caller cannot tell it from
		// index 0.
		for(int i = 0; i < 128; i++) {
			if(pitch == indexToPitch(i))
				return i;
		}

		return 0;
	}

	public static int toPitchOffset(int rootNote, int sustainStart) 
	{
		double	d;
		
		// pitch of the root note plus the frequency ratio in 1/1024 octave steps
		if(!useLogScale) {
			// Linear branch: 1024 steps per octave relative to 20833. Example: 20833 adds 0 and
			// 41666 adds about 1024.
			d =  indexToPitch(rootNote) 
							+ (1024.0 * Math.log10(sustainStart / 20833.0)) / Math.log10(2);
		} else {
			// The log branch turns sustainStart into a period in microseconds, rounded to two
			// decimals, and compares it with 48. Example: 20833 gives 48.00, so offset 0; 41666
			// gives 24.00, ratio 2, so +1024. A sustainStart of 0 makes the double infinite, and
			// new BigDecimal then throws NumberFormatException.
			d = indexToPitch(rootNote) 
							+ (1024.0 * Math.log10(48.0 / ((new BigDecimal((1.0 / sustainStart) / 1e-6))
											.setScale(2, RoundingMode.HALF_UP)).doubleValue()))
												/ Math.log10(2);
		}
		
		// Uses floor, not a cast, so negative offsets round down: -0.5 becomes -1.
		return (int)Math.floor(d);
	}


	/* Returns a pointer to the selected waves. */
	public static Vector getSelectionWaves(IntWave wv)
	{
		return getWaveRange((SynthDataFile)wv.getOwner(), wv.getBank(), wv.getProgram());
	}

	/* Returns a pointer to a range of waves; empty if there is no selection. */
	public static Vector getWaveRange(SynthDataFile syn, int firstSlot, int lastSlot)
	{
		Vector	waves = new Vector();

		// wave selection?
		if(firstSlot != 0) {
			// return one wave data element.
			if(lastSlot == 0) {
				// lastSlot 0 means a single sample at firstSlot. Otherwise slots firstSlot-1
				// through lastSlot-1 are added.
				waves.add(syn.getSampleList().getSample(firstSlot - 1));
				
			// return wave selection.
			} else {
				for(int i = firstSlot - 1; i < lastSlot; i++) {
					waves.add(syn.getSampleList().getSample(i));
				}
			}
		}

		return waves;
	}

	/* Returns a StringList for combo box update. */
	public static Vector getWaveList(SynthDataFile syn)
	{
		Vector	s;

		// first entry stands for no selection
		s = new Vector();
		// Entry 0 means "no selection", so combo index i corresponds to the 1-based slot i. All 99
		// slots must hold a sample.
		s.add("-- : ------");
		for(int i = 0; i < 99; i++) {
			s.add(syn.getSampleList().getSample(i).getIndexLabel()
								+ " : " + syn.getSampleList().getSample(i).getName());
		}

		return s;
	}

	/* Returns the frequency according to the given sample current play state. */
	public static double getFrequency(Sample sample, int index, double offset, boolean useIndex)
	{
		double	smpRate;
		double	d;
		AudioFormat format = sample.getAudioFormat();

		smpRate = format.getSampleRate();
		
		// Calculate the playback frequency out of the sample-rate, the wave index and the offset.
		d = smpRate * Math.pow(2.0, 
			   			((useIndex) ? index - sample.getRootNote()
			   					    : 0.0) / 12.0);
		return d * Math.pow(2.0, offset / 1024.0);
	}
	
	
/*** Audio out support */
	
	public static Mixer findOutputMixer() 
	{
		Mixer.Info[]	mixerInfo;
		String[]	names = getMixerNames();
		// No output chosen yet: the first, the one Preferences preselects.
		String	name = (SynthSettings.audioOutput.isEmpty() && names.length > 0) ? names[0] : SynthSettings.audioOutput;

		// look for the selected mixer
		mixerInfo = AudioSystem.getMixerInfo();
		for(int i = 0; i < mixerInfo.length; i++) {
			// First exact name match wins. Returns null when the configured mixer is not present.
			if(mixerInfo[i].getName().equals(name)) {
				return AudioSystem.getMixer(mixerInfo[i]);
			}
		}

		return null;
	}

	// Obtains an array of audio mixers that will be used as a means of output.
	public static String[]	getMixerNames()
	{
		AudioFormat		format;
		DataLine.Info	info;
		Mixer.Info[]	mixerInfo;
		Vector  	s;

	    // get mixers which support the format.
	    format = new AudioFormat(48000, 16, 1, true, true);
	    info = new DataLine.Info(javax.sound.sampled.SourceDataLine.class,
	    									format);
	    mixerInfo = AudioSystem.getMixerInfo();
	    s = new Vector();
	    for(int i = 0; i < mixerInfo.length; i++) {
	    	if(AudioSystem.getMixer(mixerInfo[i]).isLineSupported(info))
	    	    s.add(mixerInfo[i]);
	    }

		// build mixer name list
		Vector		v = s;
		String[]	mixers = new String[s.size()];
		for(int i = 0; i < v.size(); i++)
			mixers[i] = ((Mixer.Info)v.get(i)).getName();

		return mixers;
	}
	
	public static byte[] readSampleBytes(Sample sample) 
	{
		return readBytes(sample, sample.getLoopMode(), sample.getSustainStart(), 
							     sample.getSustainEnd());
	}
	
	public static byte[] readBytes(Sample sample, int loop, int loopStart, int loopEnd) 
	{
		InputStream in = sample.openStream(loop, loopStart, loopEnd);
		byte[] audioBytes = null;
		
		// read into byte array
		try {
    		// The array is sized from available(). If the stream fails before allocation, null is
    		// returned.
    		audioBytes = new byte[in.available()];
    		in.read(audioBytes);
		} catch (Exception exc) {
			ErrorLog.log("Application Error", exc);
		} finally {
			try {
				in.close();
			} catch (IOException exc) {
				ErrorLog.log("Application Error", exc);
			}
		}
		
		return audioBytes;
	}
}
