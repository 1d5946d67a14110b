package common.synth.library;

import common.FileType;
import common.synth.SynthObject;

import java.util.Arrays;

/**
 * A file that items were added to the library from: its name, path, rating, comment and author,
 * and for each slot of the file the id of the library entry the slot's item went to. Keys are
 * slot offsets by type (voices 0, multis 64, pans 80, microtunings 112, songs 114, masters 124,
 * waves 223, samples 322) plus the item's index.
 */
public class PasteMapping extends SynthObject
{
	/** Number of keys (the samples, the last range, end at 421). */
	public static final int SIZE = 421;

	private final int[] ids = new int[SIZE];
	private String path;
	private int rating;
	private String comment = "";
	private int authorId = -1;
	/** Format of the file, or null when unknown. */
	private FileType format;
	/** Entries added from the file since the library was read. */
	private int added;

	public PasteMapping(String name, String path)
	{
		super(null, 0);
		this.name = name == null ? "" : name;
		this.path = path == null ? "" : path;
		Arrays.fill(ids, -1);
	}

	/**
	 * Records that the item at the key went to the entry with the id.
	 */
	public final void map(int key, int id)
	{
		ids[key] = id;
	}

	/**
	 * @return the id of the entry the key went to, -1 for none
	 */
	public final int indexOf(int key)
	{
		return ids[key];
	}

	/**
	 * @return true when a key from offset to offset + size - 1 went to the entry
	 */
	public final boolean uses(LibraryEntry entry, int offset, int size)
	{
		for (int i = offset; i < offset + size && i < SIZE; i++)
		{
			if (ids[i] == entry.getId())
				return true;
		}
		return false;
	}

	/** Counts an entry added to the library from the file. */
	final void countEntry()
	{
		added++;
	}

	/**
	 * @return true when no item of the file went to the library
	 */
	@Override
	public final boolean isEmpty()
	{
		if (added != 0)
			return false;

		for (int id : ids)
		{
			if (id != -1)
				return false;
		}
		return true;
	}

	public final String getPath()
	{
		return path;
	}

	/**
	 * @return the format of the file (to build it again from the library), or null when unknown
	 */
	public final FileType getFormat()
	{
		return format;
	}

	public final void setFormat(FileType format)
	{
		this.format = format;
	}

	public final int getRating()
	{
		return rating;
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
	 * @return the name of the author of the file, or ""
	 */
	public final String getAuthor()
	{
		SynthObject root = getSynthFile();
		SynthObject a = root instanceof LibraryBase ? ((LibraryBase) root).getAuthors().findById(authorId) : null;

		return a == null ? "" : a.getName();
	}

	@Override
	public String getTypeName()
	{
		return "File";
	}

	/** The path of the file, or its name when the path is unknown (as lists show it). */
	@Override
	public String toString()
	{
		return path.isEmpty() ? name : path;
	}

	/** The keys as bytes, four per key, for the database. */
	final byte[] writeMap()
	{
		byte[] b = new byte[SIZE * 4];

		for (int i = 0; i < SIZE; i++)
		{
			b[4 * i] = (byte) (ids[i] >> 24);
			b[4 * i + 1] = (byte) (ids[i] >> 16);
			b[4 * i + 2] = (byte) (ids[i] >> 8);
			b[4 * i + 3] = (byte) ids[i];
		}
		return b;
	}

	final void readMap(byte[] b)
	{
		Arrays.fill(ids, -1);

		for (int i = 0; b != null && i < SIZE && 4 * i + 3 < b.length; i++)
		{
			ids[i] = (b[4 * i] << 24) | ((b[4 * i + 1] & 0xff) << 16) | ((b[4 * i + 2] & 0xff) << 8) | (b[4 * i + 3] & 0xff);
		}
	}
}
