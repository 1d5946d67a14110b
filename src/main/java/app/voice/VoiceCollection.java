/*
 * Top-level container of voices named "User Voices", whose children are read back as VoiceBase and
 * scanned for multi-layer types.
 */
package app.voice;

import common.synth.SynthCollection;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;

public class VoiceCollection extends SynthCollection
{
	public static final DataFlavor flavor = new DataFlavor(
			VoiceCollection.class, "SY Voice Collection");

	public VoiceCollection(SynthObject parent) {
		super(parent, 0);
		setDefaults();
		flavors[0] = flavor;
	}

	public Object clone() {
		VoiceCollection other = new VoiceCollection(parent);
		copyStateTo(other);
		return other;
	}

	public final String getElementName() {
		return "Voices";
	}

	public final VoiceBase getVoice(int i)
	{
		// Throws ClassCastException if the child at i is not a VoiceBase.
		return (VoiceBase) super.getChild(i);
	}

	public final void setDefaults()
	{
		super.setDefaults();
		name = "User Voices";
		// Ties maxNameLength to the fixed name, 11 characters.
		maxNameLength = name.length();
	}

	public final boolean isContainer()
	{
		return true;
	}

	public final boolean containsMultiLayerFrom(int start)
	{
		boolean result = false;
		// ORs over every voice from start to the end without stopping early; a start at or past
		// the child count returns false.
		for(int i = start; i < getChildCount(); i++)
			result |= getVoice(i).isMultiLayer();
		return result;
	}

	public final VoiceBase findFirstMultiLayer()
	{
		VoiceBase singles = null;
		// Scanning starts at index 48, so with 48 or fewer children, or no multi-layer voice past
		// that point, the result is null.
		for(int i = 48; i < getChildCount(); i++){
			singles = getVoice(i);
			if(singles.isMultiLayer())
				return singles;
		}
		return null;
	}

}
