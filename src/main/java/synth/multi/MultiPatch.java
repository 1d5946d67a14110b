package synth.multi;

import common.synth.SynthObject;
import effects.Effects;
import effects.EffectsUnit;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Class to show single multi voice.
 */
public class MultiPatch extends SynthObject {

	/**
	 * Data flavor for this type.
	 */
	public static final DataFlavor flavor = new DataFlavor(MultiPatch.class,
			"SY Multi");

	/**
	 * Effects unit used when the model is not SY99.
	 */
	private EffectsUnit tg77Part;

	/**
	 * Effects used when the model is SY99.
	 */
	private Effects sy99Part;

	/**
	 * Parts of the multi.
	 */
	private MultiPartCollection commonPart;

	/**
	 * Current synth model.
	 */
	private SynthModel model;

	/**
	 * Settings stored after the effects unit.
	 */
	private byte setting1;
	private byte setting2;
	private byte setting3;
	private byte setting4;
	private byte setting5;
	private byte setting6;
	private byte setting7;
	private byte setting8;
	private byte setting9;
	private int slot;
	private long startTime;
	private long endTime;
	private int channel;
	private int transpose;

	/**
	 * Detail settings, read and written by readDetails and writeDetails.
	 */
	private byte setting10;
	private byte setting11;
	private byte setting12;
	private byte setting13;
	private byte setting14;
	private byte setting15;
	private byte setting16;
	private byte setting17;
	private byte setting18;
	private byte setting19;
	private byte setting20;
	private byte setting21;
	private byte setting22;
	private byte setting23;
	private byte setting24;
	private byte setting25;
	private byte setting26;
	private byte setting27;
	private byte setting28;
	private byte setting29;
	private byte setting30;
	private byte setting31;
	private byte setting32;
	private byte setting33;
	private byte setting34;
	private byte setting35;
	private byte setting36;
	private byte setting37;
	private byte setting38;
	private byte setting39;
	private byte setting40;
	private byte setting41;
	private byte setting42;
	private byte setting43;

	/**
	 * Construct multi voice.
	 * 
	 * @param parent
	 *            Parent scene.
	 * @param slot
	 *            Slot in current scene.
	 * @param model
	 *            Synth model multi intended to load into.
	 */
	public MultiPatch(SynthObject parent, int slot, SynthModel model) {
		super(parent, slot);
		this.model = model;
		maxNameLength = 20;
		flavors[0] = flavor;
		this.slot = slot;

		// Allocate all component parts
		commonPart = new MultiPartCollection(this);
		tg77Part = new EffectsUnit(this, 0);
		sy99Part = new Effects(this, 0);
		addChild(commonPart);
		if (model == SynthModel.SY99)
			addChild(sy99Part);
		else
			addChild(tg77Part);

		// Turn non-selectable (individually)
		reset();
		selectable = false;
	}

