/*
 * Holds a single-voice message with 0x05 at index 3, either built from VoiceData or filled by
 * send() with the synth's edit-buffer reply.
 */
package sysex;

import common.synth.midi.MidiSupport;
import common.synth.midi.MidiTimeoutException;
import common.ErrorLog;
import dxdata.voice.VoiceData;
import java.io.ByteArrayOutputStream;
import javax.sound.midi.MidiUnavailableException;

// Single voice message (format 5).
public final class SendMessage extends ChannelMessage
{
	// The buffer contains no data.
	public SendMessage()
	{
		data = null;
		length = 0;
	}

	public SendMessage(VoiceData voice)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(0|MidiSupport.getPrimaryChannel());
		out.write(0x05);
		out.write(0x00);
		out.write(0x31);
		try
		{
			voice.writeTo(out);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("Application Error", exception);
		}
		// The checksum comes from VoiceData.getChecksum rather than being computed over the array
		// here.
		out.write(voice.getChecksum());
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
	}

	// Requests the edit buffer, answered into this message.
	public final void send() throws MidiTimeoutException, MidiUnavailableException
	{
		// The request reads the primary channel when constructed, so callers set it first, as
		// MidiInterfaceTester does.
		EditBufferRequest request = new EditBufferRequest();
		request.sendQuery(this);
	}
}
