/*
 * Saves and loads system settings, micro tunings, pans, master data with its groups, heads and
 * extras, the voice bank and voice records. The file opens with four fixed bytes and a
 * six-character header. read compares that header to choose the flag for readPartBlocks, then
 * reads the sections in write's order and skips the filler that write inserts.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

/*
** SY99 dump: system settings, micro tunings, pans, masters, voice bank and voices.
*/

public final class Sy99DumpFile extends BankFileCodec
{
	private static String header = new String("SY99  ");
	
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		FileOutputStream dOut = new FileOutputStream(destination);
		try
		{

		// Four identifying bytes 1, 1, 75 and 4 come before the header; matchesFile checks them
		// before it compares the header at offset 4.
		dOut.write(1);
		dOut.write(1);
		dOut.write(75);
		dOut.write(4);
		dOut.write(header.getBytes());

		// The 4 prefix bytes, 6 header bytes, six zero bytes and 16 fill bytes give 32, which read
		// consumes as skip(4), a 6-byte read and skip(22).
		dOut.write(0);
		dOut.write(0);
		dOut.write(0);
		dOut.write(0);
		dOut.write(0);
		dOut.write(0);

		writeFill(dOut, 16, 255);

		synth.getSystemSettings().write(dOut);
				
		super.writePartBlocks(dOut, synth.getMicroTunings(), true);
		
		super.writePanData(dOut, synth.getPans(), true);
		
		synth.getMasters().writeTo(dOut);
		
		writeDataGroups(dOut, synth.getMasters());
		
		writeDataGroupHeads(dOut, synth.getMasters());
		
		writeDataGroupExtras(dOut, synth.getMasters());
		
		writeFill(dOut, 82, 255);
		
		writeVoiceBank(dOut, synth.getMultis());
		
		super.writeVoiceRecords(dOut, synth.getVoices());
		}
		finally
		{
			dOut.close();
		}
		
		return;
	}
	
	/*
	** Reads data from SY99 file.
	*/
	
	public final void read(File source,SynthDataFile synth) throws IOException
	{
		BufferedInputStream in = openFullSkip(source);
		try
		{

		byte [] nameBuffer = new byte[header.length()];
		boolean isROMCard = false;
		
		String sy99Header;
		
		in.skip(4);
		in.read(nameBuffer, 0 , header.length());
		sy99Header = new String(nameBuffer,0,header.length());
		// isROMCard is set only on an exact header match; otherwise false goes to readPartBlocks
		// and reading continues.
		if (sy99Header.compareTo(header) == 0) isROMCard = true;

		in.skip(22);
		
		synth.getSystemSettings().read(in);

		readPartBlocks(in, synth.getMicroTunings(), isROMCard);
		
		readPanData(in,synth.getPans());
		
		synth.getMasters().readFrom(in);
		
		readDataGroups(in, synth.getMasters());
		
		readDataGroupHeads(in, synth.getMasters());
		
		readDataGroupExtras(in, synth.getMasters());
		
		in.skip(82);
		
		readVoiceBank(in,synth.getMultis());
		
		super.readVoiceRecords(in,synth.getVoices(),true);
		}
		finally
		{
			in.close();
		}
		
		return;		
	}
	
	/*
	** Checks a SY99 file.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		FileInputStream in = new FileInputStream(source);
		byte [] id = new byte[4];
		// If the file is shorter than four bytes, the unread entries stay zero, so one of the
		// checks below fails and false is returned.
		in.read(id);
		in.close();

		if (id[0] != 1) return false;
		if (id[1] != 1) return false;
		if (id[2] != 75) return false;
		if (id[3] != 4) return false;
		
		return verifyFileSignature(source,header,4);
	}
}
