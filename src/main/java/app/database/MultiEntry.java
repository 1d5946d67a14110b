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
import synth.multi.MultiPatch;
import synth.multi.SynthModel;

/**
 * Implementation of an entry in the multi collection of the main database
 */
public class MultiEntry extends AbstractSyItem
{
	//Variables
	public static final DataFlavor flavor = new DataFlavor(MultiEntry.class, "SY Multi Database Entry");
	/**
	 * Stays null for entries built by createChild; getData then calls ensureLoaded to fill it.
	 */
	private MultiPatch data;

	/**
	 * Constructs a MultiEntry object
	 *
	 * @param id the id of the multi
	 * @param globalReference the global reference of the multi
	 * @param localReference the local reference of the multi
	 * @param category the category of the multi
	 * @param b9 the first setting value, not passed on
	 * @param b10 the second setting value
	 * @param data the data of the multi
	 * @param rating the rating of the multi
	 * @param length the length of the multi
	 * @param description the user description of the multi
	 * @param order the order of the multi
	 * @param deleted has this entry been marked as deleted by the user
	 */
	public MultiEntry(int id, String globalReference, String localReference, int category, int b9, int b10, MultiPatch data,
												int rating, int length, String description, int order, boolean deleted)
	{
		// b9 is dropped here; only b10 reaches the base class as its setting value.
		super(id, globalReference, localReference, category, b10, length, rating, description, order, deleted);

		// Replaces the first transfer flavor, so drag and drop and clipboard transfers identify
		// this as a multi entry.
		flavors[0] = flavor;

		this.data = data;

		// Without data the base class modelIndex is kept. load relies on isVersion77 and
		// isVersion99 to pick a model before any data exists.
		if (data != null)
			this.modelIndex = data.getModel().ordinal();
	}

	/**
	 * Constructs a MultiEntry object
	 *
	 * @param id unused, the entry always gets the id -1
	 * @param data the data of the multi
	 */
	private MultiEntry(int id, MultiPatch data)
	{
		// The name and the slot label fill the references; the category starts at 0. Settings 10 and 11
		// feed b9 and b10, so only setting 11 is kept. Id, rating and length start at -1.
		this(-1, data.getName(), data.getLabel(), 0, data.getSetting10(), data.getSetting11(),
							data, -1, -1, "", 0, false);
	}

	/**
	 * Constructs a MultiEntry object
	 *
	 * @param data the data of the multi
	 */
	public MultiEntry(MultiPatch data)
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
			// Details follow the main block only for TG77 data, and load reads them back in the
			// same order.
			getData().writeTo(os,false);

			if (data.isTg77())
				data.writeDetails(os);
		}
		catch (Exception e)
		{
			// On failure the bytes written so far are still returned, which may be an empty
			// stream.
			ErrorLog.log("Multi Export Error", e);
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
			// The model must be set before reading, because the TG77 check decides whether details
			// follow. Anything not SY77 or SY99 is read as TG77.
			data = new MultiPatch(null, 0, isVersion77() ? SynthModel.SY77 : isVersion99() ? SynthModel.SY99 : SynthModel.TG77);
			data.readFrom(is, false);
			if (data.isTg77()) data.readDetails(is);
			// Column 12 holds the patch bytes and column 13 the serialized extras.
			ObjectInputStream restorer = new ObjectInputStream(rs.getBinaryStream(13));
			extras.read(restorer);
		}
		catch (Exception e)
		{
			// Any failure is only logged, and data may be left partly read.
			ErrorLog.log("Mulit Import Error", e);
		}
	}

	/**
	 * Gets the associated synth data
	 *
	 * @return the data
	 */
	public final MultiPatch getData()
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
		return ("Multi Database Entry");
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

		MultiEntry multiEntry = (MultiEntry) src;
		multiEntry.getData().copyTo(data);
	}

	/**
	 * Gets the name of the synth model of this multi
	 *
	 * @return SY99, TG77 or SY77
	 */
	public final String getVersionName()
	{
		// Reads modelIndex as raw ordinals: 1 gives SY99, 2 gives TG77, and any other value gives
		// SY77.
		return (modelIndex == 1 ? "SY99" : modelIndex == 2 ? "TG77" : "SY77");
	}

	/**
	 * Is this a SY77
	 *
	 * @return true if SY77
	 */
	public final boolean isVersion77()
	{
		return (modelIndex == SynthModel.SY77.ordinal() ? true : false);
	}

	/**
	 * Is this a SY99
	 *
	 * @return true if SY99
	 */
	public final boolean isVersion99()
	{
		return (modelIndex == SynthModel.SY99.ordinal() ? true : false);
	}
}
