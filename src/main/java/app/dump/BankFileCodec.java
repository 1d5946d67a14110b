/*
 * Reads and writes a synth bank dump as a run of fixed-layout blocks: multis, microtunings, pan
 * data, voice records padded to fixed sizes, names, master data groups, sequences, and a sample
 * slot table followed by its audio. Most write methods have a read counterpart that walks the same
 * collections in the same order, so callers must pair them and call them in the same order on one
 * stream for the block offsets to line up. Sequence block lengths are found first by scanning a
 * whole-file buffer for a 16-byte marker and an end pair; readSequenceData then consumes the
 * blocks using those lengths.
 */
package app.dump;

import common.synth.SynthObject;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import synth.mdr.MdrCollection;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import app.sequencer.Sequencer;
import app.sequencer.SongFormat;
import app.voice.DrumCommon;
import app.voice.IllegalVoiceTypeException;
import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;

public class BankFileCodec {

  /**
   * Ten characters written at the start of the slot table; with 4 zero bytes and a 2-byte block
   * count it makes the 16-byte header that parseSlotTableAt steps over.
   */
  static final String signature = new String("SY80 MDR  ");
 
  /**
   * Compares sig.length() bytes found at offset against sig, decoded with the platform charset;
   * returns false on mismatch, and logs and rethrows any IOException.
   */
  public static boolean verifyFileSignature(File src, String sig, int offset) 
      throws IOException {
    
    byte[] bsig = new byte[sig.length()];

    try {
      FileInputStream fis = new FileInputStream(src);
      try {
        if (offset != 0) {
          fis.skip(offset);
        }
        fis.read(bsig, 0, sig.length());
      } finally {
        fis.close();
      }

      if (new String(bsig,0,sig.length()).compareTo(sig) != 0) {
        return false;
      }
    } catch (IOException e) {
      common.ErrorLog.log("Error During File Read", e);
      throw e;
    }
    return true;
  }

  protected static void writeFill(OutputStream out, int len, int fill)
      throws IOException {
    for (int z = 0; z < len; z++) out.write((byte) fill);
  }
  
  /**
   * Each multi reads its own block in collection order, so the stream must be at the multi section
   * and hold one block per entry.
   */
  protected static void readVoiceBank(InputStream in, MultiCollection multi)
      throws IOException {
    for (int x = 0; x < multi.size(); x++) {
      multi.getMulti(x).readFrom(in, false);
    }
  }
  
  protected static void writeVoiceBank(OutputStream out, MultiCollection multi)
      throws IOException {
    for (int x = 0; x < multi.size(); x++) {
      multi.getMulti(x).writeTo(out, false);
    }
  }
  
  /**
   * Each microtuning block is followed by 6 ignored bytes; when all is false, three more blocks
   * are read into throwaway objects so the stream ends where writePartBlocks would have finished.
   */
  protected static void readPartBlocks(
      InputStream in, MicrotuningCollection mc, boolean all)
      throws IOException {
    for (int x = 0; x < mc.size(); x++) {
      mc.getMicrotuning(x).readFrom(in);
      in.skip(6);
    }    
    if (!all) {      
      for (int x = 0; x < 3; x++) {
        new MicrotuningData(null, 0).readFrom(in);
        in.skip(6);
      }
    }
  }
  
  /**
   * Mirrors readPartBlocks: 6 zero bytes after each block and, when all is false, entry 0 repeated
   * three times as filler, so mc must not be empty in that case.
   */
  protected final void writePartBlocks(
      OutputStream out, MicrotuningCollection mc, boolean all)
      throws IOException {
    for (int x = 0; x < mc.size(); x++) {
      mc.getMicrotuning(x).writeTo(out);
      writeFill(out, 6, 0);
    }
    if (!all) {
      for (int x = 0; x < 3; x++) {
        mc.getMicrotuning(0).writeTo(out);
        writeFill(out, 6, 0);
      }
    }
  }

