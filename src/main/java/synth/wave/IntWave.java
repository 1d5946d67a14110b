package synth.wave;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
* An internal INT-WAVE entry with a bank and program number.
* 
*/
public class IntWave extends SynthObject
{
	/** Transfer flavors for the life of the system */
	public static final DataFlavor flavor = new DataFlavor(IntWave.class,"SY WAVE");
	
	private int bank;
	private int program;
	
	/**
	* Creates an internal Wave instance with the given index and index within its parent.
	* 
	* @param parent Wave list this Wave will belong to
	* @param location index within the parent's list
	*/
	public IntWave(SynthObject parent,int location)
	{
		super(parent,location);
		
		maxNameLength = 8;
		flavors[0] = flavor;
		reset();
	}
	/**
	* Returns the type of object
	* 
	* @return "Wave"
	*/
	public final String getTypeName() {return "Wave";}
	
	/**
	* Creates a new instance of this object with the same parameters as another wave.
	* 
	* @return a copy of this object
	*/
	public Object clone()
	{
		// The fresh wave takes the same parent and index, then copyTo overwrites its fields.
		IntWave obj = new IntWave(parent,index);
		copyTo(obj); //copy attributes
		return obj;
	}
	/**
	* Copies the data of this wave to another.
	* 
	* @param obj Wave to copy to
	*/
	public final void copyTo(IntWave obj)
	{
		super.copyTo(obj);
		obj.bank = bank;
		obj.program = program;
	}
	/**
	* Compares the data of this wave with another.
	*
	* @return true if the Waves contain identical data
	*/
	public boolean equals(Object obj)
	{
		if (!super.equals(obj)) return false;
		// The cast is reached only after super.equals has returned true.
		IntWave wave = (IntWave) obj;
		if (bank != wave.bank) return false;
		if (program != wave.program) return false;
		return true;
	}
//--Renaming	
	/**
	* Returns the index number of the Wave as a String.
	* 
	* @return display index
	*/
	public final String displayNumber()
	{
		int num = index;
		
		StringBuffer buffer = new StringBuffer(50);
		// Display is one-based and two digits wide. Index 0 shows "01", 8 shows "09" and 9 shows
		// "10".
		if (num < 9) buffer.append("0"); //add leading zero
		buffer.append(num + 1);
		return buffer.toString();
	}
	/**
	* Returns the name of the Wave with the bank and program.
	* 
	* @return printable wave information
	*/
	public String toString()
	{
		StringBuffer buffer = new StringBuffer(50); //leading zeros
		StringBuffer tail = new StringBuffer(50); //leading zeros
		
		// A zero bank or program prints as "--", and values 1 to 9 get a leading zero. Bank 5 with
		// program 0 prints "(05, --)".
		if (bank == 0) buffer.append("--");
		else {
			if (bank < 10) buffer.append("0");
			buffer.append(bank);
		}
		if (program == 0) tail.append("--");
		else {
			if (program < 10) tail.append("0");
			tail.append(program);
		}
		return displayNumber() + "  : " + getName() + " (" + buffer + ", " + tail + ")";
	}
//--Accessors	
	/**
	* Initializes this Wave to the default values.
	*/
	public final void reset()
	{
		name = new String("INT-WAVE");
		super.reset();
		
		//set parameter defaults
		bank = 0;
		program = 0;
	}
	
	/**
	* Returns the bank number of this Wave.
	* 
	* @return value of the Bank field
	*/
	public final int getBank() {return bank;}
	/**
	* Sets the bank number of this Wave.
	* 
	* @param value number to set
	*/
	public final void setBank(int value)
	{
		// Any int is stored here, but writeTo emits only its low 8 bits.
		bank = value;
		modified = true;
	}
	/**
	* Returns the program number of this Wave.
	* 
	* @return value of the Program field
	*/
	public final int getProgram() {return program;}
	/**
	* Sets the program number of this Wave to the given value.
	* 
	* @param value number to set
	*/
	public final void setProgram(int value)
	{
		program = value;
		modified = true;
	}
//--SysEx Handling
	/**
	* Dumps the Name field of this wave to MIDI.
	*
	* @param stream sysex stream to add to
	* @exception IOException thrown by called method
	*/
	public final void writeName(OutputStream stream) throws IOException
	{
		stream.write(name.getBytes());
		for (int i=name.length();i<8;i++) stream.write(0x20);
	}
	/**
	* Returns the offset into the System Wave data block according to the bank.
	*
	* @return index into the system data block
	*/
	public final int getDataOffset()
	{
		// Each bank after 0 sits 28 bytes further into the system block. Bank 1 gives 11232 and
		// bank 3 gives 11232 + 56 = 11288. Bank 0 always maps to 0.
		if (bank == 0) return 0;
		else return 11232 + 28* (bank-1);
	}
	/**
	* Writes this wave to MIDI.
	*
	* @param stream sysex stream to write to
	* @exception IOException thrown by called methods
	*/
	public final void writeTo(OutputStream stream) throws IOException
	{
		// Record layout is 8 name bytes, then bank, then program, for 10 bytes. readFrom reads
		// them back in this same order.
		writeName(stream);
		stream.write(bank);
		stream.write(program);
	}
	/**
	* Extracts data from a Wave MIDI dump.
	*
	* @param stream sysex stream to read from
	* @exception IOException thrown by called methods
	*/
	public final void readFrom(InputStream stream) throws IOException
	{
		//read in name
		byte[] txt = new byte[8];
		stream.read(txt,0,8);
		// All 8 bytes are kept, including the space padding that writeName adds.
		name = new String(txt,0,8);
		
		// read() gives -1 at end of stream, so a short dump leaves -1 in bank or program.
		bank = stream.read();
		program = stream.read();
	}
/*--Status*/
	/**
	* Returns true if this Sample has contents that can be modified.
	* 
	* @return true if editable
	*/
	public final boolean isEditable() {return true;}
	/**
	* Returns true if this Sample is uninitialized
	* 
	* @return true if uninitialized
	*/
	public final boolean isEmpty()
	{
		// Empty means both fields hold their reset value of 0. The name is not considered.
		if (bank==0 && program==0) return true;
		else return false;
	}
}
