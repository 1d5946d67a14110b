/*
 * Represents one key of a drum voice: its lowest key, wave source and number, seven plain setting
 * bytes and two extra bytes used by one layout. The element picks its byte layout from isShared on
 * the VoiceBase found as its collection's parent, from the head flag and from its own index.
 * readElement and writeElement move the per-element record, seven to eleven bytes long, while
 * readCommon and writeCommon move the wave and trailing settings that the shared head record
 * leaves out for elements 8 to 68. Unshared elements start from a row of a built-in default table,
 * and toString names the key and wave for display.
 */
package app.voice;

import common.ErrorLog;
import common.NoteNames;
import common.synth.SynthObject;

import app.presets.WaveBank;
import app.presets.WaveNames;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** 
 * A Drum Element
 * This object describes an element used in a drum voice layer.
 */
public class DrumElement extends SynthObject {
    /** Used to transfer items of this type */
    public static final DataFlavor DATA_FLAVOR =
        new DataFlavor(DrumElement.class, "SY DRUM VOICE ELEMENT");

    /**
     * Seven bytes per element, in the order readElement reads an unshared record without head:
     * key, wave source, one-byte wave number, settings 1 to 4; setDefaults reads the row at byte 7
     * times index.
     */
    private static final byte[] DEFAULT_DATA =
    {
        0x03, 0x00, 0x5f, 0x7f, 0x40, 0x3b, 0x1f,
        0x03, 0x00, 0x5f, 0x7f, 0x40, 0x45, 0x1f,
        0x03, 0x00, 0x5e, 0x7f, 0x40, 0x3b, 0x1f,
        0x03, 0x00, 0x5e, 0x7f, 0x40, 0x45, 0x1f,
        0x03, 0x00, 0x66, 0x7f, 0x40, 0x37, 0x07,
        0x03, 0x00, 0x66, 0x7f, 0x40, 0x3d, 0x17,
        0x03, 0x00, 0x66, 0x7f, 0x40, 0x43, 0x27,
        0x03, 0x00, 0x66, 0x7f, 0x40, 0x49, 0x37,
        0x03, 0x00, 0x5d, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x5c, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x62, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x65, 0x7f, 0x40, 0x37, 0x07,
        0x03, 0x00, 0x65, 0x7f, 0x40, 0x3d, 0x17,
        0x03, 0x00, 0x61, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x65, 0x7f, 0x40, 0x43, 0x27,
        0x03, 0x00, 0x64, 0x7f, 0x40, 0x40, 0x2b,
        0x03, 0x00, 0x60, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x65, 0x7f, 0x40, 0x49, 0x37,
        0x03, 0x00, 0x6b, 0x7f, 0x40, 0x40, 0x13,
        0x03, 0x00, 0x6c, 0x7f, 0x40, 0x40, 0x0b,
        0x03, 0x00, 0x6e, 0x7f, 0x40, 0x40, 0x33,
        0x43, 0x00, 0x67, 0x7f, 0x40, 0x40, 0x37,
        0x03, 0x00, 0x6d, 0x7f, 0x40, 0x40, 0x15,
        0x43, 0x00, 0x68, 0x7f, 0x40, 0x40, 0x37,
        0x03, 0x00, 0x69, 0x7f, 0x40, 0x40, 0x29,
        0x03, 0x00, 0x63, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x6a, 0x7f, 0x40, 0x3c, 0x07,
        0x03, 0x00, 0x6a, 0x7f, 0x40, 0x44, 0x07,
        0x03, 0x00, 0x48, 0x7f, 0x40, 0x36, 0x05,
        0x03, 0x00, 0x48, 0x7f, 0x40, 0x3b, 0x0b,
        0x03, 0x00, 0x48, 0x7f, 0x40, 0x45, 0x11,
        0x03, 0x00, 0x51, 0x7f, 0x40, 0x39, 0x1f,
        0x03, 0x00, 0x51, 0x7f, 0x40, 0x47, 0x1f,
        0x03, 0x00, 0x6f, 0x7f, 0x40, 0x3b, 0x1f,
        0x03, 0x00, 0x6f, 0x7f, 0x40, 0x45, 0x1f,
        0x03, 0x00, 0x4c, 0x7f, 0x40, 0x3b, 0x1f,
        0x03, 0x00, 0x4c, 0x7f, 0x40, 0x45, 0x1f,
        0x03, 0x00, 0x4f, 0x7f, 0x40, 0x40, 0x33,
        0x03, 0x00, 0x4a, 0x7f, 0x40, 0x3b, 0x37,
        0x03, 0x00, 0x4a, 0x7f, 0x40, 0x45, 0x37,
        0x03, 0x00, 0x52, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x46, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x45, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x47, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x50, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x49, 0x7f, 0x40, 0x3b, 0x07,
        0x03, 0x00, 0x49, 0x7f, 0x40, 0x45, 0x07,
        0x03, 0x00, 0x4e, 0x7f, 0x40, 0x40, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x34, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x35, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x36, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x37, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x38, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x39, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3a, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3b, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3c, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3d, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3e, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x3f, 0x1f,
        0x03, 0x00, 0x37, 0x7f, 0x40, 0x40, 0x1f
    };

