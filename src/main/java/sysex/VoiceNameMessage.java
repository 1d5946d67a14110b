/*
 * Builds a performance packet from PerformanceData: sixteen header bytes with 0x7e at index 3 and
 * a fixed count pair 0 and 0x3d, then the performance body, its own checksum and 0xf7. Unlike the
 * BaseMessage packets there are no padding zeros before the body.
 */
package sysex;

import common.ErrorLog;
import dxdata.performance.PerformanceData;
import java.io.ByteArrayOutputStream;
import common.synth.midi.MidiSupport;

// Performance message ("LM  8973PE").
public final class VoiceNameMessage extends ChannelMessage
{
	// The buffer contains no data.
	public VoiceNameMessage()
	{
		data = null;
		length = 0;
	}

	public VoiceNameMessage(PerformanceData performance)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(0|MidiSupport.getPrimaryChannel());
		out.write(0x7e);
		out.write(0);
		out.write(0x3d);
		out.write(0x4c);
		out.write(0x4d);			// LM
		out.write(0x20);			// " "
		out.write(0x20);			// " "
		out.write(0x38);
		out.write(0x39);
		out.write(0x37);
		out.write(0x33);			// 8973
		out.write(0x50);
		out.write(0x45);			// PE
		try
		{
			performance.writeTo(out);
		}
		catch (Exception exception)
		{
			// A write failure is only logged, and the packet is still closed.
			ErrorLog.logError("Application Error", exception);
		}
		out.write(performance.getChecksum());
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
	}
}
