/*
 * Labels a DatabaseSelection "Sample" and tags it with its own DataFlavor. Each constructor runs a
 * superclass constructor first, then puts that flavor at index 0 of the inherited paperFlavors
 * array.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the samples selected in the database.
 * </p>
 * 
 */
public class DatabaseSampleSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseSampleSelection.class, "SY Database Sample Selection");

	public DatabaseSampleSelection()     { super("Sample"); paperFlavors[0] = flavor; }
	public DatabaseSampleSelection(TreePath[] paths) { super("Sample", paths);       paperFlavors[0] = flavor; }

	/**
	 * Items are taken from the list that sys.getSequences() returns, at the positions in ndx.
	 */
	public DatabaseSampleSelection(SyLibrary sys, int[] ndx)
	{
		super("Sample",  sys.getSequences(), ndx); paperFlavors[0] = flavor;
	}
}