    /** bytes 0 - 6 of 7 in drum element */
    private byte keyLow;
    private byte waveSource;
    /**
     * An int because the head layouts store it as two 7-bit bytes joined in readElement.
     */
    private int waveNumber;     /* wave number */
    private byte setting1;
    private byte setting2;
    private byte setting3;
    private byte setting4;
    private byte setting5;
    private byte setting6;
    private byte setting7;

    /** bytes used by the extended element format */
    private byte setting8;
    /**
     * Read from two bytes and narrowed to a byte, so only the low eight bits of the joined value
     * are kept.
     */
    private byte setting9;

    /**
     * Calls setDefaults, which asks the owner for its voice, so the collection must already be
     * attached to a VoiceBase.
     */
    public DrumElement(DrumElementCollection owner, int number) {
        super(owner, number);
        // Slot 0 of the inherited flavors array identifies this type for data transfer.
        flavors[0] = DATA_FLAVOR;
        setDefaults();
    }

    @Override
    public final String getTypeName() {
        return "Drum Element";
    }

    @Override
    public Object clone() {
        // The new element is built at index 0, so its constructor loads default row 0 before
        // copyInto and the assignments below overwrite the fields.
        DrumElement copy = new DrumElement((DrumElementCollection)parent, 0);
        super.copyInto(copy);

        copy.keyLow = keyLow;
        copy.waveSource = waveSource;
        copy.waveNumber = waveNumber;
        copy.setting8 = setting8;
        copy.setting9 = setting9;
        copy.setting1 = setting1;
        copy.setting2 = setting2;
        copy.setting3 = setting3;
        copy.setting4 = setting4;
        copy.setting5 = setting5;
        copy.setting6 = setting6;
        copy.setting7 = setting7;
        return copy;
    }

    @Override
    public boolean equals(Object other) {

        if (!(super.equals(other))) {
            return false;
        }
        // The cast assumes super.equals has already returned false for anything that is not a
        // DrumElement.
        DrumElement that = (DrumElement)other;

        if (keyLow != that.keyLow) {
            return false;
        }
        if (waveSource != that.waveSource) {
            return false;
        }
        if (waveNumber != that.waveNumber) {
            return false;
        }
        if (setting8 != that.setting8) {
            return false;
        }
        if (setting9 != that.setting9) {
            return false;
        }
        if (setting1 != that.setting1) {
            return false;
        }
        if (setting2 != that.setting2) {
            return false;
        }
        if (setting3 != that.setting3) {
            return false;
        }
        if (setting4 != that.setting4) {
            return false;
        }
        if (setting5 != that.setting5) {
            return false;
        }
        if (setting6 != that.setting6) {
            return false;
        }
        if (setting7 != that.setting7) {
            return false;
        }

        return true;
    }

