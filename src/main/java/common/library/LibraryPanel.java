package common.library;

import java.awt.BorderLayout;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import common.Application;

/**
 * A panel that shows the categories of a library.
 */
public class LibraryPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/** The application the panel belongs to. */
	protected final Application application;

	/** The category list. */
	protected final JList<String> categories;

	/**
	 * @param application the application the panel belongs to
	 * @param categoryNames the names of the library's categories
	 */
	public LibraryPanel(Application application, String[] categoryNames) {
		super(new BorderLayout());
		this.application = application;
		categories = new JList<>(categoryNames);
		add(new JScrollPane(categories), BorderLayout.CENTER);
	}
}
