/*
 * Holds the parameters of one FM operator as byte fields and converts them to and from a flat byte
 * stream. read and write walk the fields in one shared order, in two layouts chosen by a boolean.
 * With the flag false, volume/pan, the scale flag/sensitivity and each of the four
 * sensitivity/level values take one byte (39 bytes in all). With the flag true those values are
 * split across extra bytes (45 in all). Every constructor first loads DEFAULT_DATA through
 * read(stream, false); the import constructor then overwrites most fields with values converted
 * from VoiceData and OperatorData. clone, equals and toString each walk every field, so a new
 * field must be added to all of them and to read and write.
 */
package app.voice;

import common.ErrorLog;
import common.synth.SynthObject;
import dxdata.voice.OperatorData;
import dxdata.voice.VoiceData;
import mitaVik.dataImport.DataConverter;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The inherited index selects both the number shown by toString and, in loadDefaults, whether the
 * first-operator output scale applies.
 */
public class SyOperator extends SynthObject {
    /**
     * Put into the inherited flavors array by the constructor, so operators can be matched by this
     * flavor when transferred.
     */
    public static final DataFlavor FLAVOR = new DataFlavor(SyOperator.class,"SY NORMAL VOICE AFM OPERATOR");

    // Default operator data in the unflagged layout read by read(stream, false)
    private static final byte[] DEFAULT_DATA = {
            0x3F, // attackRate1
            0x3F, // decayRate1
            0x3F, // sustainRate1
            0x3F, // releaseRate1
            0x3F, // attackRateScale
            0x3F, // releaseRateScale
            0x3F, // frequencyMultiplier
            0x3F, // frequencyDetune
            0x3F, // envelopeDelay
            0x3F, // envelopeStep
            0x00, // lfoDelay
            0x00, // lfoFrequency
            0x03, // envelopeMode
            0x3F, // totalLevel
            0x00, // keyOnDelay
            0x00, // ampModSens
            0x00, // waveform
            0x00, // lfoPhase
            0x00, // fixedFlag
            0x00, // volume / pan
            0x05, // velocitySens / keyScaleLevel / lfoSync / extraA
            0x3F, // detune / lfoWave / extraB
            0x00, // ssgEg
            0x00, // reserved
            0x0E, // oscillatorMode / operatorMode / keyRateScale / extraC
            (byte)0x80, // scaleFlag / scaleSensitivity
            0x00, // attackScale
            0x00, // outputScale
            0x24, // baseScale
            0x37, // scaleOffset
            0x4C, // maxScale
            0x60, // scaleCeiling
            (byte)0x80, // sensitivityA
            (byte)0x80, // sensitivityB
            (byte)0x80, // levelA
            (byte)0x80, // levelB
            0x00, // reserveA
            0x01, // reserveB
            0x00  // reserveC
    };

    /**
     * Each of the fields from here to fixedFlag is streamed as one whole byte, in declaration
     * order.
     */
    private byte attackRate1;
    private byte decayRate1;
    private byte sustainRate1;
    private byte releaseRate1;
    private byte attackRateScale;
    private byte releaseRateScale;
    private byte frequencyMultiplier;
    private byte frequencyDetune;
    private byte envelopeDelay;
    private byte envelopeStep;
    private byte lfoDelay;
    private byte lfoFrequency;
    private byte envelopeMode;
    private byte totalLevel;
    private byte keyOnDelay;
    private byte ampModSens;
    private byte waveform;
    private byte lfoPhase;
    private byte fixedFlag;
    /**
     * volume through lfoWave and extraA to extraC hold values narrower than a byte, packed by
     * write and split again by read and unpackFlags.
     */
    private byte volume;
    private byte pan;
    private byte velocitySens;
    private byte keyScaleLevel;
    private byte lfoSync;
    private byte lfoWave;
    private byte detune;
    private byte ssgEg;
    private byte reserved;
    private byte keyRateScale;
    private byte operatorMode;
    private byte oscillatorMode;
    private byte scaleFlag;
    private byte scaleSensitivity;
    private byte attackScale;
    private byte outputScale;
    private byte baseScale;
    private byte scaleOffset;
    private byte maxScale;
    private byte scaleCeiling;
    private byte sensitivityA;
    private byte sensitivityB;
    private byte levelA;
    private byte levelB;
    private byte reserveA;
    private byte reserveB;
    private byte reserveC;
    private byte extraA;
    private byte extraB;
    private byte extraC;