    @Override
    public final void setDefaults() {
        super.setDefaults();

        // Only unshared elements get table defaults; shared ones keep just what super.setDefaults
        // set.
        if (!(((VoiceBase)parent.getParent()).isShared())) {
            /* get our data from static array */
            ByteArrayInputStream in =
                new ByteArrayInputStream(DEFAULT_DATA);

            /* skip forward to current number */
            try {
                // Example: index 3 skips 21 bytes and reads the fourth row with head false, which
                // consumes exactly seven bytes.
                in.skip(index * 7);
                readElement(in, false);
            } catch(Exception e) {
                ErrorLog.log("Application Error", e);
            }
        }
    }

    /* reads one drum element.
     * The layout depends on the model, on head and on the element number.
     */
    public final void readElement(InputStream in, boolean head)
        throws IOException {

        /* SY99 with head: elements 8 to 68 use the extended bytes
         * instead of the wave source and number
         */
        boolean extendedSY99 = 
            (((VoiceBase)parent.getParent()).isShared() &&
             head && index >= 8 && index < 69);

        // Shared voices append settings 5 to 7 in every case except head mode for elements 8 to
        // 68; unshared voices never append them.
        boolean extendedSettings = false;

        if (((VoiceBase)parent.getParent()).isShared()) {
            if (head) {
                /* with head, elements 8 to 68 have no
                 * trailing settings
                 */
                if (index >= 8 && index < 69) {
                    extendedSettings = false;
                } else {
                    extendedSettings = true;
                }
            } else {
                extendedSettings = true;
            }
        }

        // Record sizes: unshared 7 bytes, or 8 with head; shared 10 without head; shared with head
        // 8 for elements 8 to 68 and 11 for the rest.
        keyLow = (byte)in.read();
        if (extendedSY99) {
            setting8 = (byte)in.read();
            // The first byte is shifted left by seven and joined to the low seven bits of the
            // second; for example 1 and 72 give 200, which the byte cast stores as -56.
            setting9 = (byte)((in.read() << 7) | (in.read() & 0x7F));
        } else {
            waveSource = (byte)in.read();
            if (head) {
                // Same two-byte form as above; for example 1 and 10 give 128 plus 10, wave number
                // 138.
                waveNumber = (in.read() << 7) | (in.read() & 0x7F);
            } else {
                waveNumber = in.read();
            }
        }

        setting1 = (byte)in.read();
        setting2 = (byte)in.read();
        setting3 = (byte)in.read();
        setting4 = (byte)in.read();

        if (extendedSettings) {
            setting5 = (byte)in.read();
            setting6 = (byte)in.read();
            setting7 = (byte)in.read();
        }
    }

    /**
     * Fills the fields that the shared head record of readElement skips for elements 8 to 68: wave
     * source, two-byte wave number and settings 5 to 7, six bytes in all.
     */
    public final void readCommon(InputStream in)
        throws IOException {
        waveSource = (byte)in.read();
        waveNumber = (in.read() << 7) | (in.read() & 0x7F);
        setting5 = (byte)in.read();
        setting6 = (byte)in.read();
        setting7 = (byte)in.read();
    }

    /* writes one drum element.
     * The layout depends on the model, on head and on the element number.
     */
    public final void writeElement(OutputStream out, boolean head)
        throws IOException {

        /* SY99 with head: elements 8 to 68 use the extended bytes
         * instead of the wave source and number
         */
        boolean extendedSY99 = 
            (((VoiceBase)parent.getParent()).isShared() &&
             head && index >= 8 && index < 69);

        // These flags must be computed exactly as in readElement, or the written record will not
        // line up with what is read back.
        boolean extendedSettings = false;

        if (((VoiceBase)parent.getParent()).isShared()) {
            if (head) {
                /* with head, elements 8 to 68 have no
                 * trailing settings
                 */
                if (index >= 8 && index < 69) {
                    extendedSettings = false;
                } else {
                    extendedSettings = true;
                }
            } else {
                extendedSettings = true;
            }
        }

        out.write((int)keyLow);
        if (extendedSY99) {
            out.write((int)setting8);
            // Splits the value into bit 7 and the low seven bits; a setting9 of -56 writes 1 then
            // 72, which readElement joins back to 200.
            out.write((int)(setting9 & 0x80) >> 7);
            out.write((int)(setting9 & 0x7F));
        } else {
            out.write((int)waveSource);
            if (head) {
                // For example wave number 138 writes 1 and then 10, the pair readElement turns
                // back into 138.
                out.write((int)(waveNumber & 0x80) >> 7);
                out.write((int)(waveNumber & 0x7F));
            } else {
                out.write((int)waveNumber);
            }
        }

        out.write((int)setting1);
        out.write((int)setting2);
        out.write((int)setting3);
        out.write((int)setting4);
        if (extendedSettings) {
            out.write((int)setting5);
            out.write((int)setting6);
            out.write((int)setting7);
        }
    }