	/**
	 * Copy all settings to selected voice.
	 * 
	 * @param multi
	 *            Target voice.
	 */
	public final void copyTo(MultiPatch multi) {
		super.copyTo(multi);
		multi.model = model;
		if (model == SynthModel.SY99)
			multi.sy99Part = (Effects) multi.children.get(1);
		else
			multi.tg77Part = (EffectsUnit) multi.children.get(1);
		multi.setting1 = setting1;
		multi.setting2 = setting2;
		multi.setting3 = setting3;
		multi.setting4 = setting4;
		multi.setting5 = setting5;
		multi.setting6 = setting6;
		multi.setting7 = setting7;
		multi.setting8 = setting8;
		multi.setting9 = setting9;

		multi.slot = slot;
		multi.channel = channel;
		multi.transpose = transpose;
		multi.startTime = startTime;
		multi.endTime = endTime;

		multi.setting10 = setting10;
		multi.setting11 = setting11;
		multi.setting12 = setting12;
		multi.setting13 = setting13;
		multi.setting14 = setting14;
		multi.setting15 = setting15;
		multi.setting16 = setting16;
		multi.setting17 = setting17;
		multi.setting18 = setting18;
		multi.setting19 = setting19;

		multi.setting20 = setting20;
		multi.setting21 = setting21;
		multi.setting22 = setting22;
		multi.setting23 = setting23;
		multi.setting24 = setting24;
		multi.setting25 = setting25;
		multi.setting26 = setting26;
		multi.setting27 = setting27;
		multi.setting28 = setting28;

		multi.setting29 = setting29;
		multi.setting30 = setting30;
		multi.setting31 = setting31;
		multi.setting32 = setting32;
		multi.setting33 = setting33;
		multi.setting34 = setting34;
		multi.setting35 = setting35;
		multi.setting36 = setting36;
		multi.setting37 = setting37;
		multi.setting38 = setting38;

		multi.setting39 = setting39;
		multi.setting40 = setting40;
		multi.setting41 = setting41;
		multi.setting42 = setting42;
		multi.setting43 = setting43;

		multi.commonPart = (MultiPartCollection) multi.children.get(0);
		// The unused effects unit is not a child, so copy it directly
		if (model == SynthModel.SY99)
			tg77Part.copyTo(multi.tg77Part);
		else
			sy99Part.copyTo(multi.sy99Part);
	}

	/**
	 * Compare two multi structs.
	 * 
	 * @param other
	 *            Object to be compared.
	 * @return True if they are the same.
	 */
	@Override
	public boolean equals(Object other) {
		if (!super.equals(other))
			return false;

		MultiPatch mDat = (MultiPatch) other;
		if (setting1 != mDat.setting1)
			return false;
		if (setting2 != mDat.setting2)
			return false;
		if (setting3 != mDat.setting3)
			return false;
		if (setting4 != mDat.setting4)
			return false;
		if (setting5 != mDat.setting5)
			return false;
		if (setting6 != mDat.setting6)
			return false;
		if (setting7 != mDat.setting7)
			return false;
		if (setting8 != mDat.setting8)
			return false;
		if (setting9 != mDat.setting9)
			return false;
		if (setting10 != mDat.setting10)
			return false;
		if (setting11 != mDat.setting11)
			return false;
		if (setting12 != mDat.setting12)
			return false;
		if (setting13 != mDat.setting13)
			return false;
		if (setting14 != mDat.setting14)
			return false;
		if (setting15 != mDat.setting15)
			return false;
		if (setting16 != mDat.setting16)
			return false;
		if (setting17 != mDat.setting17)
			return false;
		if (setting18 != mDat.setting18)
			return false;
		if (setting19 != mDat.setting19)
			return false;
		if (setting20 != mDat.setting20)
			return false;
		if (setting21 != mDat.setting21)
			return false;
		if (setting22 != mDat.setting22)
			return false;
		if (setting23 != mDat.setting23)
			return false;
		if (setting24 != mDat.setting24)
			return false;
		if (setting25 != mDat.setting25)
			return false;
		if (setting26 != mDat.setting26)
			return false;
		if (setting27 != mDat.setting27)
			return false;
		if (setting28 != mDat.setting28)
			return false;
		if (setting29 != mDat.setting29)
			return false;
		if (setting30 != mDat.setting30)
			return false;
		if (setting31 != mDat.setting31)
			return false;
		if (setting32 != mDat.setting32)
			return false;
		if (setting33 != mDat.setting33)
			return false;
		if (setting34 != mDat.setting34)
			return false;
		if (setting35 != mDat.setting35)
			return false;
		if (setting36 != mDat.setting36)
			return false;
		if (setting37 != mDat.setting37)
			return false;
		if (setting38 != mDat.setting38)
			return false;
		if (setting39 != mDat.setting39)
			return false;
		if (setting40 != mDat.setting40)
			return false;
		if (setting41 != mDat.setting41)
			return false;
		if (setting42 != mDat.setting42)
			return false;
		if (setting43 != mDat.setting43)
			return false;

		return true;
	}