    /**
     * After this runs, every field holds its DEFAULT_DATA value. The only exception is the
     * operator at index 0, whose output scale is 0x7F.
     */
    public SyOperator(SynthObject parent, int index) {
        super(parent, index);
        flavors[0] = FLAVOR;
        loadDefaults();
    }

    /**
     * Because this chains to the two-argument constructor first, any field not assigned below
     * keeps its default. These are fixedFlag, volume, pan, velocitySens, keyScaleLevel, lfoSync,
     * lfoWave, detune, ssgEg and extraA to extraC.
     */
    public SyOperator(SynthObject patch, int index, VoiceData voice, int opNumber) {
        this(patch, index);
        OperatorData operatorData = voice.getOperator(opNumber);
        this.attackRate1 = DataConverter.convertRate(operatorData.getAttackRate());
        this.decayRate1 = DataConverter.convertRate(operatorData.getDecayRate());
        this.sustainRate1 = DataConverter.convertRate(operatorData.getSustainRate());
        this.releaseRate1 = DataConverter.convertRate(operatorData.getSustainRate());
        this.attackRateScale = DataConverter.convertRate(operatorData.getRateScale());
        this.releaseRateScale = DataConverter.convertRate(operatorData.getRateScale());
        this.keyOnDelay = 0;
        this.frequencyMultiplier = DataConverter.convertParameter(operatorData.getFrequencyMultiplier());
        this.frequencyDetune = DataConverter.convertParameter(operatorData.getFrequencyDetune());
        this.envelopeDelay = DataConverter.convertParameter(operatorData.getEnvelopeDelay());
        this.envelopeStep = DataConverter.convertParameter(operatorData.getEnvelopeDelay());
        this.lfoDelay = DataConverter.convertParameter(operatorData.getLfoDelay());
        this.lfoFrequency = DataConverter.convertParameter(operatorData.getLfoDelay());
        this.envelopeMode = 3;
        this.totalLevel = 63;
        this.ampModSens = operatorData.getAmpModSens();
        // Extended voices supply a waveform per operator from the voice itself. Otherwise the
        // operator's own waveform code goes through DataConverter.
        if (voice.isExtended())
            this.waveform = voice.getWaveform(opNumber);
        else
            this.waveform = DataConverter.convertWaveform(operatorData.getWaveform());
        this.lfoPhase = operatorData.getLfoPhase();
        this.reserved = 0;
        this.keyRateScale = voice.getKeyRateScale();
        // Without extended data the operator mode is fixed at 1, matching the default.
        if (voice.isExtended())
            this.operatorMode = voice.getOperatorMode();
        else
            this.operatorMode = 1;
        this.oscillatorMode = operatorData.getOscillatorMode();
        this.scaleFlag = voice.getScaleFlag();
        this.scaleSensitivity = 0;
        this.attackScale = (DataConverter.convertAttackScale(operatorData.getAttackScale()));
        this.outputScale = DataConverter.convertOutputScale(operatorData.getOutputScale());

        // Capping the offset at 99 keeps scaleOffset no higher than maxScale. For example, v = 40
        // gives 0x15 + 40 = 61, and v = 120 is capped to 99, giving 0x15 + 99 = 120 = 0x78.
        byte v = operatorData.getScaleOffset();
        if (v > 99)
            v = 99;
        this.baseScale = 0x15;
        this.scaleOffset = ((byte)(0x15 + v));
        this.maxScale = 0x78;
        // The mask evaluates to 0x7F (127).
        this.scaleCeiling = ((byte)(0xFF & 0x7F));

        this.sensitivityA = DataConverter.combine(operatorData.getSensitivityHigh(),operatorData.getSensitivityLow());
        // The mask evaluates to 0x80; cast to byte that is -128, the same bit pattern DEFAULT_DATA
        // uses.
        this.sensitivityB = ((byte)(255 & 0x80));
        this.levelA = DataConverter.combine(operatorData.getLevelHigh(),operatorData.getLevelLow());
        this.levelB = this.levelA;
        this.reserveA = 1;
        // With a nonzero oscillator mode the value is folded into 1..4 for non-negative input. For
        // example, reserveB 6 gives 1 + 6 % 4 = 3.
        if (this.oscillatorMode == 0)
            this.reserveB = operatorData.getReserveB();
        else
            this.reserveB = ((byte)(1 + operatorData.getReserveB() % 4));
        this.reserveC = operatorData.getReserveC();
    }

