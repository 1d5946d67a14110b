package mitaVik.editor;

import javax.help.HelpBroker;
import javax.help.HelpSet;
import javax.swing.undo.UndoableEditSupport;

import common.DocumentSetup;
import common.synth.SynthFile;
import common.synth.TableView;
import common.synth.TreeView;
import mitaVik.SynthDataFile;

/**
 * This final class overrides the specification of <code>DocumentSetup</code>
 * for the <code>SyDocument</code>.
 */
public final class SynthDocumentSetup extends DocumentSetup {

   /**
    * Create the setup for a <code>SyDocument</code>.
    * 
    * @param  document     the document window
    * @param  fileName     the data file to display
    * @param  helpSet      provides access to the sy.factory JavaHelp files
    * @param  helpBroker   displays the sy.factory help files
    * @param  undoSupport  provides undo support
    */
   public SynthDocumentSetup(SyDocument document,
                             SynthFile fileName,
                             HelpSet helpSet,
                             HelpBroker helpBroker,
                             UndoableEditSupport undoSupport) {

      // The document window, data, help objects and undo support all go to DocumentSetup, which
      // supplies the file, document and undoSupport fields used below.
      super(document, fileName, helpSet, helpBroker, undoSupport);
   }

   /**
    * Create the tree object to view the file.
    */
   @Override
   public final TreeView createTree() {
   
      // Assumes the data is a SynthDataFile; any other SynthFile fails this cast. The document is
      // passed for both of the last two parameters.
      tree = new ProjectTree(((SynthDataFile)file),
                             undoSupport,
                             document,
                             document);
      return tree;
   }
   
   /**
    * Create the table object that can be used to edit the file.
    */
   @Override
   public final TableView createTable() {
   
      // Same cast and the same document arguments as the tree, so the tree and the table share one
      // undo support.
      table = new ObjectTable(((SynthDataFile)file),
                              undoSupport,
                              document,
                              document);
      return table;
   }
}
