package synth.microtuning;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to hold data for a single microtuning: 256 bytes of tuning data
 * followed by a name of up to 10 characters.
 */
public class MicrotuningData extends SynthObject {

	/**
	 * Data flavor for this type.
	 */
	public static final DataFlavor flavor = new DataFlavor(
			MicrotuningData.class, "SY Microtuning Data");

	/**
	 * Default tuning data, used on reset.
	 */
	private static final byte[] defaultTuning = { 0x07, 0x2B, 0x00, 0x00, 0x00,
			0x55, 0x01, 0x2B, 0x02, 0x00, 0x02, 0x55, 0x03, 0x2B, 0x04, 0x00,
			0x04, 0x55, 0x05, 0x2B, 0x06, 0x00, 0x06, 0x55, 0x07, 0x2B, 0x08,
			0x00, 0x08, 0x55, 0x09, 0x2B, 0x0A, 0x00, 0x0A, 0x55, 0x0B, 0x2B,
			0x0C, 0x00, 0x0C, 0x55, 0x0D, 0x2B, 0x0E, 0x00, 0x0E, 0x55, 0x0F,
			0x2B, 0x10, 0x00, 0x10, 0x55, 0x11, 0x2B, 0x12, 0x00, 0x12, 0x55,
			0x13, 0x2B, 0x14, 0x00, 0x14, 0x55, 0x15, 0x2B, 0x16, 0x00, 0x16,
			0x55, 0x17, 0x2B, 0x18, 0x00, 0x18, 0x55, 0x19, 0x2B, 0x1A, 0x00,
			0x1A, 0x55, 0x1B, 0x2B, 0x1C, 0x00, 0x1C, 0x55, 0x1D, 0x2B, 0x1E,
			0x00, 0x1E, 0x55, 0x1F, 0x2B, 0x20, 0x00, 0x20, 0x55, 0x21, 0x2B,
			0x22, 0x00, 0x22, 0x55, 0x23, 0x2B, 0x24, 0x00, 0x24, 0x55, 0x25,
			0x2B, 0x26, 0x00, 0x26, 0x55, 0x27, 0x2B, 0x28, 0x00, 0x28, 0x55,
			0x29, 0x2B, 0x2A, 0x00, 0x2A, 0x55, 0x2B, 0x2B, 0x2C, 0x00, 0x2C,
			0x55, 0x2D, 0x2B, 0x2E, 0x00, 0x2E, 0x55, 0x2F, 0x2B, 0x30, 0x00,
			0x30, 0x55, 0x31, 0x2B, 0x32, 0x00, 0x32, 0x55, 0x33, 0x2B, 0x34,
			0x00, 0x34, 0x55, 0x35, 0x2B, 0x36, 0x00, 0x36, 0x55, 0x37, 0x2B,
			0x38, 0x00, 0x38, 0x55, 0x39, 0x2B, 0x3A, 0x00, 0x3A, 0x55, 0x3B,
			0x2B, 0x3C, 0x00, 0x3C, 0x55, 0x3D, 0x2B, 0x3E, 0x00, 0x3E, 0x55,
			0x3F, 0x2B, 0x40, 0x00, 0x40, 0x55, 0x41, 0x2B, 0x42, 0x00, 0x42,
			0x55, 0x43, 0x2B, 0x44, 0x00, 0x44, 0x55, 0x45, 0x2B, 0x46, 0x00,
			0x46, 0x55, 0x47, 0x2B, 0x48, 0x00, 0x48, 0x55, 0x49, 0x2B, 0x4A,
			0x00, 0x4A, 0x55, 0x4B, 0x2B, 0x4C, 0x00, 0x4C, 0x55, 0x4D, 0x2B,
			0x4E, 0x00, 0x4E, 0x55, 0x4F, 0x2B, 0x50, 0x00, 0x50, 0x55, 0x51,
			0x2B, 0x52, 0x00, 0x52, 0x55, 0x53, 0x2B, 0x54, 0x00 };

