/*
 * Holds one synthesizer data document as a tree of groups, and moves it between disk formats and a
 * connected instrument over MIDI. The constructors choose the groups from the FileType. The ensure
 * helpers create those groups and set modified, and rebuildChildren puts the non-null groups into
 * the child list in a fixed order. The typed fields mirror that list, and insertItem, replaceItem,
 * relink and clone keep them in step. importFileMode hands the file to a reader chosen by type,
 * and writeFile hands it to the matching writer. transmitAll and transmitObjects send items as
 * sysex messages, and the import methods request single items back.
 */
package mitaVik;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.MidiPorts;
import common.TextMatcher;
import common.synth.EntryCollection;
import common.synth.SynthObject;
import common.synth.SynthException;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.midi.ChecksumException;
import common.synth.midi.MidiSupport;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.PlaybackMode;
import common.synth.midi.ResponseWaiter;
import common.synth.midi.SysexPacket;
import common.synth.library.PasteMapping;
import common.synth.library.PasteMapping;

import app.dump.AllBankFile;
import app.dump.AllSequenceDumpFile;
import app.dump.DumpMode;
import app.dump.FullDumpFile;
import app.dump.PerformanceFile;
import app.dump.ProjectFile;
import app.dump.RawDumpFile;
import app.dump.SequenceDumpFile;
import app.dump.StandardMidiFile;
import app.dump.Sy80DumpFile;
import app.dump.Sy80SequenceDumpFile;
import app.dump.Sy99DumpFile;
import app.dump.SyxFile;
import app.dump.SysexFile;
import app.dump.WaveFile;

import sysex.BaseMessage;
import sysex.DisplayRequestMessage;
import sysex.FullDumpMessage;
import sysex.FullDumpMessage;
import sysex.MemoryDumpMessage;
import sysex.DrumParamMessage;
import sysex.TimbreParamMessage;
import sysex.MultiPerformanceDump;
import sysex.MultiVoiceDump;
import sysex.PanDump;
import sysex.EffectParamMessage;
import sysex.ParameterSetup;
import sysex.PartParamMessage;
import sysex.SampleTransfer;
import sysex.SequenceDataMessage;
import sysex.Song2Message;
import sysex.RequestMessage;
import sysex.SystemSettingsMessage;
import sysex.ParameterChangeMessage;
import sysex.VoiceBulkMessage;
import sysex.VoiceCommonMessage;
import sysex.VoiceDataMessage;
import sysex.VoiceMessage;
import sysex.WaveBulkMessage;
import sysex.WaveMessage;
import app.sysex.message.SysexFormatException;

import app.presets.SynthDataRoot;
import app.synth.card.CardWaveCollection;
import sysex.master.MasterCollection;
import synth.mdr.MdrCollection;
import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPart;
import synth.multi.MultiPatch;
import synth.multi.SynthModel;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import sample.Sample;
import sample.SampleCollection;
import app.sequencer.Song;
import app.sequencer.Sequencer;
import synth.userdata.UserSynthData;
import synth.system.SystemSettings;
import app.voice.VoiceBase;
import app.voice.AwmElement;
import app.voice.DrumElement;
import app.voice.DrumElementCollection;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceCollection;
import app.voice.VoiceElement;
import app.voice.VoiceElementCollection;
import synth.wave.IntWave;
import synth.wave.WaveCollection;

import app.database.MasterEntry;
import app.database.MicrotuningEntry;
import app.database.MultiEntry;
import app.database.PanEntry;
import app.database.SampleEntry;
import app.database.SequencerEntry;
import app.database.SyLibrary;
import app.database.VoiceEntry;
import app.database.WaveEntry;

import alveVio.DxDataFile;
import dxdata.convert.BulkFileConverter;
import dxdata.convert.SysexFileConverter;
import dxdata.convert.midiquest.MidiQuestBulkConverter;
import dxdata.convert.midiquest.MidiQuestConverter;
import dxdata.performance.PerformanceData;
import dxdata.voice.VoiceData;
import mitaVik.dataImport.DataConverter;
import mitaVik.paste.FileNames;
import mitaVik.paste.FilePasteHandler;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiFileFormat;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.undo.UndoableEditSupport;

/**
 * A group that a type lacks stays null. Most has methods test only that field, but hasWaves and
 * hasSequencer decide by type first, so a group can exist while its has method reports false.
 */
public class SynthDataFile extends SynthFile
{
	/**
	 * Both constructors store this flavor in flavors[0]; its representation class is this class.
	 */
	public final static DataFlavor FLAVOR=new DataFlavor(SynthDataFile.class,"SY Synth");
	private VoiceCollection voices;
	private MultiCollection multis;
	private SystemSettings systemSettings;
	private PanDataCollection pans;
	private MicrotuningCollection microTunings;
	private MasterCollection masters;
	private Sequencer sequencer;
	/**
	 * Set only for the synthesizer types, where it is one of the two children rebuildChildren
	 * adds.
	 */
	private SynthDataRoot bankGroup=null;
	/**
	 * Set only for the synthesizer types. Its children are the real groups, and the constructor
	 * and relink read the typed fields from it instead of from this object's own children.
	 */
	private UserSynthData synthesizerRoot=null;
	
	/**
	 * Created by ensureWaves for SY99_TNN and SY99_JNN. For SY99_JNN it is kept out of the child
	 * list, so clone copies it separately.
	 */
	private WaveCollection waves=null;
	/**
	 * Used only for SY_WAVE_CARD, where currentItem section 2 reads from it instead of from waves.
	 */
	private CardWaveCollection waveList=null;
	/**
	 * Sized by the sCount given to the constructor; loadSy99Wnn and loadMsds read into its first
	 * sample.
	 */
	private SampleCollection sampleList=null;

	/**
	 * Created by ensureDataList for SY99_TNN and SY99_BNN; currentItem section 16 reads from it.
	 */
	private MdrCollection dataList;
	/**
	 * Held by reference as given to setSelection; while it is null, isActive reports false for
	 * every item.
	 */
	private Vector selection;
	/**
	 * Null until getMidiFileFormat builds a default or setMidiFileFormat stores one.
	 */
	private MidiFileFormat midiFileFormat;

	/**
	 * Wave card header, name and footer bytes. ensureWaveList allocates them at 8, 10 and 8 bytes,
	 * the setters replace them, clone copies them, and toString shows the name for SY_WAVE_CARD.
	 */
	private byte[] waveHeader;
	private byte[] waveFooter;
	private byte[] nameBytes;
	/**
	 * Shown after the card name in toString and copied by clone; it stays 0 until setWaveNumber is
	 * called.
	 */
	private int waveNumber;
	
	/**
	 * Builds an empty document shaped by t, with bCount as the voice count and sCount as the
	 * sample count. Both pass through the ensure helpers, where any voice count above 1 becomes
	 * 64, 1 stays 1, and 0 or less adds no voice. For example, SY77_TNN with bCount 30 gets 64
	 * voices, and a new SY77_SYX with bCount 1 gets a single voice and no other group.
	 */
	public SynthDataFile(File f,FileType t,int bCount,int sCount)
	{
		// The third argument is t mapped by toSynthesizerModel, so SY77_KNN, for example, passes
		// SY77_SYNTHESIZER there alongside the unmapped t.
		super(null,0,toSynthesizerModel(t),f,t);

		// maxNameLength becomes the length of this fixed name, 14 characters.
		name="SY Synth Model";
		maxNameLength=name.length();

		// A synthesizer document adopts the groups a new UserSynthData already holds instead of
		// creating its own. It then tops up voices, multis, microtunings and pans through the
		// ensure helpers.
		if(isSynthesizerType())
		{
			bankGroup=new SynthDataRoot(this);
			synthesizerRoot=new UserSynthData(this);
			// Each child is tested against the kinds in this order, and the first kind it is an
			// instance of sets the matching field.
			for(int i=0;i<synthesizerRoot.size();i++)
			{
				SynthObject n=synthesizerRoot.get(i);
				if(n instanceof VoiceCollection)
				{
					voices=(VoiceCollection)n;
					// Appends 64 new voices after any the root's collection already holds.
					ensureVoices(64);
				}
				else if(n instanceof MultiCollection)
				{
					multis=(MultiCollection)n;
					// Appends 16 multis, the most ensureMultis allows.
					ensureMultis(16);
				}
				else if(n instanceof MasterCollection)
				{
					masters=(MasterCollection)n;
				}
				else if(n instanceof WaveCollection)
				{
					waves=(WaveCollection)n;
				}
				else if(n instanceof CardWaveCollection)
				{
					waveList=(CardWaveCollection)n;
				}
				else if(n instanceof SampleCollection)
				{
					sampleList=(SampleCollection)n;
				}
				else if(n instanceof MicrotuningCollection)
				{
					microTunings=(MicrotuningCollection)n;
					// Appends two microtuning slots to the root's collection.
					ensureMicroTunings();
				}
				else if(n instanceof PanDataCollection)
				{
					pans=(PanDataCollection)n;
					// Appends 32 pan slots to the root's collection.
					ensurePans();
				}
				else if(n instanceof Sequencer)
				{
					sequencer=(Sequencer)n;
				}
				else if(n instanceof Song)
				{
					// A lone Song is wrapped in a new collection so the sequencer field is always
					// a Sequencer. The wrapper is not added to the tree.
					sequencer=new Sequencer(this);
					sequencer.insertItem((Song)n,0);
				}
				else if(n instanceof SystemSettings)
				{
					systemSettings=(SystemSettings)n;
				}
			}
			// Here the child list becomes just bankGroup, plus synthesizerRoot when MIDI ports are
			// available.
			rebuildChildren();
		}
		else
		{
			// These bank and card types carry voices, multis, pans, microtunings and system
			// settings.
			if(	type==FileType.SY77_TNN || type==FileType.SY77_JNN ||
				type==FileType.SY99_TNN || type==FileType.SY99_JNN || type==FileType.SY99_CNN ||
				type==FileType.SY_DATA_CARD)
			{
				ensureVoices(bCount);
				ensureMultis(16);
				ensurePans();
				ensureMicroTunings();
				ensureSystemSettings();
			}

			// Masters are made only for SY99_TNN, SY99_JNN and SY99_CNN, and ensureMasters checks
			// the same three types.
			if(type==FileType.SY99_TNN || type==FileType.SY99_JNN || type==FileType.SY99_CNN)
				ensureMasters();
	
			// SY99_JNN gets a wave group here, but rebuildChildren leaves it out of the child
			// list.
			if(type==FileType.SY99_TNN || type==FileType.SY99_JNN)
				ensureWaves();
			// Also allocates the card header, name and footer byte arrays.
			if(type==FileType.SY_WAVE_CARD)
				ensureWaveList();

			// The sample group is sized by sCount with no clamp.
			if(type==FileType.SY99_TNN || type==FileType.SY99_WNN || type==FileType.MSDS)
				ensureSamples(sCount);

			// Among non-synthesizer documents, only these two file types get the MdrCollection.
			if(type==FileType.SY99_TNN || type==FileType.SY99_BNN)
				ensureDataList();

			// A sequencer is created for these types; for SY99_JNN it stays out of the child list.
			if(type==FileType.SY77_TNN || type==FileType.SY77_KNN || type==FileType.SY99_TNN || type==FileType.SY99_JNN || type==FileType.SY99_KNN ||
				type==FileType.SY77_SYNTHESIZER || type==FileType.SY99_SYNTHESIZER)
				ensureSequencer();
	
			// A new sysex or MIDI document with no source file is shaped by bCount and the
			// SynthSettings primary include flags. When a file is given, nothing is created here.
			if(	(type==FileType.SY77_SYX ||type==FileType.TG77_SYX ||type==FileType.SY99_SYX ||type==FileType.SY77_MID ||type==FileType.TG77_MID ||type==FileType.SY99_MID) && f==null)
			{
				// bCount 1 means a voice edit buffer: a single voice and no other group.
				if(bCount==1)
				{
					ensureVoices(bCount);
				}
				else
				{
					// Any other bCount builds a full memory image from whichever include flags are
					// set, with 64 voices and 16 multis when those flags are on.
					if(SynthSettings.includeVoicesPrimary)
					ensureVoices(64);
	
					if(SynthSettings.includeMultisPrimary)
					ensureMultis(16);
	
					if(SynthSettings.includePanSettingsPrimary)
					ensurePans();
	
					if(SynthSettings.includeMicroTuningsPrimary)
					ensureMicroTunings();
	
					if(SynthSettings.includeSequencerPrimary)
					ensureSequencer();
	
					if(SynthSettings.includeSystemSettingsPrimary)
					ensureSystemSettings();
				}
			}
			// Puts the groups built above into the child list in rebuildChildren's order.
			rebuildChildren();
		}
		flavors[0]=FLAVOR;
	}

