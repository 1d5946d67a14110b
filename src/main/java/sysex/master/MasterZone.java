/*
 * Holds fourteen byte parameters for one zone within a master part, providing defaults, value
 * equality, copying and a fixed fourteen-byte stream layout. readFrom and writeTo walk the fields
 * in the same order, so a written zone reads back unchanged.
 */
package sysex.master;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MasterZone extends SynthObject {
    /**
     * Stored as the first transfer flavor of every zone by the constructor.
     */
    public static final DataFlavor flavor = new DataFlavor(MasterZone.class, "SY Master Zone");

    // general
    private byte channel, group, lowKey, highKey, lowVelocity, highVelocity,
            velocity, pan, volume, reverb, chorus, tuning,
            modulation, fade;

    public MasterZone(SynthObject parent, int index) {
        super(parent, index);
        this.flavors[0] = flavor;
        reset();
    }

    public final String getTypeName() {
        return "Multi Part";
    }

    public final void reset() {
        super.reset();
        channel = (byte) 1;
        // Group starts equal to the zone's own index, which is 0 to 3 for the zones a MasterPart
        // creates.
        group = (byte) index;
        // Defaults span the full key range 0–127 and velocity range 1–127, with velocity set to
        // 64.
        lowKey = (byte) 0;
        highKey = (byte) 127;
        lowVelocity = (byte) 1;
        highVelocity = (byte) 127;
        velocity = (byte) 64;
        pan = (byte) 0;
        volume = (byte) 0;
        reverb = (byte) 0;
        chorus = (byte) 0;
        tuning = (byte) 0;
        modulation = (byte) 0;
        fade = (byte) 0;
    }

    public final boolean isSelectable() {
        return true;
    }

    public String toString() {
        // x is the signed sum of all fourteen fields. For a freshly reset zone at index 2 it is
        // 1+2+0+127+1+127+64 = 322, giving "Zone 3 (322)". Any byte above 127 counts as negative.
        int x = 0;
        x += this.volume;
        x += this.chorus;
        x += this.tuning;
        x += this.channel;
        x += this.reverb;
        x += this.fade;
        x += this.group;
        x += this.highKey;
        x += this.lowKey;
        x += this.modulation;
        x += this.velocity;
        x += this.pan;
        x += this.highVelocity;
        x += this.lowVelocity;
        int n = index + 1;
        return "Zone " + Integer.toString(n) + " (" + x + ")";
    }

    public boolean equals(Object o) {
        if (super.equals(o)) {
            // Checked only after the superclass agrees; all fourteen fields must then be equal.
            MasterZone part = (MasterZone) o;
            if (channel != part.channel)
                return false;
            if (group != part.group)
                return false;
            if (lowKey != part.lowKey)
                return false;
            if (highKey != part.highKey)
                return false;
            if (lowVelocity != part.lowVelocity)
                return false;
            if (highVelocity != part.highVelocity)
                return false;
            if (velocity != part.velocity)
                return false;
            if (pan != part.pan)
                return false;
            if (volume != part.volume)
                return false;
            if (reverb != part.reverb)
                return false;
            if (chorus != part.chorus)
                return false;
            if (tuning != part.tuning)
                return false;
            if (modulation != part.modulation)
                return false;
            if (fade != part.fade)
                return false;
        } else
            return false;
        return true;
    }

    public final void readFrom(InputStream in) throws IOException {
        // Each read() result is cast to a byte, and the field order here must match writeTo
        // exactly.
        channel = (byte) in.read();
        group = (byte) in.read();
        lowKey = (byte) in.read();
        highKey = (byte) in.read();
        lowVelocity = (byte) in.read();
        highVelocity = (byte) in.read();
        velocity = (byte) in.read();
        pan = (byte) in.read();
        volume = (byte) in.read();
        reverb = (byte) in.read();
        chorus = (byte) in.read();
        tuning = (byte) in.read();
        modulation = (byte) in.read();
        fade = (byte) in.read();
    }

    public final void writeTo(OutputStream out) throws IOException {
        // Each call writes the low eight bits of one field, so the record is always fourteen
        // bytes.
        out.write(channel);
        out.write(group);
        out.write(lowKey);
        out.write(highKey);
        out.write(lowVelocity);
        out.write(highVelocity);
        out.write(velocity);
        out.write(pan);
        out.write(volume);
        out.write(reverb);
        out.write(chorus);
        out.write(tuning);
        out.write(modulation);
        out.write(fade);
    }

    public Object clone() {
        // The new zone starts from defaults, which copyInto and the field assignments then replace
        // with this zone's state.
        MasterZone zone = new MasterZone(parent, index);
        MasterZone zone1 = zone;
        MasterZone zone2 = this;
        super.copyInto(zone1);
        zone1.channel = zone2.channel;
        zone1.group = zone2.group;
        zone1.lowKey = zone2.lowKey;
        zone1.highKey = zone2.highKey;
        zone1.lowVelocity = zone2.lowVelocity;
        zone1.highVelocity = zone2.highVelocity;
        zone1.velocity = zone2.velocity;
        zone1.pan = zone2.pan;
        zone1.volume = zone2.volume;
        zone1.reverb = zone2.reverb;
        zone1.chorus = zone2.chorus;
        zone1.tuning = zone2.tuning;
        zone1.modulation = zone2.modulation;
        zone1.fade = zone2.fade;
        return zone;
    }

    public final String getNumber() {
        // Gives the same two-digit, one-based label as MasterPart: index 3 gives "04".
        int n = index;
        StringBuffer s = new StringBuffer(50);
        if (n < 9)
            s.append("0");
        s.append(n + 1);
        return s.toString();
    }

}