	/**
	 * Write multi to stream. For SY99 without file settings, the SY99
	 * effects are written in place of the effects unit and its settings.
	 * 
	 * @param out
	 *            Stream to write to.
	 * @param file
	 *            Flag passed on to the effects and parts.
	 * @exception IOException
	 *                On error writing.
	 */
	public final void writeTo(OutputStream out, boolean file) throws IOException {
		out.write(name.getBytes());
		for (int i = name.length(); i < 20; i++)
			out.write(' ');
		if (model != SynthModel.SY99 || file) {
			tg77Part.writeTo(out);
			out.write(setting1);
			out.write(setting2);
			out.write(setting3);
			out.write(setting4);
			out.write(setting5);
			out.write(setting6);
			out.write(setting7);
			out.write(setting8);
			out.write(setting9);
		} else
			sy99Part.writeData(out, file);

		SynthObject drum = commonPart;
		for (int i = 0; i < drum.size(); i++) {
			MultiPart group = (MultiPart) drum.getChild(i);
			group.save(out, file);
		}
	}

	/**
	 * Write SY99 effects and the extra data of each part.
	 * 
	 * @param out
	 *            Stream to write to.
	 * @exception IOException
	 *                On error writing
	 */
	public final void writeTo(OutputStream out) throws IOException {
		sy99Part.writeData(out, true);
		SynthObject drum = commonPart;
		for (int i = 0; i < drum.size(); i++) {
			MultiPart group = (MultiPart) drum.getChild(i);
			group.saveExtra(out);
		}
	}

	/**
	 * Write detail settings of multi.
	 * 
	 * @param out
	 *            Stream to write to.
	 * @exception IOException
	 *                On error writing.
	 */
	public final void writeDetails(OutputStream out) throws IOException {
		out.write(setting10);
		out.write(setting11);
		out.write(setting12);
		out.write(setting13);
		out.write(setting14);
		out.write(setting15);
		out.write(setting16);
		out.write(setting17);
		out.write(setting18);
		out.write(setting19);
		out.write(setting20);
		out.write(setting21);
		out.write(setting22);
		out.write(setting23);
		out.write(setting24);
		out.write(setting25);
		out.write(setting26);
		out.write(setting27);
		out.write(setting28);
		out.write(setting29);
		out.write(setting30);
		out.write(setting31);
		out.write(setting32);
		out.write(setting33);
		out.write(setting34);
		out.write(setting35);
		out.write(setting36);
		out.write(setting37);
		out.write(setting38);
		out.write(setting39);
		out.write(setting40);
		out.write(setting41);
		out.write(setting42);
		out.write(setting43);
	}

	/**
	 * Return label for voice.
	 * 
	 * @return String with I- and a two-digit number.
	 */
	@Override
	public final String getLabel() {
		int i = index;
		StringBuffer buf = new StringBuffer(50);
		buf.append("I-");
		if (i < 9)
			buf.append("0");
		buf.append(i + 1);
		return buf.toString();
	}

	/**
	 * Return type name.
	 * 
	 * @return Multi.
	 */
	@Override
	public final String getTypeName() {
		return "Multi";
	}

	/**
	 * Read whole setup from file.
	 * 
	 * @param in
	 *            Stream to load from.
	 * @param file
	 *            Flag passed on to the effects and parts.
	 * @throws IOException
	 *             On error reading.
	 */
	public final void readFrom(InputStream in, boolean file) throws IOException {
		byte strBytes[] = new byte[20];
		in.readNBytes(strBytes, 0, 20);
		name = new String(strBytes, 0, 20);
		name = name.replace('\u0000', ' ');
		if (model != SynthModel.SY99 || file) {
			tg77Part.readFrom(in);
			setting1 = (byte) in.read();
			setting2 = (byte) in.read();
			setting3 = (byte) in.read();
			setting4 = (byte) in.read();
			setting5 = (byte) in.read();
			setting6 = (byte) in.read();
			setting7 = (byte) in.read();
			setting8 = (byte) in.read();
			setting9 = (byte) in.read();
		} else
			sy99Part.readData(in, file);

		SynthObject drum = commonPart;
		for (int i = 0; i < drum.size(); i++) {
			MultiPart group = (MultiPart) drum.getChild(i);
			group.load(in, file);
		}
	}

