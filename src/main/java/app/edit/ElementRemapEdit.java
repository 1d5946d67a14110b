package app.edit;

import dxdata.performance.PerformanceData;
import common.undo.EditCommand;
import alveVio.DxDataFile;
import alveVio.util.DxPartMasks;

/**
* Undoable edit for remapping the note values of a voice's performances.
*/
public final class ElementRemapEdit extends EditCommand {

  /** Instance data */
  private DxDataFile voice = null;

  /**
   * Note remapping translation table.
   */
  private int[] remap = null;

  /**
   * Original values of the parameters to remap, -1 where a value is left alone.
   */
  private int[][] paramMap;

  //------------------------------------------------------------
  //. Constructors
  //------------------------------------------------------------
  
  /**
   * External use constructor. All performances in the voice are remapped.
   * @param voice voice to perform remapping on.
   * @param remap the remapping note table to use.
   * @param operation operation performed caption.
   */
  public ElementRemapEdit(DxDataFile voice, int[] remap, String operation) {
    // Every performance is selected: the mask has one true entry per performance in the voice.
    this(voice, remap, operation, DxPartMasks.createMask(
      voice.getPerformances().size(),
      true));
  }

  /**
   * Internal use constructor.
   * @param voice voice to perform remapping on.
   * @param remap the remapping table to use.
   * @param operation operation performed caption.
   * @param selected list of performances to remap.
   */
  public ElementRemapEdit(DxDataFile voice, int[] remap, String operation, 
      boolean[] selected) {
    this.voice = voice;
    this.remap = remap;
    this.caption = operation;
    this.owner = this.voice.getPerformances();

    //.. record which values take part in the remap, with their originals
    this.paramMap =
      new int[this.voice.getPerformances().size()][2];
    // paramMap gets one row per performance now, so the list must not grow before redo or undo,
    // and selected needs at least this many entries.
    for (int i = 0; i < this.voice.getPerformances().size(); i++) {
      PerformanceData p = this.voice.getPerformances().get(i);
      // Values of 64 or more are never remapped; their slot holds -1, so redo and undo both leave
      // them alone.
      if (selected[i] && p.getFirstValue() < 64) {
        this.paramMap[i][0] = p.getFirstValue();
      } else {
        //.. set as -1 so we know not to try and remap it
        this.paramMap[i][0] = -1;
      }
      if (selected[i] && p.getSecondValue() < 64) {
        this.paramMap[i][1] = p.getSecondValue();
      } else {
        //.. set as -1 so we know not to try and remap it
        this.paramMap[i][1] = -1;
      }
    }
  }

  //------------------------------------------------------------
  //. Substantive Edit Methods
  //------------------------------------------------------------

  /**
   * Redoes a note-remapping edit. Goes through all performances and remaps
   * their values as appropriate.
   */
  public final void redo() {
    
    //.. for each of the performances
    for (int i = 0; i < this.voice.getPerformances().size(); i++) {
      // With both parts enabled the value indexes remap directly, so remap needs 64 entries. With
      // one part enabled only values in that part's half are touched. With neither enabled nothing
      // changes.
      PerformanceData perf = this.voice.getPerformances().get(i);
      //... remap first value
      if (this.paramMap[i][0] != -1) {
        byte v = perf.getFirstValue();
        //.. and only if it applies to part being remapped
        if ((voice.isLowerEnabled() && voice.isUpperEnabled()) ||
            (voice.isLowerEnabled() && !voice.isUpperEnabled() && v < 32) ||
            (!voice.isLowerEnabled() && voice.isUpperEnabled() && v >= 32)) {
          //... remap as appropriate
          int offset = 0;
          if ((!voice.isLowerEnabled() && voice.isUpperEnabled() && v >= 32)) {
            // Upper-only values are shifted into 0-31 for the lookup and back afterwards: 40 with
            // remap[8] = 3 becomes 35.
            offset = 32;
          }
          // A -1 entry in the table leaves the value as it is.
          if (this.remap[v - offset] != -1) {
            perf.setFirstValue(this.remap[v - offset] + offset);
          }
        }
      }
      //... remap second value
      if (this.paramMap[i][1] != -1) {
        byte v = perf.getSecondValue();
        //.. and only if it applies to part being remapped
        if ((voice.isLowerEnabled() && voice.isUpperEnabled()) ||
            (voice.isLowerEnabled() && !voice.isUpperEnabled() && v < 32) ||
            (!voice.isLowerEnabled() && voice.isUpperEnabled() && v >= 32)) {
          //... remap as appropriate
          int offset = 0;
          if ((!voice.isLowerEnabled() && voice.isUpperEnabled() && v >= 32)) {
            offset = 32;
          }
          if (this.remap[v - offset] != -1) {
            perf.setSecondValue(this.remap[v - offset] + offset);
          }
        }
      }
    }
    
  }

  /**
   * Undoes a note-remapping edit. Restores the original values.
   */
  public final void undo() {

    //.. for each of the performance
    for (int i = 0; i < this.voice.getPerformances().size(); i++) {
      // Undo writes back every recorded original, including ones redo skipped because of the part
      // switches.
      PerformanceData perf = this.voice.getPerformances().get(i);
      //.. restore first value
      if (this.paramMap[i][0] != -1) {
        perf.setFirstValue(this.paramMap[i][0]);
      }
      //.. restore second value
      if (this.paramMap[i][1] != -1) {
        perf.setSecondValue(this.paramMap[i][1]);
      }
    }
    
  }
  
}