	/**
	 * Builds an empty document of type t with the same group kinds as p; convertTo and
	 * canConvertTo use it for sysex and MIDI targets. Voice and multi counts come from p's sizes
	 * through the clamps, so a p with one voice gives one voice and a p with 64 gives 64, wherever
	 * ensureVoices accepts t. Waves, samples, recordings and wave card bytes are not carried over,
	 * and p's content is not copied here.
	 */
	private SynthDataFile(File f,FileType t,SynthDataFile p)
	{
		super(null,0,toSynthesizerModel(t),f,t);

		name="SY Synth Model";
		maxNameLength=name.length();

		if(p.hasVoices())
		ensureVoices(p.voices.size());

		if(p.hasMultis())
		ensureMultis(p.multis.size());

		if(p.hasPans())
		ensurePans();

		if(p.hasMicroTunings())
		ensureMicroTunings();

		if(p.hasSequencer())
		ensureSequencer();

		// ensureMasters ignores the sysex and MIDI types, so masters are not created for those
		// targets.
		if(p.hasMasters())
		ensureMasters();

		if(p.hasSystemSettings())
		ensureSystemSettings();

		rebuildChildren();
		flavors[0]=FLAVOR;
	}

	/**
	 * Maps a file type to the synthesizer type of its family. For example, SY99_KNN and MSDS give
	 * SY99_SYNTHESIZER, and TG77_MID gives TG77_SYNTHESIZER. Any unlisted type, such as SY99_CNN,
	 * SY99_BNN, SY_DATA_CARD or SYX, gives UNRECOGNISED.
	 */
	private static FileType toSynthesizerModel(FileType m)
	{
		switch(m)
		{
		case SY77_SYNTHESIZER:
		case SY99_SYNTHESIZER:
		case TG77_SYNTHESIZER:
			return m;
		case TG77_MID:
		case TG77_SYX:
			return FileType.TG77_SYNTHESIZER;
		case SY77_JNN:
		case SY77_KNN:
		case SY77_MID:
		case SY77_SYX:
		case SY77_TNN:
			return FileType.SY77_SYNTHESIZER;
		case MSDS:
		case SY99_JNN:
		case SY99_KNN:
		case SY99_MID:
		case SY99_SYX:
		case SY99_TNN:
			return FileType.SY99_SYNTHESIZER;
		default:
			return FileType.UNRECOGNISED;
		}
	}
	
	/**
	 * Rebuilds the child list from the typed fields. Each caller runs it after creating groups so
	 * that new groups appear; non-synthesizer documents list their groups in the order below.
	 */
	private void rebuildChildren()
	{
		// Clearing first keeps a second call from adding the same group twice.
		children.clear();
		if(!isSynthesizerType())
		{
			if(voices!=null)
			add(voices);
			if(multis!=null)
			add(multis);
			if(masters!=null)
			add(masters);
			if(pans!=null)
			add(pans);
			if(microTunings!=null)
			add(microTunings);
			// For SY99_JNN the wave and sequencer groups exist as fields but are not children, so
			// relink and the clone loop, which walk the children, do not reach them.
			if(waves!=null && type!=FileType.SY99_JNN)
			add(waves);
			if(waveList!=null)
			add(waveList);
			if(sampleList!=null)
			add(sampleList);
			if(dataList!=null)
			add(dataList);
			if(sequencer!=null && type!=FileType.SY99_JNN)
			add(sequencer);
			if(systemSettings!=null)
			add(systemSettings);
		}
		else
		{
			if(bankGroup!=null)
			add(bankGroup);
			// synthesizerRoot is listed only while MIDI ports are available; without them the
			// document shows bankGroup alone.
			if(synthesizerRoot!=null && MidiPorts.isAvailable())
			add(synthesizerRoot);
		}
	}
	
	/**
	 * The clone is rebuilt from type and counts, and super.copyInto runs on it. Then, for each of
	 * the clone's child positions, the field of the matching kind is set to the clone's child at that
	 * position.
	 */
	@Override
	public Object clone()
	{
		// Counts come from the current groups, with 0 when a group is absent, and go through the
		// constructor's clamps again.
		int bCount=voices!=null?voices.size():0;
		int sCount=sampleList!=null?sampleList.size():0;
		SynthDataFile cl=new SynthDataFile(sourceFile,type,bCount,sCount);
		super.copyInto(cl);

		SynthDataFile p=this;

		// Fields are read back by kind from the clone's children. A field whose group is not a
		// child keeps the empty group the constructor made.
		for(int i=0;i<cl.size();i++)
		{
			SynthObject n=cl.get(i);

			if(n instanceof VoiceCollection)
			{
				cl.voices=(VoiceCollection)n;
			}
			else if(n instanceof MultiCollection)
			{
				cl.multis=(MultiCollection)n;
			}
			else if(n instanceof MasterCollection)
			{
				cl.masters=(MasterCollection)n;
			}
			else if(n instanceof SystemSettings)
			{
				cl.systemSettings=(SystemSettings)n;
			}
			else if(n instanceof MicrotuningCollection)
			{
				cl.microTunings=(MicrotuningCollection)n;
			}
			else if(n instanceof PanDataCollection)
			{
				cl.pans=(PanDataCollection)n;
			}
			else if(n instanceof Sequencer)
			{
				cl.sequencer=(Sequencer)n;
			}
			else if(n instanceof WaveCollection)
			{
				cl.waves=(WaveCollection)n;
			}else if(n instanceof CardWaveCollection)
			{
				cl.waveList=(CardWaveCollection)n;
			}else if(n instanceof SampleCollection)
			{
				cl.sampleList=(SampleCollection)n;
			}else if(n instanceof MdrCollection)
			{
				cl.dataList=(MdrCollection)n;
			}
		}

		// For SY99_JNN the sequencer and waves are not children, so they are copied into the
		// clone's own groups here.
		if(p.type==FileType.SY99_JNN)
		{
			p.sequencer.copyInto(cl.sequencer);
			p.waves.copyTo(cl.waves);
		}
		if(p.type==FileType.SY_WAVE_CARD)
		{
			// The card bytes go into the arrays the clone's constructor allocated, using this
			// object's array lengths, so the two documents hold separate arrays.
			System.arraycopy(p.waveHeader,0,cl.waveHeader,0,p.waveHeader.length);
			System.arraycopy(p.nameBytes,0,cl.nameBytes,0,p.nameBytes.length);
			System.arraycopy(p.waveFooter,0,cl.waveFooter,0,p.waveFooter.length);
			cl.waveNumber=p.waveNumber;
		}

		return cl;
	}

	/**
	 * Creates the settings only when they are missing, but marks the document modified either way.
	 */
	private void ensureSystemSettings()
	{
		if(systemSettings==null)
		systemSettings=new SystemSettings(this);
		modified=true;
	}
	
	/**
	 * Appends cnt new voices for the listed types and does nothing for any other type, the DX7
	 * types among them. Any count above 1 becomes 64, so ensureVoices(32) appends voices 0 to 63.
	 * A second call on the same collection appends another 64, with indices again starting at 0.
	 */
	private void ensureVoices(int cnt)
	{
		if(cnt>1)
		cnt=64;
		if(	type==FileType.SY77_TNN || type==FileType.SY77_JNN ||
			type==FileType.SY77_SYX || type==FileType.SY77_MID ||
			type==FileType.TG77_SYX || type==FileType.TG77_MID||
			type==FileType.SY99_TNN || type==FileType.SY99_JNN || type==FileType.SY99_CNN ||
			type==FileType.SY99_SYX || type==FileType.SY99_MID ||
			type==FileType.SY77_SYNTHESIZER || type==FileType.SY99_SYNTHESIZER || type==FileType.TG77_SYNTHESIZER ||
			type==FileType.SY_DATA_CARD)
		{
			if(voices==null)
			voices=new VoiceCollection(this);
			for(int i=0;i<cnt;i++)
			voices.add(new Voice(voices,i,isSy99Type()));
			modified=true;
		}
	}

	/**
	 * Creates an empty wave group only for SY99_TNN, SY99_JNN and SY99_SYNTHESIZER, and marks the
	 * document modified; other types are left unchanged.
	 */
	private void ensureWaves()
	{
		if(type==FileType.SY99_TNN || type==FileType.SY99_JNN || type==FileType.SY99_SYNTHESIZER)
		{
			if(waves==null)
			waves=new WaveCollection(this);
			modified=true;
		}
	}

	/**
	 * Unlike the other helpers, this one replaces the byte arrays on every call whatever the type.
	 * Calling it again resets the header and footer to zero bytes and the name to its default
	 * text.
	 */
	private void ensureWaveList()
	{
		if(type==FileType.SY_WAVE_CARD)
		{
			if(waveList==null)
			waveList=new CardWaveCollection(this);
			modified=true;
		}
		waveHeader=new byte[8];
		nameBytes=new byte[10];
		waveFooter=new byte[8];
		
		// default card name text
		nameBytes[0]='s';
		nameBytes[1]='y';
		nameBytes[2]='.';
		nameBytes[3]='f';
		nameBytes[4]='a';
		nameBytes[5]='c';
		nameBytes[6]='t';
		nameBytes[7]='o';
		nameBytes[8]='r';
		nameBytes[9]='y';
	}

	/**
	 * cnt is handed to SampleCollection unchanged. An existing collection is kept at its size, so
	 * loadMsds calling this with 1 does not shrink a larger one.
	 */
	private void ensureSamples(int cnt)
	{
		if(type==FileType.SY99_TNN || type==FileType.SY99_WNN || type==FileType.MSDS || type==FileType.SY99_SYNTHESIZER)
		{
			if(sampleList==null)
			sampleList=new SampleCollection(this,cnt);
			modified=true;
		}
	}

	private void ensureDataList()
	{
		if(type==FileType.SY99_TNN || type==FileType.SY99_BNN || type==FileType.SY99_SYNTHESIZER)
		{
			if(dataList==null)
			dataList=new MdrCollection(this);
			modified=true;
		}
	}

	/**
	 * Unlike most helpers, this one has no type check, so callers decide when a sequencer applies.
	 */
	private void ensureSequencer()
	{
		if(sequencer==null)
		sequencer=new Sequencer(this);
		modified=true;
	}

	/**
	 * Counts above 1 become 16, so 1 gives a single multi for an edit buffer. Multis are appended
	 * with indices from 0 and sized by getMultiSize, which follows the current type.
	 */
	private void ensureMultis(int cnt)
	{
		if(cnt>1)
		cnt=16;
		if(multis==null)
		multis=new MultiCollection(this);
		for(int i=0;i<cnt;i++)
		multis.add(new MultiPatch(multis,i,getMultiSize()));
		modified=true;
	}

	/**
	 * Creates masters only for the three SY99 bank types and, unlike the other helpers, leaves
	 * modified unchanged.
	 */
	private void ensureMasters()
	{
		if(	type==FileType.SY99_JNN || type==FileType.SY99_TNN || type==FileType.SY99_CNN)
		{
			if(masters==null)
			masters=new MasterCollection(this);
		}
	}

	/**
	 * Appends 32 pan slots, indices 0 to 31, each time it is called.
	 */
	private void ensurePans()
	{
		if(pans==null)
		pans=new PanDataCollection(this);
		for(int i=0;i<32;i++)
		pans.add(new PanData(pans,i));
		modified=true;
	}

	/**
	 * Appends two microtuning slots, indices 0 and 1, each time it is called.
	 */
	private void ensureMicroTunings()
	{
		if(microTunings==null)
		microTunings=new MicrotuningCollection(this);
		for(int i=0;i<2;i++)
		microTunings.add(new MicrotuningData(microTunings,i));
		modified=true;
	}

