/*
 * Models one part of a multi patch as seven stored bytes, plus three extra bytes kept only for
 * SY99 files. The seven bytes are flags, voice memory choice and index, volume, pan, reverb send
 * and chorus send. load and save move these bytes in one fixed order, and the three extra bytes go
 * either inline or in a separate pass through loadExtra and saveExtra. toString turns the voice
 * memory choice into a readable label by looking in the owning data file's voice list or in one of
 * the preset bank tables. The part's parent is a collection whose own parent is a MultiPatch, and
 * that MultiPatch decides whether the extra bytes are present.
 */
package synth.multi;

import app.presets.ExtendedVoiceBank;
import app.presets.PresetTable;
import app.presets.VoiceBank;
import app.voice.VoiceCollection;
import common.synth.SynthObject;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MultiPart extends SynthObject {

    /**
     * Transfer flavor that marks a MultiPart; the constructor stores it as the object's first
     * flavor.
     */
    static public final DataFlavor multiPartFlavor =
                                  new DataFlavor(MultiPart.class, 
                                               "SY MULTI PART");

    /** Part flags; bit 6 (0x40) is the part on/off flag */
    private byte   flags;

    /** Select Voice Memory: 0, 1, 2, 3 */
    private byte   voiceMemorySelect;

    /** Select Voice Index within the selected memory */
    private byte   voiceMemoryIndex;

    private byte   volume;
    private byte   pan;
    private byte   reverbSend;
    private byte   chorusSend;

    // extra bytes, stored only for SY99 patches
    private byte extraByte1;
    private byte extraByte2;
    private byte extraByte3;



    /**
     * The flavor is set before reset runs, so a new part starts from reset's default values.
     */
    public MultiPart(SynthObject parent, int position) {
        super(parent, position);
        flavors[0] = multiPartFlavor;
        reset();
    }

    @Override
    public final String typeName() {
        return "Multi Part";
    }

    @Override
    public final void reset() {
        super.reset();
        // 0x03 leaves bit 0x40 clear, so a freshly reset part reports isEnabled false and toString
        // shows it as off; reset does not touch the three extra bytes.
        flags = (byte) 0x03;
        voiceMemorySelect = (byte) 0x01;
        voiceMemoryIndex = (byte) 0;
        volume = (byte) 127;
        pan = (byte) 64;
        reverbSend = (byte) 64;
        chorusSend = (byte) 32;
    }

    @Override
    public final boolean hasSettings() {
        return true;
    }

    public final boolean isEnabled() {
        // Only bit 0x40 decides the result; the other flag bits are ignored here.
        if ((flags & (byte) 0x40) != 0) {
            return true;
        } else {
            return false;
        }
    }

    public final void enable() {
        // OR sets bit 0x40 and keeps the other flag bits, so 0x03 becomes 0x43.
        flags = (byte) (flags | (byte) 0x40);
    }

    public final void disable() {
        // AND with the complement clears only bit 0x40, so 0x43 becomes 0x03.
        flags = (byte) (flags &~ (byte) 0x40);
    }


    @Override
    public String toString() {
        // A disabled part shows only its number, for example "03 [off]", and skips every voice
        // lookup.
        if (!isEnabled()) {
            return formatNumber() + " [off]";
        }

        String voiceDisplayName;
        String voiceDisplayLocation;

        MultiPart part = this;

        // Voice list of the owning data file, used only for memory 0; when it is null, a computed
        // I- label is used instead.
        VoiceCollection vc = ((SynthDataFile)getSynthFile()).getVoices();

        // 0 is the file's own voice memory; 1 and 2 are preset banks 0 and 1, looked up in the
        // SY99, TG77 or default table to suit the file; 3 gives a C- label; any other value gives
        // an error label.
        switch (part.voiceMemorySelect) {

            case 0:

                if (vc != null) {
                    SynthObject voice = vc.getVoice(part.voiceMemoryIndex);

                    if (voice != null) {
                        voiceDisplayLocation = voice.formatNumber();
                        voiceDisplayName = voice.getName();
                        voiceDisplayName = voiceDisplayLocation + ": " 
                                       + voiceDisplayName;
                    } else {
                        // No voice is stored at that index, so the computed label is used instead;
                        // for example, index 20 gives "I-21 (B05)".
                        voiceDisplayName = formatMemoryName(
                                            part.voiceMemoryIndex);
                    }
                } else {
                    voiceDisplayName = formatMemoryName(part.voiceMemoryIndex);
                }
                break;

            case 1:

                if (((SynthDataFile)part.getSynthFile()).isSy99Type()) {
                    voiceDisplayLocation = ExtendedVoiceBank.formatLocation(
                                            part.voiceMemoryIndex, 0);
                    voiceDisplayName = ExtendedVoiceBank.getVoiceName(
                                        part.voiceMemoryIndex, 0);
                } else if (((SynthDataFile)part.getSynthFile()).isTg77Type()) {
                    voiceDisplayLocation = PresetTable.formatLabel(
                                            part.voiceMemoryIndex, 0);
                    voiceDisplayName = PresetTable.getPresetName(
                                        part.voiceMemoryIndex, 0);
                } else {
                    voiceDisplayLocation = VoiceBank.formatLocation(
                                            part.voiceMemoryIndex, 0);
                    voiceDisplayName = VoiceBank.getVoiceName(
                                        part.voiceMemoryIndex, 0);
                }
                voiceDisplayName = voiceDisplayLocation + ": " 
                               + voiceDisplayName;
                break;

            case 2:

                if (((SynthDataFile)part.getSynthFile()).isSy99Type()) {
                    voiceDisplayLocation = ExtendedVoiceBank.formatLocation(
                                            part.voiceMemoryIndex, 1);
                    voiceDisplayName = ExtendedVoiceBank.getVoiceName(
                                        part.voiceMemoryIndex, 1);
                } else if (((SynthDataFile)part.getSynthFile()).isTg77Type()) {
                    voiceDisplayLocation = PresetTable.formatLabel(
                                            part.voiceMemoryIndex, 1);
                    voiceDisplayName = PresetTable.getPresetName(
                                        part.voiceMemoryIndex, 1);
                } else {
                    voiceDisplayLocation = VoiceBank.formatLocation(
                                            part.voiceMemoryIndex, 1);
                    voiceDisplayName = VoiceBank.getVoiceName(
                                        part.voiceMemoryIndex, 1);
                }
                voiceDisplayName = voiceDisplayLocation + ": " 
                               + voiceDisplayName;
                break;

            case 3:

                // The index is shown 1-based, so index 5 gives "C-6".
                voiceDisplayName = "C-" + (part.voiceMemoryIndex+1);
                break;

            default:

                voiceDisplayName = "** Error - voiceMemorySelect: "
                                     + part.voiceMemorySelect;
        }

        return formatNumber() + " Voice " + voiceDisplayName;
    }

    @Override
    public boolean equals(Object object) {

        // After the superclass check, all ten bytes are compared, including the three extra bytes
        // even for files that do not store them.
        if (!super.equals(object)) return false;

        MultiPart part = (MultiPart) object;

        if (flags != part.flags) {
            return false;
        }
        if (voiceMemorySelect != part.voiceMemorySelect) {
            return false;
        }
        if (voiceMemoryIndex != part.voiceMemoryIndex) {
            return false;
        }
        if (volume != part.volume) {
            return false;
        }
        if (pan != part.pan) {
            return false;
        }
        if (reverbSend != part.reverbSend) {
            return false;
        }
        if (chorusSend != part.chorusSend) {
            return false;
        }
        if (extraByte1 != part.extraByte1) {
            return false;
        }
        if (extraByte2 != part.extraByte2) {
            return false;
        }
        if (extraByte3 != part.extraByte3) {
            return false;
        }

        return true;
    }

    /**
     * Reads seven bytes in the order save writes them. The three extra bytes follow only when the
     * MultiPatch is SY99 and ignoreSy99Extra is false, so the flag must match the one used when
     * saving or later reads fall out of step.
     */
    public final void load(InputStream istream, boolean ignoreSy99Extra) throws IOException {
        flags = (byte) istream.read();
        voiceMemorySelect = (byte) istream.read();
        voiceMemoryIndex = (byte) istream.read();
        volume = (byte) istream.read();
        pan = (byte) istream.read();
        reverbSend = (byte) istream.read();
        chorusSend = (byte) istream.read();

        // parent is the part collection, and its parent is the MultiPatch, as MultiPartCollection
        // sets them up.
        if (((MultiPatch)parent.getParent()).isSy99() && !ignoreSy99Extra) {
            extraByte1 = (byte) istream.read();
            extraByte2 = (byte) istream.read();
            extraByte3 = (byte) istream.read();
        }
    }
    
    /**
     * Reads only the three extra bytes; this pairs with load called with ignoreSy99Extra true when
     * the extra bytes sit in a separate block of the stream.
     */
    public final void loadExtra(InputStream istream) throws IOException {
        extraByte1 = (byte) istream.read();
        extraByte2 = (byte) istream.read();
        extraByte3 = (byte) istream.read();
    }

    public final void save(OutputStream ostream, boolean ignoreSy99Extra) throws IOException {
        // write(int) keeps only the low eight bits, so each byte field goes out unchanged, in the
        // same order load reads it.
        ostream.write(flags);
        ostream.write(voiceMemorySelect);
        ostream.write(voiceMemoryIndex);
        ostream.write(volume);
        ostream.write(pan);
        ostream.write(reverbSend);
        ostream.write(chorusSend);

        if (((MultiPatch)parent.getParent()).isSy99() && !ignoreSy99Extra) {
            ostream.write(extraByte1);
            ostream.write(extraByte2);
            ostream.write(extraByte3);
        }
    }

    /**
     * Counterpart of loadExtra; writes the three extra bytes in the same order.
     */
    public final void saveExtra(OutputStream ostream) throws IOException {
        ostream.write(extraByte1);
        ostream.write(extraByte2);
        ostream.write(extraByte3);
    }

    @Override
    public Object clone() {

    	// The constructor resets the copy, so every field is then assigned again, including the
    	// extra bytes that reset leaves alone.
    	MultiPart copy = new MultiPart(parent, index);
        super.copyTo(copy);

        copy.flags = flags;
        copy.voiceMemorySelect = voiceMemorySelect;
        copy.voiceMemoryIndex = voiceMemoryIndex;
        copy.volume = volume;
        copy.pan = pan;
        copy.reverbSend = reverbSend;
        copy.chorusSend = chorusSend;

        copy.extraByte1 = extraByte1;
        copy.extraByte2 = extraByte2;
        copy.extraByte3 = extraByte3;

        return copy;
    }

    @Override
    public final String formatNumber() {
        // Two-digit, 1-based part number: index 0 gives "01" and index 15 gives "16".
        int num = index;
        StringBuffer nameBuffer = new StringBuffer(50);

        if (num < 9) {
            nameBuffer.append("0");
        }
        nameBuffer.append(num + 1);
        return nameBuffer.toString();
    }

    /**
     * Builds "I-" with the 1-based index, then in brackets a bank letter from index / 16 and a
     * 1-based slot from index % 16; index 20 gives "I-21 (B05)". Only indexes 0 to 63 have a bank
     * letter.
     */
    private static String formatMemoryName(int voiceIndex) {
        char[] bankNames = { 'A', 'B', 'C', 'D' };
        StringBuffer nameBuffer = new StringBuffer(50);
        nameBuffer.append("I-");
        if (voiceIndex < 9) {
            nameBuffer.append("0");
        }
        nameBuffer.append(voiceIndex+1);
        nameBuffer.append(" (");
        nameBuffer.append(bankNames[voiceIndex / 16]);
        if ((voiceIndex % 16) < 9) {
            nameBuffer.append("0");
        }
        nameBuffer.append((voiceIndex % 16) + 1);
        nameBuffer.append(")");
        return nameBuffer.toString();
    }

    public final int getVoiceMemorySelect() {
        return voiceMemorySelect;
    }

    public final int getVoiceMemoryIndex() {
        return voiceMemoryIndex;
    }
    public final void setVoiceMemory(int select, int index) {
        // Both values are narrowed to byte and the part is marked modified; toString expects
        // select to be 0 to 3.
        voiceMemorySelect = (byte) select;
        voiceMemoryIndex = (byte) index;
        modified = true;
    }

}
