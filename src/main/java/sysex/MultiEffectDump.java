/*
 * Builds a System Exclusive message around a MultiPatch, or wraps one taken from a packet or a
 * stream, and reads its bank and part bytes back. The building constructor writes a fixed 32-byte
 * header ending in the bank and part numbers, appends the bytes from multi.writeTo, then a
 * checksum byte and the 247 end byte. It fills in the checksum only after the array exists.
 */
package sysex;

import common.ErrorLog;
import common.synth.midi.SysexPacket;
import synth.multi.MultiPatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MultiEffectDump extends BaseMessage {
   public MultiEffectDump() {
      // Leaves data null, so getPartNumber and getBankNumber throw NullPointerException until data
      // is set.
      super.data = null;
      super.length = 0;
   }

   public MultiEffectDump(SysexPacket sysexMessage) {
      // Clones the packet's array so this message does not share it.
      super.data = (byte[])sysexMessage.getMessage().clone();
      super.length = super.data.length;
   }

   public MultiEffectDump(BufferedInputStream in) throws IOException {
      super(in, 136);
   }

   public MultiEffectDump(MultiPatch multi, int deviceNo) {
      // Uses bank 0 and the patch's own index as the part number.
      this(multi, 0, multi.getIndex(), deviceNo);
   }

   public MultiEffectDump(MultiPatch multi, int bankNo, int partNo, int deviceNo) {
      super.data = null;
      super.length = 0;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(240);
      out.write(67);
      out.write(deviceNo);
      out.write(122);
      out.write(1);
      // Fixed bytes 1 and 8; read as a high and low 7-bit pair they give 1×128+8 = 136, the value
      // the stream constructor passes to super.
      out.write(8);
      out.write(76);
      out.write(77);
      out.write(32);
      out.write(32);
      out.write(48);
      out.write(48);
      out.write(52);
      out.write(48);
      out.write(77);
      out.write(85);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      out.write(0);
      // These land at indexes 30 and 31 (6 leading bytes, 10 fixed, 14 zeros), the offsets the
      // getters read.
      out.write(bankNo);
      out.write(partNo);

      try {
         multi.writeTo(out);
      } catch (Exception e) {
         ErrorLog.logError("Multi Export Error", e);
      }

      out.write(0);
      out.write(247);
      super.data = out.toByteArray();
      super.length = super.data.length;
      // Replaces the 0 written before 247.
      super.data[super.length - 2] = super.computeChecksum(6);
   }

   public final int getPartNumber() {
      // Returns the signed byte, so a stored value above 127 comes back negative.
      return super.data[31];
   }

   public final int getBankNumber() {
      return super.data[30];
   }
}
