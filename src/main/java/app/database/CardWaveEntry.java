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
import app.synth.card.CardWave;

/**
 * Purpose: A database-collection entry for an CardWave element.<br>
 */
public class CardWaveEntry extends AbstractSyItem
{
	public static final DataFlavor FLAVOR = new DataFlavor(CardWaveEntry.class, "SY Card Wave Database Entry");

	private CardWave wave;

	public CardWaveEntry(CardWave wave)
	{
		// The wave name also serves as the second name; the other columns start empty.
		super(-1, wave.getName(), wave.getName(), 0, 0, -1, -1, "", 0, false);
		flavors[0] = FLAVOR;
		this.wave = wave;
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
			// Errors are reported, not thrown; the stream then holds whatever was written,
			// possibly nothing.
			wave.writeTo(buffer, 0);
		}
		catch (Exception e)
		{
			ErrorLog.report("Wave Export Error", e);
		}
		return new ByteArrayInputStream(buffer.toByteArray()); // Obtain stream
	}

	@Override
	public final void load(ResultSet rs)
	{
		// Any failure is reported, not thrown, and may leave the entry partly loaded.
		try
		{
			super.load(rs);

			// Read wave from rs
			BufferedInputStream is = new BufferedInputStream(rs.getBinaryStream(12));
			// Column 12 holds the card wave blob, and a fresh CardWave replaces any earlier one.
			// Column 13 holds the metadata.
			wave = new CardWave(null, 0);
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
	@Override
	public final SynthObject getSynthData()
	{
		// Loaded on first access through ensureLoaded.
		if (wave == null)
		{
			super.ensureLoaded();
		}
		return wave;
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
	public final boolean hasBlob() 
	{
		return true;
	}

	@Override
	public final void copyInto(SynthObject destination)
	{
		super.copyInto(destination);
		// The destination must be a CardWaveEntry with a non-null wave.
		CardWaveEntry coPatch = (CardWaveEntry)destination;
		wave.copyTo(coPatch.wave);
	}
}
