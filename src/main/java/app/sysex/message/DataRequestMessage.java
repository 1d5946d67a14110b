package app.sysex.message;

import sysex.SampleTransfer;

import java.io.ByteArrayOutputStream;

public final class DataRequestMessage extends BaseSysexMessage
{
	/**
	 * Seven-byte request; the number is sent as two bytes, low part first, as the sample dump
	 * header does.
	 */
	public DataRequestMessage (int number, int deviceId)
	{
		super();
		data = null;
		length = 0;
		
		// Build the message
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte)0xF0);		// SysEx
		buffer.write((byte)0x7E);		// Universal Non-Realtime
		buffer.write(deviceId);			// Device
		buffer.write((byte)0x03);		// Sub-ID #1
		buffer.write(SampleTransfer.getLowBits(number));				// Destination memory number, LSB
		buffer.write(SampleTransfer.getHighBits(number));						// Destination memory number, MSB
		buffer.write((byte)0xF7);	// SysEx ends
		data = buffer.toByteArray();
		
		length = data.length; 
	} 
	
	/**
	 * Empty message: data stays null and length 0.
	 */
	public DataRequestMessage()
	{
		super();
		data = null;
		length = 0;
	}
}
