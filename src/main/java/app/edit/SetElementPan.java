package app.edit;

import app.voice.VoiceElement;
import common.undo.EditCommand;
import common.synth.SynthObject;

/**
* Edits element pan position.
*/
public final class SetElementPan extends EditCommand {

  /** Instance data */
  private VoiceElement element = null;
  private int oldPan;
  private int newPan;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new element pan edit (external usage).
   */
  public SetElementPan(VoiceElement e, int value) {
    this.owner = e.getOwner();
    this.targets = new SynthObject[1];
    this.targets[0] = e;

    this.element = e;
    // The pan is captured here, so the edit must exist before the element changes.
    this.oldPan = this.element.getPan();
    this.newPan = value;
    this.caption = "set Element Pan";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the pan edit
   */
  public final void redo() {
    // Redo and undo only swap between the two stored values, so repeating them gives the same
    // result.
    element.setPan(this.newPan);
    super.notifyChanged();
    return;
  }

  /**
   * Undoes the pan edit.
   */
  public final void undo() {
    element.setPan(this.oldPan);
    super.notifyChanged();
    return;
  }

}
