/*
 * A wizard page that asks for the directory the converted output goes to, plus a "Create Log File"
 * checkbox that starts checked. Both components are given names before being added, and
 * validateContents accepts the page only when the typed path is an existing directory.
 */
package mitaVik.dataImport;

import java.awt.Component;
import java.awt.Dimension;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JCheckBox;

import org.netbeans.spi.wizard.WizardPage;

import common.Application;
import mitaVik.editor.DirectoryChooser;

/**
 * Second page of the DX7 batch converter: the directory the converted banks are written to, and
 * whether a log file is written there.
 */
public class Dx7BatchConverterDestinationDirectoryPage extends WizardPage {

    private DirectoryChooser destinationDirectory;

    private JCheckBox createLogFile;

    public Dx7BatchConverterDestinationDirectoryPage() {

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        // The page's own description doubles as the title of the directory chooser dialog.
        destinationDirectory = new DirectoryChooser(this, Application.getAppName(),
                getDescription());
        destinationDirectory.setComponentName("destinationDirectory");
        destinationDirectory.setMaximumSize(new Dimension(500, 20));
        destinationDirectory.setAlignmentX(Component.LEFT_ALIGNMENT);

        createLogFile = new JCheckBox("Create Log File", true);
        createLogFile.setName("createLogFile");
        add(destinationDirectory);
        add(createLogFile);
    }

    public final static String getDescription() {
        return "Select Destination Directory";
    }

    /**
     * Checks that the destination directory exists.
     */
    protected String validateContents(Component component, Object object) {
        String path = destinationDirectory.getDirectory();
        File dir = new File(path);

        // Trimming makes a blank or all-space path report "empty" rather than "does not exist";
        // this check runs first so that case gets its own message.
        if (path.trim().length() == 0) {
            return "Directory name is empty";
        }
        if (!dir.isDirectory()) {
            return "Directory does not exist";
        }
        // Null means no problem was found.
        return null;
    }
}
