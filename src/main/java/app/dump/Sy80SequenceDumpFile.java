/*
 * Stores only sequencer data in the SY80 mode, padded with bytes of value 248 up to a multiple of
 * 9216. read collects ten song lengths from the file before decoding the sequences.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

public final class Sy80SequenceDumpFile extends BankFileCodec
{
	private static String header = new String("SY80_SEQALL");
	
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		// The padding is computed from the sequencer's reported size, not from the count
		// writeSequenceData returns.
		int value = synth.getSequencer().getSize();
		/* pad up to the next multiple of 9216 bytes */
		int adjustedLength = ((value/9216)+1)*9216;
		
		FileOutputStream dOut = new FileOutputStream(destination);
		try
		{
		super.writeSequenceData(dOut, synth.getSequencer(), DumpMode.SY80);
		
		// Example: a size of 10000 gives 10000/9216 = 1, so 2*9216 = 18432 and 8432 pad bytes. An
		// exact 9216 still gives 18432, which adds a full extra block.
		writeFill(dOut, (adjustedLength-value), 248);
		}
		finally
		{
			dOut.close();
		}
		
		return;
	}
	
	public final void read(File source,SynthDataFile synth) throws IOException
	{
		int [] songLengths = new int[10];
		// Ten song lengths are gathered in a separate pass before the decoding stream is opened.
		readBlockLengths(source, songLengths, 10);
		
		BufferedInputStream in = openFullSkip(source);
		try
		{
			readSequenceData(in, synth.getSequencer(), songLengths, DumpMode.SY80);
		}
		finally
		{
			in.close();
		}
		return;
	}
	
	/*
	** Checks a SY80 sequence file.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		return verifyFileSignature(source,header,0);
	}
}
