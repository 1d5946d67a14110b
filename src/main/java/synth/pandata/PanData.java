/*
 * Holds one pan data record: seventeen parameter bytes followed by a ten-character name, which
 * load and save read and write in the same order. A record starts either from reset's defaults or
 * from a PerformanceData, whose codes DataConverter turns into bytes. copyPanDataTo copies every
 * field including index, and clone applies it to a fresh instance.
 */
package synth.pandata;

import dxdata.performance.PerformanceData;
import common.synth.SynthObject;
import mitaVik.dataImport.DataConverter;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PanData extends SynthObject {

	static public final DataFlavor panDataFlavor =
                     new DataFlavor(PanData.class, "SY Pan Data");

	private byte   dataType;
	private byte   dataMode;
	private byte   level;
	private byte   leftVolume;
	private byte   rightVolume;
	private byte   leftPan;
	private byte   rightPan;
	private byte   leftReverb;
	private byte   rightReverb;   
	private byte   leftChorus;
	private byte   rightChorus;
	private byte   leftEffect;
	private byte   rightEffect;
	private byte   leftDelay;
	private byte   rightDelay;
	private byte   panLaw;
	private byte   panMode;


	public PanData(SynthObject parent, int position) {
		super(parent, position);
		maxNameLength = 10;
		flavors[0] = panDataFlavor;
		reset();
		// modified is cleared after reset, so a freshly built record starts out unmodified.
		modified = false;
	}

	public PanData(PanDataCollection parent,
                        PerformanceData performance,
                        int position) {
		this(parent, position);

		// The name is cut to ten characters to fit the fixed name field.
		if (performance.getName().length() > 10) {
			setName(new String(performance.getName().getBytes(), 0, 10));
		} else {
			setName(new String(performance.getName()));
		}

		dataType = DataConverter.toDataType(performance.getDataTypeCode());
		dataMode = performance.getDataModeCode();
		leftVolume = DataConverter.toLevel(performance.getLeftVolumeCode());
		rightVolume = DataConverter.toLevel(performance.getRightVolumeCode());
		leftPan = DataConverter.toLevel(performance.getPanCode());
		rightPan = DataConverter.toLevel(performance.getPanCode());
		leftReverb = DataConverter.toLevel(performance.getReverbCode());
		rightReverb = DataConverter.toLevel(performance.getReverbCode());
		leftChorus = DataConverter.toEffect(performance.getChorusCode());
		rightChorus = DataConverter.toEffect(performance.getRightChorusCode());
		leftEffect = DataConverter.toEffect(performance.getLeftEffectCode());
		rightEffect = DataConverter.toEffect(performance.getDelayCode());
		leftDelay = DataConverter.toEffect(performance.getDelayCode());
		rightDelay = DataConverter.toEffect(performance.getChorusCode());
		panLaw = DataConverter.toEffect(performance.getChorusCode());
		// panMode and level are set to fixed values here instead of being taken from the
		// performance.
		panMode = (byte)0x03;
		level = (byte)0x3f;
	}

	public final void copyPanDataTo(PanData destination) {
		super.copyTo(destination);

		destination.dataType = dataType;
		destination.dataMode = dataMode;
		destination.level = level;
		destination.leftVolume = leftVolume;
		destination.rightVolume = rightVolume;
		destination.leftPan = leftPan;
		destination.rightPan = rightPan;
		destination.leftReverb = leftReverb;
		destination.rightReverb = rightReverb;
		destination.leftChorus = leftChorus;
		destination.rightChorus = rightChorus;
		destination.leftEffect = leftEffect;
		destination.rightEffect = rightEffect;
		destination.leftDelay = leftDelay;
		destination.rightDelay = rightDelay;
		destination.panLaw = panLaw;
		destination.panMode = panMode;
		// index is copied too, so the destination takes this record's position.
		destination.index = index;
	}

	@Override
	public boolean equals(Object object) {

		// After the superclass check, the seventeen parameter bytes are compared; the name is not
		// compared here.
		if (!super.equals(object)) return false;

		PanData pan = (PanData) object;

		if (dataType != pan.dataType) {
			return false;
		}
		if (dataMode != pan.dataMode) {
			return false;
		}
		if (level != pan.level) {
			return false;
		}
		if (leftVolume != pan.leftVolume) {
			return false;
		}
		if (rightVolume != pan.rightVolume) {
			return false;
		}
		if (leftPan != pan.leftPan) {
			return false;
		}
		if (rightPan != pan.rightPan) {
			return false;
		}
		if (leftReverb != pan.leftReverb) {
			return false;
		}
		if (rightReverb != pan.rightReverb) {
			return false;
		}
		if (leftChorus != pan.leftChorus) {
			return false;
		}
		if (rightChorus != pan.rightChorus) {
			return false;
		}
		if (leftEffect != pan.leftEffect) {
			return false;
		}
		if (rightEffect != pan.rightEffect) {
			return false;
		}
		if (leftDelay != pan.leftDelay) {
			return false;
		}
		if (rightDelay != pan.rightDelay) {
			return false;
		}
		if (panLaw != pan.panLaw) {
			return false;
		}
		if (panMode != pan.panMode) {
			return false;
		}

		return true;
	}

	public final void save(OutputStream ostream) throws IOException {
		ostream.write(dataType); 
		ostream.write(dataMode);
		ostream.write(level); 
		ostream.write(leftVolume);
		ostream.write(rightVolume);
		ostream.write(leftPan);
		ostream.write(rightPan);
		ostream.write(leftReverb);
		ostream.write(rightReverb);
		ostream.write(leftChorus);
		ostream.write(rightChorus);
		ostream.write(leftEffect);
		ostream.write(rightEffect);
		ostream.write(leftDelay);
		ostream.write(rightDelay);
		ostream.write(panLaw);
		ostream.write(panMode);

		int length;
		// The name bytes come from the platform default charset and follow the seventeen parameter
		// bytes.
		ostream.write(name.getBytes());
		length = name.length();
		// length is compared and then incremented, so padding stops at ten characters; an
		// eight-character name such as "INIT PAN" gets two spaces.
		while (length++ < 10) {
			ostream.write(0x20); // pad with trailing spaces
		}
	}

	@Override
	public final String formatNumber() {
		int num = index;
		StringBuffer nameBuffer = new StringBuffer(50);
		// The number is prefixed with "I" and shown 1-based in two digits, so index 0 gives "I01".
		nameBuffer.append("I");
		if (num < 9) {
			nameBuffer.append("0");
		}
		nameBuffer.append(num + 1);
		return nameBuffer.toString();
	}

	@Override
	public final String typeName() {
		return "Pan Data";
	}

	/**
	 * Reads the same 27-byte layout that save writes when the name fits ten characters.
	 */
	public final void load(InputStream istream) throws IOException {
		dataType = (byte) istream.read();
		dataMode = (byte) istream.read();
		level = (byte) istream.read();
		leftVolume = (byte) istream.read();
		rightVolume = (byte) istream.read();
		leftPan = (byte) istream.read();
		rightPan = (byte) istream.read();
		leftReverb = (byte) istream.read();
		rightReverb = (byte) istream.read();
		leftChorus = (byte) istream.read();
		rightChorus = (byte) istream.read();
		leftEffect = (byte) istream.read();
		rightEffect = (byte) istream.read();
		leftDelay = (byte) istream.read();
		rightDelay = (byte) istream.read();
		panLaw = (byte) istream.read();
		panMode = (byte) istream.read();

		byte nameBuffer[] = new byte[10];
		// readNBytes stops early at the end of the stream and leaves unread slots as zero, which
		// the replace below turns into spaces.
		istream.readNBytes(nameBuffer, 0, 10);
		name = new String(nameBuffer, 0, 10);
		name = name.replace('\0', ' ');
	}

	@Override
	public final void reset() {
		name = new String("INIT PAN");
		super.reset();
		dataType = (byte)0x00;
		dataMode = (byte)0x00;
		level = (byte)0x3f;
		leftVolume = (byte)0x3f;
		rightVolume = (byte)0x3f;
		leftPan = (byte)0x3f;
		rightPan = (byte)0x3f;
		leftReverb = (byte)0x3f;
		rightReverb = (byte)0x3f;
		leftChorus = (byte)0x20;
		rightChorus = (byte)0x20;
		leftEffect = (byte)0x20;
		rightEffect = (byte)0x20;
		leftDelay = (byte)0x20;
		rightDelay = (byte)0x20;
		panLaw = (byte)0x20;
		panMode = (byte)0x00;
	}


	@Override
	public final boolean hasSettings() {
		return true;
	}

	@Override
	public final boolean isFixedSize() {
		return true;
	}

	@Override
	public String toString() {
		// Produces, for example, "I01  : INIT PAN".
		return formatNumber() + "  : " + getName();
	}

	@Override
	public Object clone() {
		PanData pan = new PanData(parent, index);
		this.copyPanDataTo(pan);
		return pan;
	}

	public final int getIndex() {
		return index;
	}

	public final void setIndex(int index) {
		this.index = index;
	}

	public final byte getLevel() {
		return level;
	}

	public final byte getPanMode() {
		return panMode;
	}

	public final byte getDataType() {
		return dataType;
	}
}
