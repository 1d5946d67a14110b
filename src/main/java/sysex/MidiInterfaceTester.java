/*
 * Checks a MIDI port pair by sending a DX parameter request and validating the reply, optionally
 * followed by a DX7II edit-buffer request, and reports each outcome in a dialog. The primary
 * channel is swapped in for the test so that requests built during it carry the tested channel,
 * then restored in finally along with closing whichever ports were created.
 */
package sysex;

import common.Application;
import common.ErrorLog;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;
import common.synth.midi.MidiTimeoutException;

import javax.swing.JOptionPane;

public final class MidiInterfaceTester extends MidiSupport
{
	public static void resetSynth()
	{
		loadSettings();
	}

	// Sends test requests on the given ports and reports the result in a dialog.
	// The primary channel is restored afterwards.
	public static boolean testMidiInterface(Application parent, String inputPort, String outputPort, int channel, int isDX7II, int sysexDeviceNumber, boolean logTests)
	{
		boolean returnValue = false;
		boolean messageFound = false;
		MidiInPort in = null;
		MidiOutPort out = null;
		int loadChannel = getPrimaryChannel();
		// Must come before the requests are built, because their constructors read the primary
		// channel.
		setPrimaryChannel(channel);
		try
		{
			if (SynthSettings.logMidiTests)
			{
				ErrorLog.logInfo("Testing the DX7 MIDI Interface");
			}
			
			in = createInPort(inputPort);
			out = createOutPort(outputPort);
			in.open();
			out.open();			
			ParameterRequestQ dxMessage = new ParameterRequestQ();			
			ParameterRequest request = new ParameterRequest();
			// The reply is written into dxMessage, which starts with no data.
			request.queryOnPorts(dxMessage, in, out, getPrimaryTimeout());

			// A valid reply is 163 bytes with 0x43 at index 1 and 0 at index 3; getChannel and
			// getStatusByte read exactly those indices.
			if (dxMessage.getLength() != 163 || dxMessage.getChannel() != 0x43 || dxMessage.getStatusByte() != 0)
			{
				JOptionPane.showMessageDialog(parent, "A message was received from the synth being checked\nBut it was not a recognisable DX Sysex Message.", Application.getAppName(), JOptionPane.ERROR_MESSAGE);
				// Returning inside try still runs finally, so the ports close and the channel is
				// restored.
				return false;
			}
			// Set once the first exchange passes, so a later timeout is reported as a DX7II
			// failure rather than a port problem.
			messageFound = true;

			if (isDX7II == 1)
			{
				// Test DX7II Message Set.
				SendMessage message = new SendMessage();
				// This goes through EditBufferRequest.sendQuery, not the ports opened above; the
				// reply must be 57 bytes with 0x05 at index 3.
				message.send();
				if (message.getLength() != 57 || message.getChannel() != 0x43 || message.getStatusByte() != 0x05)
				{
					JOptionPane.showMessageDialog(parent, "A message was received from the synth being checked\nBut it was not a recognisable DX Sysex Message.", Application.getAppName(), JOptionPane.ERROR_MESSAGE);
					return false;
				}
			}
			JOptionPane.showMessageDialog(parent, "Successful MIDI Communication Established with the DX", Application.getAppName(), JOptionPane.INFORMATION_MESSAGE);
			returnValue = true;
		}
		catch (MidiTimeoutException exception)
		{
			String message = "";
			if (!messageFound)
			{
				message = "MIDI Interface time out.\nA message was sent to the DX on the selected MIDI Output Port.\nEither the response was not received on the selected MIDI Input Port,\nor a response was received but the " + Application.getAppName() + " and DX \"SYSEX Device Number\" settings do not match.";
			}
			else
			{
				message = "A DX7II message was sent to the DX on the selected MIDI Output Port.\nBut the expected response was not received. As communication was\nestablished with a DX7 message, this implies the connected device is\na DX7 and not a DX7II.";
			}
			JOptionPane.showMessageDialog(parent, message, Application.getAppName(), JOptionPane.ERROR_MESSAGE);
			ErrorLog.logError("Application Error", exception);
		}
		catch (Exception exception)
		{
			JOptionPane.showMessageDialog(parent, "MIDI Interface Error: " + exception.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
			ErrorLog.logError("Application Error", exception);
		}
		finally
		{
			if (in != null)
			{
				in.close();
			}
			if (out != null)
			{
				out.close();
			}
			setPrimaryChannel(loadChannel);
		}
		return returnValue;
	}
}
