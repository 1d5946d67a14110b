/*
 * Pastes and drags voices, voice controllers, microtunings, elements and multis between synth data
 * files, and records each change as an undoable edit. The public paste entry points pick a "move",
 * "copy" or "paste" prefix from DragFeedback state, then branch on the transferable's data flavor
 * and read the dragged object from DragFeedback.getTransferable(). When multis are pasted, each
 * voice they reference is matched by name to a voice in the receiving file or copied into free
 * slots, and the resulting index map is applied through PartRemapEdit. The canPaste and isOther
 * predicates read the same DragFeedback state to decide whether a drop is allowed, and voice
 * moves, inserts, deletions and sorts remap multi parts only when
 * SynthSettings.updateMultisAfterVoiceMove is set.
 */
package mitaVik.paste;

import javax.swing.TransferHandler;
import common.DragFeedback;
import common.SynthWindow;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.undo.CardEdit;
import common.undo.EditCommand;
import common.undo.UndoGroup;

import app.database.PasteMultis;
import app.database.VoiceEntry;

import app.edit.PartRemapEdit;
import app.edit.VoiceTuningEdit;

import effects.ChorusEffect;
import effects.EffectsUnit;
import effects.ReverbEffect;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPart;
import synth.multi.MultiPartCollection;
import synth.multi.MultiPatch;
import app.presets.MicroTuningPreset;
import app.voice.DrumCommon;
import app.voice.DrumElementCollection;
import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import app.voice.VoiceControllers;
import app.voice.VoiceElementCollection;
import app.voice.VoiceMicrotuning;

import mitaVik.SynthDataFile;
import mitaVik.selection.DatabaseVoiceSelection;
import mitaVik.selection.MultiPartSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.VoiceSelection;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

/**
 * pasting of voices and voice elements
 */
public class VoiceTransfer extends PasteBase
{
  /**
   * Records where one multi part's voice will live after the paste. Only a part whose voice memory
   * select is 0 is resolved, by its memory index, in src's voice list. If dest already holds a
   * voice with the same name, map gets that voice's index; otherwise the voice goes into sel and
   * map1 gets its position there. Example: source voice 5 named X, and dest has X at 12, gives
   * map[5] = 12.
   */
  private static void mapDataEntry(SynthDataFile src, SynthDataFile dest,
    VoiceSelection sel, MultiPart patch, int map[], int map1[])
  {
    SynthObject srcVoice = null;
    // A null patch fails this test, leaves srcVoice null and returns at the check below.
    if (patch instanceof MultiPart) {
      if (patch.getVoiceMemorySelect() == 0)
        srcVoice = src.getVoices().getVoice(patch.getVoiceMemoryIndex());
    }
    if (srcVoice == null)
      return;
    VoiceBase voice;
    if ((voice = (VoiceBase)dest.getVoices().findChild(srcVoice.getName())) != null)
      map[srcVoice.getIndex()] = voice.getIndex();
    else {
      // A voice is added to sel at most once per name, so several parts that use the same missing
      // voice share one sel entry.
      if (sel.findChild(srcVoice.getName()) == null)
        sel.add(srcVoice);
      map1[srcVoice.getIndex()] = sel.indexOf(srcVoice.getName());
    }
  }

  /**
   * Runs mapDataEntry on every part of the collection with the same sel and arrays, so entries
   * build up across parts and across calls.
   */
  private static void mapEntries(SynthDataFile src, SynthDataFile dest,
    VoiceSelection sel,
    MultiPartCollection patches, int map[], int map1[])
  {
    for (int i = 0; i < patches.getChildCount(); i++)
      mapDataEntry(src, dest, sel, (MultiPart)patches.getMultiPart(i), map,
        map1);
  }

