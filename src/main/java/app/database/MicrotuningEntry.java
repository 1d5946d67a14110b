/*
 * Wraps MicrotuningData as a database entry for drag-and-drop, copying and blob storage. export
 * serializes the data through its own writeTo. load reads the data back from result column 12,
 * then reads extra metadata from column 13. An entry made by the list starts with no data, and
 * getMicrotuning calls ensureLoaded when it is first asked.
 */
package app.database;

import java.awt.datatransfer.DataFlavor;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.ResultSet;

import common.ErrorLog;
import common.synth.SynthObject;
import synth.microtuning.MicrotuningData;

/**
 * Purpose: A database-collection entry for an MicrotuningData element.<br>
 */
public class MicrotuningEntry extends AbstractSyItem
{
	public static final DataFlavor FLAVOR = new DataFlavor(MicrotuningEntry.class, "SY Microtuning Database Entry");

	private MicrotuningData microtuning;

	public MicrotuningEntry(
			int id, 
			String microtuneName, 
			String category, 
			int refcount, 
			int bankNumber, 
			int programNumber, 
			MicrotuningData microtuning,
			int transmitChannel, 
			int receiveChannel, 
			String channelName, 
			int portNumber, 
			boolean isPressed)
	{
		super(
				id, 
				microtuneName, 
				category, 
				refcount, 
				programNumber, 
				transmitChannel, 
				receiveChannel, 
				channelName, 
				portNumber, 
				isPressed);
		flavors[0] = FLAVOR;
		this.microtuning = microtuning;
	}
	
	/**
	 * Fills the entry from the data object and uses its name as the category too. Both channels
	 * are -1, the channel name is empty, the port is 0 and the flag is false.
	 */
	private MicrotuningEntry(int id, MicrotuningData microtuning)
	{
		this(-1, 
				microtuning.getName(), 
				microtuning.getName(), 
				microtuning.getRefCount(), 
				microtuning.getBank(), 
				microtuning.getProgram(), 
				microtuning, 
				-1, 
				-1, 
				"", 
				0, 
				false);
	}
	
	public MicrotuningEntry(MicrotuningData microtuning)
	{
		this(-1, microtuning);
	}
	
	/**
	 * @return a blob to save into a data entry
	 */
	@Override
	public final InputStream export()
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();

		try
		{
			microtuning.writeTo(buffer);
		}
		catch (Exception e)
		{
			// Errors are only reported; the blob then holds whatever was written before the
			// failure, possibly nothing.
			ErrorLog.report("Microtuning Export Error", e);
		}
		return new ByteArrayInputStream(buffer.toByteArray()); // Obtain stream
	}

	@Override
	public final void load(ResultSet rs)
	{
		try
		{
			super.load(rs);

			// Read microtuning from rs
			BufferedInputStream is = new BufferedInputStream(rs.getBinaryStream(12));
			// Unlike the other entry types, an object already held is reused and read into in
			// place, so other holders of that reference see the new contents.
			if (microtuning == null)
			{
				microtuning = new MicrotuningData(null, 0);
			}
			microtuning.readFrom(is);

			// Read metadata from rs
			ObjectInputStream stream = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(stream);
		}
		catch (Exception e)
		{
			ErrorLog.report("Microtuning Import Error", e);
		}
	}

	@Override
	public final SynthObject getSynthData()
	{
		// Goes through getMicrotuning so the first call triggers loading.
		return getMicrotuning();
	}

	public final MicrotuningData getMicrotuning() 
	{
		// Loaded on first access through ensureLoaded.
		if (microtuning == null)
		{
			super.ensureLoaded();
		}
		return microtuning;
	}
	
	@Override
	public final String getDescription() 
	{
		return "Microtuning Database Entry";
	}

	@Override
	public final boolean isSupported() 
	{
		return true; 
	}

	@Override
	public final boolean hasBlob() 
	{
		return true;
	}

	@Override
	public final void copyInto(SynthObject destination)
	{
		super.copyInto(destination);
		MicrotuningEntry coPatch = (MicrotuningEntry)destination;
		// The destination must be a MicrotuningEntry or the cast throws; copyTo needs data on both
		// sides.
		microtuning.copyTo(coPatch.microtuning);
	}
}
