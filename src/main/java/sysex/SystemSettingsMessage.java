/*
 * Carries system settings as one sysex message. It is either read from a stream with 90 payload
 * bytes, or built from SystemSettings behind a 16-byte 'LM  8101SY' header and sixteen zeros, with
 * the length and checksum filled in afterwards.
 */
package sysex;

import common.synth.midi.MidiSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import synth.system.SystemSettings;
import common.ErrorLog;

public final class SystemSettingsMessage extends BaseMessage {
  public SystemSettingsMessage() {
    data = null;
    length = 0;
  }

  public SystemSettingsMessage(BufferedInputStream in) throws IOException {
    // 0x5A is 90 payload bytes, or 98 with the lead-in and tail.
    super(in, 0x5A);
  }

  public SystemSettingsMessage(SystemSettings settings, int channel) {
    data = null;
    length = 0;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(0xF0);
    out.write('C');
    out.write(0 | channel);
    out.write(0x7A);
    out.write(0x00);
    out.write(0x00);
    out.write('L');
    out.write('M');
    out.write(' ');
    out.write(' ');
    out.write('8');
    out.write('1');
    out.write('0');
    out.write('1');
    out.write('S');
    out.write('Y');
    // Sixteen zeros put the settings at byte 32, where the inherited getInputStream starts
    // reading.
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    out.write(0x00);
    try {
      settings.write(out);
    } catch (Exception exception) {
      ErrorLog.log("System Settings Message Error", exception);
    }
    out.write(0x00);
    out.write(0xF7);
    data = out.toByteArray();
    length = data.length;
    // The length counts all bytes except the 6 lead-in bytes and the 2-byte tail.
    data[4] = MidiSupport.getHighBits(length - 8);
    data[5] = MidiSupport.getLowBits(length - 8);
    data[length - 2] = computeChecksum(6);
  }
}
