/*
 * Saves and loads system settings, micro tunings, pans, master data with its groups, heads and
 * extras, the voice bank, voice records, voice names, sequence titles and 64 wave names. Most
 * sections follow each other without gaps. read mirrors write's order, and each skip in read
 * stands for filler or data that write emits but read ignores. On read, the header comparison sets
 * the flag passed to readPartBlocks.
 */
package app.dump;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

/*
** SY80 dump: system settings, micro tunings, pans, masters, voice bank, voices,
** voice names, sequence names and wave names.
*/

public final class Sy80DumpFile extends BankFileCodec
{
	private static String header = new String("SY80 SYALL");
	
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		FileOutputStream dOut = new FileOutputStream(destination);
		try {
		
		// The 10 header bytes, six zero bytes and 16 fill bytes form a 32-byte preamble, which
		// read consumes as a 10-byte header read plus skip(22).
		dOut.write(header.getBytes());
				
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
		
		writeVoiceNames(dOut, synth.getVoices(), synth.getMultis());

		writeFill(dOut, 64, 0);
		
		for (int i = 0; i < synth.getSequencer().getCount(); i++)
		{
			synth.getSequencer().getSlot(i).writeTitle(dOut);
		}
		
		writeFill(dOut, 944, 0);
		
		for (int i = 0; i < 64; i++)
		{
			synth.getWaves().getWave(i).writeName(dOut);
		}
		
		writeFill(dOut, 5632, 0);
		} finally {
			dOut.close();
		}
		
		return;
	}
	
	/*
	** Reads data from SY80 file.
	*/
	
	public final void read(File source,SynthDataFile synth) throws IOException
	{
		BufferedInputStream in = openFullSkip(source);
		try {

		byte [] nameBuffer = new byte[header.length()];
		boolean isROMCard = false;
		
		String sy80Header;
		
		in.read(nameBuffer, 0 , header.length());
		sy80Header = new String(nameBuffer,0,header.length());
		// isROMCard is true only when the first ten bytes equal the header exactly. On a mismatch
		// the rest still loads, with false passed to readPartBlocks.
		if (sy80Header.compareTo(header) == 0) isROMCard = true;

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
		
		// This skip covers the voice names and the 64-byte zero fill that write puts at this
		// point.
		in.skip(1024);
		
		for (int i = 0; i < synth.getSequencer().getCount(); i++)
		{
		  // Each sequence title is read as 8 raw bytes and turned into a String with the platform
		  // default charset.
		  byte [] data = new byte[8];
		  in.read(data);
		  synth.getSequencer().getSlot(i).setName(new String(data));
		}
		
		in.skip(944);
		
		for (int i = 0; i < 64; i++)
		{
		  // 64 names of 8 bytes each take 512 bytes; the 5632-byte zero tail that write adds after
		  // them is not read.
		  byte [] data = new byte[8];
		  in.read(data);
		  synth.getWaves().getWave(i).setName(new String(data));
		}
		} finally {
			in.close();
		}
		
		return;		
	}
	
	/*
	** Checks a SY80 file.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		return verifyFileSignature(source, header, 0);
	}

}
