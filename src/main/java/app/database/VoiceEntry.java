package app.database;

import common.ErrorLog;
import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceTypeNames;

/**
 * Database entry for one voice. Flag bit 0x10 marks SY99 data, 0x20 a drum voice at index 48 or
 * above, and the low four bits pick the name in getMidiChannelName.
 */
public class VoiceEntry extends AbstractSyItem {

  public static final DataFlavor flavor =
      new DataFlavor(
          VoiceEntry.class,
          "SY Voice Database Entry");

  private VoiceBase voice;

  public VoiceEntry(
      int id,
      String name,
      String archive,
      int format,
      int valid,
      int size,
      VoiceBase voice,
      int type,
      int hash,
      String note,
      int seek,
      boolean data) {
    super(id, name, archive, format, size, type, hash, note, seek, data);

    // load reads these bits back to rebuild the voice, so they must be set before storage.
    if (voice != null && voice.isShared()) {
      flags |= 0x10;
    }
    if (voice != null && voice.isDrum()) {
      if (voice.getIndex() >= 48)
      {
        flags |= 0x20;
      }
    }

    this.voice = voice;

    flavors[0] = VoiceEntry.flavor;
  }

  private VoiceEntry(int id, VoiceBase voice) {
    this(
        -1,
        voice.getName(),
        voice.getName(),
        0,
        0,
        voice.getVoiceType(),
        voice,
        -1,
        -1,
        "",
        0,
        false);
  }

  public VoiceEntry(VoiceBase voice) {
    this(-1, voice);
  }

  // memory export
  @Override
  public final InputStream export() {
    // Layout is one type byte, then the params, then extras only with SY99 data; load reads
    // the same order. On error the bytes written so far are returned.
    ByteArrayOutputStream os = new ByteArrayOutputStream();

    try {
      os.write(getVoice().getVoiceType());

      voice.writeParams(os, true);
      if (voice.isShared()) {
        voice.writeExtras(os, true);
      }
    } catch (Exception e) {
      ErrorLog.report("Voice Export Error", e);
    }

    return new ByteArrayInputStream(os.toByteArray());
  }

  @Override
  public final void load(ResultSet rs) {
    try {
      super.load(rs);

      // get bitstream
      InputStream bs = new BufferedInputStream(rs.getBinaryStream(12));

      // read data: the first byte is the voice type, 10 for a drum voice

      int v = bs.read();

      // Type byte 10 is a drum voice; bit 0x20 restores its index 48 rather than 0.
      if (v == 10) {
        voice =
            new DrumCommon(
                null,
                (flags & 0x20) != 0
                    ? 48
                    : 0,
                isSy99());
      } else {
        voice = new Voice(null, 0, v, isSy99());
      }

      voice.readParams(bs, true);

      if (isSy99()) {
        voice.readExtras(bs, true);
      }

      // object stream?

      ObjectInputStream br =
          new ObjectInputStream(rs.getBinaryStream(13));

      extras.read(br);
    } catch (Exception e) {
      ErrorLog.report("Voice Import Error", e);
    }
  }

  // get voice
  public final VoiceBase getVoice() {
    // Loads lazily on first access.
    if (voice == null) {
      super.ensureLoaded();
    }
    return voice;
  }

  @Override
  public final SynthObject getSynthData() {
    return getVoice();
  }

  @Override
  public final String getTypeName() {
    return "Voice Database Entry";
  }

  public final String getMidiChannelName() {
    return VoiceTypeNames.nameOf(flags & 0xf);
  }

  public final String getModelName() {
    return (flags & 0x10) != 0 ? "SY99" : "SY77";
  }

  @Override
  public final boolean isPersistent() {
    return true;
  }

  @Override
  public final boolean isSupported() {
    return true;
  }

  @Override
  public final void copyFrom(SynthObject obj) {
    // Loaded first, so loading this entry's row later does not undo the copy.
    ensureLoaded();
    super.copyFrom(obj);

    VoiceEntry e2 = (VoiceEntry) obj;

    // A clone copies all the voice's parameters (VoiceBase.copyTo copies only the base and children).
    voice = (VoiceBase) e2.getVoice().clone();
  }

  @Override
  public String toString() {
    return VoiceCategory.getCategoryName(this.category) + ": " + super.toString();
  }

  public final boolean isSy77() {
    return (flags & 0x10) == 0;
  }

  public final boolean isSy99() {
    return (flags & 0x10) != 0;
  }

  public final String getEntryName() {
    return VoiceCategory.getCategoryName(this.category);
  }
}
