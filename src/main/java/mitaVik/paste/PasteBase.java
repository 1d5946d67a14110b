package mitaVik.paste;

import java.awt.Component;

import javax.swing.JOptionPane;

import common.DragFeedback;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.library.LibraryEntry;
import common.undo.CardEdit;
import common.undo.CardReplaceEdit;
import common.undo.EditCommand;
import common.undo.UndoGroup;

import mitaVik.SynthDataFile;

/**
 * Common base of the paste handlers: the edit name, the undoable copy or move of one object
 * onto another, the paste confirmation, the drop range check, index arrays, free block lookup
 * and the index maps that update references after a delete, insert, move or sort.
 * Mode 2 is a move (DnDConstants.ACTION_MOVE); any other mode copies.
 */
public class PasteBase
{
	/** Mode of a move; every other mode copies. */
	private static final int MOVE = 2;

	/** Where the last paste, a move, put each index of its list (-1 for the rest); null after a copy. */
	private static int[] moved;

	protected PasteBase()
	{
	}

	/**
	 * Name of the paste edit, used as the start of an undo name: "move " or "copy ".
	 */
	public static String editName(int mode)
	{
		return mode == MOVE ? "move " : "copy ";
	}

	/**
	 * Copies (or in mode 2 moves) source onto destination as one edit, applies it and adds it to
	 * group. The source may be an object of a file, a library entry or a selection.
	 */
	public static void paste(int mode, SynthObject source, SynthObject destination, UndoGroup group)
	{
		EditCommand edit;
		moved = null;
		if (mode == MOVE)
		{
			edit = new CardReplaceEdit(source, destination);
			SynthObject[] nodes = CardEdit.nodesOf(source);
			SynthObject list = destination.getParent();
			moved = createIndexArray(list == null ? 0 : list.size());
			for (int i = 0; i < nodes.length; i++)
				if (nodes[i].getParent() == list && destination.getIndex() + i < moved.length)
					moved[nodes[i].getIndex()] = destination.getIndex() + i;
		}
		else
			edit = new CardEdit(source, destination);
		edit.redo();
		group.addEdit(edit);
	}

