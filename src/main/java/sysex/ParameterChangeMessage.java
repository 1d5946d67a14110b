/*
 * Serialises SystemSettings into a sysex packet: a 32-byte header, the settings buffer, then a
 * checksum slot and 0xf7, with the byte count patched into indices 4 and 5 afterwards. It can also
 * be read from a 282-byte stream through BaseMessage.
 */
package sysex;

import common.synth.midi.MidiSupport;

import common.ErrorLog;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import synth.system.SystemSettings;

// Parameter message ("LM  8104PC").
public final class ParameterChangeMessage extends BaseMessage
{
	public ParameterChangeMessage()
	{
		data = null;
		length = 0;
	}

	public ParameterChangeMessage(BufferedInputStream in) throws IOException
	{
		super(in, 282);
	}

	public ParameterChangeMessage(SystemSettings settings, int channel)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(0 | channel);
		out.write(0x7a);
		// Placeholders for the byte count, overwritten once the final length is known.
		out.write(0);
		out.write(0);
		out.write(0x4c);
		out.write(0x4d);
		out.write(0x20);
		out.write(0x20);
		out.write(0x38);
		out.write(0x31);
		out.write(0x30);
		out.write(0x34);
		out.write(0x50);
		out.write(0x43);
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
		out.write(0);
		try
		{
			settings.writeBuffer(out);
		}
		catch (Exception exception)
		{
			ErrorLog.logError("Parameter Chabge Message Error", exception);
		}
		out.write(0);
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
		// The byte count is only known once the data has been written.
		data[4] = MidiSupport.getHighBits(length - 8);
		data[5] = MidiSupport.getLowBits(length - 8);
		data[length - 2] = computeChecksum(6);
	}
}
