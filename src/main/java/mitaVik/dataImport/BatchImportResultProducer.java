/*
 * Supplies the wizard's result: finishing returns a fresh BatchImportResult bound to the parent
 * component, and cancelling asks for confirmation first.
 */
package mitaVik.dataImport;

import java.awt.Component;
import java.util.Map;

import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardPage;

final class BatchImportResultProducer
  implements WizardPage.WizardResultProducer
{
  private Component parent;
  private BatchConvertLauncher sourcePage;

  public BatchImportResultProducer(BatchConvertLauncher launcher, Component parent)
  {
    this.sourcePage = launcher;
    this.parent = parent;
  }

  public final Object finish(Map map)
  {
    BatchConvertLauncher launcher = this.sourcePage; return new BatchImportResult(this.parent);
  }

  public final boolean cancel(Map map)
  {
    // A return of 0 is YES_OPTION, so only Yes cancels; No or Cancel keeps the wizard open.
    int answer = JOptionPane.showConfirmDialog(null, "Are you sure?");

    return answer == 0;
  }
}
