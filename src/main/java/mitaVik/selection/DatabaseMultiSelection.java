/*
 * Labels a DatabaseSelection "Multi" with its own DataFlavor and adds two checks over the held
 * items. Each constructor stores the flavor at index 0 of the inherited paperFlavors array after
 * the superclass constructor runs.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import common.synth.SynthObject;
import app.database.MultiEntry;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the multis selected in the database.
 * </p>
 * 
 */
public class DatabaseMultiSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseMultiSelection.class, "SY Database Multi Selection");

	public DatabaseMultiSelection()       { super("Multi"); paperFlavors[0] = flavor; }
	public DatabaseMultiSelection(TreePath[] paths) { super("Multi", paths);       paperFlavors[0] = flavor; }

	public DatabaseMultiSelection(SyLibrary sys, int[] ndx)
	{
		super("Multi", sys.getMultis(), ndx); paperFlavors[0] = flavor;
	}

	/**
	 * Casts each item to MultiEntry, so any other item type throws ClassCastException. Returns
	 * true at the first entry whose isVersion99() holds, and false for an empty selection.
	 */
	public final boolean anyMarked ()
	{
		MultiEntry cur;
		for (SynthObject nxt: items) if ((cur = (MultiEntry) nxt).isVersion99()) return true;
		return false;
	}

	/**
	 * Same scan as anyMarked, but tests isVersion77().
	 */
	public final boolean anyEnabled()
	{
		MultiEntry cur;
		for (SynthObject nxt: items) if ((cur = (MultiEntry) nxt).isVersion77()) return true;
		return false;
	}
}
