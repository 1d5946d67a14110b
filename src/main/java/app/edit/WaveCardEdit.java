package app.edit;

import java.nio.charset.StandardCharsets;

import common.undo.EditCommand;
import common.synth.SynthObject;
import mitaVik.SynthDataFile;

/**
* Undoable edit for modifying a wave card's parameters.
*/
public final class WaveCardEdit extends EditCommand {

  /** Instance data. */
  private SynthDataFile card = null;

  /**
   * Original state of the changed data.
   */
  private int oldParam;

  /**
   * New state of the changed data.
   */
  private int newParam;

  /** Original name data. */
  private byte[] oldData;
  
  /** New name data. */
  private byte[] newData;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------

  /**
   * Creates a new WaveCardEdit.
   * 
   * @param c Card to change the parameters of.
   * @param name new name of the card.
   * @param param new parameter data to use.
   */
  public WaveCardEdit(SynthDataFile c, String name, int param) {
    this.owner = c;
    this.targets = new SynthObject[1];
    this.targets[0] = c;

    this.card = c;
    // The old wave number and name are read here, so the edit must be built before the card is
    // changed.
    this.oldParam = this.card.getWaveNumber();
    this.oldData = this.card.getNameBytes();
    
    this.newParam = param;

    //.. copy name into a space padded ten byte field
    this.newData = new byte[10];
    // Spaces fill the field first, so a short name keeps trailing spaces: "Organ" fills five bytes
    // and leaves five spaces.
    for (int i = 0; i < this.newData.length; i++) {
      this.newData[i] = 0x20;
    }
    byte[] tmpArray = name.getBytes(StandardCharsets.US_ASCII);
    // Copies one byte per character, up to the length of the field.
    System.arraycopy(tmpArray, 0, this.newData, 0, Math.min(tmpArray.length, this.newData.length));
    
    this.caption = "Edit Wave Card Parameters";
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes the field modifying edit.
   */
  public final void redo() {
    this.card.setWaveNumber(this.newParam);
    this.card.setNameBytes(this.newData);
    // Refresh is sent after both setters, so listeners see the finished state.
    super.notifyRefresh();
    return;
  }

  /**
   * Undoes the field modifying edit.
   */
  public final void undo() {
    this.card.setWaveNumber(this.oldParam);
    this.card.setNameBytes(this.oldData);
    super.notifyRefresh();
    return;
  }

}
