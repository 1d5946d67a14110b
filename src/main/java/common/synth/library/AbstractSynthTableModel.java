package common.synth.library;

import common.synth.SynthObject;
import common.synth.SynthTableModelBase;

import javax.swing.undo.UndoableEditSupport;

/**
 * Base of the table models that show one list of a library (entries, files or authors). The
 * setters change the record shown in a row and store the change in the library at once.
 */
public abstract class AbstractSynthTableModel extends SynthTableModelBase
{
	/** The library shown. */
	protected final LibraryBase library;

	public AbstractSynthTableModel(LibraryBase library, UndoableEditSupport undoSupport)
	{
		super(library, undoSupport);
		this.library = library;
	}

	/**
	 * @return the next row after the row whose text matches the search, or -1
	 */
	public abstract int findNextMatch(int row);

	/**
	 * @return the next row after the row whose name matches the search, or -1
	 */
	public abstract int findNextNameMatch(int row);

	public abstract int getNameColumn();

	public abstract int getRatingColumn();

	public abstract int getCommentColumn();

	public abstract int getAuthorColumn();

	public abstract int getSourceColumn();

	/** Stores the changed record of the row and shows it. */
	private void changed(int row, SynthObject item)
	{
		library.update(item);
		fireTableRowsUpdated(row, row);
	}

	public void setName(int row, String name)
	{
		SynthObject item = getRowItem(row);

		if (item != null && name != null)
		{
			item.setName(name);
			changed(row, item);
		}
	}

	public void setCategory(int row, int category)
	{
		SynthObject item = getRowItem(row);

		if (item instanceof LibraryEntry && category >= 0)
		{
			((LibraryEntry) item).setCategory(category);
			changed(row, item);
		}
	}

	public void setRating(int row, int rating)
	{
		SynthObject item = getRowItem(row);

		if (item instanceof LibraryEntry)
			((LibraryEntry) item).setRating(rating);
		else if (item instanceof AuthorEntry)
			((AuthorEntry) item).setRating(rating);
		else if (item instanceof PasteMapping)
			((PasteMapping) item).setRating(rating);
		else
			return;

		changed(row, item);
	}

	public void setComment(int row, String comment)
	{
		SynthObject item = getRowItem(row);

		if (item instanceof LibraryEntry)
			((LibraryEntry) item).setComment(comment);
		else if (item instanceof AuthorEntry)
			((AuthorEntry) item).setComment(comment);
		else if (item instanceof PasteMapping)
			((PasteMapping) item).setComment(comment);
		else
			return;

		changed(row, item);
	}

	/**
	 * In the author table, renames the author of the row (a name another author has is refused);
	 * in the other tables, makes the author of that name (added when new) the author of the row.
	 */
	public void setAuthorName(int row, String name)
	{
		SynthObject item = getRowItem(row);

		if (name == null || name.isEmpty())
			return;

		if (item instanceof AuthorEntry)
		{
			if (library.getAuthors().findByName(name) != null)
				return;
			item.setName(name);
		}
		else if (item instanceof LibraryEntry)
			((LibraryEntry) item).setAuthorId(library.addAuthor(name));
		else if (item instanceof PasteMapping)
			((PasteMapping) item).setAuthorId(library.addAuthor(name));
		else
			return;

		changed(row, item);
	}

	/**
	 * Puts the author in the library's author list when it is not there yet.
	 *
	 * @param store true to save the list at once
	 */
	public void addAuthor(AuthorEntry author, boolean store)
	{
		if (library.getAuthors().findByName(author.getName()) == null)
			library.addEntry(library.getAuthors(), author);

		if (store)
			library.save();
	}
}
