/*
 * Wraps an IntWave as a database entry for drag-and-drop, copying and blob storage. export writes
 * the wave through its writeTo. load builds a new IntWave from result column 12, then reads extra
 * metadata from column 13. Entries made by the list hold no wave at first, and getWave calls
 * ensureLoaded when it is first asked.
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
import synth.wave.IntWave;

/**
 * Purpose: A database-collection entry for a wave element.<br>
 */
public class WaveEntry extends AbstractSyItem
{
	public static final DataFlavor FLAVOR = new DataFlavor(WaveEntry.class, "SY Wave Database Entry");

	private IntWave wave;

	public WaveEntry(
			int id, 
			String name, 
			String category, 
			int refCount, 
			int bank, 
			int program, 
			IntWave wave,
			int transmitMode, 
			int receiveMode, 
			String channelName, 
			int midiPort, 
			boolean isPressed)
	{
		super(id, name, category, refCount, program, receiveMode, transmitMode, channelName, midiPort, isPressed);
		flavors[0] = FLAVOR;
		this.wave = wave;
	}
	
	/**
	 * Takes the name, ref count, bank and program from the wave and reuses the name as the
	 * category. Both channels are -1, the channel name is empty, the port is 0 and the flag is
	 * false.
	 */
	private WaveEntry(int id, IntWave wave)
	{
		this(
				-1, 
				wave.getName(),
				wave.getName(),
				wave.getRefCount(), 
				wave.getBank(), 
				wave.getProgram(), 
				wave, 
				-1, 
				-1, 
				"", 
				0, 
				false);
	}
	
	public WaveEntry(IntWave wave)
	{
		this(-1, wave);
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
			wave.writeTo(buffer);
		}
		catch (Exception e)
		{
			// Only reported; the returned blob holds what was written before the error, possibly
			// nothing.
			ErrorLog.report("Wave Export Error", e);
		}
		return new ByteArrayInputStream(buffer.toByteArray()); // Obtain stream
	}

	@Override
	public final void load(ResultSet rs)
	{
		try
		{
			super.load(rs);

			// Read wave from rs
			BufferedInputStream is = new BufferedInputStream(rs.getBinaryStream(12));
			// A new wave replaces any held one, so references handed out earlier keep the old
			// object.
			wave = new IntWave(null, 0);
			wave.readFrom(is);

			// Read metadata from rs
			ObjectInputStream stream = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(stream);
		}
		catch (Exception e)
		{
			ErrorLog.report("Wave Import Error", e);
		}
	}

	/**
	 * @return The Wave directly
	 */
	public final IntWave getWave() 
	{
		// Loaded on first access through ensureLoaded.
		if (wave == null)
		{
			super.ensureLoaded();
		}
		return wave;
	}
	
	@Override
	public final SynthObject getSynthData()
	{
		return getWave();
	}

	@Override
	public final boolean hasBlob() 
	{
		return true;
	}
	
	@Override
	public final String getDescription() 
	{
		return "Wave Database Entry";
	}

	@Override
	public final boolean isSupported() 
	{
		return true; 
	}

	@Override
	public final void copyInto(SynthObject destination)
	{
		super.copyInto(destination);
		WaveEntry coPatch = (WaveEntry)destination;
		// The destination must be a WaveEntry or the cast throws; copyTo needs a wave on both
		// sides.
		wave.copyTo(coPatch.wave);
	}
}