    @Override
    public Object clone() {
        // The new instance already holds defaults. It is then given the base-class state through
        // copyTo, and every field below overwrites the defaults.
        SyOperator o = new SyOperator(parent, index);
        super.copyTo(o);
        o.attackRate1 = this.attackRate1;
        o.decayRate1 = this.decayRate1;
        o.sustainRate1 = this.sustainRate1;
        o.releaseRate1 = this.releaseRate1;
        o.attackRateScale = this.attackRateScale;
        o.releaseRateScale = this.releaseRateScale;
        o.frequencyMultiplier = this.frequencyMultiplier;
        o.frequencyDetune = this.frequencyDetune;
        o.envelopeDelay = this.envelopeDelay;
        o.envelopeStep = this.envelopeStep;
        o.lfoDelay = this.lfoDelay;
        o.lfoFrequency = this.lfoFrequency;
        o.envelopeMode = this.envelopeMode;
        o.totalLevel = this.totalLevel;
        o.keyOnDelay = this.keyOnDelay;
        o.ampModSens = this.ampModSens;
        o.waveform = this.waveform;
        o.lfoPhase = this.lfoPhase;
        o.fixedFlag = this.fixedFlag;
        o.volume = this.volume;
        o.pan = this.pan;
        o.velocitySens = this.velocitySens;
        o.keyScaleLevel = this.keyScaleLevel;
        o.lfoSync = this.lfoSync;
        o.lfoWave = this.lfoWave;
        o.detune = this.detune;
        o.ssgEg = this.ssgEg;
        o.reserved = this.reserved;
        o.keyRateScale = this.keyRateScale;
        o.operatorMode = this.operatorMode;
        o.oscillatorMode = this.oscillatorMode;
        o.scaleFlag = this.scaleFlag;
        o.scaleSensitivity = this.scaleSensitivity;
        o.attackScale = this.attackScale;
        o.outputScale = this.outputScale;
        o.baseScale = this.baseScale;
        o.scaleOffset = this.scaleOffset;
        o.maxScale = this.maxScale;
        o.scaleCeiling = this.scaleCeiling;
        o.sensitivityA = this.sensitivityA;
        o.sensitivityB = this.sensitivityB;
        o.levelA = this.levelA;
        o.levelB = this.levelB;
        o.reserveA = this.reserveA;
        o.reserveB = this.reserveB;
        o.reserveC = this.reserveC;
        o.extraA = this.extraA;
        o.extraB = this.extraB;
        o.extraC = this.extraC;
        return o;
    }

