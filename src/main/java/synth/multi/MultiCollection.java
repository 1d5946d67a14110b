package synth.multi;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

/**
 * Group of multi sounds.
 */
public class MultiCollection extends SynthCollection {

    /**
     * Data flavor for this type.
     */
    public final static DataFlavor flavor =
        new DataFlavor(MultiCollection.class, "SY Multi Collection");

    /**
     * Empty constructor.
     * @param parent Selectable parent scene.
     */
    public MultiCollection(SynthObject parent) {
        super(parent, 0);
        // The flavor is set after reset(), so this constructor's flavor is the one left in place.
        reset();
        flavors[0] = flavor;
    }

    /**
     * Make an exact disconnected copy of collection.
     * @return Exact disconnected copy of collection.
     */
    @Override
    public Object clone() {
        // A new collection with the same parent is built and then filled by copyTo.
        MultiCollection newMulti = new MultiCollection(parent);
        copyTo(newMulti);
        return newMulti;
    }

    /**
     * Return type name.
     * @return Multis.
     */
    @Override
    public final String getTypeName() {
        return "Multis";
    }

    /**
     * Read all multi data at specified index.
     * @param index Index of multi.
     * @return Multi.
     */
    public final MultiPatch getMulti(int index) {
    	// No range check is made here, and every child is assumed to be a MultiPatch.
    	return (MultiPatch) getChild(index);
    }

    /**
     * Reset all data of collection to defaults.
     */
    @Override
    public final void reset() {
        super.reset();
        name = "User Multis";
        // The name limit follows the default name: "User Multis" gives 11.
        maxNameLength = name.length();
    }

    /**
     * Get if collection has a name - always.
     * @return True
     */
    @Override
    public final boolean hasName() {
        return true;
    }
}