	/**
	 * Asks whether source may be pasted into collection. A paste within the file the drag started
	 * from is always allowed; otherwise, when the collection already holds the source (for a
	 * library entry, the data it holds), the user is asked whether to continue.
	 */
	public static boolean confirmPaste(Component window, SynthObject collection, SynthObject source)
	{
		if (DragFeedback.isDragSource(collection.getSynthFile()))
			return true;
		if (!collection.contains(source instanceof LibraryEntry ? ((LibraryEntry) source).getData() : source))
			return true;
		int answer = JOptionPane.showConfirmDialog(window,
			"\"" + source.toString() + "\" already exists in the destination file. Continue?",
			"fsFactory", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
		return answer == JOptionPane.YES_OPTION;
	}

	/**
	 * Whether the dragged selection may be dropped at target, a list of count items. Within the
	 * drag's own file the target may not lie inside the selection and, unless moving, the block
	 * may not overlap the selection from below. The block must end inside the list.
	 */
	public static boolean isDropAllowed(SynthDataFile file, SampleEvent selection, SynthObject target, int count,
		int mode)
	{
		int index = target.getIndex();
		if (DragFeedback.isDragSource(file))
		{
			if (index >= selection.getFirstIndex() && index <= selection.getLastIndex())
				return false;
			if (mode == MOVE)
				return index + selection.size() <= count;
			if (index < selection.getFirstIndex() && index + selection.size() > selection.getFirstIndex())
				return false;
		}
		return index + selection.size() <= count;
	}

	/**
	 * An array of n flags, all set to value.
	 */
	public static boolean[] createFlags(int n, boolean value)
	{
		boolean[] flags = new boolean[n];
		java.util.Arrays.fill(flags, value);
		return flags;
	}

	/**
	 * Flags of the same length with only the n-th (zero-based) set flag of flags kept, or null
	 * when fewer than n + 1 are set.
	 */
	public static boolean[] nthFlagOnly(boolean[] flags, int n)
	{
		for (int v = 0; v < flags.length; ++v)
			if (flags[v] && n-- == 0)
			{
				boolean[] one = createFlags(flags.length, false);
				one[v] = true;
				return one;
			}
		return null;
	}

	/**
	 * For each pasted entry n, turns the queued positions into slots of the block pasted at first:
	 * links[n][i] becomes first + queued[n][i] wherever queued[n][i] is not -1. For example, a
	 * block starting at 40 and position 2 give 42.
	 */
	public static void resolveQueued(int[][] links, int[][] queued, int first)
	{
		for (int n = 0; n < links.length; ++n)
			for (int i = 0; i < queued[n].length; ++i)
				if (queued[n][i] != -1)
					links[n][i] = first + queued[n][i];
	}

	/**
	 * An array of n indexes, all -1 (no index).
	 */
	public static int[] createIndexArray(int n)
	{
		int[] indexes = new int[n];
		java.util.Arrays.fill(indexes, -1);
		return indexes;
	}

	/**
	 * The first of count consecutive children of collection, from index start on, that are all
	 * empty (named emptyName); null when there is no such block.
	 */
	public static SynthObject findEmptySlots(SynthObject collection, int count, int start, String emptyName)
	{
		int run = 0;
		for (int i = start; i < collection.size(); i++)
		{
			SynthObject item = collection.get(i);
			if (item != null && item.getName() != null && item.getName().trim().equals(emptyName.trim()))
				run++;
			else
				run = 0;
			if (run == count)
				return collection.get(i - count + 1);
		}
		return null;
	}

	/**
	 * Index map after deleting: the old indexes go to their new place, the deleted ones to -1.
	 * n is the list size; the map also covers the deleted entries, in case the list has already
	 * shrunk by them.
	 */
	public static int[] deletionIndices(int n, int[] deleted)
	{
		int size = n + deleted.length;
		int[] map = createIndexArray(size);
		boolean[] gone = createFlags(size, false);
		for (int d : deleted)
			if (d >= 0 && d < size)
				gone[d] = true;
		int next = 0;
		for (int i = 0; i < size; i++)
			if (!gone[i])
				map[i] = next++;
		return map;
	}

	/**
	 * Index map after inserting: each old index goes to the place of the same object in the new
	 * order, or -1 when it is no longer there. n is the list size.
	 */
	public static int[] insertionIndices(int n, SynthObject[] oldOrder, SynthObject[] newOrder)
	{
		int[] map = createIndexArray(Math.max(n, oldOrder.length));
		for (int i = 0; i < oldOrder.length; i++)
			map[i] = positionOf(oldOrder[i], newOrder);
		return map;
	}

	/**
	 * Index map after moving: each old index goes to the place of the same object in the new order.
	 * A move pasted in place leaves its objects where they were: their indexes go where the move put
	 * their data.
	 */
	public static int[] moveIndices(SynthObject[] oldOrder, SynthObject[] newOrder)
	{
		int[] map = insertionIndices(oldOrder.length, oldOrder, newOrder);
		for (int i = 0; moved != null && i < Math.min(map.length, moved.length); i++)
			if (moved[i] != -1)
				map[i] = moved[i];
		moved = null;
		return map;
	}

	/**
	 * Index map after sorting: each old index goes to the place of the same object in the new order.
	 */
	public static int[] sortIndices(SynthObject[] oldOrder, SynthObject[] newOrder)
	{
		return insertionIndices(oldOrder.length, oldOrder, newOrder);
	}

	private static int positionOf(SynthObject item, SynthObject[] order)
	{
		for (int j = 0; j < order.length; j++)
			if (order[j] == item)
				return j;
		return -1;
	}
}
