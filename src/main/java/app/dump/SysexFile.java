package app.dump;

import sysex.SysexReceiveMessage;
import app.sysex.message.DataDumpMessage;
import app.sysex.message.SampleDumpMessage;
import sample.Sample;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Loads a file of sysex sample packets into a Sample.
 */
public final class SysexFile
{
	private boolean pending = false;
	private int position = 0;
	private boolean found = false;

	private File file;
	/**
	 * Static, so it is shared by all instances. It keeps the size from the last header
	 * readMessageType matched as type 3, and loadMessages passes it on for that block.
	 */
	private static int blockSize=0;



	/**
	 * Only type 1 is accepted, although loadMessages can also read types 2 and 3.
	 */
	public static boolean isSysexFile(File file) throws IOException
	{
		BufferedInputStream in = new BufferedInputStream(new FileInputStream(file),10000);
		boolean data = false;
		try {
		
		// read in header block
		switch (readMessageType(in))
		{
			// other file formats
			default:
			case 0:
			case 2:
			case 3:
			case 4:
			{
				data = false;
				break;
			}

			// sample dump data
			case 1:
			{
				data = true;
				break;
			}
		}
		
		} finally {
			in.close();
		}
		return data;
	}
	
	
	
	public SysexFile(File file)
	{
		this.file = file;
	}


	/**
	 * Skips bytes up to the next 0xF0 and peeks 33 header bytes through mark and reset, leaving
	 * the stream on that 0xF0. It returns 1 or 2 from header[3] after 0x7e, 3 for a matching
	 * format string, 4 when no byte remains, and 0 otherwise.
	 */
	private static int readMessageType(BufferedInputStream in)
		throws IOException
	{
		byte[] header = new byte[33];


		///////////////////////////////
		// read to first byte of sysex data
		boolean found = false;

		while (!found)
		{
			// if no more data
			if (in.available() <= 0) return 4;
			
			// detect sysex start byte
			in.mark(1);
			if (((byte)(in.read())) == (byte)0xf0)
			{
				found = true;
				in.reset();
			}
		}


		///////////////////////////////
		// read in the sysex header
		in.mark(33);
		in.read(header,0,33);
		in.reset();
		
		// scan for valid sysex data
		if (header[0] == (byte)0xf0)
		{
			// scan for manufacturer sysex header
			if (header[1] == (byte)67)
			{
				// scan for valid SYSEX format block size
				if (((header[2]&0xF0) == 0)&&((header[3]&0x7F) == 0x7A))
				{
					// get SYSEX block size
					blockSize = ((header[4]&0x7F)<<7)|(header[5]&0x7f);

					String fileFormat = new String(header,6,10);
					
					if (fileFormat.equals("LM  0040SA"))
						return 3;					
				}				
			}
			
			// if SYSEX sample dump file format
			else if (header[1] == (byte)0x7e)
			{
				if (header[3] == 1)
					return 1;					
				else if (header[3] == 2)
					return 2;					
			}
		}

		return 0;
	}
	


	/**
	 * Returns true if at least one known block was read. The first unknown block prints its next
	 * 12 bytes and returns false, and none of the messages read before it reach the sample.
	 */
	public final boolean loadMessages(Sample sample) throws IOException
	{
		BufferedInputStream in;
		boolean pastement = false;
		in = new BufferedInputStream(new FileInputStream(file),Math.max(1,(int)file.length()));


		///////////////////////////////////////
		Vector messages = new Vector();
		byte[] blockA;

		// until all blocks are read
		while (in.available() > 0)
		{
			// read the block type
			switch(readMessageType(in))
			{
				// 0: unknown
				default:
				{
					blockA = new byte[12];
					in.read(blockA);
					
					System.out.println("  ** UNKNOWN MESSAGE: ");
					for (int i=0; i<blockA.length; i++)
						System.out.print(Integer.toHexString(blockA[i])+", ");
					
					System.out.println();
					
					in.close();
					return false;
				}
								
				// sample data
				case 1: { messages.add(new SampleDumpMessage(in,16)); pastement = true; break; }

				case 2: { messages.add(new DataDumpMessage(in,122)); pastement = true; break; }
				
				case 3: { messages.add(new SysexReceiveMessage(in,blockSize)); pastement = true; break; }

				// end of file
				case 4: break;
			}
		}
		
		in.close();
		
		
		// load data
		if (messages.size()!=0)
			sample.loadFromPackets(messages);
		
		// return T: if sample data has been loaded
		return pastement;
	}
}
