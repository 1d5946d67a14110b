/*
 * Fixed-size collection of PanData records. It sets its own name and name limit in reset and hands
 * out records by index with a range check.
 */
package synth.pandata;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

public class PanDataCollection extends SynthCollection {

    static public final DataFlavor panDataCollectionFlavor =
                        new DataFlavor(PanDataCollection.class,
                                       "SY Pan Data Collection");

    public PanDataCollection(SynthObject parent) {
        super(parent, 0);
        // reset runs before the flavor is set and gives the name limit 13, the length of "User Pan
        // Data".
        reset();
        flavors[0] = panDataCollectionFlavor;
    }

    @Override
    public Object clone() {
        // The copy runs its own reset in the constructor before copyTo brings over this
        // collection's contents.
        PanDataCollection copy = new PanDataCollection(parent);
        this.copyTo(copy);
        return copy;
    }

    @Override
    public final String typeName() {
        return "Pan Data";
    }

    public final PanData getPanData(int index) {
        // Returns null for any index outside 0 to size() - 1 instead of failing, so callers must
        // check the result.
        if (index >= 0 && index < size()) {
            return (PanData) getItem(index);
        } else {
            return null;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        // maxNameLength is set together with name so the two stay in step.
        name = "User Pan Data";
        maxNameLength = name.length();
    }

    @Override
    public final boolean isFixedSize() {
        return true;
    }

}
