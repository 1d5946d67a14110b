package app.sysex.message;

import common.synth.midi.SysexPacket;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base Sysex message with utility methods.
 */
public class BaseSysexMessage extends SysexPacket
{
	public BaseSysexMessage()
	{
		super();
	}

	/**
	 * Read sysex data in from an input stream.
	 * @param boostedStream a BufferedInputStream to read from
	 * @param multiple8Size sysex data size block
	 * @throws IOException if reading from the stream fails
	 */
	public BaseSysexMessage(BufferedInputStream boostedStream, int multiple8Size) throws IOException
	{
		super();
		
		// Store and compute checksum.
		data = new byte[multiple8Size + 4 + 1]; 	// Add SysEx code, deviceid, type, param num, plus checksum
		length = data.length;
		// Read until the buffer is full; a stream that ends early throws EOFException.
		new DataInputStream(boostedStream).readFully(data);
	}
	
	/**
	 * @return whether this message is an ack (valid sysex message)
	 */		
	public final boolean isAck()
	{
		// The super call binds to the SysexPacket check, so subclass overrides are bypassed here.
		return super.hasValidChecksum(0x01);	// Check ok
	}

	/**
	 * @return <code>this</code> as a plain <code>InputStream</code>
	 */
	public final InputStream toInputStream()
	{
		return new ByteArrayInputStream(data);
	}

	/**
	 * Return the device id based on provided data
	 * @return the device id
	 */
	public int getDeviceId()
	{
		return data[2];
	}
}