	@Override
	public final void transmitAll(Component p,PlaybackMode mode,boolean checkSetting)
	{
		// Only a synthesizer document transmits. Every other document returns here, before any
		// setting is read.
		if(!isSynthesizerType())
		{
			return;
		}

		// Sending also needs transmitting switched on and a MIDI port available.
		boolean enabled=SynthSettings.transmitEnabled && MidiPorts.isAvailable();
		if(!enabled)
		return;

		// With checkSetting false and autoUpdatePrimary false, nothing is sent; checkSetting true
		// sends regardless of that setting.
		enabled=SynthSettings.autoUpdatePrimary;

		if(checkSetting)
		enabled=true;
		if(!enabled)
		return;

		// Items are queued by group in the order voices, multis, samples, waves, masters,
		// microtunings, pans, sequencer and system settings, and transmitObjects sends them in
		// that order.
		Vector v=new Vector();
		if(hasVoices())
		{
			for(int i=0;i<voices.size();i++)
			{
				VoiceBase o=voices.getVoice(i);
				if(o.isActive())
				v.add(o);
			}
		}
		if(hasMultis())
		{
			for(int i=0;i<multis.size();i++)
			{
				MultiPatch o=multis.getMulti(i);
				if(o.isActive())
				v.add(o);
			}
		}
		if(hasSampleList())
		{
			for(int i=0;i<sampleList.size();i++)
			{
				SynthObject n=sampleList.getSample(i);
				// Empty samples are skipped even when active.
				if(!n.isEmpty() && n.isActive())
				v.add(n);
			}
		}
		if(hasWaves())
		{
			for(int i=0;i<waves.size();i++)
			{
				IntWave o=waves.getWave(i);
				if(o.isActive())
				v.add(o);
			}
		}
		if(hasMasters())
		{
			// The master group goes in whole, without an active test.
			v.add(masters);
		}
		if(hasMicroTunings())
		{
			for(int i=0;i<microTunings.size();i++)
			{
				MicrotuningData o=microTunings.getMicrotuning(i);
				if(o.isActive())
				v.add(o);
			}
		}
		if(hasPans())
		{
			for(int i=0;i<pans.size();i++)
			{
				PanData o=pans.getPanData(i);
				if(o.isActive())
				v.add(o);
			}
		}
		// The sequencer is left out whenever SampleTransfer.isTg77 is true for mode.
		if(hasSequencer() && !SampleTransfer.isTg77(mode))
		{
			if(sequencer.isActive())
				v.add(sequencer);
		}
		if(hasSystemSettings())
		{
			if(systemSettings.isActive())
			v.add(systemSettings);
		}

		// An empty queue returns before any port is opened, and fireChanged does not run.
		if(v.size()==0)
		return;

		transmitObjects(p,v.toArray(),mode);

		// Listeners hear of the change only after the whole batch has gone out or stopped.
		fireChanged();
	}

	/**
	 * Ports are opened and the preamble is sent once for the whole batch. Each item then uses a
	 * sender without its own preamble, followed by a pause of the primary response timeout. A
	 * failure on one item shows a dialog and stops the rest. Cancellation is checked after each
	 * send, so the current item always completes. The finally block closes the monitor and the
	 * ports of that mode and ends the transfer even after an error.
	 */
	public final void transmitObjects(Component p,Object[] o,PlaybackMode mode)
	{
		ProgressMonitor up=null;
		try
		{
			int l=o.length;

			MidiSupport.openPorts(mode);

			sendPreamble(mode);

			// The monitor runs from 0 to the item count, and with both delays set to 0 below it
			// appears at once.
			up=new ProgressMonitor(p,"Writing Data to the "+SampleTransfer.synthNameForPort(mode)+" "+PlaybackMode.getName(mode)+". Please Wait ...","",0,l);
			up.setProgress(0);
			up.setMillisToDecideToPopup(0);
			up.setMillisToPopup(0);

			for(int i=0;i<o.length;i++)
			{
				// Progress shows the index of the item being sent, so with 10 items it reaches 9
				// before the monitor closes.
				up.setProgress(i);

				// Each element must be a SynthObject; a ClassCastException here lands in the inner
				// catch and stops the batch.
				SynthObject n=(SynthObject)o[i];

				if(SynthSettings.traceTransmit)
				ErrorLog.trace("Transmitting to Memory "+n.getName()+" "+n.getLabel());
				try
				{
					if(n instanceof VoiceBase)
					{
						VoiceBase voice=(VoiceBase)n;
						up.setNote("Voices: "+voice.getLabel()+": "+voice.getDescription());
						// The simple senders leave out the preamble and the trailing pause. This
						// method sends the preamble once for the batch and pauses after each item.
						sendVoiceSimple(voice,mode);
					}
					else if(n instanceof MultiPatch)
					{
						MultiPatch multi=(MultiPatch)n;
						up.setNote("Multi: "+multi.getLabel()+": "+multi.getDescription());
						sendMultiSimple(multi,mode);
					}
					else if(n instanceof MicrotuningData)
					{
						MicrotuningData tuning=(MicrotuningData)n;
						up.setNote("MicroTuning: "+tuning.getLabel()+": "+tuning.getDescription());
						sendMicroTuning(tuning,mode);
					}
					else if(n instanceof PanData)
					{
						PanData pan=(PanData)n;
						up.setNote("Pan: "+pan.getLabel()+": "+pan.getDescription());
						sendPan(pan,mode);
					}
					else if(n instanceof Sequencer)
					{
						up.setNote("Sequencer Collection");
						// A whole sequencer group goes out as one collection message.
						sendSequencerCollection(mode);
					}
					else if(n instanceof Song)
					{
						Song slot=(Song)n;
						up.setNote("Sequencer: "+slot.getLabel()+": "+slot.getDescription());
						// A single song is first selected with sendSequencerAt, which acts only in
						// SY99 mode. Its data follows after pause(100), and pause(20000) runs
						// before the loop's own pause.
						sendSequencerAt(slot.getIndex(),mode);
						MidiSupport.pause(100);
						sendSequencer(slot,mode);
						MidiSupport.pause(20000);
					}
					else if(n instanceof IntWave)
					{
						IntWave wave=(IntWave)n;
						up.setNote("Wave: "+wave.getLabel()+": "+wave.getDescription());
						sendWave(wave,mode);
					}
					else if(n instanceof Sample)
					{
						Sample sample=(Sample)n;
						up.setNote("Sample: "+sample.getLabel()+": "+sample.getDescription());
						// Empty samples produce no message inside sendSample.
						sendSample(p,sample,mode);
					}
					else if(n instanceof SystemSettings)
					{
						SystemSettings system=(SystemSettings)n;
						up.setNote("System Settings: "+system.getLabel()+": "+system.getDescription());
						sendSystemSettings(system,mode);
					}
					else if(n instanceof MasterCollection)
					{
						up.setNote("Masters");
						sendMasters((MasterCollection)n,mode);
					}

					if(up.isCanceled())
					break;

					MidiSupport.pause(MidiSupport.getPrimaryResponseTimeout());
				}
				catch(Exception ex)
				{
					ErrorLog.report("Application Error",ex);
					JOptionPane.showMessageDialog(p,ex.getMessage(),Application.getAppName()+" Error",JOptionPane.ERROR_MESSAGE);
					break;
				}
			}
		}
		catch(Exception ex)
		{
			ErrorLog.report("Application Error",ex);
			JOptionPane.showMessageDialog(p,ex.getMessage(),Application.getAppName()+" Error",JOptionPane.ERROR_MESSAGE);
		}
		finally
		{
			if(up!=null)
			up.close();

			MidiSupport.closePorts(mode);

			// refresh runs after the ports are closed, whatever happened in the batch.
			refresh();
		}
	}

	/**
	 * Returns the item named by TextMatcher's current section and index. The index is 1-based, so
	 * index 5 selects slot 4. Section 2 reads the card wave list on SY_WAVE_CARD documents and
	 * waves otherwise, and sections not listed give null.
	 */
	@Override
	public final SynthObject currentItem()
	{
		int selection=TextMatcher.getSection();
		switch(selection)
		{
		case 0:
		return voices.getVoice(TextMatcher.getIndex()-1);
		case 2:
		if(type==FileType.SY_WAVE_CARD)
		return waveList.getCard(TextMatcher.getIndex()-1);
		return waves.getWave(TextMatcher.getIndex()-1);
		case 3:
		return sampleList.getSample(TextMatcher.getIndex()-1);
		case 9:
		return multis.getMulti(TextMatcher.getIndex()-1);
		case 10:
		return sequencer.getSlot(TextMatcher.getIndex()-1);
		case 11:
		return masters.getPart(TextMatcher.getIndex()-1);
		case 14:
		return pans.getPanData(TextMatcher.getIndex()-1);
		case 15:
		return microTunings.getMicrotuning(TextMatcher.getIndex()-1);
		case 16:
		return dataList.getRecording(TextMatcher.getIndex()-1);
		}
		return null;
	}

	/**
	 * This collects the objects that refer to n, and returns an empty vector when none do. The
	 * microtuning and pan branches find nothing when there is no voice group.
	 */
	@Override
	public final Vector linkedItems(SynthObject n)
	{
		assert n!=null;
		Vector links=new Vector();
		if(n!=null)
		{
			if(n instanceof VoiceBase)
			{
				if(multis!=null)
				{
					VoiceBase voice=(VoiceBase)n;
					// A voice is linked from multi parts whose memory select is 0 and whose memory
					// index equals the voice's index; 16 parts are checked in each multi.
					int vNum=voice.getIndex();
					for(int i=0;i<multis.size();i++)
					{
						MultiPatch multi=multis.getMulti(i);
						for(int j=0;j<16;j++)
						{
							MultiPart element=multi.getVoice(j);
							int elementBank=element.getVoiceMemorySelect();
							int elementNumber=element.getVoiceMemoryIndex();

							if(elementBank==0)
							if(vNum==elementNumber)
							{
								links.add(element);
							}
						}
					}
				}
			}
			else if(n instanceof IntWave)
			{
				if(voices!=null)
				{
					// A wave is linked from drum elements and AwmElement elements with wave source
					// 3 whose wave number equals the wave's index; other voice elements are not
					// checked.
					IntWave wave=(IntWave)n;
					int wNum=wave.getIndex();
					for(int j=0;j<voices.size();j++)
					{
						VoiceBase voice=voices.getVoice(j);
						if(voice.isDrum())
						{
							DrumElementCollection drumElements=((DrumCommon)voice).getVoice();
							for(int k=0;k<drumElements.size();k++)
							{
								DrumElement d=drumElements.getElement(k);
								if(d.getWaveSource()==3)
								if(d.getWaveNumber()==wNum)
								{
									links.add(d);
								}
							}	
						}
						else
						{
							VoiceElementCollection vEl=((Voice)voice).getElements();
							for(int k=0;k<vEl.size();k++)
							{
								if(vEl.getElement(k) instanceof AwmElement)
								{
									AwmElement e=(AwmElement)vEl.getElement(k);
									if(e.getWaveSource()==3)
									if(e.getWaveNumber()==wNum)
									{
										links.add(e);
									}
								}
							}	
						}
					}
				}
			}
			else if(n instanceof Sample)
			{
				if(waves!=null)
				{
					Sample sample=(Sample)n;
					// Sample indices start at 0, but the wave ranges are compared from 1. The
					// sample at index 4 gives 5, which matches any wave with bank at most 5 and
					// program at least 5, such as bank 3 and program 6.
					int sNum=sample.getIndex()+1;
					for(int i=0;i<waves.size();i++)
					{
						IntWave wave=waves.getWave(i);
						if(sNum>=wave.getBank())
						if(sNum<=wave.getProgram())
						{
							links.add(wave);
						}
					}
				}
			}
			else if(n instanceof MicrotuningData && voices!=null)
			{
				// Microtuning links compare the tuning's index with each plain voice's algorithm
				// value; drum voices are skipped.
				MicrotuningData ref=(MicrotuningData)n;
				int rNum=ref.getIndex();
				for(int j=0;j<voices.size();j++)
				{
					VoiceBase voice=voices.getVoice(j);
					if(voice instanceof Voice)
					{
						if(((Voice)voice).getAlgorithm()==rNum)
						{
							links.add(voice);
						}
					}
				}
			}
			else if(n instanceof PanData && voices!=null)
			{
				// Pan links compare the pan's index with the pan value of every element in each
				// plain voice.
				PanData ref=(PanData)n;
				int rNum=ref.getIndex();
				for(int i=0;i<voices.size();i++)
				{
					VoiceBase voice=voices.getVoice(i);
					if(voice instanceof Voice)
					{
						VoiceElementCollection vEl=((Voice)voice).getElements();
						for(int k=0;k<vEl.size();k++)
						{
							VoiceElement e=vEl.getElement(k);
							if(e.getPan()==rNum)
							{
								links.add(e);
							}
						}	
					}
				}
			}
		}
		return links;
	}

	public final MultiCollection getMultis()
	{
		return multis;
	}

	public final MasterCollection getMasters()
	{
		return masters;
	}

	@Override
	public final String getName()
	{
		// Always returns Synth, whatever the name field holds.
		return "Synth";
	}

	public final SystemSettings getSystemSettings()
	{
		return systemSettings;
	}

	public final VoiceCollection getVoices()
	{
		return voices;
	}

	public final WaveCollection getWaves()
	{
		return waves;
	}

	public final CardWaveCollection getWaveList()
	{
		return waveList;
	}
	
