package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.LineEvent;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

import common.ErrorLog;
import common.NoteNames;
import mitaVik.paste.SamplePaster;
import mitaVik.paste.SampleUtils;

/**
A small window shown by SampleEditDialog while it plays its sample on the chosen audio
output, with the dialog's play mode, loop points, loop button and volume (a note from the
keyboard plays at its pitch against the centre key). It closes when playback ends; its Stop
button ends playback.
**/
final class SampleSubDialog extends JDialog
{
    /** The dialog this window belongs to. **/
    private SampleEditDialog owner;

    /** Polls the playback state. **/
    private Timer timer;

    /** Construct the window. **/
    SampleSubDialog(SampleEditDialog parent)
    {
	super(parent, "Playing", false);
	owner = parent;
	JLabel label = new JLabel("Playing \"" + parent.waveformView.getText().trim() + "\"");
	label.setBorder(BorderFactory.createEmptyBorder(10, 20, 6, 20));
	JButton stop = new JButton("Stop");
	stop.addActionListener(new StopButtonListener(parent));
	JPanel buttons = new JPanel(new FlowLayout(FlowLayout.CENTER));
	buttons.add(stop);
	getContentPane().add(label, BorderLayout.CENTER);
	getContentPane().add(buttons, BorderLayout.SOUTH);
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	pack();
    }

    /** Play the sample and show the window beside the dialog until playback ends. **/
    final void open()
    {
	setLocation(owner.getX() + owner.getWidth(), owner.getY());
	Clip clip = play();
	timer = new Timer(100, e -> {
	    // A clip that has played out or been stopped releases Play.
	    if (clip != null && !clip.isRunning() && owner.previewClip == clip)
	    {
		owner.playActive = false;
		owner.playToggle.setSelected(false);
	    }
	    // Play or the key released, or the dialog closed: the loop ends and the sample plays out.
	    if (clip == null || !owner.playActive || !owner.isVisible())
	    {
		if (clip != null && clip.isRunning())
		    clip.loop(0);
		timer.stop();
		dispose();
	    }
	});
	timer.start();
	setVisible(true);
    }

    /** Start the dialog's preview clip; it closes itself once stopped. Null if it can't play. **/
    private Clip play()
    {
	int mode = owner.comboToMode[owner.playModeCombo.getSelectedIndex()];
	int start = owner.loopStartModel.getNumber().intValue();
	int end = owner.loopEndModel.getNumber().intValue();
	int count = owner.sample.getSampleCount();
	AudioFormat f = owner.sample.getAudioFormat();
	float rate = (float)Math.min(48000.0, SamplePaster.computePlaybackRate(f.getSampleRate(), owner.pendingOffset,
	    NoteNames.noteNumber((String)owner.centreKeyModel.getValue()), 0, owner.playRequested));
	AudioFormat format = new AudioFormat(f.getEncoding(), rate, f.getSampleSizeInBits(), f.getChannels(),
	    f.getFrameSize(), rate, f.isBigEndian());
	byte[] data = SampleUtils.readBytes(owner.sample, mode, start, end);
	owner.loopPlayback = owner.loopToggle.isSelected() && end > start;
	try
	{
	    Clip clip = (Clip)SampleUtils.findOutputMixer().getLine(new DataLine.Info(Clip.class, format));
	    clip.open(format, data, 0, data.length);
	    FloatControl gain = (FloatControl)clip.getControl(FloatControl.Type.MASTER_GAIN);
	    gain.setValue(Math.max(gain.getMinimum(), owner.volumeDb));
	    clip.addLineListener(e -> {
		if (e.getType() == LineEvent.Type.STOP)
		    clip.close();
	    });
	    owner.previewClip = clip;
	    if (owner.loopPlayback)
	    {
		// The loop as openStream lays the frames out: forward (2), alternating (3), and the
		// same measured back from the sample's end (6, 7).
		int first = (mode < 4) ? start : count - end;
		int last = (mode == 2) ? end - 1 : (mode == 3) ? 2 * end - start - 2
		    : (mode == 6) ? count - 1 - start : count - 2 + end - 2 * start;
		clip.setLoopPoints(first, Math.min(last, clip.getFrameLength() - 1));
		clip.loop(Clip.LOOP_CONTINUOUSLY);
	    }
	    else
		clip.start();
	    return clip;
	}
	catch (Exception ex)
	{
	    owner.playActive = false;
	    ErrorLog.report("Application Error", ex);
	    return null;
	}
    }
}
