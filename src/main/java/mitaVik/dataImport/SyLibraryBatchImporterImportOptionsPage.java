/*
 * Builds the import-options page of the library batch importer. Two combo boxes choose what
 * happens to an object already in the library and to one sharing a name with a library object, and
 * two checkboxes control author prompting and a log file. Starting states come from the shared
 * SynthSettings values, and getImportOptionFromString turns a chosen option's text back into its
 * index.
 */
package mitaVik.dataImport;

import common.synth.SynthSettings;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.netbeans.spi.wizard.WizardPage;

public class SyLibraryBatchImporterImportOptionsPage extends WizardPage {

    private JCheckBox createLogFile;

    private JCheckBox promptForAuthor;
    
    private JComboBox duplicateActionComboBox;
    
    private JComboBox duplicateNameActionComboBox;
    
    /**
     * Both combo boxes show this same list, so an option's position here is the index
     * getImportOptionFromString returns for its text.
     */
    private static String [] duplicateActions = new String [] {
    	"Add to Library",
        "Do not add to Library",
        "Overwrite Object in the Library"
        };
    
    private int duplicateAction;

    private int duplicateNameAction;

    private boolean databasePromptForAuthor;

    /**  Constructor for the SyLibraryBatchImporterImportOptionsPage object  */
    public SyLibraryBatchImporterImportOptionsPage() {

        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));

        createLogFile = new JCheckBox("Create Log File", true);
        createLogFile.setName("createLogFile");

        // A saved setting above 2 falls back to 0 because setSelectedIndex rejects an index past
        // this three-entry list. For example, a stored 5 shows "Add to Library".
        duplicateAction = SynthSettings.addObjectAction;
        if(duplicateAction > 2) {
        	duplicateAction = 0;
        }
       
       duplicateNameAction = SynthSettings.sameNameObjectAction;
        if(duplicateNameAction > 2) {
        	duplicateNameAction = 0;
        }
        
        databasePromptForAuthor = SynthSettings.promptForAuthor;
        // The checkbox starts from the saved promptForAuthor setting rather than from a fixed
        // default.
        promptForAuthor = new JCheckBox("Prompt for File Author", databasePromptForAuthor);
        promptForAuthor.setName("promptForAuthor");
                
        // Duplicate Action
        duplicateActionComboBox = new JComboBox(duplicateActions);  
        duplicateActionComboBox.setSelectedIndex(duplicateAction);
        // The wizard records this box's value under this name, and getImportOptionFromString maps
        // the option text back to 0, 1 or 2.
        duplicateActionComboBox.setName("duplicateAction");
        duplicateActionComboBox.setMaximumSize(new Dimension(500, 20));      
        duplicateActionComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // Duplicate Name Action
        duplicateNameActionComboBox = new JComboBox(duplicateActions);  
        duplicateNameActionComboBox.setSelectedIndex(duplicateNameAction);
        duplicateNameActionComboBox.setName("duplicateNameAction");
        duplicateNameActionComboBox.setMaximumSize(new Dimension(500, 20));
        duplicateNameActionComboBox.setAlignmentX(Component.LEFT_ALIGNMENT);
        
        // Each rigid area adds a fixed 5-pixel vertical gap between the stacked labels, boxes and
        // checkboxes.
        add(Box.createRigidArea(new Dimension(0,5)));
        add(new JLabel("When an object being added is already in the Library:"));
        add(Box.createRigidArea(new Dimension(0,5)));
        add(duplicateActionComboBox);
        add(Box.createRigidArea(new Dimension(0,5)));
        add(new JLabel("When an object being added has the same name as an object already in the Library:"));
        add(Box.createRigidArea(new Dimension(0,5)));
        add(duplicateNameActionComboBox);
        add(Box.createRigidArea(new Dimension(0,5)));
        add(promptForAuthor);
        add(Box.createRigidArea(new Dimension(0,5)));
        add(createLogFile);
    }


    /**
     * Gets the description attribute of the
     * SyLibraryBatchImporterImportOptionsPage class
     * 
     * @return      The description value
     */
    public final static String getDescription() {
        return "Select Import Options";
    }
    
    /**
     * Returns the index of the given duplicate action text, or -1 if unknown.
     */
    public static int getImportOptionFromString(String importOption) {
    	// This is a linear search with exact, case-sensitive equals. For example, "Do not add to
    	// Library" gives 1, any other text gives -1, and a null argument throws
    	// NullPointerException.
    	for(int i = 0; i < duplicateActions.length; i++) {
    	if(importOption.equals(duplicateActions[i])) {
    		return i;
    	}
    	}
    	return -1;
    }
}