    // With flag set, volume/pan, scale and the sensitivity/level values are split over two bytes each
    public final void write(OutputStream stream, boolean flag) throws IOException {
        int volumePanLow = 0;
        int scaleSensitivityByte = 0;
        int sensitivityAHigh = 0;
        int sensitivityALow = 0;
        int sensitivityBHigh = 0;
        int sensitivityBLow = 0;
        int levelAHigh = 0;
        int levelALow = 0;
        int levelBHigh = 0;
        int levelBLow = 0;
        int panVolume;
        int scaleByte;
        if (flag) {
            // The low byte takes volume bits 0-3 and pan bits 0-2. Pan bit 3 travels alone in the
            // preceding byte. For example, volume 5 and pan 0xA give volumePanLow 0x25 and
            // panVolume 1.
            volumePanLow = (this.volume & 0xF) | (this.pan & 0x7) << 4;
            panVolume = (this.pan & 0x8) >> 3;
            scaleByte = this.scaleFlag & 0x1;
            scaleSensitivityByte = this.scaleSensitivity & 0x7F;
            // Each 8-bit value becomes its top bit plus its low 7 bits, so each of these bytes
            // stays within 0..0x7F. For example, sensitivityA 0x80 (-128 as a byte) gives high 1
            // and low 0.
            sensitivityAHigh = (this.sensitivityA & 0x80) >> 7;
            sensitivityALow = this.sensitivityA & 0x7F;
            sensitivityBHigh = (this.sensitivityB & 0x80) >> 7;
            sensitivityBLow = this.sensitivityB & 0x7F;
            levelAHigh = (this.levelA & 0x80) >> 7;
            levelALow = this.levelA & 0x7F;
            levelBHigh = (this.levelB & 0x80) >> 7;
            levelBLow = this.levelB & 0x7F;
        } else {
            // Volume goes in the low nibble and pan in the high nibble. For example, volume 5 and
            // pan 0xA give 0xA5.
            panVolume = (this.volume & 0xF) | (this.pan & 0xF) << 4;
            // The scale flag goes in bit 7 and the sensitivity in bits 0-6. For example, flag 1
            // and sensitivity 0 give 0x80, the default byte.
            scaleByte = (this.scaleFlag & 0x1) << 7 | this.scaleSensitivity & 0x7F;
        }

        // Bits 0-1 hold velocitySens, bits 2-3 keyScaleLevel, bit 4 lfoSync and bits 5-7 extraA.
        // Bits beyond each field's width are dropped. The defaults 1, 1, 0, 0 give 0x05.
        int envelopeFlags = (this.velocitySens & 0x3) | (this.keyScaleLevel & 0x3) << 2
                | (this.lfoSync & 0x1) << 4 | (this.extraA & 0x7) << 5;
        // Bits 0-2 hold detune, bits 3-5 lfoWave and bits 6-7 extraB. Detune 7, LFO wave 7 and
        // extraB 0 give 0x3F.
        int detuneFlags = (this.detune & 0x7) | (this.lfoWave & 0x7) << 3 | (this.extraB & 0x3) << 6;
        // Bit 0 holds oscillatorMode, bit 1 operatorMode, bits 2-4 keyRateScale and bits 5-7
        // extraC. The values 0, 1, 3, 0 give 0x0E.
        int modeFlags = (this.oscillatorMode & 0x1) | (this.operatorMode & 0x1) << 1
                | (this.keyRateScale & 0x7) << 2 | (this.extraC & 0x7) << 5;

        // OutputStream.write(int) keeps only the low 8 bits, so a negative byte such as -128 goes
        // out as 0x80. This write order must stay identical to the read order in read.
        stream.write(this.attackRate1);
        stream.write(this.decayRate1);
        stream.write(this.sustainRate1);
        stream.write(this.releaseRate1);
        stream.write(this.attackRateScale);
        stream.write(this.releaseRateScale);
        stream.write(this.frequencyMultiplier);
        stream.write(this.frequencyDetune);
        stream.write(this.envelopeDelay);
        stream.write(this.envelopeStep);
        stream.write(this.lfoDelay);
        stream.write(this.lfoFrequency);
        stream.write(this.envelopeMode);
        stream.write(this.totalLevel);
        stream.write(this.keyOnDelay);
        stream.write(this.ampModSens);
        stream.write(this.waveform);
        stream.write(this.lfoPhase);
        stream.write(this.fixedFlag);

        // The pan high bit is written before the volume/pan low byte, the same order read expects.
        if (flag) {
            stream.write(panVolume);
            stream.write(volumePanLow);
        } else {
            stream.write(panVolume);
        }

        stream.write(envelopeFlags);
        stream.write(detuneFlags);
        stream.write(this.ssgEg);
        stream.write(this.reserved);
        stream.write(modeFlags);

        // In the flagged layout the scale flag and the sensitivity each take a whole byte.
        if (flag) {
            stream.write(scaleByte);
            stream.write(scaleSensitivityByte);
        } else {
            stream.write(scaleByte);
        }

        stream.write(this.attackScale);
        stream.write(this.outputScale);
        stream.write(this.baseScale);
        stream.write(this.scaleOffset);
        stream.write(this.maxScale);
        stream.write(this.scaleCeiling);

        // The flagged layout writes each high bit before its low 7 bits, for sensitivity A,
        // sensitivity B, level A and level B in turn.
        if (flag) {
            stream.write(sensitivityAHigh);
            stream.write(sensitivityALow);
            stream.write(sensitivityBHigh);
            stream.write(sensitivityBLow);
            stream.write(levelAHigh);
            stream.write(levelALow);
            stream.write(levelBHigh);
            stream.write(levelBLow);
        } else {
            stream.write(this.sensitivityA);
            stream.write(this.sensitivityB);
            stream.write(this.levelA);
            stream.write(this.levelB);
        }

        stream.write(this.reserveA);
        stream.write(this.reserveB);
        stream.write(this.reserveC);
    }