    /**
     * Six bytes in the order readCommon expects, with the wave number split as in writeElement's
     * head form.
     */
    public final void writeCommon(OutputStream out)
        throws IOException {
        out.write((int)waveSource);
        out.write((int)(waveNumber & 0x80) >> 7);
        out.write((int)(waveNumber & 0x7F));
        out.write((int)setting5);
        out.write((int)setting6);
        out.write((int)setting7);
    }

    @Override
    public String toString() {
        int baseNote = 0;

        /* lowest drum note number for current model. */
        if (((VoiceBase)parent.getParent()).isShared()) {
            baseNote = 28;
        } else {
            baseNote = 36;
        }

        switch(waveSource) {
        case 0: /* preset wave */
            {
                // Shared voices name source-0 waves through WaveBank, unshared ones through
                // WaveNames.
                if (((VoiceBase)parent.getParent()).isShared()) {
                    return NoteNames.noteName(index + baseNote) +
                        ": AWM Element (" + "Preset Wave: " +
                        WaveBank.getWaveNameP1(waveNumber) + " " +
                        WaveBank.getPrimaryWaveName(waveNumber) + ")";
                } else {
                    return NoteNames.noteName(index + baseNote) +
                        ": AWM Element (" + "Preset Wave: " +
                        WaveNames.formatWaveNumber(waveNumber) + " " +
                        WaveNames.getWaveName(waveNumber) + ")";
                }
            }
        case 1: /* card wave */
            {
                return NoteNames.noteName(index + baseNote) +
                    ": AWM Element (" + "Card Wave: " +
                    WaveNames.formatWaveNumber(waveNumber) + ")";
            }
        case 3: /* custom wave */
            {
                // Name and label come from the wave collection of the root SynthDataFile, each
                // looked up by wave number.
                return NoteNames.noteName(index + baseNote) +
                    ": AWM Element (" + "Custom Wave: " +
                    ((SynthDataFile)getRoot()).getWaves().
                    getWave(waveNumber).getName() + " " +
                    ((SynthDataFile)getRoot()).getWaves().
                    getWave(waveNumber).getLabel() + ")";
            }
        case 4: /* preset wave, second bank */
            {
                return NoteNames.noteName(index + baseNote) +
                    ": AWM Element (" + "Preset Wave: " +
                    WaveBank.getWaveNameP2(waveNumber) + " " +
                    WaveBank.getSecondaryWaveName(waveNumber) + ")";
            }
        // Source 2 and any other unlisted value produce an error text here instead of throwing.
        default:
            return "*** Error! Invalid wave source: " + waveSource;
        }
    }

    public final byte getWaveSource() {
        return waveSource;
    }

    public final void setWaveSource(int value) {
        // The int is narrowed to a byte, and the element is marked modified.
        waveSource = (byte)value;
        modified = true;
    }

    public final int getWaveNumber() {
        return waveNumber;
    }

    public final void setWaveNumber(int value) {
        waveNumber = value;
        modified = true;
    }

    @Override
    public final boolean isValid() {
        // No field is range-checked; every drum element reports itself as valid.
        return true;
    }

    public final boolean isCustomWave() {
        /* 3 is the custom wave source */
        if(waveSource == 3) {
            return true;
        }
        return false;
    }
}
