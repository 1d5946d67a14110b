package app.edit;

import app.voice.AwmElement;
import common.undo.EditCommand;
import common.synth.SynthObject;

/**
* Edits AwmElement Wave Data.
*/
public final class SetElementWaveAlt extends EditCommand {

  /** Instance data */
  private AwmElement element = null;

  /**
   * Original state of the changed data.
   */
  private int oldWave;
  private int oldSubValue;

  /**
   * New state of the changed data.
   */
  private int newWave;
  private int newSubValue;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new element wave edit (external usage).
   */
  public SetElementWaveAlt(AwmElement e, int wave, int number) {
    this.owner = e.getOwner();
    this.targets = new SynthObject[1];
    this.targets[0] = e;

    this.element = e;
    // The originals are captured at construction, so the edit must be built before the element
    // changes.
    this.oldWave = this.element.getWaveSource();
    this.oldSubValue = this.element.getWaveNumber();

    this.newWave = wave;
    this.newSubValue = number;
    
    this.caption = "set Element Wave";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the wave edit
   */
  public final void redo() {
    // Source and number are always set as a pair, and undo restores the pair in the same order.
    this.element.setWaveSource(this.newWave);
    this.element.setWaveNumber(this.newSubValue);

    // One notification follows both setters.
    super.notifyChanged();
    return;
  }

  /**
   * Undoes the wave edit.
   */
  public final void undo() {
    this.element.setWaveSource(this.oldWave);
    this.element.setWaveNumber(this.oldSubValue);

    super.notifyChanged();
    return;
  }

}