	public final SampleCollection getSampleList()
	{
		return sampleList;
	}

	public final MdrCollection getDataList()
	{
		return dataList;
	}

	public final Sequencer getSequencer()
	{
		return sequencer;
	}

	public final MicrotuningCollection getMicroTunings()
	{
		return microTunings;
	}

	public final PanDataCollection getPans()
	{
		return pans;
	}

	@Override
	public final boolean importFile(Component c,boolean allData) throws SynthException,IOException,InvalidMidiDataException
	{
		// Imports leniently: leniency true clears throw-on-checksum in the sysex and MIDI loaders.
		return importFileMode(c,allData,true);
	}

	/**
	 * Loads sourceFile with the reader for the current type and reports whether anything was read.
	 * Most branches return true once their reader finishes without an exception. SYX and MID
	 * return their loader's own result, and a type with no branch returns false. leniency affects
	 * only the SYX and MID loaders.
	 */
	public final boolean importFileMode(Component c,boolean allData,boolean leniency) throws SynthException,IOException,InvalidMidiDataException
	{
		assert c!=null;

		boolean imported=false;
		// The three DX7 kinds all go through importDxData, which switches the type itself.
		if(type==FileType.DX7_SYX || type==FileType.DX7_BULK)
		{
			importDxData(c);
			imported=true;
		}
		else if(type==FileType.DX7_SQ)
		{
			importDxData(c);
			imported=true;
		}
		else if(type==FileType.DX7_SQL)
		{
			importDxData(c);
			imported=true;
		}
		else if(type==FileType.SY77_TNN)
		{
			loadSy77Tnn();
			imported=true;
		}
		else if(type==FileType.SY77_JNN)
		{
			loadSy77Jnn();
			imported=true;
		}
		else if(type==FileType.SY_DATA_CARD)
		{
			loadDataCard();
			imported=true;
		}
		else if(type==FileType.SY77_KNN)
		{
			loadSy77Knn();
			imported=true;
		}
		else if(type==FileType.SYX)
		{
			imported=loadSysex(leniency);
		}
		else if(type==FileType.MID)
		{
			imported=loadMidi(leniency);
		}
		else if(type==FileType.SY99_TNN)
		{
			loadSy99Tnn();
			imported=true;
		}
		else if(type==FileType.SY99_JNN)
		{
			loadSy99Jnn();
			imported=true;
		}
		else if(type==FileType.SY99_KNN)
		{
			loadSy99Knn();
			imported=true;
		}
		else if(type==FileType.SY99_BNN)
		{
			loadSy99Bnn();
			imported=true;
		}
		else if(type==FileType.SY99_CNN)
		{
			loadSy99Cnn();
			imported=true;
		}
		else if(type==FileType.SY99_WNN)
		{
			loadSy99Wnn();
			imported=true;
		}
		else if(type==FileType.MSDS)
		{
			loadMsds();
			imported=true;
		}
		else if(type==FileType.SY_WAVE_CARD)
		{
			loadWaveCard();
			imported=true;
		}
		return imported;
	}

	/**
	 * Each loader below hands sourceFile and this document to the one format reader that
	 * importFileMode chose by type.
	 */
	private void loadSy77Tnn() throws IOException
	{
		AllSequenceDumpFile all=new AllSequenceDumpFile();
		all.read(sourceFile,this);
	}

	/**
	 * Scans the file to learn which message kinds it holds, narrows the generic SYX type to a
	 * model type, and creates the matching groups before any data is loaded. The scan results are
	 * read through static ProjectFile methods, so they describe the latest skipBlocks call.
	 */
	private boolean loadSysex(boolean leniency) throws SynthException,IOException
	{
		ProjectFile sysexFile=new ProjectFile(this);
		// A lenient import clears throw-on-checksum, and a strict one sets it.
		sysexFile.setThrowOnChecksum(!leniency);

		sysexFile.skipBlocks(sourceFile);

		// Patch group one leads to SY99_SYX. Otherwise hasUnknownGroup leads to TG77_SYX, and the
		// remaining case to SY77_SYX.
		if(ProjectFile.hasPatchGroupOne())
		{
			type=FileType.SY99_SYX;
		}
		else
		{
			if(ProjectFile.hasUnknownGroup())
			type=FileType.TG77_SYX;
			else
			type=FileType.SY77_SYX;
		}

		// Voices and multis are sized from the scanned counts, so a count of 1 gives an edit
		// buffer and a larger count a full bank.
		if(ProjectFile.isSawPatchA())
		ensureVoices(ProjectFile.getCountA());
		if(ProjectFile.isSawPatchB())
		ensureMultis(ProjectFile.getCountB());
		if(ProjectFile.isSawTypeG())
		ensureSystemSettings();
		if(ProjectFile.isSawTypeF())
		ensurePans();
		if(ProjectFile.isSawTypeE())
		ensureMicroTunings();
		// Either of the two sequencer message kinds brings in the sequencer.
		if(ProjectFile.isSawTypeI() || ProjectFile.isSawTypeH())
		ensureSequencer();

		// Children are rebuilt before loadProject runs, so the new groups are already in the tree.
		rebuildChildren();
		return sysexFile.loadProject(sourceFile);
	}
	
	/**
	 * Follows the same steps as loadSysex, using StandardMidiFile's scan and static results, and
	 * gives the MID types instead.
	 */
	private boolean loadMidi(boolean leniency) throws SynthException,IOException,InvalidMidiDataException
	{
		StandardMidiFile midiFile=new StandardMidiFile(this);
		midiFile.setThrowOnChecksum(!leniency);

		StandardMidiFile.scanSysex(sourceFile);
		if(StandardMidiFile.hasPatchGroupOne())
		{
			type=FileType.SY99_MID;
		}
		else
		{
			if(StandardMidiFile.hasUnknownGroup())
			type=FileType.TG77_MID;
			else
			type=FileType.SY77_MID;
		}

		if(StandardMidiFile.isSawPatchA())
		ensureVoices(StandardMidiFile.getCountA());
		if(StandardMidiFile.isSawPatchB())
		ensureMultis(StandardMidiFile.getCountB());
		if(StandardMidiFile.isSawTypeG())
		ensureSystemSettings();
		if(StandardMidiFile.isSawTypeF())
		ensurePans();
		if(StandardMidiFile.isSawTypeE())
		ensureMicroTunings();
		if(StandardMidiFile.isSawTypeI() || StandardMidiFile.isSawTypeH())
		ensureSequencer();

		rebuildChildren();

		return midiFile.loadSequence(sourceFile);
	}

	private void loadSy77Knn() throws IOException
	{
		SequenceDumpFile sequenceDump=new SequenceDumpFile();
		sequenceDump.read(sourceFile,this);
	}

	private void loadSy77Jnn() throws IOException
	{
		FullDumpFile dump=new FullDumpFile();
		dump.read(sourceFile,this);
	}
	
	private void loadDataCard() throws IOException
	{
		PerformanceFile perf=new PerformanceFile();
		perf.readPerformance(sourceFile,this);
	}

	private void loadSy99Cnn()
		throws IOException
	{
		Sy99DumpFile f=new Sy99DumpFile();
		f.read(sourceFile,this);
	}

	private void loadSy99Jnn()
		throws IOException
	{
		Sy80DumpFile f=new Sy80DumpFile();
		f.read(sourceFile,this);
	}

	private void loadSy99Tnn()
		throws IOException
	{
		AllBankFile bank=new AllBankFile();
		bank.readBank(sourceFile,this);
	}
	
	private void loadWaveCard()
		throws IOException
	{
		new SyxFile();
		SyxFile.load(sourceFile,this);
	}
	
	private void loadSy99Knn() throws IOException
	{
		Sy80SequenceDumpFile load=new Sy80SequenceDumpFile();
		load.read(sourceFile,this);
	}

	private void loadSy99Bnn() throws IOException
	{
		RawDumpFile load=new RawDumpFile();
		load.read(sourceFile,this);
	}

	/**
	 * Reads the wave file into the first sample, which the constructor created for SY99_WNN with
	 * sCount samples.
	 */
	private void loadSy99Wnn() throws IOException
	{
		new WaveFile();
		WaveFile.readWave(sourceFile,sampleList.getSample(0));
	}

	/**
	 * Makes sure a sample group exists and puts it in the tree, then loads the messages into its
	 * first sample and reports whether that succeeded.
	 */
	private boolean loadMsds() throws IOException
	{
		boolean imported;
		SysexFile msds=new SysexFile(sourceFile);
		ensureSamples(1);
		rebuildChildren();
		imported=msds.loadMessages(sampleList.getSample(0));
		return imported;
	}

	/**
	 * Answers whether anything refers to n, using the same index tests as linkDescriptions and
	 * returning at the first match. A null n, an absent group or no match gives false. Voice links
	 * are looked for among the parts of each multi's common part.
	 */
	public final boolean isLinked(SynthObject n)
	{
		assert n!=null;
		if(n!=null)
		{
			if(n instanceof VoiceBase)
			{
				if(multis==null)
				return false;
				VoiceBase voice=(VoiceBase)n;
				int vNum=voice.getIndex();
				for(int i=0;i<multis.size();i++)
				{
					MultiPatch multi=multis.getMulti(i);
					for(int j=0;j<multi.getCommonPart().size();j++)
					{
						MultiPart part=multi.getCommonPart().getMultiPart(j);
						if(part.getVoiceMemorySelect()==0 && part.getVoiceMemoryIndex()==vNum)
						return true;
					}
				}
			}
			else if(n instanceof IntWave)
			{
				if(voices!=null)
				{
					IntWave wave=(IntWave)n;
					int wNum=wave.getIndex();
					for(int j=0;j<voices.size();j++)
					{
						VoiceBase voice=voices.getVoice(j);
						if(voice.isDrum())
						{
							DrumElementCollection drumElements=((DrumCommon)voice).getVoice();
							for(int k=0;k<drumElements.size();k++)
							{
								DrumElement d=drumElements.getElement(k);
								if(d.getWaveSource()==3 && d.getWaveNumber()==wNum)
								return true;
							}
						}
						else
						{
							VoiceElementCollection vEl=((Voice)voice).getElements();
							for(int k=0;k<vEl.size();k++)
							{
								if(vEl.getElement(k) instanceof AwmElement)
								{
									AwmElement e=(AwmElement)vEl.getElement(k);
									if(e.getWaveSource()==3 && e.getWaveNumber()==wNum)
									return true;
								}
							}
						}
					}
				}
			}
			else if(n instanceof Sample)
			{
				if(waves!=null)
				{
					Sample sample=(Sample)n;
					int sNum=sample.getIndex()+1;
					for(int i=0;i<waves.size();i++)
					{
						IntWave wave=waves.getWave(i);
						if(sNum>=wave.getBank() && sNum<=wave.getProgram())
						return true;
					}
				}
			}
			else if(n instanceof MicrotuningData)
			{
				if(voices!=null)
				{
					MicrotuningData ref=(MicrotuningData)n;
					int rNum=ref.getIndex();
					for(int j=0;j<voices.size();j++)
					{
						VoiceBase voice=voices.getVoice(j);
						if(voice instanceof Voice && ((Voice)voice).getAlgorithm()==rNum)
						return true;
					}
				}
			}
			else if(n instanceof PanData && voices!=null)
			{
				PanData ref=(PanData)n;
				int rNum=ref.getIndex();
				for(int i=0;i<voices.size();i++)
				{
					VoiceBase voice=voices.getVoice(i);
					if(voice instanceof Voice)
					{
						VoiceElementCollection vEl=((Voice)voice).getElements();
						for(int k=0;k<vEl.size();k++)
						{
							VoiceElement e=vEl.getElement(k);
							if(e.getPan()==rNum)
							return true;
						}
					}
				}
			}
		}
		return false;
	}

