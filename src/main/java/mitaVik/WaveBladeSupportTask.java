package mitaVik;

import java.io.IOException;

import common.BackgroundTask;
import common.ErrorLog;

import mitaVik.editor.WaveBladeDialog;

import waveBlade.WaveBlade;

/**
 * Opens the Wave Blade programmer support dialog in the background.
 */
final class WaveBladeSupportTask 
extends BackgroundTask
{
    private WaveBladeSupportListener listener;
    
	WaveBladeSupportTask( WaveBladeSupportListener listener, MitaVik factory)
    {
        // No busy window: the dialog, shown within this task until it is closed, shows its own
        // progress.
        super( null);
        this.listener = listener;
    }
    
    /**
     * Connect to the Wave Blade in the background; on failure, restore
     * verbose mode and disconnect.
     */
    @Override
    public final void doInBackground()
    {
        ErrorLog.trace( "Initiating Wave Blade Programmer Support");
        WaveBlade blade = new WaveBlade( listener);
        try
		{
			// The dialog is only constructed; this task keeps no reference to it.
			new WaveBladeDialog( listener.factory, blade);
		}
		catch (NumberFormatException nfx)
		{
			// A number format failure is traced. A connected blade is set back to verbose mode and
			// then disconnected.
			ErrorLog.trace( "Application Error - Number Format", nfx);
			if (blade.isConnected())
			{
				try
                {
                    blade.setVerboseMode();
                }
                catch (IOException iox)
                {
                }
				blade.disconnect();
			}
		}
		catch (Exception x)
		{
			// Other failures are logged. A connected blade is set back to verbose mode and
			// then disconnected.
			ErrorLog.log( "Application Error", x);
			if (blade.isConnected())
			{
				try
                {
                    blade.setVerboseMode();
                }
                catch (IOException iox)
                {
                }
				blade.disconnect();
			}
		}
    }

    /**
     * Nothing to do after the background work.
     */
    @Override
    public final void onFinished()
    {
        return;
    }
}
