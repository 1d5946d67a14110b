/*
 * Abstract base for one voice in a SynthObject tree, carrying its type code, a 10-character name
 * and some bookkeeping values. The constructor attaches a VoiceType child, then either ampEnvelope
 * or pitchLfo depending on shared, then controllers. copyTo and setChild keep the three typed
 * fields pointing at the attached children. The type code, checked by readName and written by
 * writeName, selects the byte counts in getDataSize and getOptionalSize, while subclasses supply
 * the parameter and extra-data streams.
 */
package app.voice;

import effects.Effects;
import effects.EffectsUnit;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public abstract class VoiceBase extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(VoiceBase.class,
			"SY Voice");
	
	protected VoiceControllers controllers;
	protected boolean shared;// selects ampEnvelope instead of pitchLfo as child element
	protected EffectsUnit pitchLfo;
	protected Effects ampEnvelope;
	/**
	 * Offsets, data version and slot are only stored, exposed through getters and setters and
	 * carried over by copyTo; nothing else in this class reads them.
	 */
	private long startOffset;
	private long endOffset;
	private int dataVersion;
	private int slot;
	private int index;

	public VoiceBase(SynthObject parent, int slot, int type, boolean shared)
	{
		super(parent, slot);
		this.type = type;
		// Matches the fixed 10-byte name field that readName and writeName use.
		maxNameLength = 10;
		flavors[0] = flavor;
		// index, not the slot field, drives getSlotLabel and getDisplayLabel; the slot field stays
		// 0 until setSlot is called.
		this.index = slot;
		this.shared = shared;
		// Both effect objects are built but only one becomes a child, so the unattached one still
		// exists and reset can reset both without a null check.
		pitchLfo = new EffectsUnit(this, 0);
		ampEnvelope = new Effects(this, 0);
		controllers = new VoiceControllers(this, 1);
		addChild(new VoiceType(this, 0));
		if (shared){
			addChild(ampEnvelope);
		}else{
			addChild(pitchLfo);
		}
		addChild(controllers);
		// Cleared after setDefaults so a newly built voice starts out unmodified.
		setDefaults();
		modified = false;
	}

	/**
	 * Copies the superclass state and the bookkeeping fields, then re-reads other's children so
	 * its pitchLfo, ampEnvelope and controllers fields point at other's own child objects.
	 */
	public final void copyTo(VoiceBase other)
	{
		super.copyStateTo(other);
		other.dataVersion = dataVersion;
		other.slot = slot;
		other.startOffset = startOffset;
		other.endOffset = endOffset;
		other.index = index;
		// The bound is this voice's child count but the children come from other, so both must
		// have the same number of children; EffectsUnit is tested first, in the same order
		// setChild uses.
		for(int j = 0; j < getChildCount(); j++){
			SynthObject child;
			if(!((child = other.getChild(j)) instanceof EffectsUnit)){
			if((child instanceof Effects))
				other.ampEnvelope = (Effects)child;
			else if((child instanceof VoiceControllers))
				other.controllers = (VoiceControllers)child;
			}else{
				other.pitchLfo = (EffectsUnit)child;
			}
		}
	}

	/**
	 * Writes one type byte, the name bytes, then spaces up to 10 characters: name "PIANO" gives 1
	 * + 5 + 5 = 11 bytes. A name of 10 or more characters gets no padding.
	 */
	protected final void writeName(OutputStream os)throws IOException
	{
		os.write(type);
		os.write(name.getBytes());
		for(int j = name.length(); j < 10; j++){
			os.write(' ');
		}
	}

	/**
	 * Bank letter from index / 16 and a two-digit, 1-based position from index % 16: index 20
	 * gives 'B' and 4 + 1 = 5, padded to "B05"; index 25 gives "B10". The letter table covers
	 * indices 0 to 63; 64 or more throws ArrayIndexOutOfBoundsException.
	 */
	public final String getSlotLabel()
	{
		int n = index;
		char c[] = { 'A', 'B', 'C', 'D' };
		StringBuffer label = new StringBuffer(50);
		label.append(c[n / 16]);
		if(n % 16 < 9)
			label.append("0");
		label.append((n % 16) + 1);
		
		return label.toString();
	}

	/**
	 * Puts the 1-based overall number before the same bank label: index 20 gives "I-21 (B05)",
	 * index 5 gives "I-06 (A06)". Same 0 to 63 range as getSlotLabel.
	 */
	public final String getDisplayLabel()
	{
		int n = index;
		char c[] = { 'A', 'B', 'C', 'D' };
		StringBuffer name = new StringBuffer(50);
		name.append("I-");
		if(n < 9)
			name.append("0");
		name.append(n + 1);
		name.append(" ("); 
		name.append(c[n/16]);
		if(n % 16 < 9)
			name.append("0");
		name.append((n % 16) + 1);
		name.append(")");
		return name.toString();
	}

	public final String getElementName()
	{
		return "Voice";
	}

	protected final void readName(InputStream is) throws IOException
	{
		byte[] buf = new byte[10];
		// The cast to byte makes stream values 128 to 255 and the end-of-stream -1 negative, so
		// they are rejected along with codes above 10.
		type = (byte)is.read();
		if(type < 0 || type > 10)
		{
			int badType = type;
			// type is reset to 0 before throwing so the object still holds a valid code for
			// getTypeName and the size methods.
			type = 0;
			throw new IllegalVoiceTypeException(badType);
		}
		// If the stream ends early the unread part of buf stays zero, and those zeros become
		// spaces below; all 10 bytes are decoded with the platform default charset.
		is.readNBytes(buf, 0, 10);
		name = new String(buf, 0, 10);
		name = name.replace('\0', ' ');
	}

	public void setDefaults()
	{
		name = new String("INIT VOICE");
		startIndex = 0;
		endIndex = 0;
		super.setDefaults();
	}

	/** Sets the voice back to an initial voice: its defaults and those of its units. */
	public void reset()
	{
		setDefaults();
		// Resets both effect objects, including the one not attached as a child.
		pitchLfo.reset();
		ampEnvelope.reset();
		controllers.setDefaults();
		super.reset();
	}

	public final boolean isNameEditable()
	{
		return true;
	}

    public final boolean isContainer()
    {
        return true;
    }
    
	public String toString()
	{
		return getDisplayLabel() + "  : " + getName();
	}
    
	/**
	 * Keeps the typed fields pointing at whatever object replaces a child; other classes of child
	 * only reach the superclass.
	 */
	public void setChild(SynthObject n, int pos)
	{
		super.setChild(n, pos);
		if ((n instanceof EffectsUnit)){
			pitchLfo = (EffectsUnit)n;
		} else if ((n instanceof Effects)){
			ampEnvelope = (Effects)n;
		} else if ((n instanceof VoiceControllers)){
			controllers = (VoiceControllers)n;
		}
	}


	/**
	 * Sums fixed byte counts for each type code; every listed type starts with 66, and any code
	 * outside 0 to 10 gives 0. Type 9 is 66 + 36 + 714 + 224 = 1040, and type 10 is 66 + 488 =
	 * 554.
	 */
	public final int getDataSize()
	{
		int len = 0;
		switch(type)
		{	
		default:
			break;

		case 3: // '\003'
			len += 66;
			len += 9;
			len += 357;
			break;

		case 4: // '\004'
			len += 66;
			len += 18;
			len += 714;
			break;

		case 7: // '\007'
			len += 66;
			len += 36;
			len += 448;
			break;

		case 9: // '\t'
			len += 66;
			len += 36;
			len += 714;
			len += 224;
			break;

		case 2: // '\002'
			len += 66;
			len += 36;
			len += 1428;
			break;

		case 10: // '\n'
			len += 66;
			len += 488;
			break;

		case 8: // '\b'
			len += 66;
			len += 18;
			len += 357;
			len += 112;
			break;

		case 1: // '\001'
			len += 66;
			len += 18;
			len += 714;
			break;

		case 0: // '\0'
			len += 66;
			len += 9;
			len += 357;
			break;

		case 6: // '\006'
			len += 66;
			len += 18;
			len += 224;
			break;

		case 5: // '\005'
			len += 66;
			len += 9;
			len += 112;
			break;
		}
		return len;
	}

	/**
	 * Codes sharing a total are grouped; each listed code has 67 plus a type-dependent amount, so
	 * types 0, 3 and 5 give 74, types 1, 4, 6 and 8 give 81, types 2, 7 and 9 give 95, and type 10
	 * gives 67 + 366 + 165 = 598. Unknown codes give 0.
	 */
	public final int getOptionalSize()
	{
		int optLen = 0;
		switch(type)
		{
		default:
			break;

		case 8: // '\b'
		case 4: // '\004'
		case 1: // '\001'
			optLen += 67;
			optLen += 14;
			break;

		case 9: // '\t'
		case 7: // '\007'
		case 2: // '\002'
			optLen += 67;
			optLen += 28;
			break;

		case 10: // '\n'
			optLen += 67;
			optLen += 366;
			optLen += 165;
			break;

		case 0: // '\0'
		case 5: // '\005'
		case 3: // '\003'
			optLen += 67;
			optLen += 7;
			break;

		case 6: // '\006'
			optLen += 67;
			optLen += 14;
			break;
		}
		return optLen;
	}

	public final boolean isDrum()
	{
		if(type == 10)
			return true;
		else
			return false;
	}

	public final boolean isMultiLayer()
	{
		if(type == 2 || type == 7 || type == 9)
			return true;
		else
			return false;
	}

	/**
	 * Implemented by subclasses, which define what each stream holds and what the boolean flag
	 * changes.
	 */
	public abstract void readParams(InputStream is, boolean newFormat) throws IOException;

	public abstract void writeParams(OutputStream os, boolean newFormat) throws IOException;

	public abstract void readExtras(InputStream is, boolean flag) throws IOException;

	public abstract void writeExtras(OutputStream os, boolean flag) throws IOException;

	/**
	 * An out-of-range code gives an error string from VoiceTypeNames rather than an exception,
	 * unless assertions are enabled.
	 */
	public final String getTypeName()
	{
		return VoiceTypeNames.nameOf(type);
	}

	public final EffectsUnit getPitchLfo(){
		return pitchLfo;
	}

	public final Effects getAmpEnvelope(){
		return ampEnvelope;
	}

	public final VoiceControllers getControllers(){
		return controllers;
	}

	public final boolean isNotShared(){
		if(!shared)
			return true;
		else
			return false;
	}

	public final boolean isShared(){
		return shared;
	}

	public final long getStartOffset(){
		return startOffset;
	}

	public final void setStartOffset(long offset){
		startOffset = offset;
	}

	public final long getEndOffset(){
		return endOffset;
	}

	public final void setEndOffset(long offset){
		endOffset = offset;
	}

	public final void setDataVersion(int version){
		dataVersion = version;
	}

	public final int getDataVersion(){
		return dataVersion;
	}

	public final int getVoiceType(){
		return type;
	}

	public final int getSlot(){
		return slot;
	}     
    
	public final void setSlot(int slot){     
		this.slot = slot;
	}

	public final int getIndex(){
		return index;
	}

	public final void setIndex(int index){
		this.index = index;
	}


}
