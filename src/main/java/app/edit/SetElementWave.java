package app.edit;

import app.voice.DrumElement;
import common.undo.EditCommand;
import common.synth.SynthObject;

/**
* Edits Element Wave Data.
*/
public final class SetElementWave extends EditCommand {

  /** Instance data */
  private DrumElement element = null;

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
  public SetElementWave(DrumElement e, int wave, int number) {
    this.owner = e.getOwner();
    this.targets = new SynthObject[1];
    this.targets[0] = e;

    this.element = e;
    // The originals are captured at construction, so build the edit before changing the element.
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
    // Source and number always change together, and undo restores both in the same order.
    this.element.setWaveSource(this.newWave);
    this.element.setWaveNumber(this.newSubValue);

    // Listeners are told once, after both values are set.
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
