package synth.mdr;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

/**
 * MIDI Data Recorder data.
 */
public class MdrData extends SynthObject {

	/**
	 * Data flavor for this type.
	 */
	public final static DataFlavor flavor = new DataFlavor(MdrData.class,
			"SY MDR");

	/**
	 * Part value.
	 */
	private int part;

	/**
	 * MDR number, shown after the name.
	 */
	private int number;

	/**
	 * Tone value.
	 */
	private int tone;

	/**
	 * Raw MDR data, null when empty.
	 */
	private byte data[];

	/**
	 * Construct MDR data with given index.
	 * 
	 * @param parent
	 *            Current scene.
	 * @param slot
	 *            Slot to store in.
	 */
	public MdrData(SynthObject parent, int slot) {
		super(parent, slot);
		maxNameLength = 8;
		flavors[0] = flavor;
		reset();
	}

	/**
	 * Return type name.
	 * 
	 * @return MIDI Data Recording.
	 */
	@Override
	public final String getTypeName() {
		return "MIDI Data Recording";
	}

	/**
	 * Make an exact disconnected copy of MDR recording.
	 * 
	 * @return Exact disconnected copy of sample.
	 */
	@Override
	public Object clone() {
		MdrData newMdr;
		// copyTo runs first; the MDR fields below are then copied one by one.
		newMdr = new MdrData(parent, index);
		copyTo(newMdr);

		newMdr.part = part;
		newMdr.number = number;
		newMdr.tone = tone;
		// A null array means the recording is empty, so it stays null in the copy. Otherwise the
		// array is cloned so the copy does not share bytes with this object.
		if (data != null)
			newMdr.data = (byte[]) data.clone();
		else
			newMdr.data = null;

		return newMdr;
	}

	/**
	 * Check if two MDR data objects are the same.
	 * 
	 * @param other
	 *            Other object to compare.
	 * @return True if they are.
	 */
	@Override
	public boolean equals(Object other) {
		if (!super.equals(other))
			return false;

		MdrData vData = (MdrData) other;
		if (part != vData.part)
			return false;
		if (number != vData.number)
			return false;
		if (tone != vData.tone)
			return false;
		// Two null arrays are equal, and null never equals non-null. Otherwise the lengths must
		// match, then every byte.
		if (data == null) {
			if (vData.data != null)
				return false;
		} else {
			if (vData.data == null)
				return false;
			if (data.length != vData.data.length)
				return false;
			for (int i = 0; i < data.length; i++) {
				if (data[i] != vData.data[i])
					return false;
			}
		}

		return true;
	}

	/**
	 * Return label for MDR data.
	 * 
	 * @return String label as a two-digit number from the slot.
	 */
	@Override
	public final String getLabel() {
		int i = index;
		StringBuffer buf = new StringBuffer(50);
		// The slot is padded to two digits: index 0 gives "01", 8 gives "09" and 9 gives "10".
		if (i < 9)
			buf.append("0");
		buf.append(i + 1);
		return buf.toString();
	}

	/**
	 * Get MDR name.
	 * 
	 * @return String with label, name and number.
	 */
	@Override
	public String toString() {
		// The number goes in brackets after the display name.
		return getLabel() + "  : " + getDisplayName() + " (" + number + ")";
	}

	/**
	 * Reset all settings to empty.
	 */
	@Override
	public final void reset() {
		// The default name "- MDR - " is exactly 8 characters, the name limit set in the
		// constructor.
		name = new String("- MDR - ");
		super.reset();
		part = 0;
		number = 0;
		tone = 0x00;
		data = null;
	}

	/**
	 * Get if MDR data is empty.
	 * 
	 * @return True if empty.
	 */
	@Override
	public final boolean isEmpty() {
		// Only a null array counts as empty; a zero-length array is not empty.
		if (data == null)
			return true;
		else
			return false;
	}

	/**
	 * Get part.
	 * 
	 * @return Part.
	 */
	public final int getPart() {
		return part;
	}

	/**
	 * Set part value.
	 * 
	 * @param part
	 *            Part to set.
	 */
	public final void setPart(int part) {
		this.part = part;
	}

	/**
	 * Get MDR number: the recording's own, not its slot (SynthObject.getNumber).
	 * 
	 * @return Number.
	 */
	public final int getMdrNumber() {
		return number;
	}

	/**
	 * Set number for MDR.
	 * 
	 * @param number
	 *            Number to set.
	 */
	public final void setNumber(int number) {
		this.number = number;
	}

	public final int getTone() {
		return tone;
	}

	public final void setTone(int tone) {
		this.tone = tone;
	}

	/**
	 * Get MDR raw data.
	 * 
	 * @return Data within the MDR.
	 */
	public final byte[] getData() {
		// Returns the stored array itself, so changes by the caller alter this recording.
		return data;
	}

	/**
	 * Set MDR data.
	 * 
	 * @param data
	 *            Data to place in MDR.
	 */
	public final void setData(byte[] data) {
		// Keeps the caller's array without copying. Passing null makes the recording empty.
		this.data = data;
	}

	/**
	 * Return if data can be dumped.
	 * 
	 * @return True
	 */
	@Override
	public final boolean isDumpable() {
		return true;
	}
}
