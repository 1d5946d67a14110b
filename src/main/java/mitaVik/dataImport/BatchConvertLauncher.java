package mitaVik.dataImport;

import java.awt.Rectangle;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.modules.wizard.MergeMap;

import mitaVik.MitaVik;

/**
 * Shows the wizard for batch converting DX7 files.
 */
public class BatchConvertLauncher {

	/**
	 * Shows the wizard centered on the given window.
	 */
	public final void show(MitaVik manager) {
		// The wizard shows the pages in array order.
		Class[] pages = new Class[] { Dx7BatchConverterSourceDirectoryPage.class,
				Dx7BatchConverterDestinationDirectoryPage.class };
		Rectangle preferredBounds = new Rectangle(0, 0, 800, 350);
		// This centers the 800x350 wizard on the window. A window at x 100 and width 1000 gives x
		// = 100 + (1000 - 800) / 2 = 200.
		preferredBounds.setLocation(
				manager.getX() + (manager.getWidth() - preferredBounds.width)
						/ 2,
				manager.getY() + (manager.getHeight() - preferredBounds.height)
						/ 2);
		// Both x and y are clamped, so a window smaller than the wizard near the left or top edge
		// does not place it off screen.
		if (preferredBounds.getX() < 0.0) {
			preferredBounds.setLocation(0, (int) preferredBounds.getY());
		}
		if (preferredBounds.getY() < 0.0) {
			preferredBounds.setLocation((int) preferredBounds.getX(), 0);
		}
		MergeMap results = (MergeMap) WizardDisplayer.showWizard(
				Dx7BatchConverterSourceDirectoryPage.createWizard(
						"Batch Convert DX7 Files",
						pages,
						new BatchImportResultProducer(this, manager)),
				preferredBounds);
		// The wizard result is printed to standard output.
		System.out.println("Finished: " + results);
	}
}