  /**
   * Places the voices collected in sel into free slots of dest and writes their new indexes into
   * map. sel is split by map1 into v2 (excludeIndexes) and v3 (selectIndexes), and v2's slots are
   * searched from 0 and v3's from 48. Each group that finds room is pasted with action 1, and
   * every entry of d or d2 other than -1 is offset by the first slot's index. Example: d[3] = 1
   * and a first slot at 20 give map[3] = 21. Returns true if either group was placed.
   */
  private static boolean initVoices(UndoGroup undo, SynthDataFile dest,
    VoiceSelection sel, int map[], int map1[])
  {
    boolean result, newVoices, oldVoices;
    int i, d[], d2[];
    VoiceBase voice;
    VoiceSelection v2, v3;
    result = false;
    newVoices = false;
    oldVoices = false;
    v2 = sel.excludeIndexes(map1);
    v3 = sel.selectIndexes(map1);
    d = sel.getFilteredIndexes();
    d2 = sel.getMatchingIndexes();
    if (v2.getChildCount() != 0) {
      i = v2.getChildCount();
      voice = (VoiceBase)findEmptySlots(dest.getVoices(), i, 0, "INIT VOICE");
      // A null result means no run of free slots was found, and this group is skipped with map
      // left unchanged.
      if (voice != null) {
        newVoices = true;
        pasteVoiceData(1, v2, voice, undo);
        for (i = 0; i < d.length; i++)
          if (d[i] != -1)
            map[i] = d[i] + voice.getIndex();
      }
    }
    if (v3.getChildCount() != 0) {
      i = (v3.getChildCount());
      voice = (VoiceBase)findEmptySlots(dest.getVoices(), i, 48, "INIT VOICE");
      if (voice != null) {
        oldVoices = true;
        pasteVoiceData(1, v3, voice, undo);
        for (i = 0; i < d2.length; i++)
          if (d2[i] != -1)
            map[i] = d2[i] + voice.getIndex();
      }
    }
    // A false result means neither group found room.
    result = newVoices | oldVoices;
    return result;
  }

  /**
   * sour holds the multis to paste; the voices they use are looked up in
   * dest and copied to src where missing, then the multis are copied to src
   * sour can be a single multi patch or a collection of multi patches
   */
  public static boolean pasteVoices(UndoGroup undo, SynthDataFile dest,
    SynthDataFile src, SynthObject sour, boolean flags[])
  {
    boolean result;
    VoiceSelection sel;
    int map[], map1[];

    // The else branch below casts each child to MultiPatch, so a selection or collection has to
    // hold MultiPatch objects.
    assert (sour instanceof MultiPatch || sour instanceof MultiSelection
      || sour instanceof MultiCollection);

    // With the setting off, nothing is pasted and false is returned.
    if (!SynthSettings.copyVoicesWithMulti)
      return false;
    result = false;
    sel = new VoiceSelection();
    sel.setLibrary(dest);
    // Both arrays have 64 entries and are indexed by voice index.
    map = createIndexArray(64);
    map1 = createIndexArray(64);
    if (sour instanceof MultiPatch) {
      // The files are passed in swapped order: voices are read from dest and matched by name
      // against src, the file that receives the multis.
      mapEntries(dest, src, sel, ((MultiPatch)sour).getCommonPart(), map,
        map1);
    }
    else {
      for (int i = 0; i < sour.getChildCount(); i++)
        mapEntries(dest, src, sel, ((MultiPatch)sour.getChild(i)).getCommonPart(),
          map, map1);
    }
    // With no missing voice, the multis are remapped at once. Otherwise, because of short-circuit
    // evaluation, initVoices runs only here, and the multis are copied only if it placed at least
    // one group.
    if (sel.getChildCount() == 0 || (result = initVoices(undo, src, sel, map, map1))) {
      // flags is passed through unchanged to PartRemapEdit together with the map.
      copyMultis(undo, src, map, flags);
      result = true;
    }
    return result;
  }

  /**
   * sour holds the multi parts to paste; the voices they use are looked up in
   * dest and copied to src where missing, then the multis are copied to src
   * sour can be a single multi part, a MultiPartSelection or a MultiPartCollection
   */
  public static boolean pasteVoiceElements(UndoGroup undo, SynthDataFile dest,
    SynthDataFile src, SynthObject sour, boolean flags[])
  {
    assert (sour instanceof MultiPart || sour instanceof MultiPartSelection
      || sour instanceof MultiPartCollection);

    boolean result;
    VoiceSelection sel;
    int map[], map1[];

    if (!SynthSettings.copyVoicesWithMulti)
      return false;
    result = false;
    // Unlike pasteVoices, sel starts from the voices of dest.
    sel = new VoiceSelection(dest.getVoices());
    sel.setLibrary(dest);
    map = createIndexArray(64);
    map1 = createIndexArray(64);
    // Either a single part or each child of a selection or collection is mapped, the latter cast
    // to MultiPart.
    if (sour instanceof MultiPart)
      mapDataEntry(dest, src, sel, (MultiPart)sour, map, map1);
    else {
      for (int i = 0; i < sour.getChildCount(); i++)
        mapDataEntry(dest, src, sel, (MultiPart)sour.getChild(i), map, map1);
    }
    if (sel.getChildCount() == 0 || (result = initVoices(undo, src, sel, map, map1))) {
      copyMultis(undo, src, map, flags);
      result = true;
    }
    return result;
  }