  /**
   * Fixed bytes written after the pan data only when writePanData is called with all set to true.
   */
  private static byte[] template = {
      2,0,63,30,30,30,30,30,30,0,63,0,
      63,0,63,0,0,76,60,62,82,32,32,32,
      32,32,32,2,0,63,30,30,30,30,30,30,
      10,54,10,54,10,54,10,0,76,60,62,82,
      32,78,97,114,114,119,2,0,63,40,
      40,40,40,40,40,0,63,0,63,0,63,0,
      0,76,60,62,82,32,70,97,115,116,32,
      2,0,63,26,26,26,26,26,26,63,0,63,
      0,63,63,0,0,82,60,62,76,32,83,108,
      111,119,32,2,0,63,30,30,30,30,
      30,30,63,0,63,0,63,63,0,0,82,60,
      62,76,32,32,32,32,32,32,2,0,63,30,
      30,30,30,30,30,52,12,52,12,52,12,
      52,0,82,60,62,76,32,78,97,114,114,
      119,2,0,63,40,40,40,40,40,40,63,0,
      63,0,63,63,0,0,82,60,62,76,32,70,
      97,115,116,32,2,0,63,26,26,26,26,
      26,26,32,63,0,63,0,63,0,0,67,62,
      82,60,62,76,32,83,108,119,2,0,
      63,26,26,26,26,26,26,32,54,10,54,
      10,54,10,0,67,62,82,60,62,76,32,
      83,38,78,2,0,63,30,30,30,30,30,30,
      32,63,0,63,0,63,0,0,67,62,82,60,
      62,76,32,32,32,32,2,0,63,40,40,40,
      40,40,40,32,63,0,63,0,63,0,0,67,
      62,82,60,62,76,32,70,115,116,2,0,
      33,26,26,26,26,26,26,32,63,0,63,0,
      63,0,0,67,45,62,82,60,62,76,32,
      83,108,2,0,37,30,30,30,30,30,30,32,
      63,0,63,0,63,0,0,67,45,62,82,60,
      62,76,32,32,32,2,0,40,40,40,40,
      40,40,40,32,63,0,63,0,63,0,0,67,
      45,62,82,60,62,76,32,70,115,2,0,63,
      26,26,26,26,26,26,32,0,63,0,63,0,
      63,0,67,62,76,60,62,82,32,83,108,
      119,2,0,63,26,26,26,26,26,26,32,
      10,54,10,54,10,54,0,67,62,76,60,
      62,82,32,83,38,78,2,0,63,30,30,30,
      30,30,30,32,0,63,0,63,0,63,0,67,
      62,76,60,62,82,32,32,32,32,2,0,63,
      40,40,40,40,40,40,32,0,63,0,63,0,
      63,0,67,62,76,60,62,82,32,70,115,
      116,2,0,33,26,26,26,26,26,26,32,0,
      63,0,63,0,63,0,67,45,62,76,60,62,
      82,32,83,108,2,0,37,30,30,30,30,30,
      30,32,0,63,0,63,0,63,0,67,45,62,
      76,60,62,82,32,32,32,2,0,40,40,40,
      40,40,40,40,32,0,63,0,63,0,63,0,
      67,45,62,76,60,62,82,32,70,115,2,0,
      0,0,0,0,0,0,0,32,32,32,32,32,32,
      32,0,76,70,79,32,32,32,32,32,32,32,
      2,100,0,0,0,0,0,0,0,32,32,32,32,
      32,32,32,0,76,70,79,32,87,105,100,
      101,32,32,1,100,0,0,0,0,0,0,0,32,
      32,32,32,32,32,32,0,78,111,116,101,
      32,87,105,100,101,32,1,40,0,0,0,0,
      0,0,0,32,32,32,32,32,32,32,0,78,
      111,116,101,32,78,97,114,114,119,1,
      127,63,29,30,31,33,40,40,32,42,22,42,
      22,42,22,0,78,111,116,101,87,43,69,71,
      32,78,1,99,63,30,30,32,35,40,40,
      63,0,63,0,63,0,63,0,78,111,116,101,
      78,43,69,71,32,87,0,100,0,0,0,0,
      0,0,0,32,32,32,32,32,32,32,0,86,
      101,108,32,87,105,100,101,32,32,0,40,
      0,0,0,0,0,0,0,32,32,32,32,32,
      32,32,0,86,101,108,32,78,97,114,114,111,
      119,0,127,63,29,30,31,33,40,40,
      32,42,22,42,22,42,22,0,86,101,108,32,
      87,43,69,71,32,78,0,0,40,36,36,36,
      36,40,40,32,8,8,8,56,56,8,1,82,
      38,76,32,49,32,32,32,32,32,0,0,40,
      32,30,32,28,31,33,63,0,63,0,63,0,
      63,1,82,38,76,32,50,32,32,32,32,32
      };

