/*
 * Labels a DatabaseSelection "MicroTuning" and gives it its own DataFlavor. Each constructor runs
 * a superclass constructor and only then writes that flavor into index 0 of the inherited
 * paperFlavors array.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the micro tunings selected in the database.
 * </p>
 * 
 */
public class DatabaseMicroTuningSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseMicroTuningSelection.class, "SY Database MicroTuning Selection");

	public DatabaseMicroTuningSelection()     { super("MicroTuning"); paperFlavors[0] = flavor; }
	public DatabaseMicroTuningSelection(TreePath[] paths) { super("MicroTuning", paths);       paperFlavors[0] = flavor; }

	/**
	 * Selects from the list that sys.getSteps() returns, at the positions given in ndx.
	 */
	public DatabaseMicroTuningSelection(SyLibrary sys, int[] ndx)
	{
		super("MicroTuning",  sys.getSteps(), ndx); paperFlavors[0] = flavor;
	}
}