  /**
   * paste a transferable onto a voice
   * @param src is the transferable
   * @param mode is the move or copy mode
   * @param target is the voice pasted to
   */
  public static void pasteTransferable(SynthWindow refWindow, SynthDataFile dest, 
    int mode, Transferable src, VoiceBase target, UndoableEditSupport undo)
  {
    SynthObject edit;
    SynthObject[] stuff;
    SynthDataFile sour;
    VoiceBase voice;
    VoiceSelection sel;
    VoiceControllers ctrl;
    UndoGroup undo2;
    String name, prefix;
    boolean flags[];

    // The drag is registered before isDragging is read, so the prefix reflects this drop. A
    // non-drag paste is treated as a clipboard paste and forces mode to 1.
    DragFeedback.startDragFor(target, dest);
    if (DragFeedback.isDragging()) {
      if (mode == TransferHandler.MOVE)
        prefix = "move ";
      else
        prefix = "copy ";
    }
    else {
      prefix = "paste ";
      mode = 1;
    }
    // One group collects the edits of whichever branch runs. The microtuning and effects branches
    // post to undo directly, so their edits are not part of this group.
    undo2 = new UndoGroup(editName(mode));
    if (src.isDataFlavorSupported(VoiceBase.flavor)) {
      name = prefix + "Voice";
      voice = (VoiceBase)DragFeedback.getTransferable();
      if (confirmPaste(refWindow, dest.getVoices(), voice)) {
        // The parent and a snapshot of its children are taken before paste, so moveVoices can
        // compare the order before and after.
        edit = target.getParent();
        stuff = target.getParent().getChildren();
        sour = (SynthDataFile)voice.getOwner();
        paste(mode, voice, target, undo2);
        // Within the same file, only a move needs the multi remap, and the snapshot from before
        // the paste is passed as newVoices. From another file, the dependent voice data is copied
        // for the target slot only.
        if (DragFeedback.isDragSource(edit.getOwner())) {
          if (mode == TransferHandler.MOVE)
            moveVoices((SynthDataFile)edit.getOwner(), undo2, stuff,
              target.getParent().getChildren());
        }
        else {
          // Only the target's own index is flagged, so the three copy helpers act on a single
          // slot.
          flags = createFlags(target.getParent().getChildCount(), false);
          flags[target.getIndex()] = true;
          PasteHandler3.copyVoices(undo2, sour,
            (SynthDataFile)target.getOwner(), voice, flags);
          PanningTransfer.pastePanFlags(undo2, sour,
            (SynthDataFile)target.getOwner(), voice, flags);
          MicroTuningPaste.copyVoices(undo2, sour,
            (SynthDataFile)target.getOwner(), voice, flags);
        }
      }
    }
    else if (src.isDataFlavorSupported(VoiceSelection.flavor)) {
      sel = (VoiceSelection)DragFeedback.getTransferable();
      name = prefix + sel.getDescription();
      // The selection is pasted only if confirmPaste accepts it for dest's voices.
      if (confirmPaste(refWindow, dest.getVoices(), sel))
        pasteVoiceData(mode, sel, target, undo2);
    }
    else if (src.isDataFlavorSupported(VoiceControllers.flavor)) {
      name = prefix + "Voice Controllers";
      ctrl = (VoiceControllers)DragFeedback.getTransferable();
      paste(mode, ctrl, target.getControllers(), undo2);
    }
    else if (src.isDataFlavorSupported(MicrotuningData.flavor)) {
      // find microtuning num and apply
      MicrotuningData tuningData;
      int tuningNum;
      
      tuningData = (MicrotuningData)DragFeedback.getTransferable();
      // The microtuning's own index is used as the tuning number.
      tuningNum = tuningData.getIndex();
      applyElementEdit((Voice)target, tuningNum, undo);
    }
    else if (src.isDataFlavorSupported(VoiceMicrotuning.flavor)) {
      // find microtuning num and apply
      VoiceMicrotuning vmt = (VoiceMicrotuning)DragFeedback.getTransferable();
      // The voice microtuning carries its tuning number directly.
      applyElementEdit((Voice)target, vmt.getTuningValue(), undo);
    }
    else if (src.isDataFlavorSupported(MicroTuningPreset.flavor)) {
      // find microtuning num and apply
      MicroTuningPreset tuningData;
      int tuningNum;
      
      tuningData = (MicroTuningPreset)DragFeedback.getTransferable();
      // Preset indexes are offset by 2, so preset 0 sets tuning number 2.
      tuningNum = tuningData.getIndex() + 2;
      applyElementEdit((Voice)target, tuningNum, undo);
    }
    else if (src.isDataFlavorSupported(VoiceElementCollection.dataFlavor)) {
      name = prefix + "Voice Elements";
      ElementPasteHandler.pasteAllElementsEdit(mode,
        (VoiceElementCollection)DragFeedback.getTransferable(),
        ((Voice)target).getElements(), undo2);
    }
    else if (src.isDataFlavorSupported(DrumElementCollection.ELEMENT_FLAVOR)) {
      name = prefix + "Drum Voice Elements";
      ParamPaster.copyParamsEdit(mode,
        (DrumElementCollection)DragFeedback.getTransferable(), 
        ((DrumCommon)target).getVoice(), undo2);
    }
    else if (src.isDataFlavorSupported(EffectsUnit.flavor) ||
      src.isDataFlavorSupported(ReverbEffect.flavor) ||
      src.isDataFlavorSupported(ChorusEffect.flavor)) {
      // Any of the three effects flavors goes to EnvelopePaster with the target's pitch LFO, and
      // its edits are posted straight to undo.
      EnvelopePaster.pasteEnvelopeSegments(dest, mode, src, target.getPitchLfo(), undo);
    }
    else if (src.isDataFlavorSupported(VoiceEntry.flavor)) {
      VoiceEntry ventry;

      ventry = (VoiceEntry)DragFeedback.getTransferable();
      // Database entries and selections are pasted through PasteMultis only after confirmPaste
      // accepts them.
      if (confirmPaste(refWindow, dest.getVoices(), ventry))
        PasteMultis.paste(mode, ventry, target, undo2);
    }
    else if (src.isDataFlavorSupported(DatabaseVoiceSelection.flavor)) {
      DatabaseVoiceSelection dselect;

      dselect = (DatabaseVoiceSelection)DragFeedback.getTransferable();
      if (confirmPaste(refWindow, dest.getVoices(), dselect))
        PasteMultis.paste(mode, dselect, target, undo2);
    }
    // The group is posted only if it is significant, so a declined confirmation or an unmatched
    // flavor leaves the undo history unchanged.
    undo2.end();
    if (undo2.isSignificant())
      undo.postEdit(undo2);
  }

