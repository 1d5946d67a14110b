/*
 * Builds a System Exclusive message from multi.writeTo(out, true), or wraps one received as a
 * packet or read from a stream. The bank and part bytes are read back from fixed offsets. The
 * built layout is a 32-byte header ending in bank and part, the patch bytes, a checksum byte and
 * 247. computeChecksum(6) fills the checksum byte after the array is made.
 */
package sysex;

import common.ErrorLog;
import common.synth.midi.SysexPacket;
import synth.multi.MultiPatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MultiVoiceDump extends BaseMessage {
   public MultiVoiceDump() {
      // Empty message: the getters throw NullPointerException until data is assigned.
      super.data = null;
      super.length = 0;
   }

   public MultiVoiceDump(SysexPacket sysexMessage) {
      // Copies the packet bytes instead of keeping the packet's array.
      super.data = (byte[])sysexMessage.getMessage().clone();
      super.length = super.data.length;
   }

   public MultiVoiceDump(BufferedInputStream in) throws IOException {
      super(in, 196);
   }

   public MultiVoiceDump(MultiPatch multi, int deviceNo) {
      // Delegates with bank 0 and the patch index as part.
      this(multi, 0, multi.getIndex(), deviceNo);
   }

   public MultiVoiceDump(MultiPatch multi, int bankNo, int partNo, int deviceNo) {
      super.data = null;
      super.length = 0;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(240);
      out.write(67);
      out.write(deviceNo);
      out.write(122);
      out.write(1);
      // As a high and low 7-bit pair, 1 and 68 make 1×128+68 = 196, matching the stream
      // constructor's value.
      out.write(68);
      out.write(76);
      out.write(77);
      out.write(32);
      out.write(32);
      out.write(56);
      out.write(49);
      out.write(48);
      out.write(49);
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
      // Bank lands at index 30 and part at index 31, read back by the getters.
      out.write(bankNo);
      out.write(partNo);

      try {
         multi.writeTo(out, true);
      } catch (Exception e) {
         ErrorLog.logError("Multi Export Error", e);
      }

      out.write(0);
      out.write(247);
      super.data = out.toByteArray();
      super.length = super.data.length;
      // Checksum into the second-to-last byte, after the array is final.
      super.data[super.length - 2] = super.computeChecksum(6);
   }

   public final int getPartNumber() {
      // Signed byte read, so a part above 127 reads negative.
      return super.data[31];
   }

   public final int getBankNumber() {
      return super.data[30];
   }
}
