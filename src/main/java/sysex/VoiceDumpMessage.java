package sysex;

import dxdata.convert.SysexFileConverter;
import alveVio.DxDataFile;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

// Voice dump built from the voice data of a file.
public final class VoiceDumpMessage extends ChannelMessage
{
	// The buffer contains no data.
	public VoiceDumpMessage()
	{
		data = null;
		length = 0;
	}

	/**
	 * The buffer is whatever the converter writes for the file's voice data. An IOException leaves
	 * no message built.
	 */
	public VoiceDumpMessage(DxDataFile file) throws IOException
	{
		SysexFileConverter converter = new SysexFileConverter();
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		converter.writeVoiceDump(stream, file.getVoices());
		data = stream.toByteArray();	
		length = data.length;
	}

	public final InputStream getInputStream()
	{
		// Each call returns a new stream positioned at the start of the same array.
		return new ByteArrayInputStream(data);
	}
}
