package app.database;

import java.awt.datatransfer.DataFlavor;
import common.synth.EntryCollection;
import common.synth.SynthObject;
import common.synth.library.LibraryEntry;

/**
 * Implementation of a collection of multi entries in the main database collection
 */
public class MultiEntryCollection extends EntryCollection
{
	//Variables
	private static DataFlavor flavor = new DataFlavor(MultiEntryCollection.class, "SY Multi Database Entry Collection");

	/**
	 * Constructs a MultiEntryCollection object
	 *
	 * @param parent the parent of this collection
	 */
	public MultiEntryCollection(SynthObject parent)
	{
		// The 0 and "MULTIS" go to the base class unchanged. resetName then sets the name that is
		// shown.
		super(parent, 0, "MULTIS");
		// Replaces the first flavor, so transfers identify a multi collection rather than a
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
		MultiEntryCollection copy = new MultiEntryCollection(parent);
		this.copyInto(copy);

		return copy;
	}

	/**
	 * Gets the display name of the multi collection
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
	public final MultiEntry getEntryAt(int index)
	{
		// The cast holds only while every child is a MultiEntry, as createItem makes them.
		return ((MultiEntry) super.getEntry(index));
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
		name = "Multis";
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
	public final MultiEntry getEntryByIndex(int index)
	{
		return ((MultiEntry) getEntry(index));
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
		// Entries start without patch data, and getData loads it on first use. Rating comes before
		// length here to match the MultiEntry constructor.
		return (new MultiEntry(id, globalReference, localReference, category, b9, b10, null, rating, length, description, order, deleted));
	}
}
