package synth.microtuning;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

/**
 * Group of mictotuning data.
 */
public class MicrotuningCollection extends SynthCollection {

	/**
	 * Data flavor for this type.
	 */
	public final static DataFlavor flavor = new DataFlavor(
			MicrotuningCollection.class, "SY Microtuning Data Collection");

	/**
	 * Empty constructor.
	 * 
	 * @param parent
	 *            Selectable parent scene.
	 */
	public MicrotuningCollection(SynthObject parent) {
		// The flavor is set after reset(), so this constructor's flavor is the one left in place.
		super(parent, 0);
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
		MicrotuningCollection newMicrotunings = new MicrotuningCollection(
				parent);
		copyTo(newMicrotunings);
		return newMicrotunings;
	}

	/**
	 * Return type name.
	 * 
	 * @return Micro Tuning Data.
	 */
	@Override
	public final String getTypeName() {
		return "Micro Tuning Data";
	}

	/**
	 * Read microtuning data from index.
	 * 
	 * @param index
	 *            Slot of microtuning.
	 * @return Microtuning data, or null if index is out of range.
	 */
	public final MicrotuningData getMicrotuning(int index) {
		// Out-of-range indexes, negative or at least size(), give null rather than reaching
		// getChild, so callers must check for null.
		if (index >= 0 && index < size())
			return (MicrotuningData) super.getChild(index);
		else
			return null;
	}

	/**
	 * Reset all microtuning data.
	 */
	@Override
	public final void reset() {
		// The name is assigned after super.reset(), so this value is the one that remains.
		super.reset();
		name = "User Microtuning Data";
		// The name limit is tied to the default name: "User Microtuning Data" gives a limit of 21.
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
