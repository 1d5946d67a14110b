/*
 * Labels a DatabaseSelection "Wave" and tags it with its own DataFlavor. Each constructor stores
 * that flavor at index 0 of the inherited paperFlavors array after the superclass constructor
 * runs.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the waves selected in the database.
 * </p>
 * 
 */
public class DatabaseWaveSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseWaveSelection.class, "SY Database Wave Selection");

	public DatabaseWaveSelection()     { super("Wave"); paperFlavors[0] = flavor; }
	public DatabaseWaveSelection(TreePath[] paths) { super("Wave", paths);       paperFlavors[0] = flavor; }

	/**
	 * Picks from the list that sys.getIntWaves() returns, at the positions in ndx.
	 */
	public DatabaseWaveSelection(SyLibrary sys, int[] ndx)
	{
		super("Wave",  sys.getIntWaves(), ndx); paperFlavors[0] = flavor;
	}
}