  /**
   * Pastes controllers onto ctrl; any other flavor is ignored and nothing is posted.
   */
  public static void pasteVoiceControllers(SynthDataFile dest, int mode,
    Transferable src, VoiceControllers ctrl, UndoableEditSupport undo)
  {
    VoiceControllers voice;
    UndoGroup undo2;
    String name, prefix;

    DragFeedback.startDragFor(ctrl, dest);
    if (DragFeedback.isDragging()) {
      if (mode == TransferHandler.MOVE)
        prefix = "move ";
      else
        prefix = "copy ";
    }
    else {
      prefix = "paste ";
      mode = 1;
    }
    if (src.isDataFlavorSupported(VoiceControllers.flavor)) {
      name = prefix + "Voice Controllers";
      voice = (VoiceControllers)DragFeedback.getTransferable();
      // Unlike pasteTransferable, this group is always posted once created, and it is built with a
      // second argument of true.
      undo2 = new UndoGroup(name, true);
      paste(mode, voice, ctrl, undo2);
      undo2.end();
      undo.postEdit(undo2);
    }
  }

  /**
   * The whole voice list of the dragged collection is pasted through copyVoiceTree, and the prefix
   * doubles as the group's name.
   */
  public static void pasteAllVoices(SynthDataFile dest, int mode,
    Transferable src, VoiceCollection voice, UndoableEditSupport undo)
  {
    UndoGroup undo2;
    String name, prefix;

    DragFeedback.startDragFor(voice, dest);
    if (DragFeedback.isDragging()) {
      if (mode == TransferHandler.MOVE)
        prefix = "move all Voices";
      else
        prefix = "copy all Voices";
    }
    else {
      prefix = "paste Voices";
      mode = 1;
    }
    if (src.isDataFlavorSupported(VoiceCollection.flavor)) {
      undo2 = new UndoGroup(prefix);
      copyVoiceTree(mode, (VoiceCollection)DragFeedback.getTransferable(),
        dest.getVoices(), undo2);
      undo2.end();
      undo.postEdit(undo2);
    }
  }