    @Override
    public final String getName() {
        return "Operator";
    }

    /**
     * Consumes bytes in write's order; the flag must match the layout that was written. Nothing
     * checks for end of stream: each missing byte comes back as -1 and the cast stores it as 0xFF
     * (-1). The packed bytes are held in locals until every byte is read and are only then split
     * into fields.
     */
    public final void read(InputStream stream, boolean flag) throws IOException {
        byte volumePanLow = 0;
        byte scaleSensitivityByte = 0;
        byte sensitivityAHigh = 0;
        byte sensitivityALow = 0;
        byte sensitivityBHigh = 0;
        byte sensitivityBLow = 0;
        byte levelAHigh = 0;
        byte levelALow = 0;
        byte levelBHigh = 0;
        byte levelBLow = 0;
        this.attackRate1 = (byte)stream.read();
        this.decayRate1 = (byte)stream.read();
        this.sustainRate1 = (byte)stream.read();
        this.releaseRate1 = (byte)stream.read();
        this.attackRateScale = (byte)stream.read();
        this.releaseRateScale = (byte)stream.read();
        this.frequencyMultiplier = (byte)stream.read();
        this.frequencyDetune = (byte)stream.read();
        this.envelopeDelay = (byte)stream.read();
        this.envelopeStep = (byte)stream.read();
        this.lfoDelay = (byte)stream.read();
        this.lfoFrequency = (byte)stream.read();
        this.envelopeMode = (byte)stream.read();
        this.totalLevel = (byte)stream.read();
        this.keyOnDelay = (byte)stream.read();
        this.ampModSens = (byte)stream.read();
        this.waveform = (byte)stream.read();
        this.lfoPhase = (byte)stream.read();
        this.fixedFlag = (byte)stream.read();

        // In the flagged layout the first byte carries pan bit 3 and the second carries volume
        // plus pan bits 0-2.
        byte panVolume;
        if (flag) {
            panVolume = (byte)stream.read();
            volumePanLow = (byte)stream.read();
        } else {
            panVolume = (byte)stream.read();
        }

        byte envelopeFlags = (byte)stream.read();
        byte detuneFlags = (byte)stream.read();
        this.ssgEg = (byte)stream.read();
        this.reserved = (byte)stream.read();
        byte modeFlags = (byte)stream.read();

        byte scaleByte;
        if (flag) {
            scaleByte = (byte)stream.read();
            scaleSensitivityByte = (byte)stream.read();
        } else {
            scaleByte = (byte)stream.read();
        }

        this.attackScale = (byte)stream.read();
        this.outputScale = (byte)stream.read();
        this.baseScale = (byte)stream.read();
        this.scaleOffset = (byte)stream.read();
        this.maxScale = (byte)stream.read();
        this.scaleCeiling = (byte)stream.read();

        if (flag) {
            sensitivityAHigh = (byte)stream.read();
            sensitivityALow = (byte)stream.read();
            sensitivityBHigh = (byte)stream.read();
            sensitivityBLow = (byte)stream.read();
            levelAHigh = (byte)stream.read();
            levelALow = (byte)stream.read();
            levelBHigh = (byte)stream.read();
            levelBLow = (byte)stream.read();
        } else {
            this.sensitivityA = ((byte)stream.read());
            this.sensitivityB = ((byte)stream.read());
            this.levelA = ((byte)stream.read());
            this.levelB = ((byte)stream.read());
        }

        this.reserveA = ((byte)stream.read());
        this.reserveB = ((byte)stream.read());
        this.reserveC = ((byte)stream.read());
        // Splits the three packed bytes into their sub-fields. Only fields the flag branch below
        // leaves alone are touched, so the order of these two steps does not matter.
        unpackFlags(envelopeFlags,detuneFlags,modeFlags);

        // This rebuilds pan from its two parts. For example, volumePanLow 0x25 and panVolume 1
        // give volume 5 and pan 2 | 8 = 10.
        if (flag) {
            this.volume = ((byte)(volumePanLow & 0xF));
            this.pan = ((byte)((volumePanLow & 0x70) >> 4 | panVolume << 3));
            // Unlike the unflagged path, the scale flag and the sensitivity are stored as read,
            // with no mask.
            this.scaleFlag = scaleByte;
            this.scaleSensitivity = scaleSensitivityByte;
            // Shifting the high bit back to bit 7 restores the byte. For example, high 1 and low 0
            // give 0x80, stored as -128.
            this.sensitivityA = ((byte)(sensitivityAHigh << 7 | sensitivityALow & 0x7F));
            this.sensitivityB = ((byte)(sensitivityBHigh << 7 | sensitivityBLow & 0x7F));
            this.levelA = ((byte)(levelAHigh << 7 | levelALow & 0x7F));
            this.levelB = ((byte)(levelBHigh << 7 | levelBLow & 0x7F));
        } else {
            // The masks strip the sign extension the byte gets when widened. For example, 0xA5
            // (-91) gives volume 5 and pan 0xA.
            this.volume = ((byte)(panVolume & 0xF));
            this.pan = ((byte)((panVolume & 0xF0) >> 4));
            // For example, 0x80 gives scale flag 1 and sensitivity 0.
            this.scaleFlag = ((byte)((scaleByte & 0x80) >> 7));
            this.scaleSensitivity = ((byte)(scaleByte & 0x7F));
        }
    }

