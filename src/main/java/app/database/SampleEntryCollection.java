package app.database;

import java.awt.datatransfer.DataFlavor;
import common.synth.EntryCollection;
import common.synth.SynthObject;
import common.synth.library.LibraryEntry;

/**
 * Implementation of a collection of sample entries in the main database collection
 */
public class SampleEntryCollection extends EntryCollection
{
	//Variables
	private static DataFlavor flavor = new DataFlavor(SampleEntryCollection.class, "SY Sample Database Entry Collection");

	/**
	 * Constructs a SampleEntryCollection object
	 *
	 * @param parent the parent of this collection
	 */
	public SampleEntryCollection(SynthObject parent)
	{
		// The 0 and "SAMPLES" go to the base class unchanged. resetName then sets the name that is
		// shown.
		super(parent, 0, "SAMPLES");
		// Replaces the first flavor, so transfers identify a sample collection rather than a
		// generic one.
		flavors[0] = flavor;
		resetName();
	}

	/**
	 * Clones this object
	 *
	 * @return the cloned object
	 */
	@Override
	public Object clone()
	{
		SampleEntryCollection copy = new SampleEntryCollection(parent);
		this.copyInto(copy);
		return copy;
	}

	/**
	 * Gets the display name of the sample collection
	 *
	 * @return the display name
	 */
	@Override
	public final String getDisplayName()
	{
		return (name);
	}

	/**
	 * Gets the entry at a specific index
	 *
	 * @param index the index into the collection
	 * @return the entry
	 */
	public final SampleEntry getEntryAt(int index)
	{
		// The cast holds only while every child is a SampleEntry, as createItem makes them.
		return ((SampleEntry) super.getEntry(index));
	}

	/**
	 * Reset the display name
	 */
	@Override
	public final void resetName()
	{
		super.resetName();
		// This runs after the base reset so that this label wins. maxNameLength must be kept in step
		// with name.
		name = "Samples";
		maxNameLength = name.length();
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
	 * Gets an entry based on search index into the collection
	 *
	 * @param index the search index
	 * @return the entry
	 */
	public final SampleEntry getEntryByIndex(int index)
	{
		return ((SampleEntry) getEntry(index));
	}

	/**
	 * Create an empty entry
	 *
	 * @param id the id
	 * @param globalReference the global reference
	 * @param localReference the local reference
	 * @param category the category
	 * @param b9 the first setting value
	 * @param b10 the second setting value
	 * @param length the length
	 * @param rating the rating
	 * @param description the description
	 * @param order the order
	 * @param deleted has the entry been marked as deleted
	 * @return the new entry
	 */
	@Override
	public final LibraryEntry createItem(int id, String globalReference, String localReference, int category, int b9, int b10,
																		int length, int rating, String description, int order, boolean deleted)
	{
		// Entries start without sample data, and getData loads it on first use. Rating comes
		// before length here to match the SampleEntry constructor.
		return (new SampleEntry(id, globalReference, localReference, category, b9, b10, null, rating, length, description, order, deleted));
	}
}
