package sysex;

import dxdata.convert.SysexFileConverter;
import alveVio.DxDataFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Performance dump built from the performance data of a file.
public final class PerformanceDumpMessage extends ChannelMessage
{
	// The buffer contains no data.
	public PerformanceDumpMessage()
	{
		data = null;
		length = 0;
	}

	/**
	 * The channel is passed to the converter. An IOException from the converter leaves no message
	 * built.
	 */
	public PerformanceDumpMessage(DxDataFile file, int channel) throws IOException
	{
		// Throws IOException
		SysexFileConverter converter = new SysexFileConverter();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		converter.writePerformanceDump(stream, file.getPerformances(), channel);
		data = stream.toByteArray();	
		length = data.length;
	}

	public final InputStream getInputStream()
	{
		// Each call returns a new stream positioned at the start of the same array.
		return new ByteArrayInputStream(data);
	}
}
