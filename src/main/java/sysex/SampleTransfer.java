/*
 * Static helpers for one or two MIDI ports: timeout settings, a connection test, and mapping
 * device numbers 0 to 2 to names and FileTypes. They also receive and send a sample and choose
 * which port a voice object goes to. The timeout fields are static and shared by all callers.
 * Sample receive and send each install a new SysexTransmitter as the input's receiver before
 * sending anything and drive a ProgressMonitor from the packet count. Their finally blocks close
 * the monitor and set the receiver back to null.
 */
package sysex;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;
import common.synth.midi.MidiTimeoutException;
import common.synth.midi.PlaybackMode;
import common.synth.midi.SysexPacket;
import app.database.VoiceEntry;
import app.sysex.message.AbortedTransferException;
import app.sysex.message.DataDumpMessage;
import app.sysex.message.DataRequestMessage;
import app.sysex.message.SampleDumpMessage;
import app.sysex.message.SysexFormatException;
import app.sysex.message.SysexTransmitter;
import app.voice.VoiceBase;
import sample.Sample;
import mitaVik.editor.PreferencesDialog;

import java.awt.Component;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Vector;

import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.SysexMessage;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;

public final class SampleTransfer extends MidiSupport {
   /**
    * Both fields start at 20_000 and change only through loadTimeouts or the two setters.
    */
   private static int primaryTimeout = 20_000;
   private static int secondaryTimeout = 20_000;

   /**
    * Calls MidiSupport.loadSettings before reading SynthSettings; a stored 0 becomes 30_000 here,
    * while the setters turn 0 into 20_000.
    */
   public static void loadTimeouts() {
      MidiSupport.loadSettings();
      if (SynthSettings.sequencerTimeoutPrimary == 0) {
         primaryTimeout = 30_000;
      } else {
         primaryTimeout = SynthSettings.sequencerTimeoutPrimary;
      }

      if (SynthSettings.sequencerTimeoutSecondary == 0) {
         secondaryTimeout = 30_000;
      } else {
         secondaryTimeout = SynthSettings.sequencerTimeoutSecondary;
      }

   }

   /**
    * Returns true only when a reply arrives with device id 67, sub-address 122 and the expected
    * name. A mismatch, timeout or other exception shows a dialog and returns false.
    */
   public static boolean testInterface(
      PreferencesDialog parent,
      String inPort,
      String outPort,
      int deviceId,
      int synthNo,
      int midiChannel,
      boolean dualInitialisation
   ) {
      boolean bResult = false;
      MidiInPort in = null;
      MidiOutPort out = null;

      try {
         if (SynthSettings.verboseLogging) {
            ErrorLog.logInfo("Testing the " + synthNameOf(synthNo) + " MIDI Interface");
         }

         in = createInPort(inPort);
         out = createOutPort(outPort);
         in.open();
         out.open();
         // queryOnPorts fills reply from the answer on in; the checks below test only its device
         // id, sub-address and name.
         BaseMessage reply = new SystemSettingsMessage();
         SystemParamMessage request = new SystemParamMessage(deviceId);
         request.queryOnPorts(reply, in, out, getPrimaryTimeout());
         if (reply.getDeviceId() != 67
            || reply.getSubAddress() != 122
            || !reply.getName().equals("LM  8101SY")) {
            // Message type 0 is JOptionPane.ERROR_MESSAGE.
            JOptionPane.showMessageDialog(
               parent,
               "A message was received from the synth being checked\nBut it was not a recognisable SY Sysex Message.",
               Application.getAppName(),
               0
            );
            // Returning here still runs the finally block, so both ports are closed.
            return false;
         }

         JOptionPane.showMessageDialog(parent, "Successful MIDI Communication Established with the SY", Application.getAppName(), JOptionPane.INFORMATION_MESSAGE);
         bResult = true;
      } catch (MidiTimeoutException e) {
         JOptionPane.showMessageDialog(
            parent,
            "MIDI Interface time out.\nA message was sent to the SY on the selected MIDI Output Port.\nEither the response was not received on the selected MIDI Input Port,\nor a response was received but the "
               + Application.getAppName()
               + " and SY \"SYSEX Device Number\" settings do not match.",
            Application.getAppName(),
            0
         );
         ErrorLog.logError("MIDI Interface Timeout Error", e);
      } catch (Exception e) {
         ErrorLog.logError("MIDI Interface Error", e);
         JOptionPane.showMessageDialog(parent, "MIDI Interface Error: " + e.getMessage(), Application.getAppName(), JOptionPane.ERROR_MESSAGE);
      } finally {
         // The test ports are closed on every path.
         if (in != null) {
            in.close();
         }

         if (out != null) {
            out.close();
         }
      }

      return bResult;
   }

