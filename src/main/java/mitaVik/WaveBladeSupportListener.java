/*
 * Menu listener that starts a WaveBladeSupportTask on each action and also acts as the WaveBlade
 * logging callback, sending trace and error messages to ErrorLog.
 */
package mitaVik;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import common.ErrorLog;

import waveBlade.WaveBlade.WaveBladeLoggingCallBack;

/**
 * ActionListener for the Wave Blade Support menu option.
 */
final class WaveBladeSupportListener implements ActionListener, WaveBladeLoggingCallBack
{
    final MitaVik factory;
    
    WaveBladeSupportListener( MitaVik factory){
		super();
		this.factory = factory;
	}
	
	@Override
	public final void actionPerformed( ActionEvent e) {
		// Each click starts a new task, which reads factory from this listener.
		WaveBladeSupportTask task = new WaveBladeSupportTask( this, factory);
		task.start();
	}
	
	public final void logTraceMessage( String message) {
		ErrorLog.trace( message);
	}
	
	public final void logErrorMessage( String message) {
		ErrorLog.error( message);
	}
}
