/*
 * Holds the system block of a synthesizer file: a text padded to 40 characters, 24 single-byte
 * settings, and a separate 256-byte raw buffer with a position value. read and write move the text
 * and settings together, while readBuffer and writeBuffer move the raw buffer on their own, so
 * each reader must be paired with its own writer. setDefaults restores the text and settings,
 * clone copies everything including the buffer, and equals compares the text and settings but not
 * the buffer or position.
 */
package synth.system;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;

public class SystemSettings extends SynthObject implements Serializable {
    public static final DataFlavor DATA_FLAVOR =
        new DataFlavor(SystemSettings.class, "SY System Settings");

    /**
     * Shadows the name inherited from SynthObject: this field is the 40-character text that is
     * read and written, while the constructor sets the inherited one to the display name.
     */
    private String name;

    /* There are 24 settings bytes. */
    private byte setting1;
    private byte setting2;
    private byte setting3;
    private byte setting4;
    private byte setting5;
    private byte setting6;
    private byte setting7;
    private byte setting8;
    private byte setting9;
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

    /**
     * Raw 256-byte block moved only by readBuffer and writeBuffer; read, write and equals do not
     * use it.
     */
    private byte[] buffer;

    /**
     * Only stored, returned and copied in this class; no I/O method reads it.
     */
    private int position;

    public SystemSettings(SynthObject owner) {
        super(owner, 0);
        super.name = "System Settings";
        flavors[0] = DATA_FLAVOR;

        // setDefaults runs before buffer is allocated, which works because it never touches
        // buffer.
        setDefaults();    /* initialize values to default */

        buffer = new byte[256];
    }

    @Override
    public Object clone() {
        // The copy's constructor allocates its own 256-byte buffer, which arraycopy below
        // overwrites, and copy.name gets its own String object.
        SystemSettings copy = new SystemSettings(parent);
        super.copyInto(copy);
        copy.name = new String(name);
        copy.setting1 = setting1;
        copy.setting2 = setting2;
        copy.setting3 = setting3;
        copy.setting4 = setting4;
        copy.setting5 = setting5;
        copy.setting6 = setting6;
        copy.setting7 = setting7;
        copy.setting8 = setting8;
        copy.setting9 = setting9;
        copy.setting10 = setting10;
        copy.setting11 = setting11;
        copy.setting12 = setting12;
        copy.setting13 = setting13;
        copy.setting14 = setting14;
        copy.setting15 = setting15;
        copy.setting16 = setting16;
        copy.setting17 = setting17;
        copy.setting18 = setting18;
        copy.setting19 = setting19;
        copy.setting20 = setting20;
        copy.setting21 = setting21;
        copy.setting22 = setting22;
        copy.setting23 = setting23;
        copy.setting24 = setting24;
        // The copy is marked modified even when the original is not.
        copy.modified = true;
        copy.position = position;
        System.arraycopy(buffer, 0,
                         copy.buffer, 0, 256);

        return copy;
    }

    public final void write(OutputStream out) 
        throws IOException {

        // Text first, then spaces up to character 40; a name already 40 or more characters long
        // gets no padding.
        out.write(name.getBytes());
        for(int i=name.length();i<40;++i)
            out.write(' ');

        out.write((int)setting1);
        out.write((int)setting2);
        out.write((int)setting3);
        out.write((int)setting4);
        out.write((int)setting5);
        out.write((int)setting6);
        out.write((int)setting7);
        out.write((int)setting8);
        out.write((int)setting9);
        out.write((int)setting10);
        out.write((int)setting11);
        out.write((int)setting12);
        out.write((int)setting13);
        out.write((int)setting14);
        out.write((int)setting15);
        out.write((int)setting16);
        out.write((int)setting17);
        out.write((int)setting18);
        out.write((int)setting19);
        out.write((int)setting20);
        out.write((int)setting21);
        out.write((int)setting22);
        out.write((int)setting23);
        out.write((int)setting24);
        // Only a write that completes clears modified; an IOException part way leaves it as it
        // was.
        modified = false;
    }

    /* writes entire buffer */
    public final void writeBuffer(OutputStream out)
        throws IOException {
        // Writes all 256 bytes regardless of position.
        out.write(buffer);
    }

    @Override
    public final String getTypeName() {
        return "System Settings";
    }

