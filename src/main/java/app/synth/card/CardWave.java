package app.synth.card;

import common.NoteNames;

import common.synth.SynthObject;

import sysex.SampleTransfer;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

/**
 * A wave stored on a card, holding its header data and its samples.
 * 
 */
public class CardWave extends SynthObject
{
	/** Transfer flavors for the life of the system */
	public static final DataFlavor flavor = new DataFlavor(CardWave.class,"SY WAVE CARD");
	/** header size in bytes */
	public static int headerSize = 1482;
	
	private byte reserved;
	private byte volume;
	private byte keyCode; //key
	/** Header parameter block */
	private byte[] headerBytes;
	/** Sample indirection table */
	private byte[] sampleMap;
	/** Second header parameter block */
	private byte[] tuningBytes;
	
	private byte[] defaultHeader =
		{
			0,99,0,16,
			0,50,50,50,
			50,50,99,99,
			99,99,0,8,
			0,8,0,8,
			0,8,0,8,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,0,0
		};
	private byte[] defaultTuning = 
		{
			0,-1,0,0,
			0,0,0,0,
			0,0,0,0,
			0,0,62,62,
			62,62
		};
	
	private byte[] keyChars =
		{
			0x30,0x31,0x32,0x33,0x34,
			0x35,0x36,0x37,0x38,0x39,
			0x41,0x42,0x43,0x44,0x45,
			0x46,0x47,0x48,0x49,0x4A,
			0x4B,0x4C,0x4D,0x4E,0x4F
		};
	
	/**
	 * Creates a CardWave with the given index and index within its parent {@link CardWaveCollection}.
	 * 
	 * @param parent Wave list this Wave will belong to
	 * @param location index within the parent's list
	 */
	public CardWave(SynthObject parent,int location)
	{
		super(parent,location);
		
		maxNameLength = 8;
		flavors[0] = flavor;
		reset();
	}
	/** @return type of object */
	@Override
	public final String getTypeName() {return "Card Wave";}
	
