/*
 * Saves and loads system settings, micro tunings, pans, the voice bank, voice records and voice
 * names at fixed offsets, with filler between sections. read skips the same gap sizes that write
 * fills, so any change to one must be made in the other. Voice names and the closing zero fill are
 * written, but read stops after the voice records.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

/*
** Full dump file: system settings, micro tunings, pans, voice bank, voices and voice names.
*/

public final class FullDumpFile extends BankFileCodec
{
	private static String header = new String("SY1 SYNALL");

	
	/*
	** Writes a full dump file.
	*/

	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		FileOutputStream dOut = new FileOutputStream(destination);
		try {
		// The 10 header bytes, the six bytes 13 to 18 and the 16 fill bytes give the 32-byte
		// preamble that read skips in one step.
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

		// This single 1376-byte gap takes the place of the section that the combined dump fills
		// with a signature; read skips the same 1376 bytes.
		writeFill(dOut, 1376, 255);

		super.writeVoiceRecords(dOut, synth.getVoices());

		writeFill(dOut, 512, 255);

		writeVoiceNames(dOut, synth.getVoices(), synth.getMultis());

		writeFill(dOut, 64, 0);
		} finally {
			dOut.close();
		}
		return;
	}
	
	/*
	** Reads a full dump file.
	*/
	
	public final void read(File source,SynthDataFile synth) throws IOException
	{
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

		// The false flag here matches the non-SY80 layout; the voice names that write adds after
		// this point are left unread.
		super.readVoiceRecords(in,synth.getVoices(),false);
		} finally {
			in.close();
		}
		
		return;		
	}
	
	/*
	** Checks if a file is a full dump file by its signature.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		return verifyFileSignature(source,header,0);
	}
}