   public static int getPrimaryTimeout2() {
      return primaryTimeout;
   }

   public static int getSecondaryTimeout2() {
      return secondaryTimeout;
   }

   /**
    * 0 stores 20_000; any other value, negatives included, is stored as given.
    */
   public static void setPrimaryTimeout2(int timeout) {
      if (timeout == 0) {
         primaryTimeout = 20_000;
      } else {
         primaryTimeout = timeout;
      }
   }

   /**
    * Same zero rule as setPrimaryTimeout2.
    */
   public static void setSecondaryTimeout2(int timeout) {
      if (timeout == 0) {
         secondaryTimeout = 20_000;
      } else {
         secondaryTimeout = timeout;
      }
   }

   /**
    * Valid only for 0, 1 and 2; any other number throws ArrayIndexOutOfBoundsException, where
    * synthTypeOf would return UNRECOGNISED.
    */
   public static String synthNameOf(int synthNo) {
      return new String[]{"SY77", "SY99", "TG77"}[synthNo];
   }

   /**
    * Throws unless getDevice gives 0 to 2 for this mode.
    */
   public static String synthNameForPort(PlaybackMode playbackMode) {
      return synthNameOf(getDevice(playbackMode));
   }

   public static FileType synthTypeOf(int synthNo) {
      switch (synthNo) {
         case 0:
            return FileType.SY77_SYNTHESIZER;
         case 1:
            return FileType.SY99_SYNTHESIZER;
         case 2:
            return FileType.TG77_SYNTHESIZER;
         default:
            return FileType.UNRECOGNISED;
      }
   }

   /**
    * Same mapping as synthTypeOf, applied to the primary device type setting.
    */
   public static FileType currentSynthType() {
      switch (SynthSettings.deviceTypePrimary) {
         case 0:
            return FileType.SY77_SYNTHESIZER;
         case 1:
            return FileType.SY99_SYNTHESIZER;
         case 2:
            return FileType.TG77_SYNTHESIZER;
         default:
            return FileType.UNRECOGNISED;
      }
   }

   /**
    * The three checks differ only in the FileType compared; an unknown device number maps to
    * UNRECOGNISED, so all three return false.
    */
   public static boolean isSy77(PlaybackMode playbackMode) {
      return synthTypeOf(getDevice(playbackMode)) == FileType.SY77_SYNTHESIZER;
   }

   public static boolean isSy99(PlaybackMode playbackMode) {
      return synthTypeOf(getDevice(playbackMode)) == FileType.SY99_SYNTHESIZER;
   }

   public static boolean isTg77(PlaybackMode playbackMode) {
      return synthTypeOf(getDevice(playbackMode)) == FileType.TG77_SYNTHESIZER;
   }

