package synth.wave;

import common.ErrorLog;

import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
* A Loop metadata reader for uncompressed wave files.
* 
*/
public final class WaveSmplReader
{
/*--Members*/
	private int samplePeriod = 0x5893;
	private int unityNote = 0x3C;
	private int pitchFraction = 0;
	private int loopStart = 0;
	private int loopEnd = 0;
	private boolean noLoop = true;
	private boolean pingPong = false;
	private boolean reverse = false;
	private boolean hasSampleChunk = false;

/*--Constructors*/
	/**
	* Constructs a reader to parse a Wave sample chunk from a file.
	*
	* @param file stream being read
	* @exception IOException thrown by called method
	*/
	public WaveSmplReader(File file) throws IOException
	{
		InputStream in = new FileInputStream(file);
		try
		{
		//read initial RIFF chunk and skip size
			String type = readChunkId(in);
			//a second id is read when the first one is not RIFF
			if (!(type.equals("RIFF") || readChunkId(in).equals("RIFX"))) return; //mark no loop
			in.skip(4);
		//skip data type and declare attributes
			if (!readChunkId(in).equals("WAVE")) return;
		//load chunks until the end of the file
			while (true)
			{
				String id = readChunkId(in);
				
				//read the loop data
				if(id.equals("smpl"))
				{
					hasSampleChunk = true;
					
					//skip chunk size and first 2 long words
					int chunkSize = readInt(in), size; //chunk data size
					size = readInt(in); //Manufacturer
					size = readInt(in); //Product
					samplePeriod = readInt(in);
					unityNote = readInt(in);
					pitchFraction = readInt(in);
					//skip 2 long words
					size = readInt(in);
					size = readInt(in);
					
					int loopCount = readInt(in);
					size = readInt(in); //Data Size
					// Loop fields are parsed only for a count of exactly one. Any other count
					// leaves the loop defaults.
					if (loopCount == 1 && in.available() >= 24) //exactly one loop
					{
						size = readInt(in); //Cue Point ID 
						size = readInt(in); //Type
						// Types 0 (forward), 1 (alternating) and 2 (backward) clear noLoop. For any
						// other type, start and end are still read but noLoop stays true.
						switch (size)
						{
						case 0:
							pingPong = false;
							noLoop = false;
							break;
						case 1:
							pingPong = true;
							noLoop = false;
							break;
						case 2:
							reverse = true;
							noLoop = false;
							break;
						default:
							break;
						}
						loopStart = readInt(in);
						loopEnd = readInt(in);
						size = readInt(in); //Fraction
						size = readInt(in); //Play Count
					}
					in.skip(Math.max(0, chunkSize - (loopCount == 1 ? 60 : 36)) + (chunkSize & 1));
				}
				else //some other chunk? skip the rest of it
				{
					// The size is read only while bytes remain, so a trailing id without a size
					// falls through to the next readChunkId.
					if (in.available() > 0) //not at the end
					{
						int size = readInt(in); //get data size
						if (size != 0) in.skip(size + (size & 1));
					}
				}
			}
		}
		catch (EOFException x) //done scanning file
		{ }
		catch (IOException x)
		{
			// Other read errors are logged, not rethrown. Fields keep whatever was read before the
			// error.
			ErrorLog.log("Application Error",x);
		}
		finally
		{ in.close(); }
	}
	/**
	* Constructs a reader to parse a Wave sample chunk from a file. The position of the begin and end indices is adjusted accordingly.
	*
	* @param file stream being read
	* @param ratio length factor for sampling
	* @exception IOException thrown by called method
	*/
	public WaveSmplReader(File file,double ratio) throws IOException
	{
		this(file);
		if (ratio != 1.0)
		{
			// Scaling truncates toward zero. With a ratio of 0.5, a start of 1001 becomes 500.
			loopStart = (int) (loopStart * ratio);
			loopEnd = (int) (loopEnd * ratio);
		}
	}
/*--Accessors*/
	/**
	* Returns the end of the loop.
	*
	* @return loop end position
	*/
	public final int getLoopEnd() {return loopEnd;}
	/**
	* Returns the start of the loop.
	*
	* @return loop start position
	*/
	public final int getLoopStart() {return loopStart;}
	/**
	* Returns the Unity Note value as a MIDI number.
	*
	* @return recorded pitch
	*/
	public final int getUnityNote() {return unityNote;}
	/**
	* Returns the Fraction field of the Unity Note.
	*
	* @return fractional pitch value
	*/
	public final int getPitchFraction() {return pitchFraction;}
	
	/**
	* Returns true if the Sample Chunk did not specify a loop.
	*
	* @return true if this sample does not loop
	*/
	public final boolean isNoLoop() {return noLoop;}
	/**
	* Returns true if the sample uses a ping-pong loop.
	*
	* @return true for ping-pong loop
	*/
	public final boolean isPingPong() {return pingPong;}
	/**
	* Returns true if the sample loops backward.
	*
	* @return true for a backward loop
	*/
	public final boolean isReverseLoop() {return reverse;}
	/**
	* Returns the sample period in nanoseconds.
	*
	* @return time between samples
	*/
	public final int getSamplePeriod() {return samplePeriod;}
/*--Operations*/	
	private static String readChunkId(InputStream in) throws IOException
	{
		byte[] buffer = new byte[4];
		if (in.read(buffer) != -1) return new String(buffer);
		else throw new EOFException("End Of File");
	}
	private static int readInt(InputStream in) //handles interrupted loads
	{
		int word = 0;
		byte[] buffer = new byte[4];
		try
		{
			// At end of data this returns 0 with a warning instead of throwing. Only readChunkId
			// ends the scan.
			if (in.read(buffer) != -1)
			{
				// Bytes are assembled little-endian, so 01 02 00 00 gives 0x0201 = 513.
				word = (int)(buffer[0] & 0xFF);
				word |= (int)(buffer[1] & 0xFF) << 8;
				word |= (int)(buffer[2] & 0xFF) << 16;
				word |= (int)(buffer[3] & 0xFF) << 24;
			}
			else ErrorLog.warn("End of data reading long word from Sample Chunk");
		}
		catch (IOException e) {ErrorLog.log("Error reading long word from Sample Chunk",e);}
		return word;
	}
}
