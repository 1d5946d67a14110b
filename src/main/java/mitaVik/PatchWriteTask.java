/*
 * Builds one ExportToSynthMemory edit from a SynthDataFile and applies it to either the primary or
 * the secondary bank held statically on MitaVik. The constructor's mode alone picks the bank and
 * the SynthSettings include flags, and the bank is created first if it does not exist yet. Every
 * category that is present in the file and enabled is counted, an array of that size is filled
 * category by category, and the edit is applied through redo. It is posted to UndoManager only
 * when the target is not the bank object itself and the edit is significant.
 */
package mitaVik;

import app.edit.ExportToSynthMemory;
import app.edit.UndoManager;

import common.BackgroundTask;
import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.midi.PlaybackMode;

import synth.system.SystemSettings;

import sysex.SampleTransfer;

/**
 * Applies the enabled parts of the target SynthDataFile to the bank
 * selected by the edit type, posting the result as an undoable edit.
 */
final class PatchWriteTask 
extends BackgroundTask
{
    private SynthFile target;
    /**
     * Decides both bank and flags: PRIMARY selects the primary set, every other value the
     * secondary set.
     */
    private PlaybackMode editType;
    private MitaVik owner;

	/**
	 * Argument order is target before mode, the reverse of PatchWriteAutoTask's constructor; owner
	 * is kept for the edit, factory goes only to the BackgroundTask base.
	 */
	PatchWriteTask( MitaVik owner, MitaVik factory, SynthFile target, PlaybackMode mode)
    {
        super( factory);
        this.owner = owner;
        this.target = target;
        this.editType = mode;
    }
    
    /**
     * Collect the enabled data in the background and apply it to the bank.
     */
    @Override
    public final void doInBackground()
    {
        SynthDataFile bn;
        // The target must be a SynthDataFile, otherwise this cast throws ClassCastException.
        SynthDataFile data = (SynthDataFile) target;

        boolean voices, multis, masters, waves, samples,
        microTunings, pans, sequencer, systemSettings;
        
        if (editType == PlaybackMode.PRIMARY)
        {
            if ( MitaVik.primaryBank == null)
            {
                // The shared bank is created on first use before it is read into bn.
                MitaVik.initPrimaryBank();                
            }

            bn = MitaVik.primaryBank;
            // A category is copied only when this flag and the file's matching has check are both
            // true.
            voices = SynthSettings.includeVoicesPrimary;
            multis = SynthSettings.includeMultisPrimary;
            masters = SynthSettings.includeMastersPrimary;
            waves = SynthSettings.includeWavesPrimary;
            samples = SynthSettings.includeSamplesPrimary;
            microTunings = SynthSettings.includeMicroTuningsPrimary;
            pans = SynthSettings.includePanSettingsPrimary;
            sequencer = SynthSettings.includeSequencerPrimary;
            systemSettings = SynthSettings.includeSystemSettingsPrimary;
            
        }
        else
        {
            if ( MitaVik.secondaryBank == null)
            {
                MitaVik.initSecondaryBank();
            }
            bn = MitaVik.secondaryBank;
            voices = SynthSettings.includeVoicesSecondary;
            multis = SynthSettings.includeMultisSecondary;
            masters = SynthSettings.includeMastersSecondary;
            waves = SynthSettings.includeWavesSecondary;
            samples = SynthSettings.includeSamplesSecondary;
            microTunings = SynthSettings.includeMicroTuningsSecondary;
            pans = SynthSettings.includePanSettingsSecondary;
            sequencer = SynthSettings.includeSequencerSecondary;
            systemSettings = SynthSettings.includeSystemSettingsSecondary;            
        }

        SynthObject voiceArray[] = null;
        SynthObject multiArray[] = null;
        SynthObject[] masterArray = null;
        SynthObject[] waveArray = null;
        SynthObject[] sampleArray = null;
        SynthObject[] microTuningArray = null;
        SynthObject[] panArray = null;
        SynthObject[] sequencerArray = null;
		SystemSettings systemSettingsArray = null;
		
		// cnt is the exact length of selected; for example 2 multis and 4 waves, with all else
		// off, give 6, with multis at indices 0 and 1 and waves at 2 to 5.
		int cnt = 0;
        if (data.hasVoices() && voices)
        {
            voiceArray = data.getVoices().toArray();
            cnt += voiceArray.length;
        }
        if (data.hasMultis() && multis)
        {
        	multiArray = data.getMultis().toArray();
        	cnt += multiArray.length;
        }
        if (data.hasMasters() && masters)
        {
            // The single masters object is wrapped in a one-element array so the copy step can
            // test it like the other categories.
            masterArray = new SynthObject[1];
            masterArray[0] = data.getMasters();
			cnt++;
        }
        if (data.hasSampleList() && samples)
        {
        	sampleArray = data.getSampleList().toArray();
        	cnt += sampleArray.length;
        }
        if (data.hasWaves() && waves)
        {
        	waveArray = data.getWaves().toArray();
			cnt += waveArray.length;
        }
        if (data.hasMicroTunings() && microTunings)
        {
        	microTuningArray = data.getMicroTunings().toArray();
        	cnt += microTuningArray.length;
        }
        if (data.hasPans() && pans)
        {
        	panArray = data.getPans().toArray();
        	cnt += panArray.length;
        }
        // Sequencer data is left out whenever SampleTransfer.isTg77 reports true for the
        // chosen bank.
        if (data.hasSequencer() && sequencer && !SampleTransfer.isTg77( editType))
        {
        	sequencerArray = data.getSequencer().toArray();
        	cnt += sequencerArray.length;
        }
        if (data.hasSystemSettings() && systemSettings)
        {
        	systemSettingsArray = data.getSystemSettings();
        	cnt++;
        }
        
        SynthObject selected[] = new SynthObject[cnt];
        
        int index = 0;
        if (voiceArray != null)
        {
            for (int i=0; i<voiceArray.length; i++)
            {
                selected[index++] = voiceArray[i];
            }
        }
        if (multiArray != null)
        {
            for (int i=0; i<multiArray.length; i++)
            {
                selected[index++] = multiArray[i];
            }
        }
        if (masterArray != null)
		{
			selected[index++] = masterArray[0];
		}
		if (sampleArray != null)
        {
            for (int i=0; i<sampleArray.length; i++)
            {
            	selected[index++] = sampleArray[i];
            }
        }
        if (waveArray != null)
		{
            for (int i=0; i<waveArray.length; i++)
			{
				selected[index++] = waveArray[i];
			}
		}
        if (microTuningArray != null)
        {
            for (int i=0; i<microTuningArray.length; i++)
            {
            	selected[index++] = microTuningArray[i];
            }
        }
        if (panArray != null)
        {
            for (int i=0; i<panArray.length; i++)
            {
            	selected[index++] = panArray[i];
            }
        }
        if (sequencerArray != null)
        {
            for (int i=0; i<sequencerArray.length; i++)
            {
            	selected[index++] = sequencerArray[i];
            }
        }
        if (systemSettingsArray != null)
        {
        	// System settings are always last, so index is not advanced; the object fills slot cnt
        	// - 1.
        	selected[index] = systemSettingsArray;
        }
        
   		// redo writes the selection into bn immediately, before any undo decision.
   		ExportToSynthMemory edit = new ExportToSynthMemory( owner, bn, editType, selected);
		ExportToSynthMemory significantEdit = edit;
		ExportToSynthMemory transientEdit = edit;
		transientEdit.redo();
		// When the target is the same object as the bank, the export is applied but no undo entry
		// is posted.
		if ((bn != target) && significantEdit.isSignificant())
		{
		    UndoManager.postEdit( edit);
		}
    }

    /**
     * Nothing to do after the background work.
     */
    @Override
    public final void onFinished()
    {
        // The export already happened in doInBackground, so nothing remains to do here.
        return;
    }
}
