package app.dump;

import sysex.MultiVoiceDump;
import sysex.MultiEffectDump;
import sysex.VoiceBulkMessage;
import sysex.VoiceMessage;
import app.voice.VoiceBase;
import common.ErrorLog;
import common.synth.SynthException;
import mitaVik.SynthDataFile;
import mitaVik.paste.BlockType;
import mitaVik.paste.SysexReader;
import synth.multi.MultiPatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.SysexMessage;
import javax.sound.midi.Track;

/**
 * Reads sysex dumps embedded in a Standard MIDI File into the synth document, and writes the
 * document back as a single track. Non-sysex events are kept apart so they can be written out
 * again with the dumps.
 */
public final class StandardMidiFile extends SysexReader
{
	/**
	 * Holds every non-sysex event in file order; eventTracks holds, at the same index, the number
	 * of the track each came from.
	 */
	private Vector events;
	private Vector eventTracks;
	
	// set when valid sysex data was found by loadSequence()
	private boolean sysexFound;


	/**
	 * Only the first four bytes are compared with the "MThd" chunk id. An empty or shorter file
	 * leaves zeros in the buffer, so it reports false.
	 */
	public static boolean isMidiFile(File file) throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file));
		byte[] heading = new byte[10];
		
		// read in header block
		in.read(heading);
		in.close();
		
		// "MThd" chunk id
		if ((heading[0]==77)&&(heading[1]==84)&&(heading[2]==104)&&(heading[3]==100))
			return true;
		return false;
	}


	/**
	 * Constructor
	 */
	public StandardMidiFile(SynthDataFile synth)
	{
		super(synth);
	}
	

	/**
	 * Returns true once any complete or reassembled sysex message has been passed to
	 * dispatchSysex, whatever its block type. Invalid MIDI data is logged and gives false rather
	 * than an exception. On success the non-sysex events replace the synth's selection.
	 */
	public final boolean loadSequence(File file)
		throws SynthException, IOException, InvalidMidiDataException
	{
		// test incoming sysex message types for valid data
		sysexFound = false;
		// Both lists are rebuilt on every call so events from an earlier file never reach the
		// selection.
		events = new Vector();
		eventTracks = new Vector();

		Sequence seq;
		Track[] tracks;
		Track track;
		int i, j;

		Vector packets = new Vector();
		MidiEvent event;
		MidiMessage message;
		// length, data and packets live outside the loops so a sysex split over several events,
		// even across tracks, can be joined. They only restart when a new 0xF0 packet arrives.
		int length = 0;
		byte[] data =null;


		try
		{
			// load the file
			seq = MidiSystem.getSequence(file);

			// determine the file format
			synth.setMidiFileFormat(MidiSystem.getMidiFileFormat(file));
		}
		catch(InvalidMidiDataException e)
		{
			ErrorLog.report("Invalid MIDI Data detected",e);
			return false;
		}


		if (seq != null)
		{
			// get the track data
			tracks = seq.getTracks();

			// go through tracks
			for (i=0; i<tracks.length; i++)
			{
				track = tracks[i];

				// go through midi events
				for (j=0; j<track.size(); j++)
				{
					// get the midi event
					message = (event = track.get(j)).getMessage();
					
					// if a sysex message
					if (message instanceof SysexMessage)
					{
						// Status 0xF0 begins a sysex; a message that also ends in 0xF7 is complete
						// and is dispatched at once.
						if (message.getStatus() == 0xF0)
						{
							// if entire sysex data is in this packet
							if (message.getMessage()[message.getLength()-1] == (byte)0xF7)
							{
								// flag that data found
								sysexFound = true;
								
								// re-read the sysex message
								dispatchSysex(new BufferedInputStream(new ByteArrayInputStream(((SysexMessage)message).getMessage())), i, event);
							}

							// if not entire sysex data is in this packet
							else
							{
								// first packet has 0xF0 prefix to data
								// store packet data and restart length
								packets.clear();
								// A new 0xF0 packet discards any unfinished earlier run and starts
								// a new one, keeping its 0xF0 prefix.
								data = message.getMessage();
								packets.add(data);
								length = data.length;
							}
						}

						// if packet contains continued sysex data
						else if (message.getStatus() == 0xF7)
						{
							// store packet data and adjust length
							packets.add(data = message.getMessage());
							// Continuation packets carry a leading 0xF7 that is dropped when
							// joining, so each adds one byte less than its size. For example, a
							// 100-byte first packet and two 51-byte continuations join to 100 + 50
							// + 50 = 200 bytes.
							length += data.length - 1;

							// if final packet of sysex data
							if (message.getMessage()[message.getLength()-1] == (byte)0xF7)
							{
								// The current packet was just added, so packets is never empty
								// here and block is always allocated.
								byte[] block = null;
								int b = 0;

								// if sysex packets found
								if (packets.size() != 0)
								{
									// combine packet array elements into single sysex data
									block = new byte[length];

									for (int k=0; k<packets.size(); k++)
									{
										// get sysex data
										data = (byte[])packets.get(k);

										// first packet has 0xF0 prefix to data, other packets have 0xF7 prefix byte
										if (k == 0)
										{
											// The first packet is copied whole, so the joined
											// block starts with 0xF0 like an ordinary sysex
											// message.
											System.arraycopy(data,0,block,b,data.length);
											b += data.length;
										}
										else
										{
											// Later packets are copied from offset 1 to skip their
											// 0xF7 prefix, matching the length count above.
											System.arraycopy(data,1,block,b,data.length-1);
											b += data.length - 1;
										}
									}
									
									// clear array for further use
									packets.clear();
								}
							
								// re-create sysex message
								SysexMessage sysex = new SysexMessage();
								// setMessage rejects a block whose first byte is not 0xF0 or 0xF7;
								// that InvalidMidiDataException leaves loadSequence uncaught.
								sysex.setMessage(block,block.length);

								// flag that data found
								sysexFound = true;
									
								// load data
								dispatchSysex(new BufferedInputStream(new ByteArrayInputStream(sysex.getMessage())), i, event);
							}
						}
					}

					// not sysex message so add to list
					else
					{
						// Both lists get an entry together, keeping their indexes aligned.
						events.add(event);
						eventTracks.add(Integer.valueOf(i));
					}
				}
			}


			// store the non-sysex midi events
			synth.setSelection(events);
		}

		// return T: if valid sysex found, or F: if no valid sysex found
		return sysexFound;
	}



	/**
	 * channel receives the track index from loadSequence. The event tick is stored on the loaded
	 * voice or multi so saveSequence can put the dump back at the same time.
	 */
	private void dispatchSysex(BufferedInputStream in, int channel, MidiEvent event)
		throws SynthException, IOException
	{
		VoiceBase v2;
		MultiPatch multi;
	
		// read header data block
		switch (readType(in))
		{
			// unknown
			default: { return; }

			case BlockType.VOICE:
			case BlockType.VOICE_BANK:
			{
				v2 = readFxA(in);
				// Bulk dump tick becomes the start offset; saveSequence writes the
				// VoiceBulkMessage there.
				v2.setDataVersion(channel);
				v2.setStartOffset(event.getTick());

				// flag that data found
				sysexFound = true;
				return;
			}
			
			case BlockType.MULTI_BANK:
			case BlockType.MULTI:
			{		
				multi = readVoice(in);
				multi.setChannel(channel);
				multi.setStartTime(event.getTick());

				// flag that data found
				sysexFound = true;
				return;
			}

			case BlockType.PARAMETER:
			{		
				// flag that data found
				readParam(in);
				sysexFound = true;
				return;
			}
	
			case BlockType.EFFECT:
			{		
				// flag that data found
				readEffect(in);
				sysexFound = true;
				return;
			}
	
			case BlockType.RHYTHM:
			{		
				// flag that data found
				readRhythm(in);
				sysexFound = true;
				return;
			}
	
			case BlockType.FILTER:
			{		
				// flag that data found
				readFilter(in);
				sysexFound = true;
				return;
			}

			case BlockType.WAVE_BLOCK:
			{		
				
				// flag that data found
				readWaveBlock(in);
				sysexFound = true;
				return;
			}
	
			case BlockType.WAVE_DATA:
			{		
				
				// flag that data found
				readWaveData(in);
				sysexFound = true;
				return;
			}

			case BlockType.VOICE_CONTROLLERS:
			{
				// The controller block's tick becomes the end offset, where saveSequence writes
				// the VoiceMessage.
				v2 = readFxB(in);
				v2.setDataVersion(channel);
				v2.setEndOffset(event.getTick());
				return;
			}
			
			case BlockType.MULTI_EFFECT:
			{
				multi = readVoiceShort(in);
				multi.setChannel(channel);
				multi.setEndTime(event.getTick());
				return;
			}

			case BlockType.PATCH_BLOCK:
			{
				readPatchBlock(in);			
				return;
			}

			case BlockType.VOICE_ALT:
			{
				readVoiceAlt(in);			
				return;
			}

			case BlockType.PARAM_ALT:
			{
				readParamAlt(in);			
				return;
			}
		}
	}
	
	
	
	/**
	 * Only records block types through recordType, after resetFlags clears earlier results. Each
	 * sysex event is read as stored, so split packets are seen one at a time rather than joined.
	 * Invalid MIDI data is logged and leaves nothing scanned.
	 */
	public static void scanSysex(File file) throws IOException
	{
		resetFlags();
		Sequence seq = null;
		Track[] tracks;
		Track track;
		MidiMessage message;
		int i, j;
		try
		{	
			// load the file
			seq = MidiSystem.getSequence(file);
		}
		catch(InvalidMidiDataException e)
		{ ErrorLog.report("Invalid MIDI Data detected",e); }


		if (seq != null)
		{
			// get the track data
			tracks = seq.getTracks();

			// go through tracks
			for (i=0; i<tracks.length; i++)
			{
				track = tracks[i];

				// go through midi events
				for (j=0; j<track.size(); j++)
				{
					// get the midi message
					message = track.get(j).getMessage();
					
					// if a sysex message
					if (message instanceof SysexMessage)
					{
						SysexMessage sysex;
						BufferedInputStream in;
						sysex = (SysexMessage)message;

						// re-read the sysex message
						in = new BufferedInputStream(new ByteArrayInputStream(sysex.getMessage()));
						recordType(in);
					}
				}
			}
		}
	}





	/**
	 * Every event goes into one new track, however many tracks the file was loaded from. Division,
	 * resolution and file type come from the format stored by loadSequence, so that format must be
	 * set before saving.
	 */
	public final boolean saveSequence(File file) throws IOException
	{
		try
		{
			Sequence seq = new Sequence(synth.getMidiFileFormat().getDivisionType(),synth.getMidiFileFormat().getResolution());
			Track track = seq.createTrack();
			
			// get selected midi data
			Vector selection = synth.getSelection();
			VoiceBase v2;
	
			// add selected midi data
			if (selection != null)
			{
				// add the stored midi events
				for (int i=0; i<selection.size(); i++)
					track.add((MidiEvent)selection.get(i));
			}

			// if document has voice data
			if (synth.hasVoices())
			{
				// if single voice
				if (synth.getVoices().size() == 1)
				{
					// add single voice bulk dumps to this track
					v2 = synth.getVoices().getVoice(0);
					// A single voice passes 127 as the second argument and several voices pass 0;
					// the multis below follow the same split.
					VoiceBulkMessage voiceBulk = new VoiceBulkMessage(v2,127,v2.getIndex(),v2.getSlot());
					track.add(new MidiEvent(voiceBulk,v2.getStartOffset()));
					
					if (v2.isShared())
					{
						VoiceMessage voiceMsg = new VoiceMessage(v2,127,v2.getIndex(),v2.getSlot());
						track.add(new MidiEvent(voiceMsg,v2.getEndOffset()));
					}
				}

				// if several voices
				else
				{
					// add multiple voice bulk dumps to this track
					for (int i=0; i<synth.getVoices().size(); i++)
					{
						v2 = synth.getVoices().getVoice(i);
						VoiceBulkMessage voiceBulk = new VoiceBulkMessage(v2,0,v2.getIndex(),v2.getSlot());
						track.add(new MidiEvent(voiceBulk,v2.getStartOffset()));
						
						if (v2.isShared())
						{
							VoiceMessage voiceMsg = new VoiceMessage(v2,0,v2.getIndex(),v2.getSlot());
							track.add(new MidiEvent(voiceMsg,v2.getEndOffset()));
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
					// add single multi dumps to this track
					MultiPatch multi = synth.getMultis().getMulti(0);					
					MultiVoiceDump multiVoice = new MultiVoiceDump(multi,127,multi.getSlot(),multi.getTranspose());
					track.add(new MidiEvent(multiVoice,multi.getStartTime()));

					if (multi.isSy99())
					{
						MultiEffectDump multiEffect = new MultiEffectDump(multi,127,multi.getSlot(),multi.getTranspose());
						track.add(new MidiEvent(multiEffect,multi.getEndTime()));
					}				
				}

				// if several multis
				else
				{
					// add multiple multi dumps to this track
					for (int i=0; i<synth.getMultis().size(); i++)
					{
						MultiPatch multi = synth.getMultis().getMulti(i);
						MultiVoiceDump multiVoice = new MultiVoiceDump(multi,0,multi.getSlot(),multi.getTranspose());
						track.add(new MidiEvent(multiVoice,multi.getStartTime()));

						if (multi.isSy99())
						{
							MultiEffectDump multiEffect = new MultiEffectDump(multi,0,multi.getSlot(),multi.getTranspose());
							track.add(new MidiEvent(multiEffect,multi.getEndTime()));
						}				
					}
				}		
			}
			
			
			// write the MIDI Sequence to file
			MidiSystem.write(seq,synth.getMidiFileFormat().getType(),file);
			
			// return T: if file has been saved
			return true;
		}
		catch(InvalidMidiDataException e)
		{
			ErrorLog.report("Invalid MIDI Data detected",e);
			return false;
		}
	}
}
