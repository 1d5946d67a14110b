package app.edit;

import common.undo.EditCommand;
import common.synth.SynthObject;
import synth.multi.MultiPatch;

/**
* Edits a Multi Part's On state.
*/
public final class SetMultiPartOn extends EditCommand {

  /** Instance data */
  private MultiPatch multi = null;
  private int part;
  private boolean oldOn;
  private boolean newOn;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new multi part On switch edit (external usage).
   */
  public SetMultiPartOn(MultiPatch m, int part, boolean on) {
    this.multi = m;
    this.part = part;
    this.newOn = on;
    this.targets = new SynthObject[1];
    this.targets[0] = this.multi;
    this.owner = this.multi.getOwner();
    // The part's current state is read here, so part must be a valid index into the multi and the
    // edit must exist before the switch changes.
    this.oldOn = this.multi.getVoice(this.part).isEnabled();
    this.caption = "set Multi Part On";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the part switch edit.
   */
  public final void redo() {
    // Redo and undo each pick turnOn or turnOff from a stored flag, so either can run repeatedly
    // with the same result.
    if (this.newOn) {
      this.multi.getVoice(this.part).enable();
    } else {
      this.multi.getVoice(this.part).disable();
    }
    super.notifyChanged();
    return;
  }

  /**
   * Undoes the part switch edit.
   */
  public final void undo() {
    if (this.oldOn) {
      this.multi.getVoice(this.part).enable();
    } else {
      this.multi.getVoice(this.part).disable();
    }
    super.notifyChanged();
    return;
  }

}
