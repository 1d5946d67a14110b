package app.database;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.sql.Blob;
import java.sql.ResultSet;
import common.ErrorLog;
import common.synth.SynthObject;
import app.sequencer.Song;
import app.sequencer.SongFormat;

/**
 * Represents a single Sequence entry in the Database.
 */
public class SequencerEntry extends AbstractSyItem
{
	public static final DataFlavor flavor = new DataFlavor(SequencerEntry.class, "SY Sequencer Database Entry");
	/**
	 * Stays null for entries built by createChild; getData then calls ensureLoaded to fill it.
	 */
	private Song data;

	/**
	 * Constructs a SequencerEntry object
	 *
	 * @param id the id of the sequence
	 * @param globalReference the global reference of the sequence
	 * @param localReference the local reference of the sequence
	 * @param category the category of the sequence
	 * @param b9 the first setting value, not passed on
	 * @param b10 the second setting value
	 * @param data the data of the sequence
	 * @param length the length of the sequence
	 * @param rating the rating of the sequence
	 * @param description the user description of the sequence
	 * @param order the order of the sequence
	 * @param deleted has this entry been marked as deleted by the user
	 */
	public SequencerEntry(int id, String globalReference, String localReference, int category, int b9, int b10, Song data,
												int length, int rating, String description, int order, boolean deleted)
	{
		// b9 is dropped here; only b10 reaches the base class as its setting value.
		super(id, globalReference, localReference, category, b10, length, rating, description, order, deleted);
		this.flavors[0] = flavor;
		this.data = data;
	}

	/**
	 * Constructs a SequencerEntry object
	 *
	 * @param id unused, the entry always gets the id -1
	 * @param data the data of the sequence
	 */
	private SequencerEntry(int id, Song data)
	{
		// The tempo base becomes the category. The order end goes to b9, which is dropped, so only
		// rows per pattern is kept as the setting. Id, length and rating start at -1.
		this(-1, data.getLabel(), data.getLabel(), data.getTempoBase(), data.getOrderEnd(), data.getRowsPerPattern(), data, -1, -1, "", 0, false);
	}

	/**
	 * Constructs a SequencerEntry object
	 *
	 * @param data the data of the sequence
	 */
	public SequencerEntry(Song data)
	{
		this(-1, data);
	}

	/**
	 * Gets the exportable data on this entry
	 * @return the data as an input stream
	 */
	@Override
	public final InputStream export()
	{
		ByteArrayOutputStream os = new ByteArrayOutputStream();

		try
		{
			// 19 zero bytes ahead of the song, skipped again on load
			os.write(0x00);os.write(0x00);
			os.write(0x00);
			os.write(0x00);os.write(0x00);os.write(0x00);os.write(0x00);os.write(0x00);
			os.write(0x00);os.write(0x00);os.write(0x00);os.write(0x00);os.write(0x00);
			os.write(0x00);os.write(0x00);os.write(0x00);os.write(0x00);
			os.write(0x00);os.write(0x00);
			// The writes above total 2+1+5+5+4+2 = 19 bytes, which must match is.skip(19) in load
			// or the song would be read shifted.
			getData().save(os, SongFormat.DATABASE);
		}
		catch (Exception e)
		{
			// On failure the bytes written so far are still returned, which may hold only the
			// header.
			ErrorLog.log("Sequencer Export Error", e);
		}
		return (new ByteArrayInputStream(os.toByteArray()));
	}

	/**
	 * Loads result set from database
	 *
	 * @param rs the result set
	 */
	@Override
	public final void load(ResultSet rs)
	{
		try
		{
			super.load(rs);
			Blob dataBlob = rs.getBlob(12);
			// The cast limits a stored song to Integer.MAX_VALUE bytes. JDBC Blob positions start
			// at 1, so getBytes reads the whole blob.
			int length = (int) dataBlob.length();
			ByteArrayInputStream is = new ByteArrayInputStream(dataBlob.getBytes(1, length));

			// Unlike the other entries, an existing Song is reused and loaded into rather than
			// replaced.
			if (data == null) data = new Song(null);
			is.skip(19);
			data.load(is, length, SongFormat.DATABASE);
			// Column 13 holds the serialized extras, read after the song.
			ObjectInputStream restorer = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(restorer);
		}
		catch (Exception e)
		{
			// Any failure is only logged, and data may be left partly read.
			ErrorLog.log("Sequencer Import Error", e);
		}
	}

	/**
	 * Gets the associated synth data
	 *
	 * @return the data
	 */
	public final Song getData()
	{
		if (data == null)
			super.ensureLoaded();

		return data;
	}

	/**
	 * Gets the associated synth data as its base type
	 *
	 * @return the data
	 */
	@Override
	public final SynthObject getSynthData()
	{
		return getData();
	}

	/**
	 * Gets the display name of the entry
	 *
	 * @return the display name
	 */
	@Override
	public final String getDisplayName()
	{
		return ("Sequencer Database Entry");
	}

	/**
	 * Is this an item of the main database
	 *
	 * @return true
	 */
	@Override
	public final boolean isDatabaseItem()
	{
		return true;
	}

	/**
	 * Make a copy of this entry
	 *
	 * @param src the other entry of the copy
	 */
	@Override
	public final void copyFrom(SynthObject src)
	{
		// Loaded first, so loading this entry's row later does not undo the copy.
		ensureLoaded();
		super.copyFrom(src);

		SequencerEntry sequenceEntry = (SequencerEntry) src;

		sequenceEntry.getData().copyTo(data);
	}

	/**
	 * Is this persistable
	 *
	 * @return true if persistable
	 */
	@Override
	public final boolean isPersistent()
	{
		return true;
	}
}