  /**
   * Only multi parts can be pasted, and only as a copy, not a move.
   */
  public static boolean canPasteElement(SynthObject elem, int action)
  {
    if (elem instanceof MultiPart) {
      if (action == TransferHandler.MOVE)
        return false;
      return true;
    }
    return false;
  }

  /**
   * A non-null target has to pass FilePasteHandler's check against the drag source. A drag out of
   * dest itself is refused, and only a file or voice collection target is accepted, so a null
   * target returns false.
   */
  public static boolean canPasteTo(SynthDataFile dest, SynthObject target)
  {
    if (target != null) {
      if (!FilePasteHandler.canPaste((SynthDataFile)DragFeedback.getDragSource(), dest))
        return false;
    }
    if (DragFeedback.isDragSource(dest))
      return false;
    if (target instanceof SynthDataFile || target instanceof VoiceCollection)
      return true;
    return false;
  }

  /**
   * Treats the dragged object as a VoiceSelection. In the same file, a target inside the source
   * range is refused. A move onto an index below 48 is refused if any voice is flagged. A copy
   * that starts before the range but would overlap it is refused: a selection of 10..12 and a
   * target of 8 give 8 + 3 > 10.
   */
  public static boolean canPasteVoice(SynthDataFile dest, SynthObject target,
    int action)
  {
    int index;
    VoiceSelection sel;

    if (target != null) {
      if (!FilePasteHandler.canPaste((SynthDataFile)DragFeedback.getDragSource(),
        dest))
        return false;
    }
    if (target instanceof VoiceBase) {
      sel = (VoiceSelection)DragFeedback.getTransferable();
      index = ((VoiceBase)target).getIndex();
      if (DragFeedback.isDragSource(dest)) {
        // disallow pasting in range of source selection
        if (index >= sel.getFirstIndex() &&
          index <= sel.getLastIndex())
          return false;
        if (action == TransferHandler.MOVE) {
          if (((VoiceBase)target).getIndex() < 48 && sel.anyFlagged())
            return false;
        }
        else {
          // case when pasting at begin of source range
          if (index < sel.getFirstIndex() &&
            index+sel.getChildCount() > sel.getFirstIndex())
            return false;
        }
      }
      // disallow paste if new voice doesn't fit
      if (index+sel.getChildCount() > dest.getVoices().getChildCount())
          return false;
      // This applies to drags from any file: flagged voices cannot land below index 48.
      if (((VoiceBase)target).getIndex() < 48 && sel.anyFlagged())
        return false; 
      return true;
    }
    return false;
  }