    /**
     * Reverses the packing done in write. Masking before each shift keeps the results within range
     * even though the bytes are sign-extended when widened. For example, modeFlags 0x0E gives
     * oscillator mode 0, operator mode 1, key rate scale 3 and extraC 0.
     */
    private void unpackFlags(byte envelopeFlags,byte detuneFlags,byte modeFlags) {
        this.velocitySens = ((byte)(envelopeFlags & 0x3));
        this.keyScaleLevel = ((byte)((envelopeFlags & 0xC) >> 2));
        this.lfoSync = ((byte)((envelopeFlags & 0x10) >> 4));
        this.extraA = ((byte)((envelopeFlags & 0xE0) >> 5));
        this.detune = ((byte)(detuneFlags & 0x7));
        this.lfoWave = ((byte)((detuneFlags & 0x38) >> 3));
        this.extraB = ((byte)((detuneFlags & 0xC0) >> 6));
        this.oscillatorMode = ((byte)(modeFlags & 0x1));
        this.operatorMode = ((byte)((modeFlags & 0x2) >> 1));
        this.keyRateScale = ((byte)((modeFlags & 0x1C) >> 2));
        this.extraC = ((byte)((modeFlags & 0xE0) >> 5));
    }

    @Override
    public final void loadDefaults() {
        // The default table is decoded with the same reader used for stored data, so the table
        // must stay in the unflagged layout and at its full length.
        ByteArrayInputStream arrayInputStream = new ByteArrayInputStream(DEFAULT_DATA);
        try {
            read(arrayInputStream,false);
        } catch (Exception ex) {
            // Any exception is reported to ErrorLog rather than thrown, so fields read before the
            // failure keep their new values.
            ErrorLog.report("Application Error",ex);
        }

        // Only the operator at index 0 gets output scale 127 by default; every other index keeps
        // the table's 0x00. The import constructor replaces this value anyway.
        if (this.index == 0)
            this.outputScale = 0x7f;
    }

