/*
 * Assembles a full dump from a MasterCollection: a 32-byte header, the packed collection, every
 * zone of every part, all part names, all part settings, then a checksum slot and 0xf7. It can
 * also be read from a stream of 627 bytes through BaseMessage, or left empty with a null array.
 */
package sysex;

import common.ErrorLog;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;

// Full dump message ("LM  0040MS").
public final class FullDumpMessage extends BaseMessage
{
	public FullDumpMessage()
	{
		data = null;
		length = 0;
	}

	public FullDumpMessage(BufferedInputStream in) throws IOException
	{
		super(in, 627);
	}

	public FullDumpMessage(MasterCollection masterCollection, int channel)
	{
		super();
		data = null;
		length = 0;

		// Write the Stream.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0xf0);
		out.write(0x43);
		out.write(channel);
		out.write(0x7a);
		out.write(0x01);
		// The byte-count pair at indices 4 and 5 is fixed here, not computed from the written data
		// as ParameterChangeMessage does.
		out.write(0x44);
		out.write(0x4c);
		out.write(0x4d);
		out.write(0x20);
		out.write(0x20);
		out.write(0x30);
		out.write(0x30);
		out.write(0x34);
		out.write(0x30);
		out.write(0x4d);
		out.write(0x53);
		// Sixteen zeros fill indices 16 to 31, so the body starts at index 32.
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
			masterCollection.writePacked(out, true);
			for (int p = 0; p < masterCollection.size(); ++p)
			{
				MasterPart part = masterCollection.getPart(p);
				for (int z = 0; z < part.size(); ++z)
				{
					part.getZone(z).writeTo(out);
				}
			}
			// Names and settings each get their own pass over the parts, so each section stays
			// contiguous instead of being interleaved part by part.
			for (int p = 0; p < masterCollection.size(); ++p)
			{
				MasterPart part = masterCollection.getPart(p);
				part.writeName(out);
			}
			for (int p = 0; p < masterCollection.size(); ++p)
			{
				MasterPart part = masterCollection.getPart(p);
				part.writeSettings(out);
			}
		}
		catch (Exception exception)
		{
			// A failure is only logged; the message is still closed and checksummed, so it may
			// carry a partial body.
			ErrorLog.logError("MIDI Export Error", exception);
		}
		// This zero reserves the slot that computeChecksum(6) overwrites below.
		out.write(0);
		out.write(0xf7);
		data = out.toByteArray();
		length = data.length;
		data[length - 2] = computeChecksum(6);
	}
}
