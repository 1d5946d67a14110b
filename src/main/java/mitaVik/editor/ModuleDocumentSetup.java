package mitaVik.editor;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import common.DocumentSetup;
import common.synth.SynthObject;
import common.synth.TableView;
import common.synth.TreeView;
import app.database.SyLibrary;

/**
 * This final class overrides the specification of <code>DocumentSetup</code>
 * for the <code>SyLibraryDocument</code>.
 */
public final class ModuleDocumentSetup extends DocumentSetup {

   /**
    * Create the setup for a <code>SyLibraryDocument</code>.
    * 
    * @param  document     the document window
    * @param  fileName     the data file to display
    * @param  helpSet      provides access to the sy.factory JavaHelp files
    * @param  helpBroker   displays the sy.factory help files
    * @param  undoSupport  provides undo support
    */
   public ModuleDocumentSetup(SyLibraryDocument document,
                              SynthObject fileName,
                              HelpSet helpSet,
                              HelpBroker helpBroker,
                              UndoableEditSupport undoSupport) {

      // The document and file go to DocumentSetup, which supplies the file, document and
      // undoSupport fields used by the factory methods below.
      super(document, fileName, helpSet, helpBroker, undoSupport);
   }

   /**
    * Create the LibraryTree object that can be used to edit the library
    */
   @Override
   public final TreeView createTree() {

      // Assumes the data is a SyLibrary; any other SynthFile fails this cast. The document is
      // passed for both of the last two parameters.
      tree = new LibraryTree(((SyLibrary)file), 
                             undoSupport,
                             document,
                             document);
      return tree;
   }

   /**
    * Create the LibraryTable object that can be used to edit the library
    */
   @Override
   public final TableView createTable() {     
      // Unlike the tree, the table is also given this setup object, ahead of the undo support and
      // the document.
      table = new LibraryObjectTable(((SyLibrary)file),
                               this, 
                               undoSupport,
                               document, 
                               document);
      return table;
   }
}
