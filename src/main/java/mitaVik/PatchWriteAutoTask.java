/*
 * Builds one ImportFromSynthMemory edit from a loaded SynthDataFile and applies it to either the
 * primary or the secondary bank held statically on MitaVik. doInBackground first settles the bank
 * mode, and a synthesizer-type file overrides the mode given to the constructor. It then creates
 * that bank if needed and reads the matching SynthSettings include flags. Every category that is
 * both present in the file and enabled is counted, one array of that size is filled category by
 * category, and the edit is applied at once through redo and posted to UndoManager only when it
 * reports itself significant.
 */
package mitaVik;

import app.edit.ImportFromSynthMemory;
import app.edit.UndoManager;

import common.BackgroundTask;
import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.SynthSettings;
import common.synth.midi.PlaybackMode;

import synth.system.SystemSettings;

import sysex.SampleTransfer;

/**
 * Applies the enabled parts of the target SynthDataFile to a bank.
 * For synthesizer files the bank is chosen from the file itself,
 * otherwise from the given edit type.
 */
final class PatchWriteAutoTask 
extends BackgroundTask
{
    /**
     * Mode passed in by the caller; it only decides the bank when the file is not a synthesizer
     * type, because doInBackground otherwise takes the mode from the file.
     */
    private PlaybackMode editType;
    private SynthFile target;
    private MitaVik owner;

	/**
	 * Argument order is mode before target, the reverse of PatchWriteTask's constructor; owner is
	 * kept for the edit, while factory goes only to the BackgroundTask base.
	 */
	PatchWriteAutoTask( MitaVik owner, MitaVik factory, PlaybackMode mode, SynthFile target)
    {
        super( factory);
        this.owner = owner;
        this.editType = mode;
        this.target = target;
    }
    
    /**
     * Collect the enabled data in the background and apply it to the bank.
     */
    @Override
    public final void doInBackground()
    {
        PlaybackMode localType = editType;
        // The target must be a SynthDataFile; any other SynthFile fails this cast with a
        // ClassCastException before any bank is touched.
        SynthDataFile data = (SynthDataFile) target;

        // A synthesizer-type file picks its own bank: isPrimary true gives PRIMARY, false gives
        // SECONDARY, whatever mode the constructor received.
        if ( data.isSynthesizerType())
        {
            if ( data.isPrimary())
            {
                localType = PlaybackMode.PRIMARY;
            }
            else
            {
                localType = PlaybackMode.SECONDARY;
            }
        }
        
        SynthDataFile bn;
        boolean voices, multis, masters, waves, samples,
        microTunings, pans, sequencer, systemSettings;
        
        // Any mode other than PRIMARY falls into the else branch, so the secondary bank and
        // secondary flags serve every remaining mode.
        if (localType == PlaybackMode.PRIMARY)
        {
            // The shared bank is created on first use before it is read into bn.
            if ( MitaVik.primaryBank == null)
            {
                MitaVik.initPrimaryBank();                
            }

            bn = MitaVik.primaryBank;
            // A category is copied below only when its include flag here and the file's matching
            // has check are both true.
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
		
		// cnt becomes the exact length of selected; for example 3 voices plus enabled masters and
		// system settings, with all else off, gives 3 + 1 + 1 = 5.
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
            // The file holds a single masters object, wrapped in a one-element array so the copy
            // step can test it like the other categories.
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
        // Sequencer data is left out whenever SampleTransfer.isTg77 reports true for the bank
        // localType picked.
        if (data.hasSequencer() && sequencer && !SampleTransfer.isTg77( localType))
        {
        	sequencerArray = data.getSequencer().toArray();
        	cnt += sequencerArray.length;
        }
        if (data.hasSystemSettings() && systemSettings)
        {
        	systemSettingsArray = data.getSystemSettings();
        	cnt++;
        }
        
        // Filled in the order voices, multis, masters, samples, waves, micro tunings, pans,
        // sequencer, system settings; in the example above indices 0 to 2 hold voices, 3 the
        // masters and 4 the system settings.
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
        	// System settings always come last, so index is not advanced; the object lands in slot
        	// cnt - 1.
        	selected[index] = systemSettingsArray;
        }
        
   		// redo applies the import to bn immediately; if isSignificant is false the change stays
   		// applied but is not posted for undo.
   		ImportFromSynthMemory edit = new ImportFromSynthMemory( owner, bn, localType, selected);
		ImportFromSynthMemory significantEdit = edit;
		ImportFromSynthMemory transientEdit = edit;
		transientEdit.redo();
		if ((significantEdit.isSignificant()))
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
        // The import already happened in doInBackground, so nothing remains to do here.
        return;
    }
}