  /**
   * Treats the dragged object as a single voice. A multi-layer voice cannot land below index 48
   * from any source, and a same-file drag cannot drop onto itself. Multi part targets accept only
   * same-file copies.
   */
  public static boolean canPasteAtTarget(SynthDataFile dest, SynthObject target,
    int action)
  {
    if (target != null) {
      if (!FilePasteHandler.canPaste((SynthDataFile)DragFeedback.getDragSource(),
        dest))
        return false;
    }
    if (target instanceof VoiceBase) {
      if (DragFeedback.isDragSource(dest)) {
        // disallow pasting back to source
        if (target == DragFeedback.getTransferable())
          return false;
        if (((VoiceBase)target).getIndex() < 48 &&
          ((VoiceBase)DragFeedback.getTransferable()).isMultiLayer())
          return false;
      }
      else {
        if (((VoiceBase)target).getIndex() < 48 &&
          ((VoiceBase)DragFeedback.getTransferable()).isMultiLayer())
          return false;
      }
      return true;
    }
    else if (target instanceof MultiPart) {
      if (!DragFeedback.isDragSource(dest)) // multi only on drag to same synth
        return false;
      if (action == TransferHandler.MOVE)
        return false; // no move possible in multi list
      return true;
    }
    return false;
  }

  /**
   * Compares the dragged object's parent with objekt itself when objekt is a voice, or with
   * objekt's parent when it is a voice microtuning. Returns true when they differ and false for
   * any other type.
   */
  public static boolean isOtherVoice(SynthObject objekt)
  {
    SynthObject dself;
    VoiceMicrotuning dself2;
    VoiceBase dself1;
    SynthObject dsel;

    dsel = (SynthObject)DragFeedback.getTransferable();
    dsel = dsel.getParent();
    if (objekt instanceof VoiceMicrotuning) {
      dself2 = (VoiceMicrotuning)objekt;
      dself = dself2.getParent();
    }
    else if (objekt instanceof VoiceBase) {
      dself1 = (VoiceBase)objekt;
      dself = (SynthObject)dself1;
    }
    else
      return false;
    if (dself != dsel)
      return true;
    return false;
  }

  /**
   * check if other voiceControllers is selected
   */
  public static boolean isOtherVoiceController(SynthObject dself)
  {
    VoiceControllers dself1;
    
    SynthObject dsel;

    dsel = (SynthObject)DragFeedback.getTransferable();
    dsel = dsel.getParent();
    if (dself instanceof VoiceControllers) {
      dself1 = (VoiceControllers)dself;
      dself = dself1.getParent();
    }
    else if (dself instanceof VoiceBase) {
      dself = (VoiceBase)dself;
    }
    else
      return false;
    if (dself != dsel)
      return true;
    return false;
  }

  /**
   * The source file is read before the paste. Flags are sized to the destination after the paste
   * and all set, so the dependent data is copied for every slot.
   */
  public static void copyVoiceTree(int mode, VoiceCollection src,
    VoiceCollection dest, UndoGroup undo)
  {
    SynthDataFile sour;
    boolean flags[];

    sour = (SynthDataFile)src.getOwner();
    paste(mode, src, dest, undo);
    flags = createFlags(dest.getChildCount(), true);
    PasteHandler3.copyVoices(undo, sour, (SynthDataFile)dest.getOwner(),
      src, flags);
    PanningTransfer.pastePanFlags(undo, sour, (SynthDataFile)dest.getOwner(),
      src, flags);
    MicroTuningPaste.copyVoices(undo, sour, (SynthDataFile)dest.getOwner(),
      src, flags);
  }

  /**
   * Pastes a selection at target. A same-file move remaps the multis from the snapshot taken
   * before the paste. A paste from another file flags slots target.getIndex() through
   * target.getIndex() + count - 1, so target 20 with 3 voices flags 20, 21 and 22, and copies the
   * dependent data for those slots.
   */
  private static void pasteVoiceData(int action, VoiceSelection sel,
    VoiceBase target, UndoGroup undo)
  {
    SynthDataFile sour;
    SynthObject[] stuff;
    SynthObject edit;
    boolean flags[];

    edit = target.getParent();
    stuff = edit.getChildren();
    sour = (SynthDataFile)sel.getOwner();
    paste(action, sel, target, undo);
    if (DragFeedback.isDragSource(target.getOwner())) {
      if (action == TransferHandler.MOVE)
        moveVoices((SynthDataFile)target.getOwner(), undo, stuff,
          target.getParent().getChildren());
    }
    else {
      flags = createFlags(target.getParent().getChildCount(), false);
      for (int i = 0; i < sel.getChildCount(); i++)
        flags[target.getIndex() + i] = true;
      PasteHandler3.copyVoices(undo, sour, (SynthDataFile)target.getOwner(),
        sel, flags);
      PanningTransfer.pastePanFlags(undo, sour, (SynthDataFile)target.getOwner(),
        sel, flags);
      MicroTuningPaste.copyVoices(undo, sour, (SynthDataFile)target.getOwner(),
        sel, flags);
    }
  }

