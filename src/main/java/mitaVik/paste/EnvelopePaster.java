package mitaVik.paste;

import common.DragFeedback;
import common.synth.SynthObject;
import common.undo.UndoGroup;

import effects.ChorusEffect;
import effects.Effect;
import effects.EffectUnit1;
import effects.EffectUnit2;
import effects.EffectsUnit;
import effects.ReverbEffect;

import mitaVik.SynthDataFile;
import mitaVik.selection.EffectUnitSelection;

import java.awt.datatransfer.Transferable;

import javax.swing.undo.UndoableEditSupport;

public final class EnvelopePaster extends PasteBase {

	/**
	 * Pastes an effects unit, or a single chorus or reverb effect
	 * into the matching slot of the target unit.
	 */
	public static void pasteEnvelopeSegments(SynthDataFile synth, int editMode, Transferable cont, EffectsUnit target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(EffectsUnit.flavor)) {

			EffectsUnit source = (EffectsUnit) DragFeedback.getTransferable();
			PasteBase.paste(editMode, source, target, group);
		}
		else if(cont.isDataFlavorSupported(ChorusEffect.flavor)) {
			ChorusEffect source = (ChorusEffect) DragFeedback.getTransferable();
			// the slot is chosen by the source's index
			if(source.getIndex() == 0) {
				PasteBase.paste(editMode, source, target.getEffect(0), group);
			}
			else {
				PasteBase.paste(editMode, source, target.getEffect(1), group);
			}
		}
		else if(cont.isDataFlavorSupported(ReverbEffect.flavor)) {
			ReverbEffect source = (ReverbEffect) DragFeedback.getTransferable();
			// Reverb sources go to slot 2 when their index is 2 and to slot 3 otherwise.
			if(source.getIndex() == 2) {
				PasteBase.paste(editMode, source, target.getEffect(2), group);
			}
			else {
				PasteBase.paste(editMode, source, target.getEffect(3), group);
			}
		}
	
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	/**
	 * Pastes SY99 effects, or one of their two units, onto effects of the same kind.
	 */
	public static void pasteEffects(SynthDataFile synth, int editMode, Transferable cont, SynthObject target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(target.getTransferDataFlavors()[0])
				|| (cont.isDataFlavorSupported(EffectUnitSelection.flavor) && canPasteEnvelope(synth, target, editMode)))
			PasteBase.paste(editMode, (SynthObject) DragFeedback.getTransferable(), target, group);

		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	/**
	 * Pastes a reverb effect or an effect selection onto a reverb effect.
	 */
	public static void pasteEnvelopeTargets(SynthDataFile synth, int editMode, Transferable cont, ReverbEffect target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(ReverbEffect.flavor)) {

			ReverbEffect source = (ReverbEffect) DragFeedback.getTransferable();
			PasteBase.paste(editMode, source, target, group);
		}
		else if(cont.isDataFlavorSupported(EffectUnitSelection.flavor) && canPasteEnvelope(synth, target, editMode)) {

			EffectUnitSelection source = (EffectUnitSelection) DragFeedback.getTransferable();
			PasteBase.paste(editMode, source, target, group);
		}
	
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}

	/**
	 * Checks whether the dragged effect selection can be dropped
	 * starting at the given effect.
	 */
	public static boolean canPasteEnvelope(SynthDataFile synth, SynthObject source, int editMode) {

		// The drag source must be an EffectUnitSelection here. Drops on anything that is not an
		// Effect or an effect unit are refused.
		EffectUnitSelection cont = (EffectUnitSelection) DragFeedback.getTransferable();
		if(source instanceof Effect || source instanceof EffectUnit1 || source instanceof EffectUnit2) {
			
			// The placement check against the unit's effect count runs before the class comparison
			// below; the selection's own indices count only where it lies in the same unit.
			if(!PasteBase.isDropAllowed(cont.getParent() == source.getParent() ? synth : null, cont, source,
					source.getParent().getChildCount(), editMode))
				return false;
			// each selected effect must have the class of the effect it lands on
			int atE = source.getIndex(),
				fromStart = atE;
	
			SynthObject target = source.getParent();
			// Example: two effects dropped at index 1 are compared with the unit's effects 1 and
			// 2.
			for(int i=0; i<cont.getChildCount(); i++) {
				SynthObject S = cont.getChild(i);
				SynthObject T = target.getChild(fromStart+i);
				if(S.getClass().equals(T.getClass()) == false)
					return false;
			}
			return true;
		}

		return false;
	}

	/**
	 * Pastes a chorus effect or an effect selection onto a chorus effect.
	 */
	public static void pasteEnvelopePoints(SynthDataFile synth, int editMode, Transferable cont, ChorusEffect target, UndoableEditSupport undoSupport) {

		DragFeedback.startDragFor(target, synth);
		// fall back to the default mode
		if(!DragFeedback.isDragging()) editMode = 1;
		UndoGroup group = new UndoGroup(PasteBase.editName(editMode));

		if(cont.isDataFlavorSupported(ChorusEffect.flavor)) {

			// Both flavors go through pasteEdit with the same target; only the source type
			// differs.
			Effect source = (ChorusEffect) DragFeedback.getTransferable();
			PasteBase.paste(editMode, source, target, group);
		}
		else if(cont.isDataFlavorSupported(EffectUnitSelection.flavor) && canPasteEnvelope(synth, target, editMode)) {
			EffectUnitSelection source = (EffectUnitSelection) DragFeedback.getTransferable();
			PasteBase.paste(editMode, source, target, group);
		}
	
		group.end();
		if(group.isSignificant()) undoSupport.postEdit(group);
	}
}
