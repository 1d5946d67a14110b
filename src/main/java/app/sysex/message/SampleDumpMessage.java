package app.sysex.message;

import sample.Sample;
import sysex.SampleTransfer;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.midi.SysexMessage;

public final class SampleDumpMessage extends BaseSysexMessage
{
	/**
	 * Builds a SampleDumpMessage from the sample header received from the SY99 
	 * @param message
	 */
	public SampleDumpMessage(SysexMessage message)
	{
		super();
		
		// Save as copy
		data = (byte[])message.getMessage().clone();
		length = data.length;
	}

	public SampleDumpMessage()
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
	public SampleDumpMessage(BufferedInputStream boostedStream, int multiple8Size) throws IOException
	{
		// Reads a fixed 0x10-byte payload, 21 bytes in all; multiple8Size is not used.
		super(boostedStream, 0x10);
	}
	
	/**
	 * The destination memory number comes from the sample itself.
	 */
	public SampleDumpMessage(Sample wave, int deviceId) throws IOException
	{
		this(wave, wave.getIndex(), deviceId);
	}

	private SampleDumpMessage(Sample wave, int memoryNumber, int deviceId) throws IOException
	{
		super();
		data = null;
		length = 0;

		// Build the message
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		buffer.write((byte)0xF0);		// SysEx
		buffer.write((byte)0x7E);		// Universal Non-Realtime
		buffer.write(deviceId);			// Device
		buffer.write((byte)0x01);		// Sub-ID #1
		buffer.write(SampleTransfer.getLowBits(memoryNumber));	// Destination memory number, LSB
		buffer.write(SampleTransfer.getHighBits(memoryNumber));	// Destination memory number, MSB
		
		if (wave.getWordLength() != 0)	// A word length of 0 falls back to 16 bits
		{
			buffer.write(wave.getWordLength());
		}
		else
		{
			buffer.write(0x10);
		}
		SampleTransfer.writePack21(buffer, wave.getSamplePeriod());		// Sample period, A2:A0
		SampleTransfer.writePack21(buffer, wave.getSampleCount());		// Number of sample words (including loop), A2:A0
		SampleTransfer.writePack21(buffer, wave.getSustainStart());		// Sustain start address, A2:A0
		SampleTransfer.writePack21(buffer, wave.getSustainEnd());			// Sustain end address, A2:A0
		buffer.write(wave.getGainLevel());				// Gain Level
		buffer.write((byte)0xF7);		// SysEx ends		

		data = buffer.toByteArray();
		length = data.length; 
	}
	
	/**
	 * Computes how many delivered packets the device will send
	 * @return expected number
	 */
	public final int getBlockCount()
	{
		// Block count : (Num Sample Words * Num Bytes per word) / 120, rounded up
		byte len0 = data[6];
		// Byte 6 is the word length in bits, and bytes 10 to 12 hold the sample word count, as the
		// builder writes them.
		int sampleWords = SampleTransfer.pack21(data[12], data[11], data[10]);

		// Bytes per word is the number of bits divided by 7, rounded up: 16 bits need 3 bytes.
		int numDataBytes = len0/7;	// Number of data bytes per sample word
		if((len0 % 7) != 0)
		{
			numDataBytes++;
		}
		
		// Rounded up to whole 120-byte blocks: 1001 words of 3 bytes make 3003 bytes, which is 26
		// blocks.
		int blocks128 = (sampleWords * numDataBytes)/120;

		if ((sampleWords * numDataBytes)%120 != 0)
		{
			blocks128++;
		}
		return blocks128;
	}
}
