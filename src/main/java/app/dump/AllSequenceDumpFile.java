/*
 * Writes and reads one file with system settings, micro tunings, pans, the voice bank, voice
 * records, voice names and sequencer data, each at a fixed offset with filler bytes between
 * sections. read skips exactly the filler and signature bytes that write emits, so the two methods
 * must keep the same section order and gap sizes. matchesFile recognises the file by the header at
 * offset 0.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

/*
** Combined dump: system settings, voice data and sequencer data in one file.
*/

public final class AllSequenceDumpFile extends BankFileCodec
{
	private static String header = new String("SY1 ALL   ");
				
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		int value;
		FileOutputStream dOut = new FileOutputStream(destination);
		try {
		
		// The 10-character header, the six bytes 13 to 18 and the 16 fill bytes make a 32-byte
		// preamble, which read passes over with skip(32).
		dOut.write(header.getBytes());
		dOut.write(13);
		dOut.write(14);
		dOut.write(15);
		dOut.write(16);
		dOut.write(17);
		dOut.write(18);

		writeFill(dOut, 16, 255);

		synth.getSystemSettings().write(dOut);
		
		writeFill(dOut, 416, 255);

		super.writePartBlocks(dOut, synth.getMicroTunings(), false);

		writeFill(dOut, 176, 255);

		super.writePanData(dOut, synth.getPans(), false);

		writeFill(dOut, 320, 255);

		writeVoiceBank(dOut, synth.getMultis());

		// The 250 fill bytes, the 10-byte section signature and the 1116 fill bytes add up to
		// 1376, the gap read skips before the voice records.
		writeFill(dOut, 250, 255);

		/* signature of the sequence section */
		
		dOut.write("SY1 SEQALL".getBytes());
		
		writeFill(dOut, 1116, 255);

		super.writeVoiceRecords(dOut, synth.getVoices());

		writeFill(dOut, 512, 255);

		writeVoiceNames(dOut, synth.getVoices(), synth.getMultis());

		writeFill(dOut, 64, 0);
				
		value = super.writeSequenceData(dOut,synth.getSequencer(),DumpMode.SEQUENCE);
		writeFill(dOut, alignmentPadding(66560, value, DumpMode.SEQUENCE), 248);
		} finally {
			dOut.close();
		}
		return;
	}
		
	public final void read(File source,SynthDataFile synth) throws IOException
	{
		int [] songLengths = new int[1];
		// Song lengths are gathered from the file in a separate pass before the stream is opened,
		// because readSequenceData needs them.
		readBlockLengths(source, songLengths, 1);
		
		BufferedInputStream in = openFullSkip(source);
		try {
		
		in.skip(32);

		synth.getSystemSettings().read(in);
		
		in.skip(416);

		readPartBlocks(in,synth.getMicroTunings(),false);
		
		in.skip(176);

		readPanData(in,synth.getPans());
		
		in.skip(320);
		
		readVoiceBank(in,synth.getMultis());
		
		in.skip(1376);

		super.readVoiceRecords(in,synth.getVoices(),false);
		
		// This skip has to span the 512-byte fill, the voice names and the 64-byte zero fill that
		// write places after the voice records.
		in.skip(1536);

		readSequenceData(in, synth.getSequencer(), songLengths, DumpMode.SEQUENCE);
		} finally {
			in.close();
		}
		return;		
	}
	
	
	/*
	** Checks a combined dump file by signature.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		return verifyFileSignature(source,header,0);
	}
}
