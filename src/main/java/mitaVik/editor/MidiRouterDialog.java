package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

import common.synth.SynthSettings;
import common.synth.midi.MidiOutPort;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;
import common.ui.BorderPanel;

/**
 *  Modal dialog shown while MIDI data is routed from a MIDI IN port
 *  through to a MIDI OUT port. Routing stops when the dialog is closed.
 */
public final class MidiRouterDialog {

   private JFrame frame = null;
   JDialog dialog;
   private RouterTask routerTask;
   /**
    * Cleared by the Close button, the Escape key and window closing. RouterTask polls it to decide
    * when to close the ports.
    */
   boolean routing = true;
   /**
    * Set by RouterTask to the OUT port it opens; null when no OUT port is available.
    */
   MidiOutPort receiver;
   private String[] synthNames   = { "SY77", "SY99", "TG77" };
   private String[] channelNames = {
      "Source Channel",   // messages keep the channel they arrived on
      "Channel 1",
      "Channel 2",
      "Channel 3",
      "Channel 4",
      "Channel 5",
      "Channel 6",
      "Channel 7",
      "Channel 8",
      "Channel 9",
      "Channel 10",
      "Channel 11",
      "Channel 12",
      "Channel 13",
      "Channel 14",
      "Channel 15",
      "Channel 16",
   };
   /**
    * Index into channelNames: 0 keeps each message's own channel, and 1 to 16 select that MIDI
    * channel. It must stay within 0 to 16.
    */
   int channelIndex;

   /**
    *  Show the router dialog and route MIDI data until it is closed.
    * 
    *  @param  frame  the parent frame
    *  @param  port   the primary or secondary port
    */
   public final void showRouter(common.Application frame, PlaybackMode port) {

      // Kept as the JFrame that owns the modal dialog and is used to center it.
      this.frame = frame;
      JButton closeButton;
      JComponent closePanel = (closeButton = new JButton("Close Channel"));
      closeButton.addActionListener(new CloseChannelListener(this));
      
      // the channel to route to
      if (port == PlaybackMode.PRIMARY) {
         // The primary port reads its channel index from getInterDelay and the secondary port from
         // getReceiveDelay. Either value is used as an index into channelNames.
         channelIndex = MidiSupport.getInterDelay();
      } else {
         channelIndex = MidiSupport.getReceiveDelay();
      }
      // getDevice must return 0, 1 or 2 to pick SY77, SY99 or TG77.
      String synthName = synthNames[MidiSupport.getDevice(port)];
      String dialogText1 = "Routing Midi data from \"" + SynthSettings.inputPortPrimary + "\"";
      String dialogText2 = "through to \"" + SynthSettings.outputPortPrimary + "\"";
      String dialogText3 = "Click \"Close Channel\" when finished.";
      // The secondary port replaces both routing lines with its own IN and OUT names. The closing
      // hint is the same for both ports.
      if (port == PlaybackMode.SECONDARY) {
         dialogText1 = "Routing Midi data from \"" + SynthSettings.inputPortSecondary + "\"";
         dialogText2 = "through to \"" + SynthSettings.outputPortSecondary + "\"";
      }
      String dialogText4 = dialogText2 + ", using " + channelNames[channelIndex];

      JComponent box = new JPanel();
      ((JPanel)box).setLayout(new BoxLayout(((JPanel)box), BoxLayout.Y_AXIS));
      ((JPanel)box).setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
      ((JPanel)box).add(Box.createVerticalStrut(10));
      ((JPanel)box).add(new JLabel(synthName));
      ((JPanel)box).add(Box.createVerticalStrut(10));
      ((JPanel)box).add(new JLabel(dialogText1));
      ((JPanel)box).add(new JLabel(dialogText4));
      ((JPanel)box).add(Box.createVerticalStrut(10));
      ((JPanel)box).add(new JLabel(dialogText3));
      ((JPanel)box).add(Box.createVerticalStrut(10));
      ((JPanel)box).add(Box.createVerticalGlue());
      box.setOpaque(false);

      // create a titled dialog window and make it fixed size
      dialog = new JDialog(this.frame, "sy.factory MIDI Router", true /* modal */);
      // Closing the window disposes the dialog, and RouterWindowListener clears the routing flag.
      dialog.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
      BorderPanel contentPane = new BorderPanel();
      contentPane.setLayout(new BorderLayout(10,10));
      dialog.setContentPane(contentPane);
      dialog.getContentPane().add(box, BorderLayout.CENTER);
      dialog.getContentPane().add(closePanel, BorderLayout.SOUTH);
      dialog.pack();
      // center the dialog over the parent frame
      dialog.setResizable(false);
      Dimension parentSize = this.frame.getSize();
      Dimension mySize = dialog.getSize();
      // For a parent 800 wide at x 100 and a dialog 300 wide, x is 100 + (800 - 300) / 2 = 350. A
      // dialog larger than its parent gets a negative offset.
      dialog.setLocation(this.frame.getX() + (parentSize.width - mySize.width)/2,
                         this.frame.getY() + (parentSize.height - mySize.height)/2);
      // close the dialog with the Escape key
      KeyStroke key = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0, false);
      dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(key, "ESCAPE");
      dialog.getRootPane().getActionMap().put("ESCAPE", new RouterEscapeAction(this));
      dialog.addWindowListener(new RouterWindowListener(this));
      common.Application.setHelpId(dialog.getRootPane(), "Midi Channel");

      
      // The task must start before setVisible, because a modal dialog blocks this thread until it
      // closes. Started afterwards, it would only see routing already cleared.
      routerTask = new RouterTask(this, frame, port); // create the background task
      routerTask.start();                              // run in background
      dialog.setVisible(true);                         // block until the dialog is closed
   }
}