    public final void read(InputStream in)
        throws IOException {
        byte[] data = new byte[40];

        // Exactly 40 bytes are requested, and trailing spaces stay in the name, so equals later
        // compares them too.
        in.readNBytes(data, 0, 40);
        // This String constructor decodes the bytes with the platform default charset.
        name = new String(data, 0, 40);
        setting1 = (byte)in.read();
        setting2 = (byte)in.read();
        setting3 = (byte)in.read();
        setting4 = (byte)in.read();
        setting5 = (byte)in.read();
        setting6 = (byte)in.read();
        setting7 = (byte)in.read();
        setting8 = (byte)in.read();
        setting9 = (byte)in.read();
        setting10 = (byte)in.read();
        setting11 = (byte)in.read();
        setting12 = (byte)in.read();
        setting13 = (byte)in.read();
        setting14 = (byte)in.read();
        setting15 = (byte)in.read();
        setting16 = (byte)in.read();
        setting17 = (byte)in.read();
        setting18 = (byte)in.read();
        setting19 = (byte)in.read();
        setting20 = (byte)in.read();
        setting21 = (byte)in.read();
        setting22 = (byte)in.read();
        setting23 = (byte)in.read();
        setting24 = (byte)in.read();

    }

    /* reads entire buffer */
    public final void readBuffer(InputStream in)
        throws IOException {
        // A single read call into the whole buffer; any bytes it does not deliver keep their
        // earlier contents.
        in.read(buffer);
    }

    /* (re)initialize */
    @Override
    public final void setDefaults() {
        // Resets only the text and settings; buffer and position keep their values.
        name = new String(" Create YOUR sound !   ...I'm Ready     ");
        setting1 = 64;
        setting2 = 64;
        setting3 = 0;
        setting4 = 0;
        setting5 = 13;
        setting6 = 65;
        setting7 = 1;
        setting8 = 0;
        setting9 = 16;
        setting10 = 1;
        setting11 = 17;
        setting12 = 0;
        setting13 = 0;
        setting14 = 2;
        setting15 = 0;
        setting16 = 0;
        setting17 = 0;
        setting18 = 0;
        setting19 = 0;
        setting20 = 0;
        setting21 = 0;
        setting22 = 0;
        setting23 = 0;
        setting24 = 0;

        // Marked modified so the reset shows as a change.
        modified = true;
    }

    @Override
    public String toString() {
        // Shows a sum of the name's bytes and all 24 settings, each taken as a signed value; the
        // default settings add 243 to the name's byte sum.
        int sum= 0;
        byte[] bname=name.getBytes();
        for(int i=0;i<bname.length;++i) sum+=bname[i];
        
        return "System Settings ("
            + (sum+setting1+setting2+setting3+setting4+setting5
                  +setting6+setting7+setting8+setting9+setting10
                  +setting11+setting12+setting13+setting14+setting15
                  +setting16+setting17+setting18+setting19+setting20
                  +setting21+setting22+setting23+setting24)
            + ")";
    }

    @Override
    public boolean equals(Object other) {

        // The cast assumes super.equals has already returned false for anything that is not a
        // SystemSettings.
        if(!super.equals(other)) 
            return false;

        SystemSettings that = (SystemSettings)other;

        // The comparison includes padding, so names match only when their trailing spaces match
        // too.
        if(!name.equals(that.name)) 
            return false;


        if(setting1 !=that.setting1)
            return false;

        if(setting2!=that.setting2)
            return false;

        if(setting3!=that.setting3)
            return false;

        if(setting4!=that.setting4)
            return false;

        if(setting5!=that.setting5)
            return false;

        if(setting6!=that.setting6)
            return false;

        if(setting7!=that.setting7)
            return false;

        if(setting8!=that.setting8)
            return false;

        if(setting9!=that.setting9)
            return false;

        if(setting10!=that.setting10)
            return false;

        if(setting11!=that.setting11)
            return false;

        if(setting12!=that.setting12)
            return false;

        if(setting13!=that.setting13)
            return false;

        if(setting14!=that.setting14)
            return false;

        if(setting15!=that.setting15)
            return false;

        if(setting16!=that.setting16)
            return false;

        if(setting17!=that.setting17)
            return false;


        if(setting18!=that.setting18)
            return false;

        if(setting19!=that.setting19)
            return false;

        if(setting20!=that.setting20)
            return false;

        if(setting21!=that.setting21)
            return false;

        if(setting22!=that.setting22)
            return false;

        if(setting23!=that.setting23)
            return false;

        if(setting24!=that.setting24)
            return false;


        return true;
    }

    public final int getPosition() {
        return position;
    }

    public final int getSetting18() {
        // The byte is sign-extended to int, so a value read as 200 is returned as -56.
        return setting18;
    }

    public final void setPosition(int value) {
        position = value;
    }
}