	/**
	 * Read SY99 effects and the extra data of each part.
	 * 
	 * @param in
	 *            Stream to load from.
	 * @throws IOException
	 *             On error reading.
	 */
	public final void readFrom(InputStream in) throws IOException {
		sy99Part.readData(in, true);

		SynthObject drum = commonPart;
		for (int i = 0; i < drum.size(); i++) {
			MultiPart group = (MultiPart) drum.getChild(i);
			group.loadExtra(in);
		}
	}

	/**
	 * Read detail settings of multi.
	 * 
	 * @param in
	 *            Stream to load from.
	 * @exception IOException
	 *                On error reading.
	 */
	public final void readDetails(InputStream in) throws IOException {
		setting10 = (byte) in.read();
		setting11 = (byte) in.read();
		setting12 = (byte) in.read();
		setting13 = (byte) in.read();
		setting14 = (byte) in.read();
		setting15 = (byte) in.read();
		setting16 = (byte) in.read();
		setting17 = (byte) in.read();
		setting18 = (byte) in.read();
		setting19 = (byte) in.read();
		setting20 = (byte) in.read();
		setting21 = (byte) in.read();
		setting22 = (byte) in.read();
		setting23 = (byte) in.read();
		setting24 = (byte) in.read();
		setting25 = (byte) in.read();
		setting26 = (byte) in.read();
		setting27 = (byte) in.read();
		setting28 = (byte) in.read();
		setting29 = (byte) in.read();
		setting30 = (byte) in.read();
		setting31 = (byte) in.read();
		setting32 = (byte) in.read();
		setting33 = (byte) in.read();
		setting34 = (byte) in.read();
		setting35 = (byte) in.read();
		setting36 = (byte) in.read();
		setting37 = (byte) in.read();
		setting38 = (byte) in.read();
		setting39 = (byte) in.read();
		setting40 = (byte) in.read();
		setting41 = (byte) in.read();
		setting42 = (byte) in.read();
		setting43 = (byte) in.read();
	}

	/**
	 * Reset to default values.
	 */
	@Override
	public final void reset() {
		name = new String("  INIT MULTI VOICE  ");
		super.reset();
		// The parts and both effects units are reset too, as a voice's elements are.
		for (SynthObject part : commonPart.getChildren())
			part.reset();
		tg77Part.reset();
		sy99Part.reset();
		setting1 = 0x00;
		setting2 = 0x00;
		setting3 = 0x00;
		setting4 = 0x00;
		setting5 = 0x00;
		setting6 = 0x00;
		setting7 = 0x00;
		setting8 = 0x00;
		setting9 = 0x00;

		setting10 = 0x00;
		setting11 = 0x00;
		setting12 = 0x10;
		setting13 = 0x00;
		setting14 = 0x00;
		setting15 = 0;
		setting16 = 0;
		setting17 = 0;
		setting18 = 0;
		setting19 = 0;

		setting20 = 0x00;
		setting21 = 0x00;
		setting22 = 0x00;
		setting23 = 0x00;
		setting24 = 0x00;
		setting25 = 0x00;
		setting26 = 0x00;
		setting27 = 0x00;
		setting28 = 0x10;

		setting29 = 0x00;
		setting30 = 0x00;
		setting31 = 0x00;
		setting32 = 0x00;
		setting33 = 0x00;
		setting34 = 0x00;
		setting35 = 0x00;
		setting36 = 0x00;
		setting37 = 0x00;
		setting38 = 0x00;

		setting39 = 0x00;
		setting40 = 0x00;
		setting41 = 0x00;
		setting42 = 0x00;
		setting43 = 0x00;
	}

	/**
	 * Get if multi is dumpable.
	 * 
	 * @return True
	 */
	@Override
	public final boolean isDumpable() {
		return true;
	}

