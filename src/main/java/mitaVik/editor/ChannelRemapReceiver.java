package mitaVik.editor;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.ShortMessage;

import common.ErrorLog;
import common.synth.SynthSettings;
import common.synth.midi.ChannelMessage;
import common.synth.midi.MidiReceiver;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;

/**
 * Receiver that moves channel messages to the selected channel and
 * forwards all messages to a MIDI OUT port.
 */
final class ChannelRemapReceiver extends MidiReceiver {

   private MidiOutPort receiver;
   private int channel;
   
   public ChannelRemapReceiver(MidiOutPort receiver, int channel) {

      this.receiver = receiver;
      this.channel = channel;
   }

   /**
    * Status bytes with high nibble F0 are system messages and carry no channel, so they are never
    * remapped. They are still forwarded below.
    */
   @Override
   public final void handleMessage(MidiMessage message) {

	  // remap the channel value
	  if ((message instanceof ChannelMessage) && ((message.getStatus() & 0xF0) != 0xF0)) {
		 // only do this if the channel parameter is specified, otherwise leave the status unchanged so
		 // that the messages will be routed through on the same channel as they arrived on...
		 if (channel != 0) {
	       // only channel-based messages that include channel in the status byte
	       byte[] buffer = message.getMessage();
	       byte value1 = 0;
	       byte value2 = 0;
	       // Missing data bytes default to 0, so one- and two-byte channel messages can still be
	       // rebuilt.
	       byte status = buffer[0]; // status always exists
	       if (buffer.length > 1) { value1 = buffer[1]; }
	       if (buffer.length > 2) { value2 = buffer[2]; }
		   // Channel index 1 to 16 becomes MIDI channel 0 to 15. With index 2, a note-on status
		   // 0x93 becomes 0x91. If the rebuild fails, it is logged and the message is sent
		   // unchanged.
		   try {
	          ((ShortMessage)message).setMessage(status & 0xF0, channel-1, value1, value2);
		   } catch (InvalidMidiDataException ex) {
		      ErrorLog.log("Application Error", ex);
		   }
		 }
	  }
	  // Every message is forwarded, remapped or not, and is logged only when router logging is on.
	  try {
         receiver.send(message);     // send the message to the destination MidiOutPort
	     if (SynthSettings.logRouterMessages) {
            MidiSupport.logMessage("MIDI Router", message);
         }
      } catch (MidiUnavailableException exArgs) {
         ErrorLog.log("Application Error", exArgs);
      }
   }
}
