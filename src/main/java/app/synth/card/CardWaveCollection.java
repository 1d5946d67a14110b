package app.synth.card;

import common.synth.SynthCollection;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

public class CardWaveCollection extends SynthCollection
{
	/** Transfer flavors for the duration of the system */
	public static final DataFlavor flavor = new DataFlavor(CardWaveCollection.class,"SY Wave Card Collection");
	
/*--Constructors*/
	/**
	* Creates a blank collection of waves for an array of {@link CardWave} samples.
	* 
	* @param parent object that owns this Collection
	*/
	public CardWaveCollection(SynthObject parent)
	{
		super(parent,0);
		
		reset(); //includes setting array
		flavors[0] = flavor;
	}
/*--Operations*/
	/** 
	* Creates a new instance of this object with the same parameters as another.
	* 
	* @return a copy of this object
	*/
	public Object clone()
	{
		// The copy starts empty, and super.copyTo fills in its attributes.
		CardWaveCollection cp = new CardWaveCollection(parent);
		super.copyTo(cp); //copy attributes
		return cp;
	}
	/**
	* Compares the data of this object with another.
	*
	* @return true if the waves contain identical data
	*/
	public boolean equals(Object obj)
	{
		if (!super.equals(obj)) return false;
		return true;
	}
	/**
	 * @return the name of this type of object
	 */
	public final String getTypeName() {return "Card Waves";}
	
	/**
	 * Initializes this object to the default values
	 */
	public final void reset()
	{
		name = new String("Waves");
		super.reset();
		refresh();
	}
//--Elements	
	/** @return the wave with the given index */
	public final CardWave getCard(int index) {return (CardWave) get(index);}
	/** @return the size of all sample data belonging to waves in this collection */
	public final int getTotalSampleDataSize()
	{
		int total = 0;
		for (int i=0;i<size();i++)
			total += getCard(i).getSampleDataSize();
		return total;
	}
	/** @return the size of the file as it would be stored on disk */
	public final int getFileSize()
	{
		// Starts at 32 bytes plus 4 per wave.
		int size = 32 + (size()<<2);
		//calculate amount of space needed for addressing
		for (int i=0;i<size();i++)
		{
			CardWave wave = getCard(i);
			// Each wave adds its fixed header plus BASE_OFFSET per sample.
			size += CardWave.headerSize + (CardSample.BASE_OFFSET * wave.size());
		}
		//round to next 256 address
		int current = size/2;
		size /= 2; //convert to real size
		int odd = size;
		int remainder = size%256;
		int pages = size/256;
		if (remainder!=0) pages++; //round to next page
		//get bytes to add for alignment
		int gap = (pages<<8) - odd;
		size = current + gap;
		
		//add the total size of the samples
		size += getTotalSampleDataSize();
		return size;
	}
	/** @return the number of bytes for the smallest device memory allocation that will hold this collection of waves */
	public final int getAllocationSize()
	{
		int size = getFileSize();
		
		// This picks the smallest of the three sizes strictly above the file size, so exactly
		// 0x40000 gets 0x80000. Anything at or above 0x80000 gets 0x100000.
		if (size < 0x00040000) return 0x00040000;
		else if (size < 0x00080000) return 0x00080000;
		else return 0x00100000;
	}
	/**
	 * Returns the name of the collection with the file size.
	 * 
	 * @return printable collection information
	 */
	public String toString()
	{
		return getName() + " (" + size() + ", " + getFileSize() + ")";
	}
}
