/*
 * Stores only sequencer data, padded with bytes of value 248 to a length that alignmentPadding
 * derives from 1024 and the number of bytes written. read first collects one song length from the
 * file, then decodes the sequence data from the start of the stream.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

public final class SequenceDumpFile extends BankFileCodec
{
	private static String header = new String("SY1_SEQALL");
				
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		int value;
		FileOutputStream dOut = new FileOutputStream(destination);
		try
		{
			value = super.writeSequenceData(dOut,synth.getSequencer(),DumpMode.SEQUENCE);
			// value is the byte count returned by writeSequenceData, so the padding follows what
			// was actually written.
			writeFill(dOut, alignmentPadding(1024, value, DumpMode.SEQUENCE), 248);
		}
		finally
		{
			dOut.close();
		}
		return;
	}
		
	public final void read(File source, SynthDataFile synth) throws IOException
	{
		int [] songLengths = new int[1];
		// The song length is collected in its own pass over the file before the stream used for
		// decoding is opened.
		readBlockLengths(source, songLengths, 1);
		BufferedInputStream in = openFullSkip(source);
		try
		{
			readSequenceData(in, synth.getSequencer(), songLengths, DumpMode.SEQUENCE);
		}
		finally
		{
			in.close();
		}
		return;
	}
	
	/*
	** Checks a sequence file by signature.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		return verifyFileSignature(source,header,0);
	}
}