   /**
    * Reads one sample through a fixed exchange. A setup message brings one reply, a data request
    * brings the reply carrying the block count, and then one reply arrives per block. sampleNo is
    * zero-based. A timeout becomes SysexFormatException; a MIDI-unavailable or IO error is logged
    * and null is returned.
    */
   public static Sample receiveSample(Component parent, int sampleNo, PlaybackMode playbackMode) throws SysexFormatException {
      int timeout;
      int readTimeout;
      // The no-sample timeouts bound the two opening waits; the sample timeouts bound each block
      // wait.
      if (playbackMode == PlaybackMode.PRIMARY) {
         timeout = SynthSettings.sdsNoSampleTimeoutPrimary;
         readTimeout = SynthSettings.sdsSampleTimeoutPrimary;
      } else {
         timeout = SynthSettings.sdsNoSampleTimeoutSecondary;
         readTimeout = SynthSettings.sdsSampleTimeoutSecondary;
      }

      ProgressMonitor pm = null;
      SysexTransmitter transmitter = new SysexTransmitter(playbackMode);

      try {
         // Installed before the setup message is sent so its reply is collected.
         MidiSupport.getIn(playbackMode).setReceiver(transmitter);
         SetupDataMessage sdm = new SetupDataMessage(MidiSupport.getChannel(playbackMode), sampleNo);
         sdm.sendOn(playbackMode);
         transmitter.waitForResponse(1, timeout);
         // Message 0 supplies the model name shown in the progress title.
         SysexReceiveMessage ssm = new SysexReceiveMessage(transmitter.getMessageAt(0));
         pause(200);
         DataRequestMessage req = new DataRequestMessage(sampleNo, getChannel(playbackMode));
         req.sendOn(playbackMode);
         transmitter.waitForResponse(1, timeout);
         transmitter.sendSelect(getChannel(playbackMode), 0);
         // Message 1 gives the block count, which sets the progress maximum and the loop's stop
         // point.
         SampleDumpMessage sm = new SampleDumpMessage(transmitter.getMessageAt(1));
         int sampleBlocks = sm.getBlockCount();
         pm = new ProgressMonitor(
            parent,
            "Receiving Sample Number " + (sampleNo + 1) + " \"" + ssm.getModelName() + "\" from SY. Please Wait ...",
            "",
            0,
            sampleBlocks
         );
         pm.setProgress(0);
         // Zero delays make the monitor appear at once instead of after the library's default
         // wait.
         pm.setMillisToDecideToPopup(0);
         pm.setMillisToPopup(0);

         try {
            int currentCount;
            String note;
            do {
               // The loop ends when the count holds the two opening replies and all sampleBlocks packets.
               transmitter.waitForResponse(1, readTimeout);
               transmitter.handleReply();
               // For example, with 3 blocks the loop stops when the count reaches 5.
               currentCount = transmitter.getMessageCount();
               note = "Sample Packet: " + currentCount + " of " + sampleBlocks;
               pm.setProgress(currentCount);
               pm.setNote(note);
            } while (currentCount != sampleBlocks + 2);
         } catch (MidiTimeoutException e) {
            // With zero blocks, a timeout here ends the loop and is swallowed. Otherwise it is
            // logged and rethrown, then logged again by the outer handler and turned into the
            // no-sample error.
            if (sampleBlocks != 0) {
               ErrorLog.logError("MIDI Timeout Error", e);
               throw e;
            }
         }

         pm.close();
         MidiSupport.getIn(playbackMode);
         // Replies are wrapped by arrival position: index 0 as SysexReceiveMessage, 1 as
         // SampleDumpMessage, every later one as DataDumpMessage, in the order loadFromPackets
         // receives them.
         Vector sampleMessages = new Vector();

         for (int i = 0; i < transmitter.getMessages().size(); i++) {
            if (i == 0) {
               sampleMessages.add(new SysexReceiveMessage((SysexMessage)transmitter.getMessages().get(i)));
            } else if (i == 1) {
               sampleMessages.add(new SampleDumpMessage((SysexMessage)transmitter.getMessages().get(i)));
            } else {
               sampleMessages.add(new DataDumpMessage((SysexMessage)transmitter.getMessages().get(i)));
            }
         }

         Sample result = new Sample(null, 0);
         result.loadFromPackets(sampleMessages);
         MidiSupport.pause(500);
         return result;
      } catch (MidiTimeoutException e) {
         ErrorLog.logError("MIDI Timeout Error", e);
         // Shows the one-based position; sampleNo 0 reads as position 1.
         throw new SysexFormatException("No Sample at position " + (sampleNo + 1));
      } catch (MidiUnavailableException e) {
         ErrorLog.logError("MIDI Unavailable Error", e);
      } catch (IOException e) {
         ErrorLog.logError("IO Error", e);
      } finally {
         // Runs on every exit, including the rethrown timeout, so the monitor never stays open.
         if (pm != null) {
            pm.close();
         }

         try {
            // Detaching stops later input from being collected into this transmitter.
            MidiSupport.getIn(playbackMode).setReceiver(null);
         } catch (MidiUnavailableException e) {
            ErrorLog.logError("MIDI Unavailable Error", e);
         }
      }

      // Reached only after a MIDI-unavailable or IO error, since success returns and timeouts
      // throw.
      return null;
   }

