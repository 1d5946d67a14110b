package mitaVik.selection;

import java.awt.datatransfer.DataFlavor;

import common.synth.DatabaseSelection;

/**
 * <p>
 * Holds the card waves selected in the database.
 * </p>
 * 
 */
public class DatabaseCardWaveSelection extends DatabaseSelection
{
	public static final DataFlavor flavor = new DataFlavor(DatabaseCardWaveSelection.class, "SY Database Card Wave Selection");

	/**
	 * Only an empty selection can be built. Slot 0 gets this class's flavor after super() returns.
	 */
	public DatabaseCardWaveSelection()     { super("Card Wave"); paperFlavors[0] = flavor; }
}