	/**
	 * Get if multi has a name.
	 * 
	 * @return True
	 */
	@Override
	public final boolean hasName() {
		return true;
	}

	/**
	 * Get multi name.
	 * 
	 * @return String with name.
	 */
	@Override
	public String toString() {
		return getLabel() + "  : " + getDisplayName();
	}

	/**
	 * Set children of multi as common parts and effects.
	 * 
	 * @param newChild
	 *            Component to add.
	 * @param slot
	 *            Slot that the sample is in.
	 */
	@Override
	public final void attachChild(SynthObject newChild, int slot) {
		super.attachChild(newChild, slot);
		if (newChild instanceof EffectsUnit)
			tg77Part = (EffectsUnit) newChild;
		else if (newChild instanceof Effects)
			sy99Part = (Effects) newChild;
		else if (newChild instanceof MultiPartCollection)
			commonPart = (MultiPartCollection) newChild;
	}

	/**
	 * Make a duplicated and disconnected sample.
	 * 
	 * @return Exact disconnected copy of sample.
	 */
	@Override
	public Object clone() {
		MultiPatch newMulti;
		newMulti = new MultiPatch(parent, index, model);
		copyTo(newMulti);
		return newMulti;
	}

	/**
	 * Get parts of multi.
	 * 
	 * @return Parts.
	 */
	public final MultiPartCollection getCommonPart() {
		return commonPart;
	}

	/**
	 * Get multi part.
	 * 
	 * @param index
	 *            Index of part.
	 * @return Part.
	 */
	public final MultiPart getVoice(int index) {
		return commonPart.getMultiPart(index);
	}

	/**
	 * Get TG77 effects unit.
	 * 
	 * @return Effects unit.
	 */
	public final EffectsUnit getTg77Part() {
		return tg77Part;
	}

	/**
	 * Get model of synth this multi is designed for.
	 * 
	 * @return Synth model.
	 */
	public final SynthModel getModel() {
		return model;
	}

	/**
	 * Get if this is an SY99 model.
	 * 
	 * @return True if SY99 model.
	 */
	public final boolean isSy99() {
		if (model == SynthModel.SY99)
			return true;
		else
			return false;
	}

	/**
	 * Get if this is an TG77 model.
	 * 
	 * @return True if TG77 model.
	 */
	public final boolean isTg77() {
		if (model == SynthModel.TG77)
			return true;
		else
			return false;
	}

	/**
	 * Get slot of multi voice.
	 * 
	 * @return Slot.
	 */
	public final int getSlot() {
		return slot;
	}

	/**
	 * Set new slot for multi.
	 * 
	 * @param slot
	 *            New slot.
	 */
	public final void setSlot(int slot) {
		this.slot = slot;
	}

	/**
	 * Get start time for multi.
	 * 
	 * @return Start time.
	 */
	public final long getStartTime() {
		return startTime;
	}

	/**
	 * Set new start time for multi.
	 * 
	 * @param startTime
	 *            Start time to set.
	 */
	public final void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	/**
	 * Get end time for multi.
	 * 
	 * @return End time.
	 */
	public final long getEndTime() {
		return endTime;
	}

	/**
	 * Set new end time for multi.
	 * 
	 * @param endTime
	 *            End time to set.
	 */
	public final void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	/**
	 * Set channel for multi.
	 * 
	 * @param channel
	 *            Channel.
	 */
	public final void setChannel(int channel) {
		this.channel = channel;
	}

	/**
	 * Get transpose amount for multi.
	 * 
	 * @return Transpose.
	 */
	public final int getTranspose() {
		return transpose;
	}

	/**
	 * Set new transpose for multi.
	 * 
	 * @param transpose
	 *            Value to set.
	 */
	public final void setTranspose(int transpose) {
		this.transpose = transpose;
	}

	public final byte getSetting10() {
		return setting10;
	}

	public final byte getSetting11() {
		return setting11;
	}
}
