/*
 * Builds a fixed 15-byte sysex message with type byte 10 and the 'LM  KSEQ  ' tag;
 * SequenceDataMessage.send issues it on the playback mode's channel.
 */
package sysex;

public final class DisplayTextMessage extends RolandMessage {
  public DisplayTextMessage(int channel) {
    assert (channel >= 0 && channel <= 15);
    data = new byte[15];
    length = data.length;
    data[0] = (byte) 0xF0;
    data[1] = (byte) 'C';
    data[2] = (byte) (0x20 | channel);
    data[3] = (byte) 10;
    data[4] = (byte) 'L';
    data[5] = (byte) 'M';
    data[6] = (byte) ' ';
    data[7] = (byte) ' ';
    data[8] = (byte) 'K';
    data[9] = (byte) 'S';
    data[10] = (byte) 'E';
    data[11] = (byte) 'Q';
    data[12] = (byte) ' ';
    data[13] = (byte) ' ';
    data[14] = (byte) 0xF7;
  }
}