  protected final void writePanData(
      OutputStream out, PanDataCollection pc, boolean all)
      throws IOException {
    for (int x = 0; x < pc.size(); x++) {
      pc.getPanData(x).save(out);
    }
    if (!all) {
      // the whole set is written a second time
      for (int x = 0; x < pc.size(); x++) {
        pc.getPanData(x).save(out);
      }
      return;
    }
    out.write(template);
  }

  /**
   * Always consumes two full sets, matching the non-all layout of writePanData; a stream written
   * with all set to true is laid out differently.
   */
  protected static void readPanData(InputStream in, PanDataCollection pc)
      throws IOException {
    for (int x = 0; x < pc.size(); x++) {
      pc.getPanData(x).load(in);
    }
    // the second copy is read and discarded
    for (int x = 0; x < pc.size(); x++) {
      new PanData(null, 0).load(in);
    }
  }
  
  /**
   * Returns how many 0xFF fill bytes follow a voice's parameters so every record reaches a fixed
   * length. It sums a base size and a per-type size, adds scaled fill, then subtracts from the
   * record total. Example: isNotShared false, type 1, version 40 gives 101 + 626 + 13×2 = 753, and
   * 753 − 753 = 0 fill bytes. With isNotShared true, type 0, version 40: 66 + 313 + 9×2 = 397, so
   * 720 − 397 = 323. Types outside 0 to 10 add nothing, and type 10 leaves fill at zero in the
   * second branch.
   */
  private int computeRecordSize(VoiceBase vce) {
 
    int size = 0;
    int fill = 0;
    int ws = vce.getVoiceType();
    int instver = vce.getDataVersion();
    int dataver = vce.getDataVersion();
    
    if (!vce.isNotShared()) {
      
      /* base size for this kind of voice */
      
      size += 101;
      
      /* add for each sample used */
      switch (ws) {

      case 0: size += 313; fill = 13; break;
      case 1: size += 626; fill = 13; break;
      case 2: size += 1252; fill = 13; break;
      case 3: size += 313; fill = 13; break;
      case 4: size += 626; fill = 13; break;
      case 5: size += 99; fill = 13; break;
      case 6: size += 198; fill = 13; break;
      case 7: size += 396; fill = 13; break;
      case 8: size += 313; size += 99; fill = 13; break;
      case 9: size += 626; size += 198; fill = 13; break;
      case 10 : {
        if (dataver < 48) { 
          size += 610;
        } else {
          size += 760;
        }
      }                   
      }
      
    } else {
      
      /* base size for this kind of voice */
      
      size += 66;
      
      /* add for each sample used */
      switch (ws) {
        
      case 0: size += 313; fill = 9; break;
      case 1: size += 626; fill = 9; break;
      case 2: size += 1252; fill = 9; break;
      case 3: size += 313; fill = 9; break;
      case 4: size += 626; fill = 9; break;
      case 5: size += 99; fill = 9; break;
      case 6: size += 198; fill = 9; break;
      case 7: size += 396; fill = 9; break;
      case 8: size += 313; size += 99; fill = 9; break;
      case 9: size += 626; size += 198; fill = 9; break;
      case 10 : size += 427; break;
      }
    }
    
    /* add partial fill bytes */
    if (dataver < 48) {
      // Versions below 48 count the fill twice, later versions four times.
      size += fill << 1;
    } else {
      size += fill << 2;
    }

    /* now adjust to full record size */
    if (vce.isNotShared()) {
      if (instver < 48) {
        size = 720 - size;
      } else {
        size = 1376 - size;
      }
      
      // Version 47 records with isNotShared true get 256 extra bytes on top of the 720 total.
      if (instver == 47) {
        size += 256;
      }
    } else {
      if (instver < 48) {
        size = 753 - size;
      } else {
        size = 1405 - size;
      }
    }
    
    return size;
  }
  
  /**
   * Each record is its parameters plus the fill from computeRecordSize, which readVoiceRecords
   * skips with the same calculation.
   */
  protected final void writeVoiceRecords(OutputStream out, VoiceCollection vc) 
      throws IOException {
    for (int x = 0; x < vc.size(); x++) {
      VoiceBase vce = vc.getVoice(x);
      vce.writeParams(out, false);
      writeFill(out, computeRecordSize(vce), 0xFF);
    }    
  }
  
