package mitaVik.editor;

import java.awt.Component;

import javax.sound.midi.MidiUnavailableException;

import common.ErrorLog;
import common.synth.midi.MidiInPort;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;

/**
 * Background task that routes MIDI data for a <code>MidiRouterDialog</code>
 * until the dialog stops routing.
 */
final class RouterTask extends common.BackgroundTask {

   private PlaybackMode channelKind;
   private MidiRouterDialog owner;

   RouterTask(MidiRouterDialog owner, Component parent, PlaybackMode channelKind) {

      super(parent);
      this.owner = owner;
      this.channelKind = channelKind;
   }

   @Override
   public final void doInBackground() {

      // Runs off the event thread. It opens the ports, idles while routing is set, then closes
      // them.
      try {
         MidiInPort in;

         // get the ports of the primary or secondary connection
         if (channelKind == PlaybackMode.PRIMARY) {
            in = sysex.SampleTransfer.getPrimaryIn();
            // The OUT port is stored on the dialog before the remap receiver is built from it
            // below.
            owner.receiver = MidiSupport.getPrimaryOut();
         } else {
            in = sysex.SampleTransfer.getSecondaryIn();
            owner.receiver = MidiSupport.getSecondaryOut();
         }
   
         // set the receiver for the IN port
         if (in != null) {
            in.open();
            // Every message arriving on the IN port goes to the remap receiver, which forwards it
            // to the OUT port on the dialog's channel.
            in.setReceiver(new ChannelRemapReceiver(owner.receiver, owner.channelIndex));
         }
         // ensure that the OUT port is open
         if (owner.receiver != null) {
            try {
               owner.receiver.open();
            } catch (MidiUnavailableException exOut) {
               // release the IN port opened above before the task ends
               if (in != null) { in.close(); }
               throw exOut;
            }
         }
   
         // wait until routing is stopped
         while (owner.routing) {
            // Polls every 50 ms, so the ports close up to about 50 ms after the dialog stops
            // routing.
            sysex.SampleTransfer.pause(50);
         }
         // now close the ports
         if (in != null) { in.close(); }
         if (owner.receiver != null) { owner.receiver.close(); }

      } catch (MidiUnavailableException exArgs) {
         // A port that cannot be opened is logged and the task ends; the dialog stays open until
         // the user closes it.
         ErrorLog.log("Application Error", exArgs);
      }
   }

   /* ----------------------------
    * Background Task overrides
    * ---------------------------- */
   @Override
   public final void onFinished() { }

}