  /**
   * apply the voice number map to the multis
   */
  private static void copyMultis(UndoGroup undo, SynthDataFile desti, int map[],
    boolean flags[])
  {
    EditCommand edits;

    // redo applies the remap now, and adding the edit to the group lets undo reverse it with the
    // rest.
    edits = new PartRemapEdit(desti, map, "copy Multis", flags);
    edits.redo();
    undo.addEdit(edits);
  }

  public static void deleteVoice(SynthDataFile desti, UndoGroup undo, int map[])
  {
    EditCommand edits;

    if (!SynthSettings.updateMultisAfterVoiceMove)
      return;
    // The caller's map is replaced by deletionIndices computed over the current voice count before
    // the edit is built.
    map = deletionIndices(desti.getVoices().getChildCount(), map);
    edits = new PartRemapEdit(desti, map, "delete Voice");
    edits.redo();
    undo.addEdit(edits);
  }

  /**
   * insert voice edit
   */
  public static void insertVoice(SynthDataFile desti, UndoGroup undo,
    SynthObject[] newVoices, SynthObject[] orig)
  {
    EditCommand edits;
    int map[];

    if (!SynthSettings.updateMultisAfterVoiceMove)
      return;
    // The remap is derived from the current voice count and the new and original arrays.
    map = insertionIndices(desti.getVoices().getChildCount(), newVoices, orig);
    edits = new PartRemapEdit(desti, map, "insert Voice");
    edits.redo();
    undo.addEdit(edits);
  }

  public static void moveVoices(SynthDataFile desti, UndoGroup undo,
    SynthObject[] newVoices, SynthObject[] orig)
  {
    EditCommand edits;
    int map[];

    if (!SynthSettings.updateMultisAfterVoiceMove)
      return;
    // The remap comes from comparing the two orders. Like the other remap methods, this does
    // nothing when the setting is off.
    map = moveIndices(newVoices, orig);
    edits = new PartRemapEdit(desti, map, "move Voices");
    edits.redo();
    undo.addEdit(edits);
  }

  public static void sortVoices(SynthDataFile desti, SynthObject[] newList,
    SynthObject[] oldList, UndoGroup undo)
  {
    EditCommand edits;
    int map[];

    if (!SynthSettings.updateMultisAfterVoiceMove)
      return;
    // sortIndices takes the old list first, the reverse of the order of this method's parameters.
    map = sortIndices(oldList, newList);
    edits = new PartRemapEdit(desti, map, "sort Voices");
    edits.redo();
    undo.addEdit(edits);
  }

  /**
   * apply a new microtuning number to the voice
   */
  public static void applyElementEdit(Voice voice, int newVal, UndoableEditSupport undo)
  {
    VoiceTuningEdit vte;

    // The edit is applied at once and posted by itself, outside any group.
    vte = new VoiceTuningEdit(voice, newVal);
    vte.redo();
    undo.postEdit(vte);
  }

  /**
   * replace each voice of a selection with a new voice
   * @param sel is the selection that contains the selected voices
   * @param mode is the type of the new voices, 10 for a drum voice
   * @param paste is passed on to the new voices
   * @param undo is the edit list for the undo support
   */
  public static void addVoiceElements(SampleEvent sel, int mode, boolean paste, UndoGroup undo)
  {
    // Each child of sel is replaced in place at its own index under sel's parent, by a drum voice
    // when mode is 10 and by a Voice otherwise. Each CardEdit pairs the new voice with the old
    // one, is applied and is added to undo in turn.
    VoiceBase vc;
    SynthObject dv;
    CardEdit ce;
    int n;

    dv = sel.getParent();
    for (int i = 0; i < sel.getChildCount(); i++) {
      n = sel.getChild(i).getIndex();
      if (mode != 10)
        vc = new Voice(dv, n, mode, paste);
      else
        vc = new DrumCommon(dv, n, paste);
      ce = new CardEdit(vc, sel.getChild(i));
      ce.redo();
      undo.addEdit(ce);
    }
  }
}
