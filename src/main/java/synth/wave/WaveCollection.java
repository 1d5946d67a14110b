package synth.wave;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

/**
 * Collection of the user {@link IntWave} entries.
 * 
 */
public class WaveCollection extends SynthCollection
{
	/** Transfer flavors for the duration of the system */
	public static final DataFlavor flavor = new DataFlavor(WaveCollection.class, "SY Wave Collection");
	
	/**
	 * Creates a collection of 64 {@link IntWave} entries.
	 * 
	 * @param parent object that owns this Collection
	 */
	public WaveCollection(SynthObject parent)
	{
		super(parent,0);
		// reset runs before any entries are added.
		reset();
		flavors[0] = flavor;
		
		//add sample objects
		for (int i=0;i<64;i++)
			add(new IntWave(this,i));
	}
	/** 
	 * Creates a new instance of this object with the same parameters as another.
	 * @return a copy of this object
	 */
	@Override
	public Object clone()
	{
		// The new collection already holds 64 default waves before the attributes are copied onto
		// it.
		WaveCollection copy = new WaveCollection(parent);
		super.copyTo(copy); //copy attributes
		return copy;
	}
	/**
	 * Copies the data of this wave collection to another.
	 * @param cp wave collection to copy to
	 */
	public final void copyTo(WaveCollection cp)
	{
		super.copyTo(cp);
	}
	/**
	 * Compares the data of this object with another.
	 * @return true if the waves contain identical data
	 */
	@Override
	public boolean equals(Object obj)
	{
		if (!super.equals(obj))
			return false;
		// No fields are added beyond those of SynthCollection.
		return true;
	}
	/** @return the name of this type of object */
	@Override
	public final String getTypeName() {return "Waves";}
	
	/** Initializes this object to the default values */
	@Override
	public final void reset()
	{
		name = new String("User Waves");
		super.reset();
	}
//--Elements	
	/** @return the wave with the given index */
	public final IntWave getWave(int index) {return (IntWave) get(index);}
}
