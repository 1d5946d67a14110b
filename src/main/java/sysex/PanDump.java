/*
 * Builds a System Exclusive message from PanData.save, or reads one of a given size from a stream.
 * The built message is a header of fixed bytes, zeros, and the pan index at offset 31, then the
 * saved bytes, a checksum byte and 247. Bytes 4 and 5 are written as 0 and then overwritten from
 * the finished length. The checksum is computed last.
 */
package sysex;

import common.ErrorLog;
import synth.pandata.PanData;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class PanDump extends BaseMessage {
   public PanDump() {
      // data stays null, so getPartNumber throws NullPointerException on this instance.
      super.data = null;
      super.length = 0;
   }

   public PanDump(BufferedInputStream in) throws IOException {
      super(in, 53);
   }

   public PanDump(PanData pdata, int deviceNo) {
      super.data = null;
      super.length = 0;
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      int deviceByte = 0;
      out.write(240);
      out.write(67);
      // OR into 0 leaves deviceNo as it is; write keeps its low 8 bits.
      deviceByte |= deviceNo;
      out.write(deviceByte);
      out.write(122);
      out.write(0);
      out.write(0);
      out.write(76);
      out.write(77);
      out.write(32);
      out.write(32);
      out.write(56);
      out.write(49);
      out.write(48);
      out.write(49);
      out.write(80);
      out.write(78);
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
      out.write(0);
      // After 6 leading bytes, 10 fixed bytes and 15 zeros, this is index 31, which getPartNumber
      // reads.
      out.write(pdata.getIndex());

      try {
         pdata.save(out);
      } catch (Exception e) {
         ErrorLog.logError("Pan Export Error", e);
      }

      out.write(0);
      out.write(247);
      super.data = out.toByteArray();
      super.length = super.data.length;
      // bytes 4 and 5 hold the size of the message body
      super.data[4] = SampleTransfer.getHighBits(super.length - 8);
      // length - 8 leaves out the 6 leading bytes, the checksum and 247; a 61-byte message gives
      // 53, the count the stream constructor uses.
      super.data[5] = SampleTransfer.getLowBits(super.length - 8);
      // Runs after the size bytes are set, so the checksum sees their final values.
      super.data[super.length - 2] = super.computeChecksum(6);
   }

   public final int getPartNumber() {
      return super.data[31];
   }
}
