/*
 * Labels a DatabaseSelection "Master" and tags it with its own DataFlavor. Each constructor first
 * runs a superclass constructor, then stores that flavor at index 0 of the inherited paperFlavors
 * array.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the masters selected in the database.
 * </p>
 * 
 */
public class DatabaseMasterSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseMasterSelection.class, "SY Database Master Selection");

	public DatabaseMasterSelection()       { super("Master"); paperFlavors[0] = flavor; }
	public DatabaseMasterSelection(TreePath[] paths) { super("Master", paths);       paperFlavors[0] = flavor; }

	/**
	 * Items come from the list that sys.getPatterns() returns, picked at the positions in ndx.
	 */
	public DatabaseMasterSelection(SyLibrary sys, int[] ndx)
	{
		super("Master",  sys.getPatterns(), ndx); paperFlavors[0] = flavor;
	}
}
