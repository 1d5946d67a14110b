package common.synth;

import common.synth.library.LibraryEntry;

/**
 * A list of library entries of one kind, under a name. Subclasses build their entries from
 * the listing columns of a library row.
 */
public abstract class EntryCollection extends SynthCollection
{
	public EntryCollection(SynthObject parent, int index, String name)
	{
		super(parent, index);
		this.name = name;
		resetName();
	}

	/** Set the name the list is shown under; subclasses give their own. */
	public void resetName()
	{
		maxNameLength = name.length();
	}

	/**
	 * Make an entry from the listing columns of a library row; the entry loads its data when
	 * first used.
	 */
	public abstract LibraryEntry createItem(int id, String name, String label, int category, int bank,
			int flags, int authorId, int rating, String comment, int sourceId, boolean deleted);

	/**
	 * The entry of this list with the node's name, an active one before an inactive one; null if
	 * none has that name.
	 */
	public LibraryEntry findEntry(SynthObject x)
	{
		LibraryEntry found = null;
		for (SynthObject c : children)
		{
			if (c instanceof LibraryEntry && c.getName().equals(x.getName()))
			{
				if (c.isActive())
					return (LibraryEntry) c;
				if (found == null)
					found = (LibraryEntry) c;
			}
		}
		return found;
	}
}
