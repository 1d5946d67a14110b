/*
 * Shows the two-page batch import wizard centred on the main frame and prints the map of settings
 * it returns.
 */
package mitaVik.dataImport;

import java.awt.Rectangle;

import org.netbeans.api.wizard.WizardDisplayer;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.Wizard;

import mitaVik.MitaVik;

public class BatchImportWizard
{
  public final void show(MitaVik frame)
  {
    Class[] pages = { SyLibraryBatchImporterSourceDirectoryPage.class, SyLibraryBatchImporterImportOptionsPage.class };

    Rectangle rect = new Rectangle(0, 0, 800, 350);
    // The 800 by 350 box is centred on the frame, so a frame at x 100 and 600 wide gives x = 100 +
    // (600 - 800) / 2 = 0.
    rect.setLocation(frame.getX() + (frame.getWidth() - rect.width) / 2, frame.getY() + (frame.getHeight() - rect.height) / 2);

    // Both the horizontal and vertical positions are clamped to zero, so the top edge stays on
    // the screen.
    if (rect.getX() < 0.0D)
    {
      rect.setLocation(0, (int)rect.getY());
    }
    if (rect.getY() < 0.0D)
    {
      rect.setLocation((int)rect.getX(), 0);
    }

    // The wizard's result producer gets both this wizard and the frame.
    Wizard w = SyLibraryBatchImporterSourceDirectoryPage.createWizard("Batch Import SY Files to Library", pages, new ImportResultProducer(this, frame));

    // showWizard blocks until the wizard closes and returns its settings map.
    MergeMap map = (MergeMap)WizardDisplayer.showWizard(w, rect);

    System.out.println("Finished: " + map);
  }
}
