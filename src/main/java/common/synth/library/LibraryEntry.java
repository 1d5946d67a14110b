package common.synth.library;

import common.ErrorLog;
import common.synth.SynthObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One entry of the library, stored as one database row: eleven plain columns (id, name, label,
 * category, bank, flags, author, rating, comment, source file, deleted), the data blob in column 12
 * and the serialized extras in column 13. Entries read from the database hold only the eleven
 * columns; the data and extras are loaded on first use (ensureLoaded), by the subclass's load.
 * <p>
 * The id is the entry's position in its list: entries are never removed from the database, a
 * deleted entry is only marked inactive and can be restored.
 */
public abstract class LibraryEntry extends SynthObject
{
	/** Column 1: position of the entry in its list (-1 until inserted). */
	protected int id;
	/** Column 3: second name of the entry. */
	protected String label;
	/** Column 4: category (voice category index for voices). */
	protected int category;
	/** Column 5: bank. */
	protected int bank;
	/** Column 6: flags of the entry type (voice type, model bits, setting). */
	protected int flags;
	/** Column 7: id of the author (-1 = none). */
	protected int authorId;
	/** Column 8: rating (-1 = not rated). */
	protected int rating;
	/** Column 9: comment. */
	protected String comment;
	/** Column 10: number of the file the entry was taken from (its id + 1; 0 = none). */
	protected int sourceId;
	/** Column 11: marked as deleted by the user. */
	protected boolean deleted;

	/** Model of the data (ordinal of the synth model), kept in its own column. */
	protected int modelIndex;

	/** Column 13: links to other entries and the manufacturer, serialized with the row. */
	protected Extras extras = new Extras();

	/** Set once the data and extras are in memory (a new entry, or one loaded from its row). */
	private boolean loaded;

	public LibraryEntry(int id, String name, String label, int category, int bank, int flags,
			int authorId, int rating, String comment, int sourceId, boolean deleted)
	{
		super(null, id);

		this.id = id;
		this.name = name == null ? "" : name;
		this.label = label == null ? "" : label;
		this.category = category;
		this.bank = bank;
		this.flags = flags;
		this.authorId = authorId;
		this.rating = rating;
		this.comment = comment == null ? "" : comment;
		this.sourceId = sourceId;
		this.deleted = deleted;

		// An entry made from synth data (id -1) holds everything already.
		loaded = id < 0;
	}

	////////////////////  STORAGE HOOKS  ////////////////////

	/**
	 * @return the data of the entry for column 12
	 */
	public abstract InputStream export();

	/**
	 * Reads columns 1 to 11 of the row; subclasses then read their data (column 12) and call
	 * extras.read on column 13.
	 *
	 * @param rs the row, positioned
	 */
	public void load(ResultSet rs)
	{
		try
		{
			readColumns(rs);
		}
		catch (SQLException e)
		{
			ErrorLog.log("Library Read Error", e);
		}
	}

	/** Reads the eleven plain columns. */
	final void readColumns(ResultSet rs) throws SQLException
	{
		id = rs.getInt(1);
		name = textOf(rs.getString(2));
		label = textOf(rs.getString(3));
		category = rs.getInt(4);
		bank = rs.getInt(5);
		flags = rs.getInt(6);
		authorId = rs.getInt(7);
		rating = rs.getInt(8);
		comment = textOf(rs.getString(9));
		sourceId = rs.getInt(10);
		deleted = rs.getBoolean(11);
	}

	private static String textOf(String s)
	{
		return s == null ? "" : s;
	}

	/**
	 * Loads the data and extras of an entry read from the database, once.
	 */
	public final void ensureLoaded()
	{
		if (loaded)
			return;

		// Set first, so a subclass getter reached during load does not load again.
		loaded = true;

		LibraryBase library = getLibrary();

		if (library != null)
			library.loadEntry(this);
	}

	/** Marks the entry as held in memory (after it was written to its row). */
	final void setLoaded()
	{
		loaded = true;
	}

	final boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * @return true when the entry stores a data blob in column 12
	 */
	public boolean hasBlob()
	{
		return true;
	}

	/**
	 * @return true when the entry is kept in the database
	 */
	public boolean isPersistent()
	{
		return true;
	}

	/**
	 * @return the synth data held by this entry
	 */
	public abstract SynthObject getSynthData();

	/**
	 * @return the synth data held by this entry
	 */
	public SynthObject getData()
	{
		return getSynthData();
	}