	/**
	 * Builds one display line for each reference to n, using the same tests as isLinked. A voice
	 * used by two parts of one multi gives two lines, one per part label. Pan lines number
	 * elements from 1, so element index 0 reads Element 1.
	 */
	public final Vector linkDescriptions(SynthObject n)
	{
		assert n!=null;
		Vector links=new Vector();
		if(n!=null)
		{
			if(n instanceof VoiceBase)
			{
				if(multis!=null)
				{
					VoiceBase voice=(VoiceBase)n;
					int vNum=voice.getIndex();
					for(int i=0;i<multis.size();i++)
					{
						MultiPatch multi=multis.getMulti(i);
						for(int j=0;j<multi.getCommonPart().size();j++)
						{
							MultiPart part=multi.getCommonPart().getMultiPart(j);
							if(part.getVoiceMemorySelect()==0 && part.getVoiceMemoryIndex()==vNum)
							links.add(new String("Multi "+multi.getLabel()+": "+multi.getDescription()+"\", Part: "+part.getLabel()));
						}
					}
				}
			}
			else if(n instanceof IntWave)
			{
				if(voices!=null)
				{
					IntWave wave=(IntWave)n;
					int wNum=wave.getIndex();
					for(int j=0;j<voices.size();j++)
					{
						VoiceBase voice=voices.getVoice(j);
						SynthObject item=voice;
						if(voice.isDrum())
						{
							DrumElementCollection drumElements=((DrumCommon)item).getVoice();
							for(int k=0;k<drumElements.size();k++)
							{
								DrumElement d=drumElements.getElement(k);
								if(d.getWaveSource()==3 && d.getWaveNumber()==wNum)
								links.add(new String("Drum Voice "+item.getLabel()+": "+item.getDescription()+"\", Element: "
										+d.getLabel()));
							}
						}
						else
						{
							VoiceElementCollection vEl=((Voice)item).getElements();
							for(int k=0;k<vEl.size();k++)
							{
								if(vEl.getElement(k) instanceof AwmElement)
								{
									AwmElement e=(AwmElement)vEl.getElement(k);
									if(e.getWaveSource()==3 && e.getWaveNumber()==wNum)
									links.add(new String("Voice "+item.getLabel()+": "+item.getDescription()+"\", Element: "+e.getLabel()));
								}
							}
						}
					}
				}
			}
			else if(n instanceof Sample)
			{
				if(waves!=null)
				{
					Sample sample=(Sample)n;
					int sNum=sample.getIndex()+1;
					for(int i=0;i<waves.size();i++)
					{
						IntWave wave=waves.getWave(i);
						if(sNum>=wave.getBank() && sNum<=wave.getProgram())
						links.add(new String("Wave "+wave.getLabel()+": "+wave.getDescription()));
					}
				}
			}
			else if(n instanceof MicrotuningData && voices!=null)
			{
				MicrotuningData ref=(MicrotuningData)n;
				int rNum=ref.getIndex();
				for(int j=0;j<voices.size();j++)
				{
					SynthObject voice=voices.getVoice(j);
					if(voice instanceof Voice && ((Voice)voice).getAlgorithm()==rNum)
					links.add(new String("Voice "+voice.getLabel()+": "+voice.getDescription()));
				}
			}
			else if(n instanceof PanData && voices!=null)
			{
				PanData ref=(PanData)n;
				int rNum=ref.getIndex();
				for(int i=0;i<voices.size();i++)
				{
					SynthObject voice=voices.getVoice(i);
					if(voice instanceof Voice)
					{
						VoiceElementCollection vEl=((Voice)voice).getElements();
						for(int k=0;k<vEl.size();k++)
						{
							VoiceElement e=vEl.getElement(k);
							if(e.getPan()==rNum)
							links.add(new String("Voice "+voice.getLabel()+": "+voice.getDescription()+", Element "+(k+1)));
						}
					}
				}
			}
		}
		return links;
	}

	/**
	 * Writes the document to sourceFile with the writer for its type. Types without a writer, such
	 * as MSDS and the synthesizer types, write nothing, yet modified is still cleared.
	 */
	@Override
	public final void writeFile() throws IOException
	{
		File file=sourceFile;
		switch(type)
		{
		case SY77_JNN:
			new FullDumpFile().write(file,this);
			break;
		case SY77_TNN:
			new AllSequenceDumpFile().write(file,this);
			break;
		case SY77_KNN:
			new SequenceDumpFile().write(file,this);
			break;
		// The three sysex types share ProjectFile, and the three MIDI types share
		// StandardMidiFile.
		case SY77_SYX:
			new ProjectFile(this).saveProject(file);
			break;
		case SY77_MID:
			new StandardMidiFile(this).saveSequence(file);
			break;
		case TG77_SYX:
			new ProjectFile(this).saveProject(file);
			break;
		case TG77_MID:
			new StandardMidiFile(this).saveSequence(file);
			break;
		case SY99_JNN:
			new Sy80DumpFile().write(file,this);
			break;
		case SY99_TNN:
			new AllBankFile().writeBank(file,this);
			break;
		case SY99_KNN:
			new Sy80SequenceDumpFile().write(file,this);
			break;
		case SY99_SYX:
			new ProjectFile(this).saveProject(file);
			break;
		case SY99_MID:
			new StandardMidiFile(this).saveSequence(file);
			break;
		case SY99_BNN:
			new RawDumpFile().write(file,this);
			break;
		case SY99_CNN:
			new Sy99DumpFile().write(file,this);
			break;
		case SY99_WNN:
			// The wave file holds only the first sample.
			new WaveFile().writeWave(file,sampleList.getSample(0));
			break;
		case SY_DATA_CARD:
			new PerformanceFile().writePerformance(file,this);
			break;
		case SY_WAVE_CARD:
			new SyxFile().save(file,this);
			break;
		default:
			break;
		}
		modified=false;
	}

	@Override
	public final void insertItem(SynthObject n,int index)
	{
		// After the base class inserts n, a group of a known kind also becomes the field for that
		// kind, replacing the previous reference. Other items leave the fields alone.
		super.insertItem(n,index);
		if(n instanceof VoiceCollection)
		{
			voices=(VoiceCollection)n;
			return;
		}
		if(n instanceof MultiCollection)
		{
			multis=(MultiCollection)n;
			return;
		}
		if(n instanceof MasterCollection)
		{
			masters=(MasterCollection)n;
			return;
		}
		if(n instanceof SystemSettings)
		{
			systemSettings=(SystemSettings)n;
			return;
		}
		if(n instanceof MicrotuningCollection)
		{
			microTunings=(MicrotuningCollection)n;
			return;
		}
		if(n instanceof PanDataCollection)
		{
			pans=(PanDataCollection)n;
			return;
		}
		if(n instanceof Sequencer)
		{
			sequencer=(Sequencer)n;
			return;
		}
		if(n instanceof WaveCollection)
		{
			waves=(WaveCollection)n;
			return;
		}
		if(n instanceof CardWaveCollection)
		{
			waveList=(CardWaveCollection)n;
			return;
		}
		if(n instanceof SampleCollection)
		{
			sampleList=(SampleCollection)n;
			return;
		}
		if(n instanceof MdrCollection)
		{
			dataList=(MdrCollection)n;
		}
	}

	/**
	 * The masters and system settings fields follow the node put in, so Write and Send use it.
	 */
	@Override
	public final void replaceItem(SynthObject oldItem,SynthObject newItem)
	{
		super.replaceItem(oldItem,newItem);
		if(newItem instanceof MasterCollection)
		masters=(MasterCollection)newItem;
		else if(newItem instanceof SystemSettings)
		systemSettings=(SystemSettings)newItem;
	}

	/**
	 * Points the typed fields at the matching groups among the children, taken from
	 * synthesizerRoot for the synthesizer types and from this object otherwise. A field with no
	 * matching child keeps its old value.
	 */
	@Override
	public final void relink(Application app)
	{
		assert app!=null;
		SynthObject root;
		if(type!=FileType.SY77_SYNTHESIZER && type!=FileType.SY99_SYNTHESIZER && type!=FileType.TG77_SYNTHESIZER)
		root=this;
		else
		root=synthesizerRoot;

		for(int i=0;i<root.size();i++)
		{
			SynthObject n=root.get(i);
			if(n instanceof VoiceCollection)
			{
				voices=(VoiceCollection)n;
			}
			else if(n instanceof MultiCollection)
			{
				multis=(MultiCollection)n;
			}
			else if(n instanceof MicrotuningCollection)
			{
				microTunings=(MicrotuningCollection)n;
			}
			else if(n instanceof PanDataCollection)
			{
				pans=(PanDataCollection)n;
			}
			else if(n instanceof SystemSettings)
			{
				systemSettings=(SystemSettings)n;
			}
			else if(n instanceof Sequencer)
			{
				sequencer=(Sequencer)n;
			}
			else if(n instanceof WaveCollection)
			{
				waves=(WaveCollection)n;
			}
			else if(n instanceof CardWaveCollection)
			{
				waveList=(CardWaveCollection)n;
			}
			else if(n instanceof SampleCollection)
			{
				sampleList=(SampleCollection)n;
			}
			else if(n instanceof MdrCollection)
			{
				dataList=(MdrCollection)n;
			}
		}
	}

	/**
	 * Sysex and MIDI documents are described as a voice edit buffer when the voice group holds
	 * exactly one voice, otherwise as a multi edit buffer when the multi group holds one, and
	 * otherwise as internal memory. A wave card shows its trimmed name bytes and wave number after
	 * the display name.
	 */
	@Override
	public String toString()
	{
		switch(type)
		{
		case SY77_SYX:
			if(voices!=null && voices.size()==1)
			return "SY77 Voice Edit Buffer Sysex File";
			if(multis!=null && multis.size()==1)
			return "SY77 Multi Edit Buffer Sysex File";
			return "SY77 Internal Memory Sysex File";
		case SY77_MID:
			if(voices!=null && voices.size()==1)
			return "SY77 Voice Edit Buffer MIDI File";
			if(multis!=null && multis.size()==1)
			return "SY77 Multi Edit Buffer MIDI File";
			return "SY77 Internal Memory MIDI File";
		case TG77_SYX:
			if(voices!=null && voices.size()==1)
			return "TG77 Voice Edit Buffer Sysex File";
			if(multis!=null && multis.size()==1)
			return "TG77 Multi Edit Buffer Sysex File";
			return "TG77 Internal Memory Sysex File";
		case TG77_MID:
			if(voices!=null && voices.size()==1)
			return "TG77 Voice Edit Buffer MIDI File";
			if(multis!=null && multis.size()==1)
			return "TG77 Multi Edit Buffer MIDI File";
			return "TG77 Internal Memory MIDI File";
		case SY99_SYX:
			if(voices!=null && voices.size()==1)
			return "SY99 Voice Edit Buffer Sysex File";
			if(multis!=null && multis.size()==1)
			return "SY99 Multi Edit Buffer Sysex File";
			return "SY99 Internal Memory Sysex File";
		case SY99_MID:
			if(voices!=null && voices.size()==1)
			return "SY99 Voice Edit Buffer MIDI File";
			if(multis!=null && multis.size()==1)
			return "SY99 Multi Edit Buffer MIDI File";
			return "SY99 Internal Memory MIDI File";
		case SY_WAVE_CARD:
			return getDisplayName()+": "+new String(nameBytes).trim()+", "+waveNumber;
		default:
			return getDisplayName();
		}
	}

	/**
	 * Sends one voice with its own preamble and a trailing pause(100), for use outside
	 * transmitObjects. An SY99 document sent in SY99 mode also gets a VoiceMessage after a
	 * pause(100).
	 */
	public final void sendVoice(VoiceBase voice,PlaybackMode mode) throws MidiUnavailableException
	{
		assert voice!=null;
		sendPreamble(mode);
		VoiceBulkMessage message=new VoiceBulkMessage(voice,127,0,MidiSupport.getChannel(mode));
		message.sendOn(mode);
		if(isSy99Type() && SampleTransfer.isSy99(mode))
		{
			MidiSupport.pause(100);
			VoiceMessage extras=new VoiceMessage(voice,127,0,MidiSupport.getChannel(mode));
			extras.sendOn(mode);
		}
		MidiSupport.pause(100);
	}

	/**
	 * Batch form of sendVoice: the same messages, built with the channel-only constructors, with
	 * no preamble and no trailing pause.
	 */
	private void sendVoiceSimple(VoiceBase voice,PlaybackMode mode) throws MidiUnavailableException
	{
		assert voice!=null;
		VoiceBulkMessage message=new VoiceBulkMessage(voice,MidiSupport.getChannel(mode));
		message.sendOn(mode);
		if(isSy99Type() && SampleTransfer.isSy99(mode))
		{
			MidiSupport.pause(100);
			VoiceMessage extras=new VoiceMessage(voice,MidiSupport.getChannel(mode));
			extras.sendOn(mode);
		}
	}

	/**
	 * An SY77 or TG77 target gets the whole multi (name, effects and parts) in one voice dump, the
	 * others a performance dump. A TG77 target then gets the performance dump too, and an SY99
	 * target the voice dump, which needs an SY99 file too.
	 */
	public final void sendMulti(MultiPatch multi,PlaybackMode mode) throws MidiUnavailableException
	{
		assert multi!=null;
		sendPreamble(mode);
		BaseMessage message=SampleTransfer.isSy77(mode)||SampleTransfer.isTg77(mode)?new MultiVoiceDump(multi,127,0,MidiSupport.getChannel(mode)):new MultiPerformanceDump(multi,127,0,MidiSupport.getChannel(mode));
		message.sendOn(mode);
		if(SampleTransfer.isTg77(mode))
		{
			MidiSupport.pause(100);
			MultiPerformanceDump details=new MultiPerformanceDump(multi,127,0,MidiSupport.getChannel(mode));
			details.sendOn(mode);
		}
		if(isSy99Type() && SampleTransfer.isSy99(mode))
		{
			MidiSupport.pause(200);
			MultiVoiceDump extras=new MultiVoiceDump(multi,127,0,MidiSupport.getChannel(mode));
			extras.sendOn(mode);
		}
		MidiSupport.pause(200);
	}

