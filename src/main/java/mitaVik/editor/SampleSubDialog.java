package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.FlowLayout;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.Timer;

/**
A small window shown by SampleEditDialog while its sample is played. It closes when
playback ends; its Stop button ends playback.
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

    /** Show the window beside the dialog until playback ends. **/
    final void open()
    {
	setLocation(owner.getX() + owner.getWidth(), owner.getY());
	timer = new Timer(100, e -> {
	    if (!owner.playActive || !owner.isVisible())
	    {
		timer.stop();
		dispose();
	    }
	});
	timer.start();
	setVisible(true);
    }
}