	/**
	 * Loads the stored data of the entry back (used before an entry is linked again).
	 */
	public final void restore()
	{
		ensureLoaded();
	}

	////////////////////  COLUMNS  ////////////////////

	public final LibraryBase getLibrary()
	{
		SynthObject root = getSynthFile();

		return root instanceof LibraryBase ? (LibraryBase) root : null;
	}

	public final int getId()
	{
		return id;
	}

	final void setId(int id)
	{
		this.id = id;
		this.index = id;
	}

	public final int getCategory()
	{
		return category;
	}

	public final void setCategory(int category)
	{
		this.category = category;
	}

	public final int getRating()
	{
		// Not rated shows as 0.
		return rating < 0 ? 0 : rating;
	}

	public final void setRating(int rating)
	{
		this.rating = rating;
	}

	public final String getComment()
	{
		return comment;
	}

	public final void setComment(String comment)
	{
		this.comment = comment == null ? "" : comment;
	}

	public final int getAuthorId()
	{
		return authorId;
	}

	public final void setAuthorId(int authorId)
	{
		this.authorId = authorId;
	}

	/**
	 * @return the name of the author, or "" when none is set
	 */
	public final String getAuthor()
	{
		LibraryBase library = getLibrary();
		SynthObject a = library == null ? null : library.getAuthors().findById(authorId);

		return a == null ? "" : a.getName();
	}

	/**
	 * @return the number of the file the entry was taken from (file id + 1), 0 for none
	 */
	public final int getSourceId()
	{
		return sourceId;
	}

	public final void setSourceId(int sourceId)
	{
		this.sourceId = sourceId;
	}

	/**
	 * @return the path of the file the entry was taken from, or "" when unknown
	 */
	public final String getSource()
	{
		LibraryBase library = getLibrary();
		PasteMapping f = library == null ? null : (PasteMapping) library.getFiles().findById(sourceId - 1);

		return f == null ? "" : f.getPath();
	}

	@Override
	public boolean isActive()
	{
		return !deleted;
	}

	public final void setActive(boolean active)
	{
		deleted = !active;
	}

	/** Same as isActive: a linked entry is one in use. */
	public final boolean isLinked()
	{
		return isActive();
	}

	public final void setLinked(boolean linked)
	{
		setActive(linked);
	}

	public final int getManufacturerId()
	{
		ensureLoaded();
		return extras.manufacturerId;
	}

	/**
	 * @return the ids of the entries this one uses (slots as laid out by each entry type)
	 */
	public final LinkTable getLinkTable()
	{
		ensureLoaded();
		return extras.links;
	}

	/**
	 * @return the same table as getLinkTable, as read when listing usages
	 */
	public final LinkTable getUsageTable()
	{
		return getLinkTable();
	}

	@Override
	public String getMatchText()
	{
		return name + " " + comment;
	}

	@Override
	public void copyBaseTo(SynthObject dst)
	{
		super.copyBaseTo(dst);

		if (dst instanceof LibraryEntry)
		{
			LibraryEntry e = (LibraryEntry) dst;
			e.label = label;
			e.category = category;
			e.bank = bank;
			e.flags = flags;
			e.authorId = authorId;
			e.rating = rating;
			e.comment = comment;
			e.sourceId = sourceId;
			e.deleted = deleted;
			e.modelIndex = modelIndex;
			e.extras.manufacturerId = getManufacturerId();
			e.extras.links.copyFrom(getLinkTable());
		}
	}

	/** A copy with its own extras (links), so changing one does not change the other. */
	@Override
	public Object clone()
	{
		LibraryEntry c = (LibraryEntry) super.clone();

		c.extras = new Extras();
		c.extras.manufacturerId = extras.manufacturerId;
		c.extras.links.copyFrom(extras.links);
		return c;
	}

	@Override
	public String toString()
	{
		return name;
	}

	/**
	 * The part of an entry serialized into column 13: the links to other entries and the
	 * manufacturer.
	 */
	public static final class Extras
	{
		int manufacturerId = -1;
		final LinkTable links = new LinkTable();

		/** Reads what write stored. */
		public void read(ObjectInputStream in) throws IOException
		{
			manufacturerId = in.readInt();
			links.read(in);
		}

		public void write(ObjectOutputStream out) throws IOException
		{
			out.writeInt(manufacturerId);
			links.write(out);
		}
	}
}