	/**
	 * Creates a new instance of this object with the same parameters as another.
	 * @return a copy of this Wave
	 */
	@Override
	public Object clone()
	{
		CardWave obj = new CardWave(parent, index);
		copyTo(obj); //copy attributes
		return obj;
	}
	/**
	 * Copies the data of this object to another.
	 * @param obj Wave to copy to
	 */
	public final void copyTo(CardWave obj)
	{
		super.copyTo(obj);
		obj.reserved = reserved;
		obj.volume = volume;
		obj.keyCode = keyCode;
		// The arrays are cloned so the copy shares no storage with this wave.
		obj.sampleMap = (byte[]) sampleMap.clone();
		obj.headerBytes = (byte[]) headerBytes.clone();
		obj.tuningBytes = (byte[]) tuningBytes.clone();
	}
	/**
	 * Compares the data of this Wave with another.
	 * @return true if the Waves contain identical data
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;
		
		CardWave wave = (CardWave) obj;
		if (wave.reserved != reserved)
			return false;
		if (wave.volume != volume)
			return false;
		if (wave.keyCode != keyCode)
			return false;
		
		//sample map
		for (int i=0;i<sampleMap.length;i++)
			if (sampleMap[i] != wave.sampleMap[i])
				return false;
		
		//first header chunk
		for (int i=0;i<headerBytes.length;i++)
			if (headerBytes[i] != wave.headerBytes[i])
				return false;
		//second header chunk
		for (int i=0;i<tuningBytes.length;i++)
			if (tuningBytes[i] != wave.tuningBytes[i])
				return false;
		return true;
	}
//--Properties
	/**
	 * Returns the index number of this object as a String.
	 * @return display index
	 */
	@Override
	public final String displayNumber()
	{
		int num = index;
		StringBuffer buffer = new StringBuffer(50);
		if (num < 9)
			buffer.append("0"); //add leading zero
		buffer.append(num + 1);
		return buffer.toString();
	}
	/**
	 * @return printable wave information including size
	 */
	@Override
	public String toString()
	{
		String ID = displayNumber();
		String title = getName();
		int count = this.size();

		// Sizes here are halved: headerSize/2 is 741, plus BASE_OFFSET/2 per sample, plus the
		// padded sample data.
		int sampleSize = headerSize/2;
		sampleSize += count * (CardSample.BASE_OFFSET/2);
		sampleSize += getSampleDataSize();
		
		return ID + "  : " + title + " (" + count + ", " + sampleSize +  ")";
	}
//--Accessors	
	/**
	 * Initializes this Wave to the default values.
	 */
	@Override
	public final void reset()
	{
		//internal
		reserved = 0;
		name = new String("INT-WAVE");
		volume = 32;
		keyCode = 32;
		super.reset();
		
		//defaults
		headerBytes = new byte[44];
		sampleMap = new byte[128];
		tuningBytes = new byte[18];
		
		// The default arrays must be at least 44 and 18 bytes long, or arraycopy throws.
		System.arraycopy(defaultHeader,0,headerBytes,0,headerBytes.length);
		System.arraycopy(defaultTuning,0,tuningBytes,0,tuningBytes.length);
		refresh();
	}
	/**
	 * Stores the header and samples of this wave to a Card Wave file.
	 * @param file file to append to
	 * @param pos byte index to save next data block
	 * @return the starting index for the next sample data block
	 * @throws IOException thrown by called method
	 */
	public final int writeTo(OutputStream file,int pos) throws IOException
	{
	//write header parts to file
		file.write(reserved);
		// The header totals headerSize bytes: 1 reserved, 1 count, 8 name, 1 volume, 1 key, 44,
		// 128, 18 and 1280 of sample names and padding, giving 1482. The count keeps only its low
		// 8 bits. readFrom reads this count back as slots.
		file.write(size());
		OutputStream stream = file;
		
		CardWave alias = this;
		stream.write(alias.name.getBytes());
		for (int i=alias.name.length();i<8;i++)
			stream.write(0x20); //fill name with extra spaces
		
		file.write(volume);
		// A keyCode of 32 means no key. Otherwise it holds minus an index into keyChars, from 0 to
		// -24. A keyCode of -3 writes keyChars[3].
		if (keyCode == 32)
			file.write(32);
		else
			file.write(keyChars[-(int)keyCode]); //write char
		file.write(headerBytes);
		file.write(sampleMap);
		file.write(tuningBytes);
		
		// The 1280 bytes after the tuning block hold the names of the first 160 samples, 8 bytes
		// each, then zeros.
		for (int i=0;i<Math.min(size(),160);i++)
			file.write(String.format("%-8.8s",getSample(i).getName()).getBytes(StandardCharsets.ISO_8859_1));
		SampleTransfer.writeZeros(file,1280-8*Math.min(size(),160),0);
		
	//write samples
		for (int i=0;i<size();i++)
		{
			CardSample smp = getSample(i);
			// pos is passed through each sample in order, and the value after the last one is the
			// next free data position.
			pos = smp.save(file,(CardWaveCollection) getParent(),pos);
		}
		return pos;
	}
	/**
	 * Writes only the sample data of this wave to a stream.
	 * @param stream stream being written
	 * @throws IOException thrown by called method
	 */
	public final void writeSamples(OutputStream stream) throws IOException
	{
		for (int i=0;i<size();i++)
		{
			CardSample smp = getSample(i);
			smp.writeSamples(stream);
		}
	}
	/**
	 * Reads the wave header and its samples from a stream.
	 * @param stream stream to read from
	 * @throws IOException thrown by called methods
	 */
	public final void readFrom(InputStream stream) throws IOException
	{
		//initialize arrays
		headerBytes = new byte[44];
		sampleMap = new byte[128];
		tuningBytes = new byte[18];
		keyCode = 32;
		
		//read header parts
		reserved = (byte) stream.read();
		
		// At end of stream this is -1, so no samples are created.
		int slots = stream.read(); //number of entries
		byte[] name = new byte[8];
		stream.read(name,0,8);
		this.name = new String(name,0,8);
		
		volume = (byte) stream.read(); //volume
		byte key = (byte) stream.read(); //key character
		// A key byte matching no entry leaves keyCode at 32.
		for (int i=0;i<keyChars.length;i++)
			if (key == keyChars[i])
				keyCode = (byte) -i;
		
		//extra info
		stream.read(headerBytes);
		stream.read(sampleMap);
		stream.read(tuningBytes);
		
		//sample names, then padding
		byte[] names = new byte[1280];
		stream.read(names);
		
		//create and load sample objects
		for (int i=0;i<slots;i++)
		{
			// The sample is added before load reads its data from the stream.
			CardSample sample = new CardSample(null,0);
			add(sample);
			sample.load(stream);
			if (i<160)
				sample.setName(new String(names,i*8,8,StandardCharsets.ISO_8859_1).trim());
		}
	}
/*--Status*/
	/**
	 * Returns true if this Sample has contents that can be modified.
	 * @return true if editable
	 */
	@Override
	public final boolean isEditable() {return true;}
	/** @return true: the wave's samples are shown under it */
	@Override
	public final boolean isContainer() {return true;}
//--Sample Access
	/**
	 * @return the sample object at the given index
	 */
	public final CardSample getSample(int index) {return (CardSample) get((int)index);}
	/** @return the sample object referenced by the given {@link #sampleMap} entry */
	public final CardSample getMappedSample(int offset) {return (CardSample) get((int)sampleMap[offset]);}
	/** @return a list of names of the samples in this wave list */
	public final Vector getSampleNames()
	{
		Vector names = new Vector();
		for (int i=0;i<size();i++)
			names.add("Sample " + getSample(i));
		return names;
	}
//--Utilities	
	/**
	 * Linear search for an index in a table.
	 * 
	 * @param table value map
	 * @param item value
	 * @return index of the last leading entry not greater than the item, or -1
	 */
	public static int findSegment(byte[] table,int item)
	{
		// Scanning stops at the first entry greater than item, so the table is expected to be
		// ascending. For {0,10,20}, item 15 gives 1, 25 gives 2 and -1 gives -1.
		int i = 0;
		while (i<table.length && table[i] <=item) i++;
		i--;
		return i;
	}
	/**
	 * Sums the lengths of the samples in this wave.
	 * 
	 * @return the bytes used for sample data in this wave
	 */
	public final int getSampleDataSize()
	{
		int length = 0;
		for (int i=0;i<size();i++)
			{
			CardSample sm = getSample(i);
			length += sm.getPaddedLength();
			}
		return length;
	}
//--Properties
	/**
	 * @return the sample map byte index array
	 */
	public final byte[] getSampleMap() {return (byte[]) sampleMap.clone();}
	/**
	 * Stores the sample map array for this wave.
	 * 
	 * @param values array to store
	 */
	public final void setSampleMap(byte[] values)
	{
		// The caller's array itself is stored, not a copy, while getSampleMap hands out copies.
		sampleMap = values;
		modified = true;
	}
	/** @return the key code value */
	public final byte getKeyCode() {return keyCode;}
	/**
	 * Unlike the other setters, this does not set modified. writeTo accepts only 32 or 0 to -24
	 * here.
	 */
	public final void setKeyCode(byte key) {keyCode = key;}
//--Display Methods	
	/**
	 * @param sample sample object to use
	 * @param value MIDI note number
	 * @return the given note as it would be displayed on a synth
	 */
	public static String getKeyName(CardSample sample,int value)
	{
		// The pitch is masked to 0..127 before adding. Note 60 with pitch 0x85 gives 65.
		value += (int) 0x7F & sample.getPitch(); //add keycode
		return NoteNames.noteName(value);
	}
	/**
	 * @param sample sample object to use
	 * @param offset pointer in {@link #sampleMap} to the sample
	 * @return string representation of the destination of the given sample
	 */
	public static String toOffsetString(CardSample sample,int offset)
	{
	//scale offset
		int level = (int) Math.ceil(offset * (128.0/1.5));
		level += sample.getLevel(); //add attenuation value
		return Integer.toString(level);
	}
}