  /**
   * Writes a 32-byte header (11 text bytes plus 21 zeros, or 10 plus 22), the song, and zero fill;
   * each slot is then preceded by the 16-byte marker that findSequenceOffset searches for. In SY80
   * mode the returned total adds 3072 per slot to what each save reports; otherwise only slot 0 is
   * written and its length returned.
   */
  protected final int writeSequenceData(OutputStream out, Sequencer song, int mode) 
      throws IOException {
 
    if (mode == DumpMode.SY80) {
      java.lang.String sig = new java.lang.String("SY80_SEQ");
      out.write(java.lang.String.valueOf(sig + "ALL").getBytes());
      writeFill(out, 21, 0);
    } else {
      java.lang.String sig = new java.lang.String("SY1_SEQ");
      out.write(java.lang.String.valueOf(sig + "ALL").getBytes());
      writeFill(out, 22, 0);
    }
    
    song.write(out, mode);
    
    // 959 zero bytes; readSequenceData skips the same count after the song.
    writeFill(out, 1024 - 32 - 33, 0);
    
    int len = 0;
    
    if (mode == DumpMode.SY80) {
      for(int x = 0 ; x < song.size(); x++) {
        out.write("COM-KSEQSY1_SEQ ".getBytes());     
        len += song.getSlot(x).save(out, SongFormat.defaultFormat);
        len += 3072;
      }
    } else {
      out.write("COM-KSEQSY1_SEQ ".getBytes());     
      len = song.getSlot(0).save(out, SongFormat.defaultFormat);
    }
    return len;
  }

  /**
   * Peeks the first byte of each record; 10 marks a drum block, and the child is replaced with a
   * Voice or DrumCommon so the record is parsed by the matching type.
   */
  protected final void readVoiceRecords(
      BufferedInputStream in, VoiceCollection vc, boolean single)
      throws IOException {
    
    for (int x = 0; x < vc.size(); x++) {
      
      VoiceBase vce = vc.getVoice(x);
      
      /* test to see if we got the correct voice type */
      in.mark(10);
      int val = in.read();
      in.reset();
      boolean drumBl = (val == 10);

      if (vce.isDrum()) {
        if (!drumBl) {
          vce = new Voice(vc, x, single);
          vc.setChild(vce, x);
        }
      } else {
        if (drumBl) {
          vce = new DrumCommon(vc, x, single);
          vc.setChild(vce, x);
        }
      }
 
      try {
        vce.readParams(in, false);
        // Skips the trailing fill so the stream lands on the next record.
        in.skip(computeRecordSize(vce));
      } catch (IllegalVoiceTypeException e) {
        
        common.ErrorLog.log(
            "Error During File Read - Illegal Voice Type detected", e);
     
        // Skips a fixed length one byte less than the totals in computeRecordSize, chosen from the
        // slot index x and the single flag.
        int len = 0;
        int ws;
        ws = x;
        
        if (!single) {
          
          if (ws < 48) {
            len = 719; 
          } else {
            len = 1375;
          }
          
          if (ws == 47) {
            len += 256;
          }
        } else {
          
          if (ws < 48) { 
            len = 752;
          } else {
            len = 1404;
          }
        }
        in.skip(len);
      }
    }
  }  
  
  /**
   * Stream must start at the sequence section; offsets comes from readBlockLengths. Returns 1024
   * plus the lengths of every block loaded; a zero length means the slot is skipped without
   * reading.
   */
  protected static int readSequenceData(
      BufferedInputStream in, Sequencer song, int[] offsets, int mode)
      throws IOException {

    int off = 1024;
    
    /* skip the header */
    in.skip(1024 - 672 - 320);        // 32

    song.read(in, mode);

    /* skip the fill after the song data */
    in.skip(1024 - 32 - 33);

    // SY80 and SY99 modes load every slot; other modes load only slot 0.
    if (mode == DumpMode.SY80 || mode == DumpMode.SY99) {
      for (int x = 0; x < song.size(); x++) {
        if (offsets[x] != 0) {
          song.getSlot(x).load(in, offsets[x], SongFormat.defaultFormat);
          off += offsets[x];
        }
      }
    } else {
      if (offsets[0] != 0) {
        song.getSlot(0).load(in, offsets[0], SongFormat.defaultFormat);
        off += offsets[0];
      } 
    }
    return off;
  }

