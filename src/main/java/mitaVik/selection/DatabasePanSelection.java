/*
 * Labels a DatabaseSelection "Pan" and tags it with its own DataFlavor. Each constructor writes
 * that flavor to index 0 of the inherited paperFlavors array once the superclass constructor has
 * run.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the pans selected in the database.
 * </p>
 * 
 */
public class DatabasePanSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabasePanSelection.class, "SY Database Pan Selection");

	public DatabasePanSelection()     { super("Pan"); paperFlavors[0] = flavor; }
	public DatabasePanSelection(TreePath[] paths) { super("Pan", paths);       paperFlavors[0] = flavor; }

	/**
	 * Picks from the list that sys.getEffects() returns, at the positions in ndx.
	 */
	public DatabasePanSelection(SyLibrary sys, int[] ndx)
	{
		super("Pan",  sys.getEffects(), ndx); paperFlavors[0] = flavor;
	}
}
