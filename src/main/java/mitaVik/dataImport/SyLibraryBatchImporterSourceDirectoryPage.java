/*
 * Builds the source-directory page of the library batch importer. It stacks a directory chooser
 * with scan-subdirectories and ignore-file-errors checkboxes, both checked by default, and keeps
 * the page invalid until the path names an existing directory.
 */
package mitaVik.dataImport;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.netbeans.spi.wizard.WizardPage;

import mitaVik.editor.DirectoryChooser;

public class SyLibraryBatchImporterSourceDirectoryPage extends WizardPage {

    private DirectoryChooser sourceDirectory;

    private JCheckBox scanSubdirectories;

    private JCheckBox ignoreFileErrors;

    /**  Constructor for the SyLibraryBatchImporterSourceDirectoryPage object  */
    public SyLibraryBatchImporterSourceDirectoryPage() {

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        sourceDirectory = new DirectoryChooser(this, "sy.factory",
                getDescription());
        // The wizard records each named component's value under its name, so these names are the
        // keys for the page's choices.
        sourceDirectory.setComponentName("sourceDirectory");
        // A 20-pixel maximum height keeps the vertical BoxLayout from stretching the chooser.
        sourceDirectory.setMaximumSize(new Dimension(500, 20));
        sourceDirectory.setAlignmentX(Component.LEFT_ALIGNMENT);
        scanSubdirectories = new JCheckBox("Scan Subdirectories", true);
        scanSubdirectories.setName("scanSubdirectories");

        ignoreFileErrors = new JCheckBox("Ignore File Errors", true);
        ignoreFileErrors.setName("ignoreFileErrors");
        add(sourceDirectory);
        add(scanSubdirectories);
        add(ignoreFileErrors);

    }


    /**
     * Gets the description attribute of the
     * SyLibraryBatchImporterSourceDirectoryPage class
     * 
     * @return      The description value
     */
    public final static String getDescription() {
        return "Select Source Directory";
    }

    /**
     * Checks that the source directory exists.
     */
    protected String validateContents(Component comp, Object event) {
        // Null marks the page valid; a string is shown as the problem and blocks moving on. A
        // blank path is rejected first, and an existing file gets the same message as a missing
        // path.
        String path = sourceDirectory.getDirectory();
        File dir = new File(path);

        if (path.trim().length() == 0) {
            return "Directory name is empty";
        }
        if (!dir.exists()) {
            return "Directory does not exist";
        } else if (!dir.isDirectory()) {
            return "Directory does not exist";
        }
        return null;
    }
}
