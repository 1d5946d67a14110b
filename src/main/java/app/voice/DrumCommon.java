/*
 * Holds a drum voice: ten single-byte settings plus a DrumElementCollection child, on top of the
 * name, envelope, LFO and controller data it inherits. The constructor inserts the collection as a
 * child and keeps it in the voice field, and setChild and clone re-point that field when the child
 * is replaced. readParams and writeParams move the main block, whose layout changes with the
 * shared flag and head, then hand the element data to the collection. readExtras and writeExtras
 * move a second block in which the elements appear out of index order. Each reader must consume
 * bytes in exactly the order its matching writer produces them.
 */
package app.voice;

import common.synth.SynthObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class DrumCommon extends VoiceBase {
    /* container for multiple drum elements */
    private DrumElementCollection voice;

    /* There are 10 one-byte settings. */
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

    public DrumCommon(SynthObject owner, int number, boolean shared) {
        // Arguments go straight to VoiceBase; the collection is created afterwards with this voice
        // as its owner and placed at child index 1.
        super(owner, number, 10, shared);
        voice = new DrumElementCollection(this);
        insertItem(voice, 1);
    }

    @Override
    public final Object clone() {
        // The new voice builds its own empty collection in its constructor; super.copyTo then
        // copies the inherited state into it.
        DrumCommon copy =
            new DrumCommon(parent, getIndex(), shared);

        SynthObject child = null;

        super.copyTo(copy);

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

        // find child - make sure its OK
        for(int i=0;i < getChildCount();i++) {
            child = copy.getChild(i);
            if (child instanceof DrumElementCollection) {
                copy.voice = (DrumElementCollection)child;
            }
        }

        /* shared voices also copy the pitch LFO */
        if (shared) {
            pitchLfo.copyTo(copy.getPitchLfo());
        }
        return copy;

    }

    @Override
    public final void setDefaults() {
        // Inherited defaults first, then the ten local bytes; the elements are not touched here.
        super.setDefaults();

        setting1 = 2;
        setting2 = 0;
        setting3 = 1;
        setting4 = 0;
        setting5 = 3;
        setting6 = 127;
        setting7 = 0;
        setting8 = 0;
        setting9 = 0;
        setting10 = 0;
    }

    @Override
    public final boolean equals(Object other) {
        if (!(super.equals(other))) {
            return false;
        }
        // The cast assumes super.equals has already returned false for anything that is not a
        // DrumCommon.
        DrumCommon that = (DrumCommon)other;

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
        if (setting8 != that.setting8) {
            return false;
        }
        if (setting9 != that.setting9) {
            return false;
        }
        if (setting10 != that.setting10) {
            return false;
        }
        return true;
    }

    @Override
    public final void setChild(SynthObject comp, int index) {
        super.setChild(comp, index);
        // Any DrumElementCollection placed as a child also becomes the voice field, so later reads
        // and writes use the new collection.
        if(comp instanceof DrumElementCollection) {
            voice = (DrumElementCollection)comp;
        }
    }

    @Override
    public final void readParams(InputStream in, boolean head)
        throws IOException {

        // Read order mirrors writeParams field for field: name, then either amp envelope or pitch
        // LFO, controllers, eight or ten setting bytes, then the elements.
        super.readName(in);

        // Only a shared voice outside head mode stores its amp envelope at this point; every other
        // case stores the pitch LFO in the same position.
        if (shared && !head) {
            ampEnvelope.readData(in, head);
        } else {
            pitchLfo.readFrom(in);
        }

        controllers.readData(in);

        // Each int from read is narrowed to a byte, so an end-of-stream -1 is stored as byte -1
        // rather than raising an error.
        setting1 = (byte)in.read();
        setting2 = (byte)in.read();
        setting3 = (byte)in.read();
        setting4 = (byte)in.read();
        setting5 = (byte)in.read();
        setting6 = (byte)in.read();
        setting7 = (byte)in.read();
        setting8 = (byte)in.read();
        // Settings 9 and 10 exist only in the shared, non-head layout; in the other layouts they
        // keep their previous values.
        if (shared && !head) {
            setting9 = (byte)in.read();
            setting10 = (byte)in.read();
        }

        /* drum elements */
        voice.readElements(in, head);
    }

    @Override
    public final void readExtras(InputStream in, boolean head)
        throws IOException {
        int i;
        DrumElement de; /* reference to drum element */

        // The stored data-version byte is skipped without being checked, so any version is
        // accepted.
        in.skip(1);     // data version
        // The envelope is read in head form here whatever head was passed.
        ampEnvelope.readData(in, true);
        setting7 = (byte)in.read();
        setting8 = (byte)in.read();
        setting9 = (byte)in.read();
        setting10 = (byte)in.read();

        /* elements are stored in this order */
        for(i=8;i<69;i++) {
            de = (DrumElement)voice.getChild(i);
            de.readCommon(in);
        }
        for(i=0;i<8;i++) {
            de = (DrumElement)voice.getChild(i);
            de.readElement(in, true);
        }
        for(i=69;i<76;i++) {
            de = (DrumElement)voice.getChild(i);
            de.readElement(in, true);
        }
    }

    @Override
    public final void writeParams(OutputStream out, boolean head)
        throws IOException {

        // Mirror of readParams; any change to the order or conditions here needs the same change
        // there.
        super.writeName(out);

        if (shared && !head) {
            ampEnvelope.writeData(out, head);
        } else {
            pitchLfo.writeTo(out);
        }

        controllers.writeData(out);

        out.write((int)setting1);
        out.write((int)setting2);
        out.write((int)setting3);
        out.write((int)setting4);
        out.write((int)setting5);
        out.write((int)setting6);
        out.write((int)setting7);
        out.write((int)setting8);
        if (shared && !head) {
            out.write((int)setting9);
            out.write((int)setting10);
        }

        /* drum elements */
        voice.writeElements(out, head);
    }

    @Override
    public final void writeExtras(OutputStream out, boolean head)
        throws IOException {
        int i;
        DrumElement de; /* reference to drum element */

        // Writes the current data version into the byte that readExtras skips.
        out.write(getDataVersion());         // data version
        ampEnvelope.writeData(out, true);
        out.write((int)setting7);
        out.write((int)setting8);
        out.write((int)setting9);
        out.write((int)setting10);

        /* elements are stored in this order */
        for(i=8;i<69;i++) {
            de = (DrumElement)voice.getChild(i);
            de.writeCommon(out);
        }
        for(i=0;i<8;i++) {
            de = (DrumElement)voice.getChild(i);
            de.writeElement(out, true);
        }
        for(i=69;i<76;i++) {
            de = (DrumElement)voice.getChild(i);
            de.writeElement(out, true);
        }
    }

    /**
     * Returns the live collection held in the field, so changes through it affect this voice.
     */
    public final DrumElementCollection getVoice() {
        return voice;
    }
}
