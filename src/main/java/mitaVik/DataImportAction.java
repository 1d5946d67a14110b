package mitaVik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import mitaVik.dataImport.BatchConvertLauncher;

/**
 * ActionListener that opens the data import for the factory.
 * 
 */
final class DataImportAction implements ActionListener
{
	private MitaVik factory;

	/**
	 * Listener that launches the data import.
	 */
	DataImportAction(MitaVik factory)
	{
		super();
		this.factory = factory;
	}

	@Override
	public final void actionPerformed(ActionEvent event)
	{
		// Each action creates a new launcher and shows it for this factory.
		new BatchConvertLauncher().show(factory);
	}
}
