/*
 * Holds a single-voice reply or builds one from VoiceData: six header bytes with 0 at index 3, the
 * voice block, the voice's own sysex checksum and 0xf7. The empty form is what MidiInterfaceTester
 * fills from the synth.
 */
package sysex;

import common.ErrorLog;
import common.synth.midi.MidiSupport;
import dxdata.voice.VoiceData;
import java.io.ByteArrayOutputStream;

public final class ParameterRequestQ extends ChannelMessage
{
	public ParameterRequestQ()
	{
		data = null;
		length = 0;
	}

	public ParameterRequestQ(VoiceData voice)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(0 | MidiSupport.getPrimaryChannel());
		out.write(0x00);
		out.write(0x01);
		out.write(0x1b);
		try
		{
			voice.writeBlock(out);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("Application Error", exception);
		}
		out.write(voice.getSysexChecksum());
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
	}
}