    @Override
    public final boolean isOperator() {
        return true;
    }

    /**
     * Once the base-class comparison passes, o is cast and every field, including extraA to
     * extraC, must match.
     */
    @Override
    public boolean equals(Object o) {
        if (!super.equals(o))
            return false;
        SyOperator operator = (SyOperator)o;
        if (this.attackRate1 != operator.attackRate1)
            return false;
        if (this.decayRate1 != operator.decayRate1)
            return false;
        if (this.sustainRate1 != operator.sustainRate1)
            return false;
        if (this.releaseRate1 != operator.releaseRate1)
            return false;
        if (this.attackRateScale != operator.attackRateScale)
            return false;
        if (this.releaseRateScale != operator.releaseRateScale)
            return false;
        if (this.frequencyMultiplier != operator.frequencyMultiplier)
            return false;
        if (this.frequencyDetune != operator.frequencyDetune)
            return false;
        if (this.envelopeDelay != operator.envelopeDelay)
            return false;
        if (this.envelopeStep != operator.envelopeStep)
            return false;
        if (this.lfoDelay != operator.lfoDelay)
            return false;
        if (this.lfoFrequency != operator.lfoFrequency)
            return false;
        if (this.envelopeMode != operator.envelopeMode)
            return false;
        if (this.totalLevel != operator.totalLevel)
            return false;
        if (this.keyOnDelay != operator.keyOnDelay)
            return false;
        if (this.ampModSens != operator.ampModSens)
            return false;
        if (this.waveform != operator.waveform)
            return false;
        if (this.lfoPhase != operator.lfoPhase)
            return false;
        if (this.fixedFlag != operator.fixedFlag)
            return false;
        if (this.volume != operator.volume)
            return false;
        if (this.pan != operator.pan)
            return false;
        if (this.velocitySens != operator.velocitySens)
            return false;
        if (this.keyScaleLevel != operator.keyScaleLevel)
            return false;
        if (this.lfoSync != operator.lfoSync)
            return false;
        if (this.lfoWave != operator.lfoWave)
            return false;
        if (this.detune != operator.detune)
            return false;
        if (this.ssgEg != operator.ssgEg)
            return false;
        if (this.reserved != operator.reserved)
            return false;
        if (this.keyRateScale != operator.keyRateScale)
            return false;
        if (this.operatorMode != operator.operatorMode)
            return false;
        if (this.oscillatorMode != operator.oscillatorMode)
            return false;
        if (this.scaleFlag != operator.scaleFlag)
            return false;
        if (this.scaleSensitivity != operator.scaleSensitivity)
            return false;
        if (this.attackScale != operator.attackScale)
            return false;
        if (this.outputScale != operator.outputScale)
            return false;
        if (this.baseScale != operator.baseScale)
            return false;
        if (this.scaleOffset != operator.scaleOffset)
            return false;
        if (this.maxScale != operator.maxScale)
            return false;
        if (this.scaleCeiling != operator.scaleCeiling)
            return false;
        if (this.sensitivityA != operator.sensitivityA)
            return false;
        if (this.sensitivityB != operator.sensitivityB)
            return false;
        if (this.levelA != operator.levelA)
            return false;
        if (this.levelB != operator.levelB)
            return false;
        if (this.reserveA != operator.reserveA)
            return false;
        if (this.reserveB != operator.reserveB)
            return false;
        if (this.reserveC != operator.reserveC)
            return false;
        if (this.extraA != operator.extraA)
            return false;
        if (this.extraB != operator.extraB)
            return false;
        if (this.extraC != operator.extraC)
            return false;
        return true;
    }

