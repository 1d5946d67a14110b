package app.dump;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import mitaVik.SynthDataFile;

/*
** Binary dump of the raw data list.
*/

public final class RawDumpFile extends BankFileCodec
{
	/*
	** Writes a raw dump file.
	*/
				
	public final void write(File destination, SynthDataFile synth) throws IOException
	{
		FileOutputStream out = new FileOutputStream(destination);
		try
		{
			writeSlotTable(out, synth.getDataList());
		}
		finally
		{
			out.close();
		}
		return;		
	}
	
	/*
	** Reads a raw dump file.
	*/
	
	public final void read(File source,SynthDataFile synth) throws IOException
	{
		FileInputStream input = new FileInputStream(source);
		// The buffer holds the whole file, so the length is cast to int.
		try
		{
			byte [] data = new byte[(int) source.length()];
			new java.io.DataInputStream(input).readFully(data);
			super.parseSlotTable(synth.getDataList(), data);
		}
		finally
		{
			input.close();
		}
		return;		
	}
	
	/*
	** Checks a raw dump file by signature.
	*/
	
	public static boolean matchesFile(File source) throws IOException
	{
		// There is no signature of its own; the base-class signature is checked at offset 0.
		return verifyFileSignature(source,signature,0);
	}	
}
