package synth.mdr;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

/**
 * Group of mdr data.
 */
public class MdrCollection extends SynthCollection {

	/**
	 * Data flavor for this type.
	 */
	public final static DataFlavor flavor = new DataFlavor(MdrCollection.class,
			"SY MDR Collection");

	/**
	 * Empty constructor.
	 * 
	 * @param parent
	 *            Selectable parent scene.
	 */
	public MdrCollection(SynthObject parent) {
		super(parent, 0);
		// There are always 99 recordings, indices 0 to 98, labelled "01" to "99".
		for (int i = 0; i < 99; i++)
			addChild(new MdrData(this, i));
		reset();
		flavors[0] = flavor;
	}

	/**
	 * Make an exact disconnected copy of collection.
	 * 
	 * @return Exact disconnected copy of collection.
	 */
	@Override
	public Object clone() {
		MdrCollection newMdr = new MdrCollection(parent);
		copyTo(newMdr);
		return newMdr;
	}

	/**
	 * Return type name.
	 * 
	 * @return MIDI Data Recordings.
	 */
	@Override
	public final String getTypeName() {
		return "MIDI Data Recordings";
	}

	/**
	 * Get MDR at specified index.
	 * 
	 * @param n
	 *            Index of MDR.
	 * @return MDR data.
	 */
	public final MdrData getRecording(int n) {
		// No range check is made here; n must be 0 to 98.
		return (MdrData) super.getChild(n);
	}

	/**
	 * Reset whole setup.
	 */
	@Override
	public final void reset() {
		super.reset();
		name = "User MIDI Data Recordings";
		// The name limit follows the default name: "User MIDI Data Recordings" gives 25.
		maxNameLength = name.length();
	}

	/**
	 * Get if collection has a name - always.
	 * 
	 * @return True
	 */
	@Override
	public final boolean hasName() {
		return true;
	}
}
