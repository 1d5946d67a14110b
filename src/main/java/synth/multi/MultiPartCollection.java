/*
 * Holds the sixteen parts of a multi patch, created with indexes 0 to 15. Each part has this
 * collection as its parent, so a part reaches its MultiPatch through the collection.
 */
package synth.multi;

import common.synth.SynthCollection;

import java.awt.datatransfer.DataFlavor;

public class MultiPartCollection extends SynthCollection {

    static public final DataFlavor multiPartCollectionFlavor =
                                  new DataFlavor(MultiPartCollection.class,
                                               "MULTI PART COLLECTION");

    public MultiPartCollection(MultiPatch multiPatch) {
        super(multiPatch, 0);
        name = "Parts";
        // The name limit is the length of "Parts", five characters.
        maxNameLength = name.length();
        flavors[0] = multiPartCollectionFlavor;

        for (int i = 0; i < 16; i++) {
            add(new MultiPart(this, i));
        }
    }

    @Override
    public Object clone() {
        // The new collection already holds sixteen fresh parts before copyTo brings this
        // collection's state into it.
        MultiPartCollection copy = new MultiPartCollection((MultiPatch)parent);
        this.copyTo(copy);
        return copy;
    }

    public final MultiPart getMultiPart(int index) {
        return (MultiPart) getItem(index);
    }

    @Override
    public final String typeName() {
        return "Parts";
    }

}