   /**
    * Sends the packets from toPackets in order, resending each until waitForTransferEnd reports
    * success. Nothing is returned, so failures show only as dialogs and log entries. An empty
    * packet list sends nothing.
    */
   public static void sendSample(Component parent, Sample sampleData, PlaybackMode playbackMode) {
      int readTimeout;
      if (playbackMode == PlaybackMode.PRIMARY) {
         readTimeout = SynthSettings.sdsSampleTimeoutPrimary;
      } else {
         readTimeout = SynthSettings.sdsSampleTimeoutSecondary;
      }

      ProgressMonitor pm = null;
      SysexTransmitter transmitter = new SysexTransmitter(playbackMode);

      try {
         // Installed first so each acknowledgement reaches the transmitter that waitForTransferEnd
         // reads.
         MidiSupport.getIn(playbackMode).setReceiver(transmitter);
         Vector samplePackets = sampleData.toPackets(MidiSupport.getChannel(playbackMode));
         pm = new ProgressMonitor(
            parent,
            "Transmitting Sample Number " + sampleData.getIndexLabel() + " \"" + sampleData.getName() + "\" to SY. Please Wait ...",
            "",
            0,
            samplePackets.size()
         );
         pm.setProgress(0);
         pm.setMillisToDecideToPopup(0);
         pm.setMillisToPopup(0);

         for (int i = 0; i < samplePackets.size(); i++) {
            SysexPacket packet = (SysexPacket)samplePackets.get(i);
            String note = "Sample Packet: " + (i + 1) + " of " + samplePackets.size();
            // Progress is i before packet i is sent while the note counts from 1; with 4 packets,
            // i 0 shows "Sample Packet: 1 of 4".
            pm.setProgress(i);
            pm.setNote(note);

            // resend the packet until the synth acknowledges it; the last one is not waited for
            boolean bReceived;
            do {
               packet.sendOn(playbackMode);
               if (i != samplePackets.size() - 1) {
                  // A false result resends the same packet with no retry limit; only success or an
                  // exception leaves this loop.
                  bReceived = transmitter.waitForTransferEnd(readTimeout);
               } else {
                  bReceived = true;
               }
            } while (!bReceived);
         }

         pm.close();
         MidiSupport.getIn(playbackMode);
      } catch (MidiUnavailableException e) {
         ErrorLog.logError("MIDI Unavailable Error", e);
      } catch (IOException e) {
         ErrorLog.logError("IO Error", e);
      } catch (MidiTimeoutException e) {
         // A timeout or cancellation stops the transfer at the current packet; packets already
         // sent stay sent.
         JOptionPane.showMessageDialog(parent, "Timeout on MIDI Interface whilst waiting for sample", "sy.factory", JOptionPane.ERROR_MESSAGE);
         ErrorLog.logError("MIDI Timeout Error", e);
      } catch (AbortedTransferException e) {
         JOptionPane.showMessageDialog(parent, "The SY99 cancelled the sample trasfer", "sy.factory", JOptionPane.ERROR_MESSAGE);
         ErrorLog.logError("MSDS Cancelled Error", e);
      } finally {
         if (pm != null) {
            pm.close();
         }

         try {
            MidiSupport.getIn(playbackMode).setReceiver(null);
         } catch (MidiUnavailableException e) {
            ErrorLog.logError("MIDI Unavailable Error", e);
         }
      }
   }

   /**
    * Returns null when no enabled port has a matching synth. The caller must handle that case.
    * Objects that are neither VoiceBase nor VoiceEntry count as non-SY77.
    */
   public static PlaybackMode choosePort(SynthObject synthObject, MouseEvent me) {
      // For example, with sy77Sample false, no Alt, a primary port where isSy99 fails and a
      // secondary where it holds and is enabled, the result is SECONDARY.
      PlaybackMode playbackMode = null;
      boolean sy77Sample = false;
      if (synthObject instanceof VoiceBase) {
         sy77Sample = ((VoiceBase)synthObject).isNotShared();
      } else if (synthObject instanceof VoiceEntry) {
         sy77Sample = ((VoiceEntry)synthObject).isSy77();
      }

      // 512 is the Alt key mask: holding Alt selects the secondary port
      if (sy77Sample) {
         // sy77Sample objects skip the device type check: without Alt the primary port is always
         // chosen.
         if ((me.getModifiersEx() & 512) == 0) {
            playbackMode = PlaybackMode.PRIMARY;
         } else if (SynthSettings.secondaryEnabled) {
            playbackMode = PlaybackMode.SECONDARY;
         } else {
            playbackMode = null;
         }
      } else if ((me.getModifiersEx() & 512) == 0) {
         if (isSy99(PlaybackMode.PRIMARY)) {
            playbackMode = PlaybackMode.PRIMARY;
         } else if (isSy99(PlaybackMode.SECONDARY) && SynthSettings.secondaryEnabled) {
            playbackMode = PlaybackMode.SECONDARY;
         } else {
            playbackMode = null;
         }
      } else if (SynthSettings.secondaryEnabled) {
         if (isSy99(PlaybackMode.SECONDARY)) {
            playbackMode = PlaybackMode.SECONDARY;
         } else {
            playbackMode = null;
         }
      }

      return playbackMode;
   }
}
