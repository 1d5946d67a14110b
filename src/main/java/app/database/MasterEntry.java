/*
 * Wraps a MasterPart as a database entry that can be dragged, copied and stored as a blob. export
 * writes the part's name, settings and four zones into one byte stream. load builds a new
 * MasterPart from result column 12, reading in that same order, then reads extra metadata from
 * column 13. When the entry is built without a part, as the list does, getMaster calls
 * ensureLoaded on first use.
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
import sysex.master.MasterPart;

/**
 * Purpose: A database-collection entry for an MasterPart element.<br>
 */
public class MasterEntry extends AbstractSyItem
{
	/**
	 * The constructor places this data flavor in the first inherited flavor slot, so transfers
	 * recognize this entry type.
	 */
	public static final DataFlavor FLAVOR = new DataFlavor(MasterEntry.class, "SY Master Database Entry");

	private MasterPart master;

	public MasterEntry(
			int id, 
			String masterName, 
			String category, 
			int refcount, 
			int bankNumber, 
			int programNumber, 
			MasterPart master,
			int transmitChannel, 
			int receiveChannel, 
			String channelName, 
			int portNumber, 
			boolean writeProtect)
	{
		super(
				id, 
				masterName,
				category, 
				refcount, 
				programNumber,
				receiveChannel,
				transmitChannel, 
				channelName, 
				portNumber, 
				writeProtect);
		
		flavors[0] = FLAVOR;
		this.master = master;
	}
	
	/**
	 * Fills the entry from the part itself and uses its name as the category too. Both channels
	 * are -1, the channel name is empty, the port is 0 and write protection is off.
	 */
	private MasterEntry(int id, MasterPart master)
	{
		this(-1, 
				master.getName(), 
				master.getName(), 
				master.getRefCount(), 
				master.getBank(), 
				master.getProgram(), 
				master, 
				-1, 
				-1, 
				"", 
				0, 
				false);
	}
	
	public MasterEntry(MasterPart master)
	{
		this(-1, master);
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
			// Blob order is name, settings, then the four zones; load reads them in this
			// same order.
			master.writeName(buffer);
			master.writeSettings(buffer);
			
			// Exactly four zones are written, and load reads four back, so both loops must change
			// together.
			for (int i = 0; i < 4; i++)
			{
				master.getZone(i).writeTo(buffer);
			}
		}
		catch (Exception e)
		{
			// On failure the error is only reported, and the bytes written so far, possibly none,
			// are still returned as the blob.
			ErrorLog.report("Master Export Error", e);
		}
		return new ByteArrayInputStream(buffer.toByteArray()); // Obtain stream
	}

	@Override
	public final void load(ResultSet rs)
	{
		try
		{
			super.load(rs);

			// Read master from rs
			BufferedInputStream is = new BufferedInputStream(rs.getBinaryStream(12));
			// A fresh part is built on each load, so any part held before is replaced rather than
			// overwritten.
			master = new MasterPart(null, 0);
			master.readName(is);
			master.readSettings(is);
			
			for (int i = 0; i < 4; i++)
			{
				master.getZone(i).readFrom(is);
			}

			// Read metadata from rs
			ObjectInputStream stream = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(stream);
		}
		catch (Exception e)
		{
			ErrorLog.report("Master Import Error", e);
		}
	}

	@Override
	public final SynthObject getSynthData()
	{
		return getMaster();
	}

	public final MasterPart getMaster() 
	{
		// Loaded on first access through ensureLoaded.
		if (master == null)
		{
			super.ensureLoaded();
		}
		return master;
	}
	
	@Override
	public final String getDescription() 
	{
		return "Master Database Entry";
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
		MasterEntry coPatch = (MasterEntry)destination;
		// The destination must be a MasterEntry, or the cast throws ClassCastException. Both
		// entries need a non-null part for copyTo to run.
		master.copyTo(coPatch.master);
	}
}