	/**
	 * Tuning data.
	 */
	private byte tuning[];

	/**
	 * Checksum value.
	 */
	private int checksum;

	/**
	 * Construct microtuning with given index.
	 * 
	 * @param parent
	 *            Parent sample collection.
	 * @param slot
	 *            Slot to store in.
	 */
	public MicrotuningData(SynthObject parent, int slot) {
		super(parent, slot);
		maxNameLength = 10;
		flavors[0] = flavor;
		tuning = new byte[256];

		// Turn non-selectable (individually)
		reset();
		selectable = false;
	}

	/**
	 * Copy all settings to selected patch.
	 * 
	 * @param microtuning
	 *            Target patch.
	 */
	public final void copyTo(MicrotuningData microtuning) {
		super.copyTo(microtuning);
		microtuning.tuning = tuning.clone();
		microtuning.checksum = checksum;
	}

	/**
	 * Make exact copy.
	 */
	@Override
	public Object clone() {
		MicrotuningData newMicrotuning;
		newMicrotuning = new MicrotuningData(parent, index);
		copyTo(newMicrotuning);
		return newMicrotuning;
	}

	/**
	 * Compare two microtuning structs.
	 * 
	 * @param other
	 *            Object to be compared.
	 * @return True if they are the same.
	 */
	@Override
	public boolean equals(Object other) {
		if (!super.equals(other))
			return false;

		MicrotuningData irDat = (MicrotuningData) other;
		for (int i = 0; i < tuning.length; i++) {
			if (tuning[i] != irDat.tuning[i])
				return false;
		}

		return true;
	}

	/**
	 * Return type name.
	 * 
	 * @return Microtuning Data.
	 */
	@Override
	public final String getTypeName() {
		return "Microtuning Data";
	}

	/**
	 * Return label for microtuning.
	 * 
	 * @return I0 followed by the slot number.
	 */
	@Override
	public final String getLabel() {
		return "I0" + Integer.toString(index + 1);
	}

	/**
	 * Get whether microtuning data is dumpable.
	 * 
	 * @return True
	 */
	@Override
	public final boolean isDumpable() {
		return true;
	}

	/**
	 * Get microtuning name.
	 * 
	 * @return String with name.
	 */
	@Override
	public String toString() {
		return getLabel() + "  : " + getDisplayName();
	}

	/**
	 * Write microtuning to specified file.
	 * 
	 * @param out
	 *            Stream to write to.
	 * @exception IOException
	 *                On error writing.
	 */
	public final void writeTo(OutputStream out) throws IOException {
		out.write(tuning);
		out.write(name.getBytes());
		for (int i = name.length(); i < 10; i++)
			out.write(' ');
	}

	/**
	 * Read microtuning from file.
	 * 
	 * @param in
	 *            Stream to load from.
	 * @throws IOException
	 *             On error reading.
	 */
	public final void readFrom(InputStream in) throws IOException {
		DataInputStream din = new DataInputStream(in);
		din.readFully(tuning);
		byte strBytes[] = new byte[10];
		din.readFully(strBytes, 0, 10);
		name = new String(strBytes, 0, 10);
		name = name.replace('\u0000', ' ');
	}

	/**
	 * Reset to default profile.
	 */
	@Override
	public final void reset() {
		name = new String("INIT MT");
		super.reset();
		tuning = defaultTuning.clone();
	}

	/**
	 * Get if microtuning has a name - always.
	 * 
	 * @return True
	 */
	@Override
	public final boolean hasName() {
		return true;
	}

	/**
	 * Get checksum.
	 * 
	 * @return Checksum.
	 */
	public final int getChecksum() {
		return checksum;
	}

	/**
	 * Store the checksum.
	 * 
	 * @param checksum
	 *            Checksum.
	 */
	public final void setChecksum(int checksum) {
		this.checksum = checksum;
	}
}
