/*
 * Builds the six-byte message F0, 7E, device, 7E, handshake index, F7; the no-argument form leaves
 * it empty.
 */
package app.sysex.message;

import java.io.ByteArrayOutputStream;

public final class HandshakeMessage extends BaseSysexMessage
{
	public HandshakeMessage ()
	{
		super();
		data = null;
		length = 0;
	}
	
	public HandshakeMessage(int deviceId, int handshake)
	{
		data = null;
		length = 0;
		// Build the message
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte)0xF0);		// SysEx
		buffer.write((byte)0x7E);		// Universal Non-Realtime
		// write(int) keeps only the low eight bits of deviceId and handshake.
		buffer.write(deviceId);			// Device
		buffer.write((byte)0x7E);		// Handshake
		buffer.write(handshake);		// Index
		buffer.write((byte)0xF7);		// SysEx ends

		data = buffer.toByteArray();
		length = data.length; 
	} 
}