  /**
   * Voice names are padded with spaces to 10 bytes and multi names to 20; longer names are written
   * in full.
   */
  protected static void writeVoiceNames(
      OutputStream out, VoiceCollection collection, MultiCollection multi)
      throws IOException {
    
    for (int x = 0; x < collection.size(); x++) {
      VoiceBase vce = collection.getVoice(x);
      String name = vce.getName();
      out.write(name.getBytes());
      for(int len = name.length(); len < 10; len++) out.write((byte) ' ');
    }
    
    for (int x = 0; x < multi.size(); x++) {
      MultiPatch patch = multi.getMulti(x);
      String name = patch.getName();
      out.write(name.getBytes());
      for(int len = name.length(); len < 20; len++) out.write((byte) ' ');
    }
  }

  /**
   * Parts and then their zones are visited in the same nested order as writeDataGroups, so one
   * reads exactly what the other writes.
   */
  protected static void readDataGroups(
      InputStream in, MasterCollection master)
      throws IOException {
    
    for(int x = 0 ; x < master.size(); x++) {
      MasterPart parts = master.getPart(x);
      for (int xx = 0; xx < parts.size(); xx++) {
        parts.getZone(xx).readFrom(in);
      }
    }
  }

  protected static void writeDataGroups(
      OutputStream out, MasterCollection master)
      throws IOException {
    
    for(int x = 0 ; x < master.size(); x++) {
      MasterPart parts = master.getPart(x);
      for (int xx = 0; xx < parts.size(); xx++) {
        parts.getZone(xx).writeTo(out);
      }
    }
  }

  /**
   * Names for all parts form a separate block from the zone data and the settings.
   */
  protected static void readDataGroupHeads(
      InputStream in, MasterCollection master)
      throws IOException {

    for (int x = 0; x < master.size(); x++) {
      master.getPart(x).readName(in);
    }
  }
  
  protected static void writeDataGroupHeads(
      OutputStream out, MasterCollection master)
      throws IOException {
    
    for (int x = 0; x < master.size(); x++) {
      master.getPart(x).writeName(out);
    }
  }

  /**
   * Settings are per part, read in part order to match writeDataGroupExtras.
   */
  protected static void readDataGroupExtras(
      InputStream in, MasterCollection master)
      throws IOException {

    for(int x = 0 ; x < master.size(); x++) {
      master.getPart(x).readSettings(in);
    }
  }

  protected static void writeDataGroupExtras(
      OutputStream out, MasterCollection master)
      throws IOException {
    
    for(int x = 0 ; x < master.size(); x++) {
      master.getPart(x).writeSettings(out);
    }
  }

  /**
   * A buffered stream on the file whose skip moves the full count; a plain buffered skip stops at
   * the end of its buffer, and the readers here skip past whole blocks.
   */
  static BufferedInputStream openFullSkip(File file) throws IOException {
    return new BufferedInputStream(new FileInputStream(file), 200000) {
      public long skip(long n) throws IOException {
        long done = 0, k;
        // Stops early when the underlying skip returns 0, as at end of file, so the result can be
        // less than n.
        while (done < n && (k = super.skip(n - done)) > 0)
          done += k;
        return done;
      }
    };
  }

  /**
   * Fills offsets[0..len-1] with the byte length of each sequence block found in the file; len
   * must be at least 1 and offsets at least that long.
   */
  public static void readBlockLengths(File file, int[] offsets, int len)
      throws IOException {

    // reads the whole file into memory
    byte[] buffer = new byte[(int) file.length()];
    
    BufferedInputStream in = new BufferedInputStream(
        new FileInputStream(file), 200000);
    try {
      in.read(buffer);
      fillBlockLengths(buffer, offsets, len);
    } finally {
      in.close();
    }
  }
  
  /**
   * First pass records each marker position, each search starting 16 bytes past the last marker;
   * once one is missing, every later slot is -1. Second pass turns positions into lengths: up to
   * the next marker, or up to the end pair for the last found block. Example with len 3 and
   * markers at 100 and 600 only: tmpInt is {100, 600, -1}, so offsets[0] is 500, offsets[1] runs
   * from 600 to the end pair, and offsets[2] is 0.
   */
  private static void fillBlockLengths(byte[] buffer, int[] offsets, int len) {
    
    int[] tmpInt = new int[len];
    int off = 0;
    
    for (int z = 0; z < len; z++) {
      tmpInt[z] = (off < 0) ? -1 : findSequenceOffset(buffer, off);
      off = (tmpInt[z] < 0) ? -1 : tmpInt[z] + 16;
    }
    
    for (int z = 0; z < len - 1; z++) {
      if (tmpInt[z] == -1) {
        offsets[z] = 0;
      } else if (tmpInt[z + 1] == -1) {
        offsets[z] = findEndOffset(buffer, tmpInt[z]) - tmpInt[z];
      } else {
        offsets[z] = tmpInt[z + 1] - tmpInt[z];
      }
    }
    
    if (tmpInt[len - 1] == -1) {
      
      offsets[len - 1] = 0;           // if last block unused
    } else {
      offsets[len - 1] = findEndOffset(buffer, tmpInt[len - 1]) - tmpInt[len - 1];
    }
  }

