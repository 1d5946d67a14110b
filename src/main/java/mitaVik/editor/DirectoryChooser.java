package mitaVik.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * A text field holding a directory path, with a button that opens a directory chooser.
 */
public final class DirectoryChooser extends JPanel
{
	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final String appTitle;
	private final String title;
	private final JTextField path = new JTextField(30);

	/**
	 * @param owner the component the chooser is shown over
	 * @param appTitle the application title, used for messages
	 * @param title the title of the chooser
	 */
	public DirectoryChooser(Component owner, String appTitle, String title)
	{
		super(new BorderLayout());
		this.owner = owner;
		this.appTitle = appTitle;
		this.title = title;
		JButton browse = new JButton("Browse...");
		browse.addActionListener(e -> browse());
		add(path, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
	}

	/** Shows the chooser, starting at the current directory, and takes the one chosen. */
	private void browse()
	{
		JFileChooser chooser = new JFileChooser(path.getText().length() == 0 ? null : new File(path.getText()));
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(owner) == JFileChooser.APPROVE_OPTION)
			path.setText(chooser.getSelectedFile().getPath());
	}

	public void setDirectory(String directory)
	{
		path.setText(directory == null ? "" : directory);
	}

	public String getDirectory()
	{
		return path.getText();
	}

	/**
	 * Names the path field, so a wizard page stores its text under that name.
	 */
	public void setComponentName(String name)
	{
		path.setName(name);
	}
}
