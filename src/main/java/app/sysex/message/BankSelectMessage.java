package app.sysex.message;

import java.io.ByteArrayOutputStream;

//Bank Select message.
public final class BankSelectMessage extends BaseSysexMessage
{
	/**
	 * Empty message: data stays null and length 0.
	 */
	public BankSelectMessage()
	{
		super();
		data = null;
		length = 0;
	}
	
	/**
	 * Six bytes: F0, 7E, device, 7F, select, F7; write keeps only each int's low 8 bits.
	 */
	public BankSelectMessage(int deviceId, int select)
	{
		super();
		data = null;
		length = 0;

		// Build the message!
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte)0xF0);		// SysEx
		buffer.write((byte)0x7E);		// Universal Non-Realtime
		buffer.write(deviceId);			// Device ID
		buffer.write((byte)0x7F);		// Sub-ID #1
		buffer.write(select);			// Sub-ID #2
		buffer.write((byte)0xF7);		// SysEx ends

		data = buffer.toByteArray();
		length = data.length; 
	}
}
