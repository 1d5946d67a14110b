/*
 * Connects the import wizard's finish and cancel actions: finishing hands back a FolderImportTask
 * that the wizard runs with the settings, and cancelling asks the user to confirm first.
 */
package mitaVik.dataImport;

import java.util.Map;

import javax.swing.JOptionPane;

import org.netbeans.spi.wizard.WizardPage;

import mitaVik.MitaVik;

final class ImportResultProducer implements WizardPage.WizardResultProducer {

    private BatchImportWizard page;
    private MitaVik factory;

    public ImportResultProducer(BatchImportWizard page, MitaVik factory) {

        this.page = page;
        this.factory = factory;
    }

    @Override
    public final Object finish(Map settings) {

        return new FolderImportTask(factory);
    }

    @Override
    public final boolean cancel(Map settings) {

        // Only a Yes answer cancels; No, Cancel or closing the dialog keeps the wizard open.
        return JOptionPane.showConfirmDialog(null, "Are you sure?") == JOptionPane.YES_OPTION;

    }
}
