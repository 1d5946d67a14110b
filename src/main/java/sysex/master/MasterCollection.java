/*
 * Models a bank of eight MasterPart children plus fourteen byte-wide general settings. It
 * serializes those settings to and from streams either as plain bytes or in a packed form that
 * splits each of the first twelve into a high bit and seven low bits. The constructor builds the
 * children and then calls reset() to load the default settings. clone() and equals() defer to the
 * superclass first and then handle the fourteen slots themselves. Reads and writes cover only the
 * slots, in a fixed order that readPacked and writePacked must keep in step.
 */
package sysex.master;

import common.synth.SynthCollection;
import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterCollection extends SynthCollection {
    /**
     * Dragging
     */
    public static final DataFlavor flavor = new DataFlavor(MasterCollection.class, "SY Master Collection");

    /**
     * General
     */
    private byte slot0, slot1, slot2, slot3, slot4, slot5, slot6, slot7,
            slot8, slot9, slot10, slot11, slot12, slot13;

    public MasterCollection(SynthObject parent) {
        super(parent, 0);
        // The children get indices 0 to 7, which MasterPart.getNumber shows as 01 to 08.
        for (int i = 0; i < 8; i++)
            add(new MasterPart(this, i));
        // Runs after the parts are added; each MasterPart has already reset itself in its own
        // constructor.
        reset();
        this.flavors[0] = flavor;
    }

    public Object clone() {
        // The new instance starts with eight fresh default parts and default slots, which copyInto
        // and the assignments below then overwrite with this object's state.
        MasterCollection mc = new MasterCollection(parent);
        MasterCollection mc1 = mc;
        MasterCollection mc0 = this;
        super.copyInto(mc1);
        mc1.slot0 = mc0.slot0;
        mc1.slot1 = mc0.slot1;
        mc1.slot2 = mc0.slot2;
        mc1.slot3 = mc0.slot3;
        mc1.slot4 = mc0.slot4;
        mc1.slot5 = mc0.slot5;
        mc1.slot6 = mc0.slot6;
        mc1.slot7 = mc0.slot7;
        mc1.slot8 = mc0.slot8;
        mc1.slot9 = mc0.slot9;
        mc1.slot10 = mc0.slot10;
        mc1.slot11 = mc0.slot11;
        mc1.slot12 = mc0.slot12;
        mc1.slot13 = mc0.slot13;
        return mc;
    }

    public boolean equals(Object o) {
        if (super.equals(o)) {
            // Reached only when the superclass comparison succeeds; every one of the fourteen
            // slots must then match.
            MasterCollection other = (MasterCollection) o;
            if (slot0 != other.slot0)
                return false;
            if (slot1 != other.slot1)
                return false;
            if (slot2 != other.slot2)
                return false;
            if (slot3 != other.slot3)
                return false;
            if (slot4 != other.slot4)
                return false;
            if (slot5 != other.slot5)
                return false;
            if (slot6 != other.slot6)
                return false;
            if (slot7 != other.slot7)
                return false;
            if (slot8 != other.slot8)
                return false;
            if (slot9 != other.slot9)
                return false;
            if (slot10 != other.slot10)
                return false;
            if (slot11 != other.slot11)
                return false;
            if (slot12 != other.slot12)
                return false;
            if (slot13 != other.slot13)
                return false;
        } else
            return false;
        return true;
    }

    public final void readFrom(InputStream in) throws IOException {
        readPacked(in, false);
    }

    public final void readPacked(InputStream in, boolean packed) throws IOException {
        if (!packed) {
            slot0 = (byte) in.read();
            slot1 = (byte) in.read();
            slot2 = (byte) in.read();
            slot3 = (byte) in.read();
            slot4 = (byte) in.read();
            slot5 = (byte) in.read();
            slot6 = (byte) in.read();
            slot7 = (byte) in.read();
            slot8 = (byte) in.read();
            slot9 = (byte) in.read();
            slot10 = (byte) in.read();
            slot11 = (byte) in.read();
        } else {
            // Each of slots 0–11 takes two bytes, high bit first. The first byte is shifted left
            // seven and cast, which keeps only bit 7, and the second is ORed in as the low seven
            // bits. For example, the pair 1, 127 gives (byte)0x80 | 0x7F = 0xFF.
            slot0 = (byte) (in.read() << 7);
            slot0 |= (byte) in.read();
            slot1 = (byte) (in.read() << 7);
            slot1 |= (byte) in.read();
            slot2 = (byte) (in.read() << 7);
            slot2 |= (byte) in.read();
            slot3 = (byte) (in.read() << 7);
            slot3 |= (byte) in.read();
            slot4 = (byte) (in.read() << 7);
            slot4 |= (byte) in.read();
            slot5 = (byte) (in.read() << 7);
            slot5 |= (byte) in.read();
            slot6 = (byte) (in.read() << 7);
            slot6 |= (byte) in.read();
            slot7 = (byte) (in.read() << 7);
            slot7 |= (byte) in.read();
            slot8 = (byte) (in.read() << 7);
            slot8 |= (byte) in.read();
            slot9 = (byte) (in.read() << 7);
            slot9 |= (byte) in.read();
            slot10 = (byte) (in.read() << 7);
            slot10 |= (byte) in.read();
            slot11 = (byte) (in.read() << 7);
            slot11 |= (byte) in.read();
        }
        // Slots 12 and 13 take one byte each in both modes, so a packed record is 26 bytes and a
        // plain one is 14.
        slot12 = (byte) in.read();
        slot13 = (byte) in.read();
    }

    public final void writeTo(OutputStream out) throws IOException {
        writePacked(out, false);
    }

    public final void writePacked(OutputStream out, boolean packed) throws IOException {
        if (!packed) {
            // OutputStream.write keeps only the low eight bits of the int, so each signed slot
            // goes out as its raw byte.
            out.write(slot0);
            out.write(slot1);
            out.write(slot2);
            out.write(slot3);
            out.write(slot4);
            out.write(slot5);
            out.write(slot6);
            out.write(slot7);
            out.write(slot8);
            out.write(slot9);
            out.write(slot10);
            out.write(slot11);
        } else {
            // (slot >> 7) & 1 yields the top bit even for negative bytes, because sign extension
            // fills with ones. A slot of 0xFF therefore goes out as 1 then 127, the inverse of
            // readPacked.
            out.write((slot0 >> 7) & 1);
            out.write(slot0 & 127);
            out.write((slot1 >> 7) & 1);
            out.write(slot1 & 127);
            out.write((slot2 >> 7) & 1);
            out.write(slot2 & 127);
            out.write((slot3 >> 7) & 1);
            out.write(slot3 & 127);
            out.write((slot4 >> 7) & 1);
            out.write(slot4 & 127);
            out.write((slot5 >> 7) & 1);
            out.write(slot5 & 127);
            out.write((slot6 >> 7) & 1);
            out.write(slot6 & 127);
            out.write((slot7 >> 7) & 1);
            out.write(slot7 & 127);
            out.write((slot8 >> 7) & 1);
            out.write(slot8 & 127);
            out.write((slot9 >> 7) & 1);
            out.write(slot9 & 127);
            out.write((slot10 >> 7) & 1);
            out.write(slot10 & 127);
            out.write((slot11 >> 7) & 1);
            out.write(slot11 & 127);
        }
        out.write(slot12);
        out.write(slot13);
    }

    public final String getTypeName() {
        return "Masters";
    }

    public final MasterPart getPart(int n) {
        return (MasterPart) super.get(n);
    }

    public final void reset() {
        super.reset();
        name = "User Master Control Setups";
        // The limit is tied to the fixed name, so it equals that name's 26 characters.
        maxNameLength = name.length();
        // (byte)255 is -1, with all bits set; slots 0–11 and 13 default to it, and slot 12
        // defaults to 0.
        slot0 = (byte) 255;
        slot1 = (byte) 255;
        slot2 = (byte) 255;
        slot3 = (byte) 255;
        slot4 = (byte) 255;
        slot5 = (byte) 255;
        slot6 = (byte) 255;
        slot7 = (byte) 255;
        slot8 = (byte) 255;
        slot9 = (byte) 255;
        slot10 = (byte) 255;
        slot11 = (byte) 255;
        slot12 = (byte) 0;
        slot13 = (byte) 255;
    }

    public final boolean isEditable() {
        return true;
    }
}
