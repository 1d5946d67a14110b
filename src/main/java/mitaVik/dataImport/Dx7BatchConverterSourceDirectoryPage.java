/*
 * Builds the first page of the DX7 batch-conversion wizard. It stacks a directory chooser and two
 * checkboxes, both checked by default, and keeps the page invalid until the chosen path names an
 * existing directory.
 */
package mitaVik.dataImport;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.netbeans.spi.wizard.WizardPage;

import mitaVik.editor.DirectoryChooser;

public class Dx7BatchConverterSourceDirectoryPage extends WizardPage {

    private DirectoryChooser sourceDirectory;

    private JCheckBox scanSubdirectories;

    private JCheckBox ignoreFileErrors;

    /**  Constructor for the Dx7BatchConverterSourceDirectoryPage object  */
    public Dx7BatchConverterSourceDirectoryPage() {

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        sourceDirectory = new DirectoryChooser(this, "sy.factory",
                getDescription());
        // The wizard records each named component's value under its name, so these names are the
        // keys for this page's choices.
        sourceDirectory.setComponentName("sourceDirectory");
        // Capping the height at 20 pixels stops the vertical BoxLayout from stretching the chooser
        // over the page's spare space.
        sourceDirectory.setMaximumSize(new Dimension(500, 20));
        sourceDirectory.setAlignmentX(Component.LEFT_ALIGNMENT);
        scanSubdirectories = new JCheckBox("Scan Subdirectories", true);
        scanSubdirectories.setName("scanSubdirectories");

        ignoreFileErrors = new JCheckBox("Ignore File CRC Errors", true);
        ignoreFileErrors.setName("ignoreFileErrors");
        add(sourceDirectory);
        add(scanSubdirectories);
        add(ignoreFileErrors);
    }


    /**
     * Gets the description attribute of the Dx7BatchConverterSourceDirectoryPage
     * class
     * 
     * @return      The description value
     */
    public final static String getDescription() {
        return "Select Source Directory";
    }

    /**
     * Checks that the source directory exists.
     */
    protected String validateContents(Component component, Object object) {
        // Returning null marks the page valid; any string is the problem text the wizard shows
        // while blocking progress. A blank or all-space path is rejected first, and a path naming
        // a file gets the same message as a missing one.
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