  /**
   * The marker is the same 16 bytes that writeSequenceData puts before each slot.
   */
  private static int findSequenceOffset(byte[] b, int off) {
    java.lang.String seq = "COM-KSEQSY1_SEQ ";
    return indexOfPattern(b, seq.getBytes(), off);
  }

  /**
   * Adding 1 makes the length end just before the second byte of the pair.
   */
  private static int findEndOffset(byte[] b, int off) {
    byte[] t = {-15, -8};
    return indexOfPattern(b, t, off) + 1;
  }

  /**
   * Returns the first index at or after offset where the whole pattern matches, or -1 when there
   * is none, including when fewer bytes than the pattern remain.
   */
  private static int indexOfPattern(byte[] buffer, byte[] pattern, int offset) {
    int ret = -1;
    boolean notFound = true;
    
    for (int z = offset; (z <= buffer.length - pattern.length) && notFound; z++) {
      ret = z;
      for (int y = 0; y < pattern.length; y++) {
        if (buffer[z+y] != pattern[y]) {
          ret = -1;
          break;
        }
      }
      
      if (ret != -1) notFound = false;
    }
    return ret;
  }

  private static int readInt32BE(
      byte[] buffer, int offset) {
    
    // Masking with 0xFF stops sign extension of negative bytes from filling the upper bits.
    int ret = ((buffer[offset] & 0xFF) << 24) 
              | ((buffer[offset+1] & 0xFF) << 16)
              | ((buffer[offset+2] & 0xFF) << 8) 
              | (buffer[offset+3] & 0xFF);
    
    return ret;
  }

  private static int readInt16BE(
      byte[] buffer, int offset) {

    int ret = ((buffer[offset] & 0xFF) << 8) | (buffer[offset+1] & 0xFF);
    return ret;
  }

  private static void writeInt16BE(OutputStream out, int val)
    throws IOException {
    out.write((val >> 8) & 0xFF);
    out.write(val & 0xFF);
  }
 
  private static void writeInt32BE(OutputStream out, int val)
      throws IOException {
    // OutputStream.write keeps only the low 8 bits, so >>> 24 alone yields the top byte.
    out.write(val >>> 24);
    out.write((val >> 16) & 0xFF);
    out.write((val >> 8) & 0xFF);
    out.write(val & 0xFF);
  }

  /**
   * Returns the bytes needed to reach the next boundary strictly past offset + size: 1024 for mode
   * 1, 512 for modes 2 and 4, 4096 for mode 3. An already-aligned position gets a whole block,
   * e.g. 1000 + 24 in mode 1 gives 2048 − 1024 = 1024. Any other mode leaves padTo at 0 and
   * returns −curPos.
   */
  protected static int alignmentPadding(int offset, int size, int mode) {
    
    int curPos = offset + size;
    int padTo = 0;
    
    switch (mode) {
    case 1 : padTo = ((curPos / (1 << 10)) + 1) << 10; break;
    case 2 : padTo = ((curPos / (1 << 9)) + 1) << 9; break; 
    case 3 : padTo = ((curPos / (1 << 12)) + 1) << 12; break;
    case 4 : padTo = ((curPos / (1 << 9)) + 1) << 9; break;
    }
    
    return padTo - curPos;
  }

  protected final void parseSlotTable(MdrCollection c, byte[] buffer) {
    parseSlotTableAt(c, buffer, 0);
  }

