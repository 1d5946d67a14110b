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
import synth.pandata.PanData;

/**
 * Implementation of an entry in the pan collection of the main database
 */
public class PanEntry extends AbstractSyItem
{
	//Variables
	public static final DataFlavor flavor = new DataFlavor(PanEntry.class, "SY Pan Database Entry");
	/**
	 * Stays null for entries built by createChild; getData then calls ensureLoaded to fill it.
	 */
	private PanData data;

	/**
	 * Constructs a PanEntry object
	 *
	 * @param id the id of the pan
	 * @param globalReference the global reference of the pan
	 * @param localReference the local reference of the pan
	 * @param category the category of the pan
	 * @param b9 the first setting value, not passed on
	 * @param b10 the second setting value
	 * @param data the data of the pan
	 * @param length the length of the pan
	 * @param rating the rating of the pan
	 * @param description the user description of the pan
	 * @param order the order of the pan
	 * @param deleted has this entry been marked as deleted by the user
	 */
	public PanEntry(int id, String globalReference, String localReference, int category, int b9, int b10, PanData data,
												int length, int rating, String description, int order, boolean deleted)
	{
		// b9 is dropped here; only b10 reaches the base class as its setting value.
		super(id, globalReference, localReference, category, b10, length, rating, description, order, deleted);

		// Replaces the first transfer flavor, so transfers identify this as a pan entry.
		flavors[0] = flavor;

		this.data = data;
	}

	/**
	 * Constructs a PanEntry object
	 *
	 * @param id unused, the entry always gets the id -1
	 * @param data the data of the pan
	 */
	private PanEntry(int id, PanData data)
	{
		// The level becomes the category. The pan mode goes to b9, which is dropped, so only the
		// data type is kept as the setting. Id, length and rating start at -1.
		this(-1, data.getLabel(), data.getLabel(), data.getLevel(), data.getPanMode(), data.getDataType(), data, -1, -1, "", 0, false);
	}

	/**
	 * Constructs a PanEntry object
	 *
	 * @param data the data of the pan
	 */
	public PanEntry(PanData data)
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
			getData().save(os);
		}
		catch (Exception e)
		{
			// On failure the bytes written so far are still returned, which may be an empty
			// stream.
			ErrorLog.log("Pan Export Error", e);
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
			BufferedInputStream is = new BufferedInputStream(rs.getBinaryStream(12));
			// A new PanData is built on every load, replacing any data already held.
			data = new PanData(null, 0);
			data.load(is);
			// Column 12 holds the pan bytes and column 13 the serialized extras.
			ObjectInputStream restorer = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(restorer);
		}
		catch (Exception e)
		{
			// Any failure is only logged, and data may be left partly read.
			ErrorLog.log("Pan Import Error", e);
		}
	}

	/**
	 * Gets the associated synth data
	 *
	 * @return the data
	 */
	public final PanData getData()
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
		return ("Pan Database Entry");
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
	 * Is this persistable
	 *
	 * @return true if persistable
	 */
	@Override
	public final boolean isPersistent()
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

		PanEntry panEntry = (PanEntry) src;
		panEntry.getData().copyPanDataTo(data);
	}
}
