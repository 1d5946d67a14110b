/*
 * Holds a drum voice's elements as DrumElement children: 61 normally, 76 when the owning voice is
 * shared. readElements and writeElements stream only a window of these children. Both methods
 * choose that window the same way, from the shared flag, the data version and whether the target
 * is embedded.
 */
package app.voice;

import common.synth.SynthCollection;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DrumElementCollection extends SynthCollection {

	public static final DataFlavor ELEMENT_FLAVOR = new DataFlavor(
	    DrumElementCollection.class, "DRUM VOICE ELEMENT COLLECTION");

	public DrumElementCollection(VoiceBase vg) {
		super(vg, 0);
		name = "Elements";
		maxNameLength = name.length();
		flavors[0] = ELEMENT_FLAVOR;

		// Children are created for the widest window a voice can use, so every window the stream
		// methods pick exists.
		int count = 61;
		if (vg.isShared()) {
			count = 76;
		}

		for (int i = 0; i < count; i++) {
			DrumElement element = new DrumElement(this, i);
			addChild(element);
		}
	}

	@Override
	public Object clone() {
		// The new collection builds its own children from the parent's shared flag before
		// copyChildrenTo fills it.
		DrumElementCollection ec =
		    new DrumElementCollection((VoiceBase) parent);
		copyChildrenTo(ec);
		return ec;
	}

	public final DrumElement getElement(int index) {
		return (DrumElement) getChild(index);
	}

	@Override
	public final String getName() {
		return "Elements";
	}

	public final void readElements(InputStream in, boolean toEmbedded)
	    throws IOException {
		// Extended kits hold all 76 elements only in newer, non-embedded
		// data; otherwise 61 elements are stored, starting at index 8
		int count = 61;
		int start = 0;
		if (((VoiceBase) parent).isShared()) {
			if (((VoiceBase) parent).getDataVersion() >= 48 && !toEmbedded) {
				count = 76;
			} else {
				start = 8;
			}
		}
		DrumElement element;
		// For a shared voice at version 40 this covers children 8 to 68; at version 48 and not
		// embedded, 0 to 75; for a voice that is not shared, 0 to 60.
		for (int i = start; i < start + count; i++) {
			element = (DrumElement) getChild(i);
			element.readElement(in, toEmbedded);
		}
	}

	/**
	 * Uses the same window rule as readElements, so the stream holds exactly the elements
	 * readElements will fill.
	 */
	public final void writeElements(OutputStream out, boolean toEmbedded)
	    throws IOException {
		int count = 61;
		int start = 0;
		if (((VoiceBase) parent).isShared()) {
			if (((VoiceBase) parent).getDataVersion() >= 48 && !toEmbedded) {
				count = 76;
			} else {
				start = 8;
			}
		}
		DrumElement element;
		for (int i = start; i < start + count; i++) {
			element = (DrumElement) getChild(i);
			element.writeElement(out, toEmbedded);
		}
	}

}