  /**
   * Names start after the 16-byte header in 99 fields of 8 bytes (ending at 808); entries follow
   * in 99 fields of 16 bytes, and audio begins at 9216. Each entry holds a word offset, a word
   * length, two 16-bit values and an unread trailing int.
   */
  protected final void parseSlotTableAt(MdrCollection c, byte[] buffer, int startPos) {
    
    int off = startPos + 16;
    int off2 = startPos + 808;
    int x = 0;
    
    do {
      MdrData data = c.getRecording(x);
      
      // A zero first name byte marks an empty slot, which is left untouched.
      if (buffer[off] != 0) {
        data.setName(java.lang.String.valueOf(
            new java.lang.String(buffer, off, 8)).trim());
        int len = readInt32BE(buffer, off2);
        int len2 = readInt32BE(buffer, off2 + 4);
        int tone = readInt16BE(buffer, off2 + 8);
        int midi = readInt16BE(buffer, off2 + 10);
        // Offsets and lengths count 16-bit words, so they are doubled to get bytes.
        long wavStart = startPos + 9216L + ((long) len << 1);
        long wavSize = (long) len2 << 1;
        // Entries whose audio would run past the buffer, or with negative fields, keep their name
        // but get no part, numbers or data.
        if (len >= 0 && len2 >= 0 && wavStart + wavSize <= buffer.length) {
          byte[] wav = new byte[(int) wavSize];
          System.arraycopy(buffer, (int) wavStart, wav, 0, (int) wavSize);
      
          data.setPart(len2);
          data.setNumber(tone);
          data.setTone(midi);
          data.setData(wav);
        }
      }
      off += 8;
      off2 += 16;
    } while(++x < 99);
  }

  /**
   * Writes the layout parseSlotTableAt reads: header, 99 names, 99 entries, fill to 9216, then
   * each sample's audio in slot order. The block count is the doubled part total over 1024, plus
   * one; for example 3000 bytes gives 3.
   */
  protected final void writeSlotTable(OutputStream out, MdrCollection c)
      throws IOException {
    
    int off = 0;
    int dataBytes = 0;
    int dataSize = 0;
    
    for (int x = 0; x < 99; x++) {
      
      MdrData data = c.getRecording(x);
      if (!data.isEmpty()) {
        dataSize += (data.getPart() << 1);
      }
    }
    
    int blocks = (dataSize / 1024) + 1;
    
    out.write(signature.getBytes());
    writeFill(out, 4, 0x00);            // fill with zeros 4 bytes
    out.write((blocks >> 8) & 0xff);    // write 2 byte 
    out.write(blocks & 0xFF);           // big endian
    
    for (int x = 0; x < 99; x++) {
      SynthObject data = c.getRecording(x);
      if (data.isEmpty()) {
        writeFill(out, 8, 0x00);                // write blank if nothing there
      } else {
        out.write(data.getName().getBytes());   // name
        
        for (int z = data.getName().length(); z < 8; z++) {
          out.write(' ');
        }
      }
    }
    
    for (int x = 0; x < 99; x++) {
      MdrData data = c.getRecording(x);
      if (data.isEmpty()) {
        writeFill(out, 16, 0x00);            // write blank if nothing there
      } else {
        // offset, length, number, tone, and the number again
        int len = data.getPart();
        int tone = data.getMdrNumber();
        int midi = data.getTone();
        
        // off advances by each length in words, so each entry points just after the previous
        // sample's audio.
        writeInt32BE(out, off);              
        writeInt32BE(out, len);
        writeInt16BE(out, tone);
        writeInt16BE(out, midi);
        writeInt32BE(out, tone);
        
        off += len;
        dataBytes += len << 1;
      }
    }

    // 16 + 792 + 1584 table bytes plus this 6824 fill bring the audio start to 9216.
    writeFill(out, 6824, 0xF8);

    for (int x = 0; x < 99; x++) {
      MdrData data = c.getRecording(x);
      if (!data.isEmpty()) {
        out.write(data.getData());
      }
    }
    // Pads audio to a multiple of 9216; a length already on a multiple gets a full 9216 more.
    // Example: 10000 bytes leaves 784 over, so 8432 are added for 18432 in all.
    writeFill(out, 9216 - (dataBytes % 9216), 0xF8);
  }
  
  /**
   * Returns a new array with each adjacent byte pair swapped; an odd-length input throws
   * ArrayIndexOutOfBoundsException on the last byte.
   */
  public static byte[] swapBytePairs(byte[] in) {
    byte[] out = new byte[in.length];
    for (int x = 0; x < in.length; x += 2) {
      out[x] = in[x + 1];
      out[x + 1] = in[x];
    }
    return out;
  }
}
