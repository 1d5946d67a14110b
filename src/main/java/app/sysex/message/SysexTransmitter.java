package app.sysex.message;

import common.ErrorLog;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.PlaybackMode;
import common.synth.midi.SysexPacket;
import common.synth.midi.SysexReceiver;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.SysexMessage;

//SysexTransmitter :
// * Allows synchronous receiving, including timeout

public final class SysexTransmitter extends SysexReceiver
{
	private PlaybackMode midiOut;
	private int expectedCount = 0;
	
	public SysexTransmitter(PlaybackMode midiOutInterface) 
	{
		midiOut = midiOutInterface;
	}

	/**
	 * Called by the parent class when a new sysex has been received
	 */
	@Override
	protected final void onReceived()
	{
		super.onReceived();
		// Wake the waiter only when the count reaches exactly the value set by waitForResponse.
		if (super.getMessageCount() == expectedCount) // Are we expecting one more or zero?
		{
			synchronized (this) // Evoke thread waiting on this object
			{
				try
				{
					notify();
				}
				catch (Exception e)
				{// Just a notifying error: won't cause any problems.
				}
			}
		}
	}
		
	// Sends a BankSelectMessage to the SY99
	public final void sendSelect(int deviceId, int bankNumber)
	{
		SysexPacket msg = new BankSelectMessage(deviceId, bankNumber);
		try 
		{
			msg.sendOn(midiOut);
		}
		catch (MidiUnavailableException e)
		{
			ErrorLog.report("MIDI Unavailable", e);
		}
	}

	/**
	 * Wait for sysex response from SY99
	 * @param minByteLength does nothing (artifact)
	 * @param timeout timeout interval
	 * @return <code>true</code>
	 * @throws MidiTimeoutException if waiting times out
	 */
	public final boolean waitForResponse(int minByteLength, int timeout) throws MidiTimeoutException
	{
		// Expect one more message than the replies already waited for, so a reply that came in
		// before this call counts; if two arrive, the count check below fails as well.
		expectedCount++;
		
		// A timeout of 0 waits without limit; the count check below decides the outcome.
		awaitCount(expectedCount, timeout);

		// Determine whether we waited for too much
		if (expectedCount != super.getMessageCount())
		{
			throw new MidiTimeoutException("Timeout on MIDI Interface");
		}
		return true;
	}
	
	public final boolean waitForTransferEnd(int timeout) throws MidiTimeoutException, AbortedTransferException
	{
		waitForResponse(0x01, timeout);

		SysexPacket request = (SysexPacket)messages.lastElement();
		
		// Byte 3 of the last reply: 0x7F ends the transfer, 0x7D aborts it, and anything else
		// continues.
		if (request.getMessage()[3] == 0x7F) // Check if last one
		{
			return true;
		}

		if (request.getMessage()[3] == 0x7D) // Error code
		{
			throw new AbortedTransferException("SY99 Aborted Sample Transfer");
		}
		return false;
	}

	/**
	 * Handles an incoming <code>DataDump</code> message from the SY99
	 */
	public final void handleReply()
	{
		DataDumpMessage data = new DataDumpMessage(((SysexMessage)messages.lastElement()));
		
		if (data.isAck())
		{
			// On an ack, select using the dump's device id and its byte 4.
			sendSelect(data.getDeviceId(), data.getIndex());					// Issue Bank Select Sysex ...
		}
		else
		{
			System.out.println("** NAK");
			// The rejected dump is removed from the received list before the NAK is sent.
			messages.remove(messages.size()-1);
			expectedCount--;
			try 
			{
				SysexPacket handShake = new HandshakeMessage(data.getDeviceId(), data.getIndex());
				handShake.sendOn(midiOut);	// NAK
			}
			catch (MidiUnavailableException e)
			{
				ErrorLog.report("MSDS Error", e);
			}
		}
	}
}
