/*
 * Reads, writes and scans project files made of consecutive sysex blocks, using the SynthDataFile
 * given to the constructor as both the source and the destination of the data. isProjectFile
 * checks only the first block type. loadProject reads blocks in order and hands each type to an
 * inherited reader, stopping at an end-of-file block, at an unknown block, or when the data runs
 * out. skipBlocks walks the same layout using each block's length bytes without parsing the
 * contents. saveProject writes sections in a fixed order (voices, multis, masters, system
 * settings, pans, microtunings, sequencer), and writes each one only when the document holds that
 * kind of data.
 */
package app.dump;

import sysex.ParameterChangeMessage;
import sysex.MultiEffectDump;
import sysex.MultiPerformanceDump;
import sysex.MultiVoiceDump;
import sysex.PanDump;
import sysex.FullDumpMessage;
import sysex.MemoryDumpMessage;
import sysex.NoteSequenceMessage;
import common.synth.midi.MidiSupport;
import sysex.SequenceDataMessage;
import sysex.Song2Message;
import sysex.SystemSettingsMessage;
import sysex.VoiceBulkMessage;
import sysex.VoiceMessage;
import common.synth.SynthException;
import mitaVik.SynthDataFile;
import mitaVik.paste.BlockType;
import mitaVik.paste.SysexReader;
import app.voice.VoiceBase;
import app.sequencer.Song;
import app.sequencer.Sequencer;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.microtuning.MicrotuningData;
import synth.system.SystemSettings;
import sysex.master.MasterCollection;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class ProjectFile extends SysexReader
{
	/**
	 * Returns true only when the first block type is one of the twelve cases listed. PATCH_BLOCK,
	 * VOICE_CONTROLLERS, MULTI_EFFECT and END_OF_FILE can be loaded by loadProject, but a file
	 * that starts with one of them is rejected here. The stream is closed in the finally block
	 * even if readType throws.
	 */
	public static boolean isProjectFile(File file) throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file),10000);
		boolean data = false;
		try {
		
		// read in header block
		switch (readType(in))
		{
			// unknown file format
			default:
			{
				data = false;
				break;
			}

			// a valid SYSEX project file
			case BlockType.VOICE_BANK:
			case BlockType.VOICE:
			case BlockType.MULTI_BANK:
			case BlockType.MULTI:
			case BlockType.PARAMETER:
			case BlockType.RHYTHM:
			case BlockType.EFFECT:
			case BlockType.FILTER:
			case BlockType.WAVE_BLOCK:
			case BlockType.WAVE_DATA:
			case BlockType.VOICE_ALT:
			case BlockType.PARAM_ALT:
			{
				data = true;
				break;
			}
		}
		
		} finally {
			in.close();
		}
		return data;
	}
	
	
	
	public ProjectFile(SynthDataFile synth)
	{
		super(synth);
	}
	
	

	/**
	 * Creates or truncates the target file before anything is written, and closes it in the
	 * finally block. The method only ever returns true, so any failure reaches the caller as an
	 * IOException.
	 */
	public final boolean saveProject(File file) throws IOException
	{
		FileOutputStream out = new FileOutputStream(file);
		try {
		VoiceBase v2;
		MultiPatch multi;

		// if document has voice data
		if (synth.hasVoices())
		{
			// if single voice
			if (synth.getVoices().size() == 1)
			{
				// output single voice bulk dumps
				v2 = synth.getVoices().getVoice(0);
				VoiceBulkMessage voiceBulk = new VoiceBulkMessage(v2,127,v2.getIndex(),v2.getSlot());
				voiceBulk.writeTo(out);
				
				// A shared voice gets a second message written straight after its bulk dump, so a
				// reader always meets the bulk dump first.
				if (v2.isShared())
				{
					VoiceMessage voiceMsg = new VoiceMessage(v2,127,v2.getIndex(),v2.getSlot());
					voiceMsg.writeTo(out);
				}
			}

			// if several voices
			else
			{
				// output multiple voice bulk dumps
				for (int i=0; i<synth.getVoices().size(); i++)
				{
					v2 = synth.getVoices().getVoice(i);
					// Several voices pass 0 as the bulk byte where a single voice passes 127.
					VoiceBulkMessage voiceBulk = new VoiceBulkMessage(v2,0,v2.getIndex(),v2.getSlot());
					voiceBulk.writeTo(out);
					
					if (v2.isShared())
					{
						VoiceMessage voiceMsg = new VoiceMessage(v2,0,v2.getIndex(),v2.getSlot());
						voiceMsg.writeTo(out);
					}
				}
			}		
		}

		// if document has multi data
		if (synth.hasMultis())
		{			
			// if single multi
			if (synth.getMultis().size() == 1)
			{
				// output single multi dumps
				multi = synth.getMultis().getMulti(0);
				// The single-multi case passes 0 where the loop passes getTranspose(). This path
				// also never writes a MultiPerformanceDump, even when the multi answers isTg77().
				MultiVoiceDump multiVoice = new MultiVoiceDump(multi,127,multi.getSlot(),0);
				multiVoice.writeTo(out);

				if (multi.isSy99())
				{
					MultiEffectDump multiEffect = new MultiEffectDump(multi,127,multi.getSlot(),0);
					multiEffect.writeTo(out);
				}
			}

			// if several multis
			else
			{
				// output multiple multi dumps
				for (int i=0; i<synth.getMultis().size(); i++)
				{
					multi = synth.getMultis().getMulti(i);
					MultiVoiceDump multiVoice = new MultiVoiceDump(multi,0,multi.getSlot(),multi.getTranspose());
					multiVoice.writeTo(out);

					if (multi.isSy99())
					{
						MultiEffectDump multiEffect = new MultiEffectDump(multi,0,multi.getSlot(),multi.getTranspose());
						multiEffect.writeTo(out);
					}				

					if (multi.isTg77())
					{
						MultiPerformanceDump multiPerf = new MultiPerformanceDump(multi,0,multi.getSlot(),multi.getTranspose());
						multiPerf.writeTo(out);
					}				
				}
			}		
		}

		// if document has master data
		if (synth.hasMasters())
		{
			MasterCollection master = synth.getMasters();
			// All master data goes out as one full dump message rather than one message per entry.
			FullDumpMessage fullDump = new FullDumpMessage(master,0);
			fullDump.writeTo(out);
		}

		// if document has system settings data
		if (synth.hasSystemSettings())
		{
			SystemSettings system = synth.getSystemSettings();
			
			// For TG77-type documents the parameter change message comes before the settings
			// message, and both carry the same position.
			if (synth.isTg77Type())
			{
				// output parameter change message
				ParameterChangeMessage paramChange = new ParameterChangeMessage(system,system.getPosition());
				paramChange.writeTo(out);
			}

			SystemSettingsMessage sysSettings = new SystemSettingsMessage(system,system.getPosition());
			sysSettings.writeTo(out);
		}

		// if document has pan data
		if (synth.hasPans())
		{
			PanData pan;
			PanDump panDump;
			
			// Writes one PanDump per entry in index order; an empty pan list writes nothing.
			for (int i=0; i<synth.getPans().size(); i++)
			{
				pan = synth.getPans().getPanData(i);
				panDump = new PanDump(pan,0);
				panDump.writeTo(out);
			}
		}

		// if document has microtuning data
		if (synth.hasMicroTunings())
		{
			MicrotuningData tune;
			MemoryDumpMessage memDump;
			
			for (int i=0; i<synth.getMicroTunings().size(); i++)
			{
				tune = synth.getMicroTunings().getMicrotuning(i);
				memDump = new MemoryDumpMessage(tune,tune.getChecksum());
				memDump.writeTo(out);
			}
		}

		// if document has sequencer data
		if (synth.hasSequencer())
		{
			Sequencer settings = synth.getSequencer();
			// Only slot 0 of the sequencer is saved, so songs in any other slot are not written.
			Song song = settings.getSlot(0);

			Song2Message songSettings;
			SequenceDataMessage sequenceData;
			NoteSequenceMessage noteSeq;

			// The song settings message depends on the sequencer's loaded flag, independent of the
			// song's own state below.
			if (settings.isLoaded())
			{
				songSettings = new Song2Message(settings,0);
				songSettings.writeTo(out);
			}

			// if event lists are loaded
			if (song.isLoaded())
			{
				sequenceData = new SequenceDataMessage(song,0);
				sequenceData.writeTo(out);
			}
			else if (song.isBlocksParsed())
			{
				noteSeq = new NoteSequenceMessage(song,0);
				noteSeq.writeTo(out);
			}
		}


		} finally {
			// close output stream
			out.close();
		}
		return true;
	}
	



	/**
	 * Returns false for an empty file or on reaching an unknown block; blocks already read stay in
	 * the document. Otherwise it returns whether any block from the first eight types was read.
	 * VOICE_ALT, PARAM_ALT, PATCH_BLOCK, VOICE_CONTROLLERS and MULTI_EFFECT are read but leave
	 * that flag unchanged, so a file holding only those returns false.
	 */
	public final boolean loadProject(File file) throws SynthException,IOException
	{
		BufferedInputStream in;
		boolean pastement = false;

		// This check is needed because BufferedInputStream rejects a buffer size of 0. Sizing the
		// buffer to the file length keeps the whole file in one buffer.
		if (file.length() == 0) return false;
		in = new BufferedInputStream(new FileInputStream(file),(int)file.length());
	
		// until all blocks are read
		while (in.available() > 0)
		{
			// read the block type
			switch(readType(in))
			{
				// unknown block
				default:
				{
					// Prints the next 12 bytes as hex to help identify the unrecognised block,
					// then stops loading.
					byte[] blockA = new byte[12];
					in.read(blockA);
					
					System.out.println("  ** UNKNOWN MESSAGE: ");
					for (int i=0; i<blockA.length; i++)
						System.out.print(Integer.toHexString(blockA[i])+", ");
					
					System.out.println();
					
					in.close();
					return false;
				}
				
				// end of file
				case BlockType.END_OF_FILE: { in.close(); return pastement; }


				case BlockType.VOICE_BANK:
				case BlockType.VOICE:
				{
					// The block types map to readers as coded: voice types go to readFxA and multi
					// types go to readVoice.
					readFxA(in);
					pastement = true;
					continue;
				}
				
				case BlockType.MULTI_BANK:
				case BlockType.MULTI:
				{		
					readVoice(in);
					pastement = true;
					continue;
				}

				case BlockType.PARAMETER:
				{		
					readParam(in);
					pastement = true;
					continue;
				}
		
				case BlockType.RHYTHM:
				{		
					readRhythm(in);
					pastement = true;
					continue;
				}
		
				case BlockType.EFFECT:
				{		
					readEffect(in);
					pastement = true;
					continue;
				}
		
				case BlockType.FILTER:
				{		
					readFilter(in);
					pastement = true;
					continue;
				}

				case BlockType.WAVE_BLOCK:
				{		
					readWaveBlock(in);
					pastement = true;
					continue;
				}
		
				case BlockType.WAVE_DATA:
				{		
					readWaveData(in);
					pastement = true;
					continue;
				}

				case BlockType.VOICE_ALT:
				{
					readVoiceAlt(in);
					continue;
				}
				
				case BlockType.PARAM_ALT:
				{
					readParamAlt(in);
					continue;
				}

				case BlockType.PATCH_BLOCK:
				{
					readPatchBlock(in);			
					continue;
				}
				
				case BlockType.VOICE_CONTROLLERS:
				{
					readFxB(in);			
					continue;
				}

				case BlockType.MULTI_EFFECT:
				{
					readVoiceShort(in);			
					continue;
				}
			}
		}
		
		in.close();
		return pastement;
	}


	

	/**
	 * Clears the recorded flags first, even for an empty file, then records each block's type and
	 * jumps over its body without decoding it.
	 */
	public final void skipBlocks(File file) throws IOException
	{
		BufferedInputStream in = null;
		resetFlags();
		if (file.length() == 0) return;
		in = new BufferedInputStream(new FileInputStream(file),(int)file.length());
		int length;
		
		// until all blocks are skipped
		while (in.available() > 0)
		{
			recordType(in);
	
			byte[] blockA = new byte[32];	
			// read the block header, then skip to the length bytes
			in.mark(32);
			// The 32-byte header is only peeked at: reset() returns the stream to the block start,
			// so skip(4) lands on the two length bytes.
			in.read(blockA,0,32);
			in.reset();
			in.skip(4);
			// Java evaluates arguments left to right, so the first length byte read becomes the
			// first argument to pack14.
			length = MidiSupport.pack14((byte)in.read(), (byte)in.read());
			// The ten characters at header offsets 6 to 15 identify the block format, and only the
			// voice format gets its length reduced.
			String genre = new String(blockA,6,10);
			
			// if voice data
			if (genre.equals("LM  0040VC"))
				length -= 4;

			// skip to next block
			in.skip(length);
			// This skips the two bytes that follow the counted body. For example, a voice block
			// whose length bytes give 100 skips 96 bytes and then these 2.
			in.skip(2);
		}
		
		in.close();
	}
}
