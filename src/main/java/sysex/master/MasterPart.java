/*
 * Represents one named master entry with six byte parameters and four MasterZone children. It
 * converts its name and its parameters to and from streams as separate steps. The name is a fixed
 * ten-byte field and the parameters a six-byte block, each read and written in the same order.
 */
package sysex.master;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterPart extends SynthObject {
    /**
     * Dragging
     */
    public static final DataFlavor flavor = new DataFlavor(MasterPart.class, "SY Master");

    /**
     * Parameters
     */
    private byte volume, pan, reverb, chorus, tuning, modulation;

    public MasterPart(SynthObject parent, int index) {
        super(parent, index);
        // Matches the ten-byte name field used by readName and writeName.
        maxNameLength = 10;
        this.flavors[0] = flavor;
        for (int i = 0; i < 4; i++)
            add(new MasterZone(this, i));
        reset();
        // Cleared after reset() so a newly built part starts out unmodified.
        modified = false;
    }

    public final void copyTo(MasterPart part) {
        super.copyInto(part);
        part.volume = this.volume;
        part.pan = this.pan;
        part.reverb = this.reverb;
        part.chorus = this.chorus;
        part.tuning = this.tuning;
        part.modulation = this.modulation;
    }

    public boolean equals(Object o) {
        if (super.equals(o)) {
            MasterPart other = (MasterPart) o;
            if (volume != other.volume)
                return false;
            if (pan != other.pan)
                return false;
            if (reverb != other.reverb)
                return false;
            if (chorus != other.chorus)
                return false;
            if (tuning != other.tuning)
                return false;
            if (modulation != other.modulation)
                return false;
        } else
            return false;
        return true;
    }

    public final void writeName(OutputStream out) throws IOException {
        out.write(name.getBytes());
        // Pads with spaces up to ten characters; a name that is already ten or longer gets no
        // padding.
        for (int i = name.length(); i < 10; i++)
            out.write(' ');
    }

    public final void writeSettings(OutputStream out) throws IOException {
        out.write(volume);
        out.write(pan);
        out.write(reverb);
        out.write(chorus);
        out.write(tuning);
        out.write(modulation);
    }

    public final String getNumber() {
        // Turns the zero-based index into a two-digit, one-based label: index 0 gives "01", 8
        // gives "09", and 9 gives "10".
        int n = index;
        StringBuffer s = new StringBuffer(50);
        if (n < 9)
            s.append("0");
        s.append(n + 1);
        return s.toString();
    }

    public final String getTypeName() {
        return "Multi";
    }

    public final void readName(InputStream in) throws IOException {
        byte[] buffer = new byte[10];
        in.read(buffer, 0, 10);
        // All ten buffer bytes become the name, and NUL bytes are turned into spaces so a padded
        // name reads as text.
        name = new String(buffer, 0, 10);
        name = name.replace('\0', ' ');
    }

    public final void readSettings(InputStream in) throws IOException {
        volume = (byte) in.read();
        pan = (byte) in.read();
        reverb = (byte) in.read();
        chorus = (byte) in.read();
        tuning = (byte) in.read();
        modulation = (byte) in.read();
    }

    public final void reset() {
        name = new String("InitMaster");
        super.reset();
        // Each child zone is reset as well, so resetting a part returns its four zones to their
        // own defaults.
        for (SynthObject zone : children)
            zone.reset();
        volume = 0;
        pan = 0;
        reverb = 0;
        chorus = 0;
        tuning = 0;
        modulation = 0;
    }

    public final boolean isSelectable() {
        return true;
    }

    public final boolean isEditable() {
        return true;
    }

    public String toString() {
        return getNumber() + "  : " + getDescription();
    }

    public Object clone() {
        // Built with the same parent and index, so the copy reports the same number.
        MasterPart part = new MasterPart(parent, index);
        this.copyTo(part);
        return part;
    }

    public final MasterZone getZone(int n) {
        return (MasterZone) get(n);
    }
}
