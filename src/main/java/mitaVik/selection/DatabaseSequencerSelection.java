/*
 * Labels a DatabaseSelection "Sequencer" and gives it its own DataFlavor. Every constructor lets
 * the superclass constructor run, then writes that flavor into index 0 of the inherited
 * paperFlavors array.
 */
package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import javax.swing.tree.TreePath;

import common.synth.DatabaseSelection;
import app.database.SyLibrary;

/**
 * <p>
 * Holds the sequencer entries selected in the database.
 * </p>
 * 
 */
public class DatabaseSequencerSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseSequencerSelection.class, "SY Database Sequencer Selection");

		public DatabaseSequencerSelection() { super("Sequencer"); paperFlavors[0] = flavor; }
		public DatabaseSequencerSelection(TreePath[] paths) { super("Sequencer", paths);  paperFlavors[0] = flavor; }

		/**
		 * Selects from the list that sys.getArpeggios() returns, at the positions listed in ndx.
		 */
		public DatabaseSequencerSelection(SyLibrary sys, int[] ndx)
		{
			super("Sequencer",  sys.getArpeggios(), ndx); paperFlavors[0] = flavor;
		}
}
