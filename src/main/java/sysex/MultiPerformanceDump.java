/*
 * Builds a System Exclusive message from the bytes multi.writeDetails writes, or wraps a received
 * packet or one read from a stream. It exposes the bank and part numbers at fixed offsets. The
 * built message is a 32-byte header, the details, a checksum byte and 247. The checksum is set
 * last, from computeChecksum(6), over the finished array.
 */
package sysex;

import common.ErrorLog;
import common.synth.midi.SysexPacket;
import synth.multi.MultiPatch;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class MultiPerformanceDump extends BaseMessage {
   public MultiPerformanceDump() {
      // With data left null, calling either getter throws NullPointerException.
      super.data = null;
      super.length = 0;
   }

   public MultiPerformanceDump(SysexPacket sysexMessage) {
      // The clone keeps later changes to the packet's array out of this message.
      super.data = (byte[])sysexMessage.getMessage().clone();
      super.length = super.data.length;
   }

   public MultiPerformanceDump(BufferedInputStream in) throws IOException {
      super(in, 60);
   }

   public MultiPerformanceDump(MultiPatch multi, int deviceNo) {
      // Two-argument form: bank 0, part number from multi.getIndex().
      this(multi, 0, multi.getIndex(), deviceNo);
   }

   public MultiPerformanceDump(MultiPatch multi, int bankNo, int partNo, int deviceNo) {
      super.data = null;
      super.length = 0;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      out.write(240);
      out.write(67);
      out.write(deviceNo);
      out.write(122);
      out.write(0);
      // Bytes 0 and 60 give 0×128+60 = 60 as a 7-bit high and low pair, the same count the stream
      // constructor hands to super.
      out.write(60);
      out.write(76);
      out.write(77);
      out.write(32);
      out.write(32);
      out.write(56);
      out.write(49);
      out.write(48);
      out.write(52);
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
      // Bank at index 30 and part at 31, where getBankNumber and getPartNumber look.
      out.write(bankNo);
      out.write(partNo);

      try {
         multi.writeDetails(out);
      } catch (Exception e) {
         ErrorLog.logError("Multi Export Error", e);
      }

      out.write(0);
      out.write(247);
      super.data = out.toByteArray();
      super.length = super.data.length;
      // Overwrites the 0 written just before 247, once the byte array is complete.
      super.data[super.length - 2] = super.computeChecksum(6);
   }

   public final int getPartNumber() {
      // Signed byte: values 128 to 255 are returned as negatives.
      return super.data[31];
   }

   public final int getBankNumber() {
      return super.data[30];
   }
}
