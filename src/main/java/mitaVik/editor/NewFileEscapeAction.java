package mitaVik.editor;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import common.FileType;

/**
 * Listen for the Escape key (set as an Accelerator) in the
 * context of the <code>NewFileDialog</code>.
 */
final class NewFileEscapeAction extends AbstractAction {

   private NewFileDialog owner;
   
   /**
    * Create an action for the Escape key. This clears the
    * selection and closes the dialog.
    * 
    * @param owner  the <code>NewFileDialog</code> that owns this action
    */
   NewFileEscapeAction(NewFileDialog owner) {

      super();
      this.owner = owner;
   }
      
   /**
    * Perform the action.
    * 
    * @param  evt  the event object
    */
   @Override
   public final void actionPerformed(ActionEvent evt) {

      // EMPTY tells the caller of getSelectedType that no file is to be created.
      owner.selectedType = FileType.EMPTY; // return nothing as a file type
      // Hiding the modal dialog lets the blocked show call return, and dispose then frees the
      // window.
      owner.dialog.setVisible(false); // and close the dialog
      owner.dialog.dispose(); // free resources
   }
}
