package app.sysex.message;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.SysexMessage;

public final class DataDumpMessage extends BaseSysexMessage
{
	/**
	 * Builds a DataDump response message from the corresponding request (sample delivered) from SY99
	 * @param message the midi message sent back
	 */
	public DataDumpMessage (SysexMessage message)
	{
		super();
		
		// Save as copy
		data = (byte[])message.getMessage().clone();
		length = data.length;
	}

	public DataDumpMessage()
	{
		super();
		data = null;
		length = 0;
	}

	/**
	 * Reads sysex data in from an input stream.
	 * @param boostedStream A BufferedInputStream to read from.
	 * @param multiple8Size Ignored; the data size is fixed.
	 * @throws IOException If reading from the stream fails.
	 */
	public DataDumpMessage(BufferedInputStream boostedStream, int multiple8Size) throws IOException
	{
		// Reads a fixed 0x7A-byte payload, 127 bytes in all; multiple8Size is not used.
		super(boostedStream, 0x7A);
	}

	public DataDumpMessage(int deviceId, int bulkNum, byte[] bulkBlock) throws IOException
	{
		super();
		data = null;
		length = 0;
		
		// Build the message
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte)0xF0);				// 0, SysEx
		buffer.write((byte)0x7E);				// 1, Universal Non-Realtime
		buffer.write((byte)(deviceId & 0x7F));	// 2, Device ID
		buffer.write((byte)0x02);				// 3, Sub-ID #1
		buffer.write((byte)(bulkNum & 0x7F));	// 4, bulk dump Number 
		buffer.write(bulkBlock);				// 5-X, the block of data to send
		buffer.write(0); 						// X, place for checksum
		buffer.write((byte)0xF7);				// -1, End Sysex

		data = buffer.toByteArray();
		length = data.length;
		// The checksum needs the finished array, so a 0 placeholder is written first and replaced
		// here. It covers bytes from index 1 up to the placeholder.
		data[length - 2] = computeChecksum(1);
	}
	
	/**
	 * Returns whether this message has sysex framing and a valid checksum.
	 * @param minByteLength Ignored for this method.
	 * @return whether this message has sysex framing and a valid checksum.
	 */
	@Override
	public final boolean hasValidChecksum(int minByteLength)
	{
		// Validation sums from index 1 up to, but not including, the checksum byte.
		return ((data[0] & 0xFF) == 0xF0 &&	// Must start with SysEx code 
				(data[length-1] & 0xFF) == 0xF7 &&// Must end with F7
				data[length-2] == computeChecksum(1)); // Checksum must be the computed one
	}

	/**
	 * Compute the checksum byte from a start index up to the checksum position
	 * @param start the index of the first byte to include
	 */
	@Override
	public final byte computeChecksum(int start) {
		return checksumRange(data, start, data.length - 2);
	}
	
	/**
	 * Compute the checksum byte for a range of sysex data
	 * @param bytes the byte array
	 * @param start the index of the first byte to include
	 * @param end the index of the byte --after-- the last one
	 */
	@Override
	public final byte checksumRange(byte[] bytes, int start, int end) { 
		int i;
		int sum;

		// XOR of the bytes in [start, end); an empty range yields 0. Negative bytes sign-extend,
		// but the 0x7F mask drops those high bits. Example: 0x10 ^ 0x25 = 0x35.
		for(i = start, sum = 0; i < end; i++) {
			sum ^= bytes[i];
		}
		return (byte)(sum & 0x7F);	
	} // Sequence from begin to end is checksummed to 1 byte.

	/**
	 * Returns the device id based on provided data.
	 * @return the device id.
	 */
	@Override
	public final int getDeviceId() 
	{
		// Raw signed byte; values above 0x7F come back negative.
		return data[2];
	}

	/**
	 * Byte 4, the bulk dump number.
	 */
	public final int getIndex()
	{
		return data[4];
	}
}