	/**
	 * Batch form of sendMulti, with no preamble or trailing pause. The pause before the extra SY99
	 * dump is 100 here, against 200 in sendMulti.
	 */
	private void sendMultiSimple(MultiPatch multi,PlaybackMode mode) throws MidiUnavailableException
	{
		assert multi!=null;
		BaseMessage message=SampleTransfer.isSy77(mode)||SampleTransfer.isTg77(mode)?new MultiVoiceDump(multi,MidiSupport.getChannel(mode)):new MultiPerformanceDump(multi,MidiSupport.getChannel(mode));
		message.sendOn(mode);
		if(SampleTransfer.isTg77(mode))
		{
			MidiSupport.pause(100);
			MultiPerformanceDump details=new MultiPerformanceDump(multi,MidiSupport.getChannel(mode));
			details.sendOn(mode);
		}
		if(isSy99Type() && SampleTransfer.isSy99(mode))
		{
			MidiSupport.pause(100);
			MultiVoiceDump extras=new MultiVoiceDump(multi,MidiSupport.getChannel(mode));
			extras.sendOn(mode);
		}
	}

	/**
	 * Masters go out as a single FullDumpMessage on the mode's channel.
	 */
	private static void sendMasters(MasterCollection masters,PlaybackMode mode) throws MidiUnavailableException
	{
		assert masters!=null;
		FullDumpMessage message=new FullDumpMessage(masters,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	private static void sendMicroTuning(MicrotuningData tuning,PlaybackMode mode) throws MidiUnavailableException
	{
		assert tuning!=null;
		MemoryDumpMessage message=new MemoryDumpMessage(tuning,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	private static void sendPan(PanData pan,PlaybackMode mode) throws MidiUnavailableException
	{
		assert pan!=null;
		PanDump message=new PanDump(pan,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	private static void sendSequencer(Song slot,PlaybackMode mode) throws MidiUnavailableException
	{
		assert slot!=null;
		SequenceDataMessage message=new SequenceDataMessage(slot,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	/**
	 * Sends the whole sequencer group as one Song2Message; sendSequencerAt uses it to push the
	 * enabled state.
	 */
	private void sendSequencerCollection(PlaybackMode mode) throws MidiUnavailableException
	{
		assert sequencer!=null;
		Song2Message message=new Song2Message(sequencer,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	/**
	 * In TG77 mode a ParameterChangeMessage goes out before the settings message; other modes get
	 * the settings message alone.
	 */
	private static void sendSystemSettings(SystemSettings system,PlaybackMode mode) throws MidiUnavailableException
	{
		assert system!=null;
		if(SampleTransfer.isTg77(mode))
		{
			ParameterChangeMessage setup=new ParameterChangeMessage(system,MidiSupport.getChannel(mode));
			setup.sendOn(mode);
		}
		SystemSettingsMessage message=new SystemSettingsMessage(system,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	private static void sendWave(IntWave wave,PlaybackMode mode) throws MidiUnavailableException
	{
		assert wave!=null;
		WaveBulkMessage message=new WaveBulkMessage(wave,MidiSupport.getChannel(mode));
		message.sendOn(mode);
	}

	private static void sendSample(Component p,Sample sample,PlaybackMode mode)
	{
		assert sample!=null;
		if(!sample.isEmpty())
		SampleTransfer.sendSample(p,sample,mode);
	}

	public final boolean hasVoices()
	{
		if(voices!=null)
		return true;
		return false;
	}

	/**
	 * SY99_TNN and SY99_SYNTHESIZER report waves without looking at the field. The SY99 and SY77
	 * sysex and MIDI types report whether the field is set. Every other type reports false,
	 * SY99_JNN included, though it has a wave group.
	 */
	public final boolean hasWaves()
	{
		if(type==FileType.SY99_TNN || type==FileType.SY99_SYNTHESIZER)
		return true;
		else if(type==FileType.SY99_MID || type==FileType.SY99_SYX || type==FileType.SY77_MID || type==FileType.SY77_SYX)
		{
			if(waves!=null)
			return true;
			return false;
		}
		else
		return false;
	}

	public final boolean hasWaveList()
	{
		if(waveList!=null)
		return true;
		return false;
	}

	public final boolean hasSampleList()
	{
		if(sampleList!=null)
		return true;
		return false;
	}

	public final boolean hasDataList()
	{
		if(dataList!=null)
		return true;
		return false;
	}
	
	public final boolean hasMultis()
	{
		if(multis!=null)
		return true;
		return false;
	}

	public final boolean hasMasters()
	{
		if(masters!=null)
		return true;
		return false;
	}

	/**
	 * SY77_TNN, SY77_KNN, SY99_TNN and SY99_KNN report true by type alone, and the SY77 and SY99
	 * sysex and MIDI types test the field. All others, the TG77 types and SY99_JNN among them,
	 * report false even with a sequencer present; transmitAll and applyTemplate follow this
	 * answer.
	 */
	public final boolean hasSequencer()
	{
		if(type==FileType.SY77_TNN || type==FileType.SY77_KNN || type==FileType.SY99_TNN || type==FileType.SY99_KNN)
		return true;
		else if(type==FileType.SY99_MID || type==FileType.SY99_SYX || type==FileType.SY77_MID || type==FileType.SY77_SYX)
		{
			if(sequencer!=null)
			return true;
			return false;
		}
		else
		return false;
	}

	public final boolean hasPans()
	{
		if(pans!=null)
		return true;
		return false;
	}

	public final boolean hasMicroTunings()
	{
		if(microTunings!=null)
		return true;
		return false;
	}

	public final boolean hasSystemSettings()
	{
		if(systemSettings!=null)
		return true;
		return false;
	}

	/**
	 * Counts the group kinds present, up to 10; system settings are not counted. For example, an
	 * SY77_TNN document with voices, multis, pans, microtunings, system settings and a sequencer
	 * counts 5.
	 */
	public final int countItemTypes()
	{
		int count=0;

		if(hasVoices())
		count++;
		if(hasMultis())
		count++;
		if(hasMasters())
		count++;
		if(hasWaves())
		count++;
		if(hasSampleList())
		count++;
		if(hasPans())
		count++;
		if(hasMicroTunings())
		count++;
		if(hasSequencer())
		count++;
		if(hasDataList())
		count++;
		if(hasWaveList())
		count++;

		return count;
	}

	/**
	 * Requests one voice from the instrument and returns it as a new object in slot number,
	 * without inserting it. A terminated main dump gives a DrumCommon and any other dump a Voice.
	 * An invalid reply throws ChecksumException.
	 */
	public final VoiceBase importVoice(int number,PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		VoiceBase imported;
		if(SampleTransfer.isSy99(mode))
		{
			SysexPacket request=
				new VoiceCommonMessage(
					MidiSupport.getChannel(mode),
					0,
					number);

			// The waiter becomes the receiver before the request goes out, so replies that arrive
			// at once are still caught.
			ResponseWaiter rw=new ResponseWaiter(MidiSupport.getTimeout(mode));
			MidiSupport.getIn(mode).setReceiver(rw);

			request.sendOn(mode);

			// SY99 mode expects two replies: the bulk dump first, then the extra voice data that
			// readExtras reads.
			rw.awaitResponse(2);

			VoiceBulkMessage main=new VoiceBulkMessage(rw.getMessageAt(0));
			BaseMessage extras=new VoiceMessage(rw.getMessageAt(1));

			if(	main.isValid() && extras.isValid())
			{
				if(!main.isTerminated())
				{
					imported=new Voice(voices,number,isSy99Type());
					imported.readParams(main.getInputStream(),true);
					imported.readExtras(extras.getInputStream(),true);
					return imported;
				}
				else
				{
					imported=new DrumCommon(voices,number,isSy99Type());
					imported.readParams(main.getInputStream(),true);
					imported.readExtras(extras.getInputStream(),true);
					return imported;
				}
			}
			throw new ChecksumException("Checksum Error importing Voice "+Integer.toString(number));
		}
		else
		{
			VoiceBulkMessage main=new VoiceBulkMessage();
			VoiceDataMessage dis=
				new VoiceDataMessage(
					MidiSupport.getChannel(mode),
					0,
					number);
	
			// Other modes send one request and take one reply into main through queryOnRole.
			dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));
	
			if(!main.isValid())
				throw new ChecksumException("Checksum Error importing Voice "+Integer.toString(number));
			
			if(!main.isTerminated())
			{
				imported=new Voice(voices,number,isSy99Type());
				imported.readParams(main.getInputStream(),true);
				return imported;
			}
			else
			{
				imported=new DrumCommon(voices,number,isSy99Type());
				imported.readParams(main.getInputStream(),true);
				return imported;
			}
		}
	}

	/**
	 * SY77 mode reads one voice dump, the whole multi. TG77 mode expects that voice dump plus a
	 * performance dump, and SY99 mode a performance dump plus a voice dump. Both replies must be
	 * valid. Any other mode returns null.
	 */
	public final MultiPatch importMulti(int number,PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		if(SampleTransfer.isSy77(mode))
		{
			MultiPatch imported;
		
			BaseMessage main=new MultiVoiceDump();
			DrumParamMessage dis=
				new DrumParamMessage(
					MidiSupport.getChannel(mode),
					0,
					number);
	
			dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));
	
			if(!main.isValid())
				throw new ChecksumException("Checksum Error importing Multi "+Integer.toString(number));
			
			// In SY77 mode the voice dump holds the whole multi and is read with readFrom.
			imported=new MultiPatch(multis,number,getMultiSize());
			imported.readFrom(main.getInputStream(),true);
			return imported;
		}
		else if(SampleTransfer.isTg77(mode))
		{
			MultiPatch imported;
			SysexPacket request=new DrumParamMessage(
				MidiSupport.getChannel(mode),0,number);

			ResponseWaiter rw=new ResponseWaiter(MidiSupport.getTimeout(mode));
			MidiSupport.getIn(mode).setReceiver(rw);

			request.sendOn(mode);

			rw.awaitResponse(2);

			// Replies are taken in arrival order: the voice dump first, then the performance dump.
			BaseMessage main=new MultiVoiceDump(rw.getMessageAt(0));
			BaseMessage extras=new MultiPerformanceDump(rw.getMessageAt(1));

			if(	main.isValid() && extras.isValid())
			{
				imported=new MultiPatch(multis,number,getMultiSize());
				imported.readFrom(main.getInputStream(),true);
				imported.readDetails(extras.getInputStream());
				return imported;
			}
			throw new ChecksumException("Checksum Error importing Multi "+Integer.toString(number));
		}
		else if(SampleTransfer.isSy99(mode))
		{
			MultiPatch imported;

			SysexPacket request=
				new TimbreParamMessage(
					MidiSupport.getChannel(mode),
					0,
					number);
	
			ResponseWaiter rw=new ResponseWaiter(MidiSupport.getTimeout(mode));
			MidiSupport.getIn(mode).setReceiver(rw);

			request.sendOn(mode);

			rw.awaitResponse(2);

			// In SY99 mode the performance dump comes first and is read with readDetails, before
			// readFrom reads the voice dump.
			BaseMessage main=new MultiPerformanceDump(rw.getMessageAt(0));
			BaseMessage extras=new MultiVoiceDump(rw.getMessageAt(1));

			if(	main.isValid() && extras.isValid())
			{
				imported=new MultiPatch(multis,number,getMultiSize());
				imported.readDetails(main.getInputStream());
				imported.readFrom(extras.getInputStream(),true);
				return imported;
			}
			throw new ChecksumException("Checksum Error importing Multi "+Integer.toString(number));
		}
		else
		return null;
	}

	/**
	 * Requests one microtuning, checks the reply and returns a new object in slot number without
	 * inserting it. An invalid reply throws ChecksumException.
	 */
	public final MicrotuningData importMicroTuning(int number,PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		MicrotuningData imported;

		BaseMessage main=new MemoryDumpMessage();
		PartParamMessage dis=
			new PartParamMessage(
				MidiSupport.getChannel(mode),
				0,
				number);

		dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));

		if(!main.isValid())
			throw new ChecksumException("Checksum Error importing Microtuning "+Integer.toString(number));

		imported=new MicrotuningData(microTunings,number);
		imported.readFrom(main.getInputStream());
		return imported;
	}

	/**
	 * Follows the same request, check and build steps as importMicroTuning for a pan slot, read
	 * with load.
	 */
	public final PanData importPan(int number,PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		PanData imported;

		BaseMessage main=new PanDump();
		EffectParamMessage dis=
			new EffectParamMessage(
				MidiSupport.getChannel(mode),
				0,
				number);

		dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));

		if(!main.isValid())
			throw new ChecksumException("Checksum Error importing Pan "+Integer.toString(number));
	
		imported=new PanData(pans,number);
		imported.load(main.getInputStream());
		return imported;
	}

	/**
	 * Follows the same steps for an internal wave, created under the wave group.
	 */
	public final IntWave importWave(int number,PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		IntWave imported;

		BaseMessage main=new WaveBulkMessage();
		WaveMessage dis=
			new WaveMessage(
				MidiSupport.getChannel(mode),
				0,
				number);

		dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));

		if(!main.isValid())
			throw new ChecksumException("Checksum Error importing Wave "+Integer.toString(number));

		imported=new IntWave(waves,number);
		imported.readFrom(main.getInputStream());
		return imported;
	}

	/**
	 * Receives a sample through SampleTransfer and moves it under the sample group at slot number.
	 * A SysexFormatException is logged and gives null, and a null result is passed on unchanged.
	 */
	public final Sample importSample(Component p,int number,PlaybackMode mode)
	{
		try
		{
			Sample sample=SampleTransfer.receiveSample(p,number,mode);
			if(sample!=null)
			{
				sample.setParent(sampleList);
				sample.setIndex(number);
			}
			return sample;
		}
		catch(SysexFormatException ex)
		{
			ErrorLog.report("Application Error",ex);
			return null;
		}
	}

	/**
	 * Selects song number on the instrument, in SY99 mode only; other modes send nothing. The
	 * sequencer is enabled and sent, then the RequestMessage for number goes out. The earlier
	 * enabled state is then restored and sent again, with pause(100) after each step.
	 */
	public final void sendSequencerAt(int number,PlaybackMode mode) throws MidiUnavailableException
	{
		if(SampleTransfer.isSy99(mode))
		{
			boolean active=sequencer.isEnabled();

			sequencer.setEnabled(true);
			sendSequencerCollection(mode);

			MidiSupport.pause(100);

			RequestMessage message=new RequestMessage(number);
			message.sendOn(mode);

			MidiSupport.pause(100);

			sequencer.setEnabled(active);
			sendSequencerCollection(mode);

			MidiSupport.pause(100);
		}
	}

	/**
	 * Requests the sequencer contents and reads them into the existing sequencer as a bulk dump.
	 * An invalid reply throws ChecksumException before anything is read.
	 */
	public final void importSequencer(PlaybackMode mode) throws MidiTimeoutException,IOException,MidiUnavailableException
	{
		BaseMessage main=new Song2Message();
		DisplayRequestMessage dis=new DisplayRequestMessage();

		dis.queryOnRole(main,mode,MidiSupport.getTimeout(mode));

		if(!main.isValid())
			throw new ChecksumException("Checksum Error importing Sequencer");

		sequencer.read(main.getInputStream(),DumpMode.BULK);
	}

	/**
	 * The new settings replace the existing ones at their position. If there are none, the loop
	 * ends at the size and s is appended.
	 */
	public final void setSystemSettings(SystemSettings s)
	{
		if(isSynthesizerType())
		{
			int i=0;
			for(i=0;i<synthesizerRoot.size();i++)
			if(synthesizerRoot.get(i) instanceof SystemSettings)
			break;
			synthesizerRoot.setItem(s,i);
		}
		else
		{
			int i=0;
			for(i=0;i<size();i++)
			if(get(i) instanceof SystemSettings)
			break;
			setItem(s,i);
		}
		systemSettings=s;
	}

	/**
	 * Sends a ParameterSetup on the mode's channel when that port's preamble flag is set. PRIMARY
	 * uses primaryPreamble, and every other mode uses secondaryPreamble.
	 */
	private static void sendPreamble(PlaybackMode mode) throws MidiUnavailableException
	{
		if(mode.equals(PlaybackMode.PRIMARY))
		{
			if(SynthSettings.primaryPreamble)
			{
				new ParameterSetup(MidiSupport.getChannel(mode),0).sendOn(mode);
			}
		}
		else
		{
			if(SynthSettings.secondaryPreamble)
			{
				new ParameterSetup(MidiSupport.getChannel(mode),0).sendOn(mode);
			}
		}
	}

	/**
	 * Makes a new document of type target and copies this document's data into it with
	 * FilePasteHandler.copySynth. Sysex and MIDI targets take this document's group kinds. Other
	 * targets are shaped by their type, with the voice count from this document or 64, and the
	 * sample count from this document or 99 when that group is absent.
	 */
	@Override
	public final SynthDataFile convertTo(FileType target)
	{
		int sCount;
		int bCount;
		SynthDataFile converted;
		
		switch(target)
		{
		case SY77_SYX:
		case SY77_MID:
		case TG77_SYX:
		case TG77_MID:
		case SY99_SYX:
		case SY99_MID:
			converted=new SynthDataFile(sourceFile,target,this);
			break;
		default:
			bCount=voices!=null?voices.size():64;
			sCount=sampleList!=null?sampleList.size():99;
			converted=new SynthDataFile(sourceFile,target,bCount,sCount);
		}

		new UndoableEditSupport();

		FilePasteHandler.copySynth(1,this,converted);
		return converted;
	}
	
	/**
	 * Each model test lists file types by name, so a new FileType has to be added to the right
	 * list. The DX7 types, the card types, MSDS and the generic SYX and MID types match none of
	 * the three.
	 */
	public final boolean isSy77Type()
	{
		if(	type==FileType.SY77_JNN ||
			type==FileType.SY77_TNN ||
			type==FileType.SY77_KNN || type==FileType.SY77_SYX || type==FileType.SY77_MID || type==FileType.SY77_SYNTHESIZER)
			return true;
		else
		return false;
	}

	public final boolean isSy99Type()
	{
		if(	type==FileType.SY99_JNN ||
			type==FileType.SY99_TNN || type==FileType.SY99_CNN ||
			type==FileType.SY99_KNN ||
			type==FileType.SY99_BNN || type==FileType.SY99_WNN || type==FileType.SY99_SYX || type==FileType.SY99_MID || type==FileType.SY99_SYNTHESIZER )
			return true;
		else
		return false;
	}

	public final boolean isTg77Type()
	{
		if(type==FileType.TG77_SYX || type==FileType.TG77_MID || type==FileType.TG77_SYNTHESIZER)
		return true;
		else
		return false;
	}

	/**
	 * True only for the three synthesizer types; the constructors, rebuildChildren, transmitAll
	 * and setSystemSettings branch on it.
	 */
	public final boolean isSynthesizerType()
	{
		if(type==FileType.SY77_SYNTHESIZER || type==FileType.SY99_SYNTHESIZER || type==FileType.TG77_SYNTHESIZER)
		return true;
		else
		return false;
	}

	/**
	 * Builds a default on first use: type 1, PPQ timing with 480 ticks per quarter note, and
	 * unknown byte length and duration.
	 */
	public final MidiFileFormat getMidiFileFormat()
	{
		if(midiFileFormat==null)
		midiFileFormat=new MidiFileFormat(1,0.0f,480,MidiFileFormat.UNKNOWN_LENGTH,MidiFileFormat.UNKNOWN_LENGTH);
		return midiFileFormat;
	}

	public final void setMidiFileFormat(MidiFileFormat format)
	{
		midiFileFormat=format;
	}

	public final Vector getSelection()
	{
		return selection;
	}

	/**
	 * Stores the vector itself, so later changes to it change what isActive reports.
	 */
	public final void setSelection(Vector selection)
	{
		this.selection=selection;
	}

	/**
	 * Whether n is one of the highlighted items set with setSelection.
	 */
	public final boolean isActive(SynthObject n)
	{
		return selection!=null && selection.contains(n);
	}

	/**
	 * Converting to the same type is refused. So is converting to generic MIDI or SYX from a
	 * model-specific file of that kind, and to a type that holds none of this file's data.
	 */
	public final boolean canConvertTo(FileType extension)
	{
		if(type==extension)
		return false;

		if(extension==FileType.MID)
		{
			if(	type==FileType.SY77_MID ||type==FileType.TG77_MID ||type==FileType.SY99_MID)
			return false;
		}
		else if(extension==FileType.SYX)
		{
			if(	type==FileType.SY77_SYX ||type==FileType.TG77_SYX ||type==FileType.SY99_SYX)
			return false;
		}
		// the target as convertTo makes it: a sysex or MIDI file takes this file's groups, and a
		// MIDI file carries only the voices and multis of them
		boolean midi=extension.getSuffix().equals(".mid");
		SynthDataFile t=midi || extension.getSuffix().equals(".syx")?new SynthDataFile(null,extension,this):new SynthDataFile(null,extension,64,99);
		// For example, a document holding only pans can become SY77_SYX but not SY77_MID.
		return hasVoices() && t.hasVoices() || hasMultis() && t.hasMultis() || !midi && (hasPans() && t.hasPans() ||
			hasMicroTunings() && t.hasMicroTunings() || hasMasters() && t.hasMasters() || hasSequencer() && t.hasSequencer() ||
			hasSystemSettings() && t.hasSystemSettings() || hasWaves() && t.hasWaves() ||
			hasSampleList() && t.hasSampleList() || hasDataList() && t.hasDataList() || hasWaveList() && t.hasWaveList());
	}

	/**
	 * Picks the multi layout from the type family. Any type that is neither an SY77 nor an SY99
	 * type gets SynthModel.TG77, the DX7 and card types included.
	 */
	private SynthModel getMultiSize()
	{
		if(isSy77Type())
		return SynthModel.SY77;
		else if(isSy99Type())
		return SynthModel.SY99;
		else
		return SynthModel.TG77;
	}

	/**
	 * The first match wins, in this order; it knows the same files as MitaVik.openFile, the DX7 ones
	 * aside. Sysex and MIDI files come back as the generic SYX or MID type until loading narrows
	 * them. No match gives EMPTY.
	 */
	public static FileType detectType(File file) throws IOException
	{
		FileType t=FileType.EMPTY;
		if(FullDumpFile.matchesFile(file))
		{
			t=FileType.SY77_JNN;
		}
		else if(SequenceDumpFile.matchesFile(file))
		{
			t=FileType.SY77_KNN;
		}
		else if(AllSequenceDumpFile.matchesFile(file))
		{
			t=FileType.SY77_TNN;
		}
		else if(Sy80DumpFile.matchesFile(file))
		{
			t=FileType.SY99_JNN;
		}
		else if(Sy80SequenceDumpFile.matchesFile(file))
		{
			t=FileType.SY99_KNN;
		}
		else if(AllBankFile.isBankFile(file))
		{
			t=FileType.SY99_TNN;
		}
		else if(RawDumpFile.matchesFile(file))
		{
			t=FileType.SY99_BNN;
		}
		else if(Sy99DumpFile.matchesFile(file))
		{
			t=FileType.SY99_CNN;
		}
		else if(WaveFile.isWaveFile(file))
		{
			t=FileType.SY99_WNN;
		}
		else if(PerformanceFile.isPerformanceFile(file))
		{
			t=FileType.SY_DATA_CARD;
		}
		else if(SyxFile.isSupported(file))
		{
			t=FileType.SY_WAVE_CARD;
		}
		else if(ProjectFile.isProjectFile(file))
		{
			t=FileType.SYX;
		}
		else if(StandardMidiFile.isMidiFile(file))
		{
			t=FileType.MID;
		}
		else if(SysexFile.isSysexFile(file))
		{
			t=FileType.MSDS;
		}
		return t;
	}

	/**
	 * Fills each group present from library entries chosen by m. Slot i of a group looks up
	 * m.indexOf(base+i), with base 0 for voices, 64 for multis, 80 for pans, 112 for microtunings,
	 * 114 for songs, 124 for masters, 223 for waves and 322 for samples. A result of -1 or a null
	 * entry skips the slot; multi 2, for example, reads m.indexOf(66).
	 */
	public final void applyTemplate(SyLibrary library,PasteMapping m) 
	{
		PasteMapping t=m;
		if(hasSequencer())
		{
			EntryCollection table=library.getArpeggios();
			// SY77_TNN takes only song 0, from base 114 alone; other types walk every song slot.
			if(type==FileType.SY77_TNN)
			{
				int ix=t.indexOf(114);
				if(ix!=-1)
				{
					SequencerEntry e=(SequencerEntry)table.get(ix);
					// A clone of the entry's data is inserted at the slot, here and in every group
					// below.
					if(e!=null)
					sequencer.insertItem((SynthObject)e.getData().clone(),0);
				}
			}
			else
			{
				for(int i=0;i<sequencer.size();i++)
				{
					int ix=t.indexOf(114+i);
					if(ix!=-1)
					{
						SequencerEntry e=(SequencerEntry)table.get(ix);
						if(e!=null)
						sequencer.insertItem((SynthObject)e.getData().clone(),i);
					}
				}
			}
		}

		// Waves
	
		if(hasWaves())
		{
			EntryCollection table=library.getIntWaves();
			for(int i=0;i<waves.size();i++)
			{
				int ix=t.indexOf(223+i);
				if(ix!=-1)
				{
					WaveEntry e=(WaveEntry)table.get(ix);
					if(e!=null)
					waves.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}
		
		// Samples

		if(hasSampleList())
		{
			EntryCollection table=library.getSequences();
			for(int i=0;i<sampleList.size();i++)
			{
				int ix=t.indexOf(322+i);
				if(ix!=-1)
				{
					SampleEntry e=(SampleEntry)table.get(ix);
					if(e!=null)
					sampleList.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Microtunings
	
		if(hasMicroTunings())
		{
			EntryCollection table=library.getSteps();
			for(int i=0;i<microTunings.size();i++)
			{
				int ix=t.indexOf(112+i);
				if(ix!=-1)
				{
					MicrotuningEntry e=(MicrotuningEntry)table.get(ix);
					if(e!=null)
					microTunings.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Pan Data
	
		if(hasPans())
		{
			EntryCollection table=library.getEffects();
			for(int i=0;i<pans.size();i++)
			{
				int ix=t.indexOf(80+i);
				if(ix!=-1)
				{
					PanEntry e=(PanEntry)table.get(ix);
					if(e!=null)
					pans.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Voices
	
		if(hasVoices())
		{
			EntryCollection table=library.getVoices();
			for(int i=0;i<voices.size();i++)
			{
				int ix=t.indexOf(0+i);
				if(ix!=-1)
				{
					VoiceEntry e=(VoiceEntry)table.get(ix);
					if(e!=null)
					voices.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Multis

		if(hasMultis())
		{
			EntryCollection	table=library.getMultis();
			for(int i=0;i<multis.size();i++)
			{
				int ix=t.indexOf(64+i);
				if(ix!=-1)
				{
					MultiEntry e=(MultiEntry)table.get(ix);
					if(e!=null)
					multis.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Masters

		if(hasMasters())
		{
			EntryCollection table=library.getPatterns();
			for(int i=0;i<masters.size();i++)
			{
				int ix=t.indexOf(124+i);
				if(ix!=-1)
				{
					MasterEntry e=(MasterEntry)table.get(ix);
					if(e!=null)
					masters.insertItem((SynthObject)e.getData().clone(),i);
				}
			}
		}

		// Listeners are told once, after every group has been filled.
		fireChanged();
	}

	/**
	 * The type is switched to SY99_JNN or SY77_JNN first, because ensureVoices ignores the DX7
	 * types. Converters are tried in order. When none matches, the method returns with the empty
	 * groups already built. Errors, a damaged DX7 file among them, are reported in a dialog and not
	 * rethrown, so importFileMode still reports success. The files written besides the .J01 are
	 * named in a message once written.
	 */
	private void importDxData(Component c)
	{
		boolean s99=false;
		// The target model follows the synthesizer type currently chosen for transfers, and s99
		// carries that choice into the voice conversion.
		if(SampleTransfer.currentSynthType()==FileType.SY99_SYNTHESIZER)
		{
			type=FileType.SY99_JNN;
			s99=true;
		}
		else
		type=FileType.SY77_JNN;
	
		ensureVoices(64);
		ensureMultis(16);
	
		// Only the SY99 target gets masters, a sequencer and waves.
		if(type==FileType.SY99_JNN)
		{
			ensureMasters();
			ensureSequencer();
			ensureWaves();
		}
	
		ensurePans();
		ensureMicroTunings();
		ensureSystemSettings();
		rebuildChildren();

		// success is set only by the two branches that use SysexFileConverter; the MidiQuest
		// branches leave it false, so they produce no .J02.
		boolean success=false;
		try
		{
			DxDataFile dx=null;
			SysexFileConverter sysexConverter;
	
			if(SysexFileConverter.canConvert(sourceFile))
			{
				dx=new DxDataFile(sourceFile,FileType.SYX,true,true,true);
				sysexConverter=new SysexFileConverter();
				sysexConverter.convert(sourceFile,dx,false);
				success=sysexConverter.succeeded();
			}
			else if(BulkFileConverter.canConvert(sourceFile))
			{
				dx=new DxDataFile(sourceFile,FileType.SYX,true,true,true);
				sysexConverter=new SysexFileConverter();
				sysexConverter.convert(sourceFile,dx,false);
				success=sysexConverter.succeeded();
			}
			else if(MidiQuestBulkConverter.canConvert(sourceFile))
			{
				dx=new DxDataFile(sourceFile,FileType.DX7_SQ,true,false,false);
				MidiQuestBulkConverter mq=new MidiQuestBulkConverter();
				mq.convert(sourceFile,dx);
			}
			else if(MidiQuestConverter.canConvert(sourceFile))
			{
				dx=new DxDataFile(sourceFile,FileType.DX7_SQL);
				MidiQuestConverter mq=new MidiQuestConverter();
				mq.convert(sourceFile,dx);
			}
			else
			{
				return;
			}
			
			int voiceCount=dx.getVoices().size();	
			// At most one bank goes into this document: with 160 source voices, voiceCount is 64.
			if(voiceCount>voices.size())
			voiceCount=voices.size();
		
			// writeFile below writes to this .J01 path rather than to the imported file.
			String fileName=FileNames.removeExtension(sourceFile.getAbsolutePath())+".J01";
			sourceFile=new File(fileName);
		
			for(int i=0;i<voiceCount;i++)
			{
				VoiceData d=dx.getVoices().get(i);
				Voice v=new Voice(voices,d,i,s99);
				voices.setChild(v,i);
				// When initializeImportedVoices is set, the pitch LFO and amp envelope are read
				// from DataConverter's streams, and element 0 gets the two extension flags.
				if(SynthSettings.initializeImportedVoices)
				{
					v.getPitchLfo().readFrom(DataConverter.openPatchStream());
					v.getAmpEnvelope().readData(DataConverter.openTableStream(),true);
					v.getElements().getElement(0).setExtFlagAOn((byte)1);
					v.getElements().getElement(0).setExtFlagBMax((byte)127);
				}
			}

			writeFile();
			fireChanged();
		
			String written="";
			if(success)
			{
				exportSecondPart(dx,s99);
				written+="DX7II Performances detected and converted in \""+FileNames.removeExtension(sourceFile.getName())+".J02\"\n";
			}
	
			// voices beyond the first bank go to further files of 64 each, after the .J02 of the
			// performances
			int vCount=dx.getVoices().size()-voiceCount;
			int voicePos=voiceCount;
			int fileN=success?3:2;
			// With 160 voices and no performances, 96 remain: part 2 gets voices 64 to 127 and
			// part 3 the last 32. When performances were converted, numbering starts at part 3.
			while(vCount>0)
			{
				int cnt=vCount;
	
				if(vCount>64)
				cnt=64;
	
				exportPart(dx,s99,fileN,voicePos,cnt);
				written+="Additional voices stored in \""+FileNames.removeExtension(sourceFile.getName())+FileNames.extensionFor(fileN)+"\"\n";
				voicePos+=64;
				vCount-=64;
				fileN++;
			}
			// The message lists each extra file on its own line, and no message appears when only
			// the .J01 was written.
			if(!written.isEmpty())
			JOptionPane.showMessageDialog(c,written,Application.getAppName(),JOptionPane.INFORMATION_MESSAGE);
		}
		catch(Exception ex)
		{
			// A damaged file stops here. The document still takes the .J01 name, so a plain Save
			// cannot overwrite the DX7 file with SY data.
			sourceFile=new File(FileNames.removeExtension(sourceFile.getAbsolutePath())+".J01");
			ErrorLog.log("Application Error",ex);
			JOptionPane.showMessageDialog(c,ex.getMessage(),Application.getAppName()+" Error",JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Writes the DX performances beside the .J01 as a 64-voice file of this document's type.
	 * Dropping the last four characters of the .J01 path and adding .J02 gives its name.
	 * Performance i builds voice i from its lower and upper DX voices. A missing one becomes an
	 * empty VoiceData, and LFO speed is set to 0 on element 0 for lower, or element 1 for upper
	 * when present.
	 */
	private void exportSecondPart(DxDataFile dx,boolean s99)
		throws IOException
	{
		String fileName=sourceFile.getAbsolutePath();
		fileName=fileName.substring(0,fileName.length()-4);
		fileName+=".J02";

		File outFile=new File(fileName);
		SynthDataFile outSynth=new SynthDataFile(outFile,type,64,0);

		for(int i=0;i<dx.getPerformances().size();i++)
		{
			boolean lowerMissing=false;
			boolean upperMissing=false;
		
			PerformanceData perf=dx.getPerformances().get(i);
			VoiceData d1=dx.getVoices().get(perf.getLowerIndex());
			VoiceData d2=dx.getVoices().get(perf.getUpperIndex());
		
			if(d1==null)
			{
				d1=new VoiceData(null,0);
				lowerMissing=true;
			}
		
			if(d2==null)
			{
				d2=new VoiceData(null,0);
				upperMissing=true;
			}
		
			Voice v=
				new Voice(
					outSynth.voices,
					perf,
					d1,
					d2,i,s99);
			outSynth.voices.setChild(v,i);
			if(SynthSettings.initializeImportedVoices)
			{
				v.getPitchLfo().readFrom(DataConverter.openPatchStream());
				v.getAmpEnvelope().readData(DataConverter.openTableStream(),true);
				v.getElements().getElement(0).setExtFlagAOn((byte)1);
				v.getElements().getElement(0).setExtFlagBMax((byte)127);
			}
		
			if(lowerMissing)
			v.getElements().getElement(0).setLfoSpeed((byte)0);
			if(upperMissing)
			if(v.getElements().getElement(1)!=null)
			v.getElements().getElement(1).setLfoSpeed((byte)0);
		}

		outSynth.writeFile();
	}

	/**
	 * Writes vCount DX voices, starting at voicePos, into slots 0 upward of a new 64-voice file
	 * named from part. For example, part 3 with voicePos 128 and vCount 32 fills slots 0 to 31
	 * from voices 128 to 159.
	 */
	private void exportPart(DxDataFile dx,boolean s99,int part,int voicePos,int vCount)
		throws IOException
	{
		String fileName=FileNames.removeExtension(sourceFile.getAbsolutePath())+FileNames.extensionFor(part);

		File outFile=new File(fileName);
		SynthDataFile outSynth=new SynthDataFile(outFile,type,64,0);

		for(int i=0;i<vCount;i++)
		{
			VoiceData d=dx.getVoices().get(voicePos+i);
		
			Voice v=new Voice(outSynth.voices,d,i,s99);
			outSynth.voices.setChild(v,i);
			if(SynthSettings.initializeImportedVoices)
			{
				v.getPitchLfo().readFrom(DataConverter.openPatchStream());
				v.getAmpEnvelope().readData(DataConverter.openTableStream(),true);
				v.getElements().getElement(0).setExtFlagAOn((byte)1);
				v.getElements().getElement(0).setExtFlagBMax((byte)127);
			}
		}

		outSynth.writeFile();
	}

	/**
	 * The getters return the held arrays and the setters store the given ones, so callers share
	 * them with this document.
	 */
	public final byte[] getWaveHeader()
	{
		return waveHeader;
	}

	public final byte[] getWaveFooter()
	{
		return waveFooter;
	}

	public final void setWaveHeader(byte[] waveHeader)
	{
		this.waveHeader = waveHeader;
	}

	public final byte[] getNameBytes()
	{
		return nameBytes;
	}

	public final void setWaveFooter(byte[] waveFooter)
	{
		this.waveFooter = waveFooter;
	}

	public final void setNameBytes(byte[] nameBytes)
	{
		this.nameBytes = nameBytes;
	}

	public final int getWaveNumber()
	{
		return waveNumber;
	}

	public final void setWaveNumber(int v)
	{
		waveNumber = v;
	}
}