    @Override
    public String toString() {
        // Produces the 1-based position plus the sum of all fields taken as signed bytes. For
        // example, index 0 gives "Operator 1 (...)". Fields holding 0x80 each add -128, and
        // different settings can produce the same sum.
        String s = Integer.toString(this.index + 1);
        int sum = 0;
        sum += this.attackRate1;
        sum += this.decayRate1;
        sum += this.sustainRate1;
        sum += this.releaseRate1;
        sum += this.attackRateScale;
        sum += this.releaseRateScale;
        sum += this.frequencyMultiplier;
        sum += this.frequencyDetune;
        sum += this.envelopeDelay;
        sum += this.envelopeStep;
        sum += this.lfoDelay;
        sum += this.lfoFrequency;
        sum += this.envelopeMode;
        sum += this.totalLevel;
        sum += this.keyOnDelay;
        sum += this.ampModSens;
        sum += this.waveform;
        sum += this.lfoPhase;
        sum += this.fixedFlag;
        sum += this.volume;
        sum += this.pan;
        sum += this.velocitySens;
        sum += this.keyScaleLevel;
        sum += this.lfoSync;
        sum += this.lfoWave;
        sum += this.detune;
        sum += this.ssgEg;
        sum += this.reserved;
        sum += this.keyRateScale;
        sum += this.operatorMode;
        sum += this.oscillatorMode;
        sum += this.scaleFlag;
        sum += this.scaleSensitivity;
        sum += this.attackScale;
        sum += this.outputScale;
        sum += this.baseScale;
        sum += this.scaleOffset;
        sum += this.maxScale;
        sum += this.scaleCeiling;
        sum += this.sensitivityA;
        sum += this.sensitivityB;
        sum += this.levelA;
        sum += this.levelB;
        sum += this.reserveA;
        sum += this.reserveB;
        sum += this.reserveC;
        sum += this.extraA;
        sum += this.extraB;
        sum += this.extraC;
        return "Operator " + s + " (" + sum + ")";
    }

    /**
     * No range check is done here. write keeps only the low 4 bits of volume.
     */
    public final void setVolume(byte volume) {
        this.volume = volume;
    }

    /**
     * write keeps only pan bits 0-3: in one nibble in the unflagged layout, or split 3 + 1 in the
     * flagged one.
     */
    public final void setPan(byte pan) {
        this.pan = pan;
    }

    /**
     * Only bits 0-1 survive write.
     */
    public final void setVelocitySens(byte velocitySens) {
        this.velocitySens = velocitySens;
    }

    /**
     * Only bits 0-1 survive write.
     */
    public final void setKeyScaleLevel(byte keyScaleLevel) {
        this.keyScaleLevel = keyScaleLevel;
    }

    /**
     * Only bit 0 survives write.
     */
    public final void setLfoSync(byte lfoSync) {
        this.lfoSync = lfoSync;
    }

    /**
     * Only bits 0-2 survive write.
     */
    public final void setLfoWave(byte lfoWave) {
        this.lfoWave = lfoWave;
    }

    /**
     * Only bits 0-2 survive write.
     */
    public final void setDetune(byte detune) {
        this.detune = detune;
    }

    /**
     * This value is written as a whole byte, with no packing.
     */
    public final void setSsgEg(byte ssgEg) {
        this.ssgEg = ssgEg;
    }
}
