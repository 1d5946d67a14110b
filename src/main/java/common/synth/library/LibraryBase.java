package common.synth.library;

import common.Application;
import common.ErrorLog;
import common.FileType;
import common.synth.SampleEvent;
import common.synth.SynthObject;
import common.synth.SynthCollection;
import common.synth.SynthFile;
import common.synth.EntryCollection;
import common.synth.SynthSettings;
import common.SynthWindow;
import common.synth.midi.PlaybackMode;

import java.awt.Component;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;

/**
 * Base of a library kept in an embedded H2 database in the library folder of the settings. Its
 * children are the entry lists (one per entry type, added by the subclass) and the auxiliary lists
 * of paste mappings (the files items were taken from), manufacturers and authors. Entries are rows
 * of the ENTRIES table (see schema.sql); the id of an entry is its position in its list.
 * <p>
 * Lifecycle: prepare (opens the database, creating the tables when missing), isConnected,
 * readContents, then save and close. Work done after close opens the database again. The loader
 * does this on its own thread while the library may already be in use (a batch import), so the
 * database work is synchronised on the library, and adding items or looking up a file first waits
 * for (or does) the one reading of the contents.
 */
public abstract class LibraryBase extends SynthFile implements SynthLibrary, LibraryPane
{
	/** The schema shipped with the program. */
	private static final String SCHEMA = "schema.sql";

	private static final String ENTRY_COLUMNS =
			"ID, NAME, LABEL, CATEGORY, BANK, FLAGS, AUTHOR, RATING, COMMENT, SOURCE, DELETED, DATA, EXTRAS, MODEL";

	/** Choices offered when a duplicate rule is "Ask what to do". */
	private static final String[] DUPLICATE_CHOICES = { "Add to Library", "Do not add to Library",
			"Overwrite Object in the Library", "Cancel" };

	/** Duplicate rules (Preferences, Library tab). */
	public static final int ADD = 0, SKIP = 1, OVERWRITE = 2, ASK = 3;

	/** Name of the database in the library folder. */
	private final String databaseName;

	/** Name shown for the library. */
	protected String libraryName;

	/** The files items were pasted from, with the entry each of their slots went to. */
	protected final AuxiliaryList mappings = new AuxiliaryList(this, "Files");
	protected final AuxiliaryList manufacturers = new AuxiliaryList(this, "Manufacturers");
	protected final AuxiliaryList authors = new AuxiliaryList(this, "Authors");

	private Connection connection;

	/** Set once readContents has run. */
	private boolean contentsRead;

	/** The file of the item being pasted (set by createMapping, used by insertEntry). */
	private PasteMapping currentFile;

	public LibraryBase(String id, FileType type)
	{
		super(null, 0, type, null, type);

		databaseName = id;
		libraryName = id;
		name = id;
	}

	////////////////////  HOOKS  ////////////////////

	/**
	 * Adds one item of a data file to the library.
	 *
	 * @return false when the user cancelled
	 */
	protected abstract boolean writeItem(JFrame parent, ProgressMonitor monitor, SynthObject item);

	/**
	 * @return the data items that use the entry
	 */
	public abstract Vector findUsages(SynthObject item);

	/**
	 * @return a data file of the type made from the library, or null when the library makes none
	 */
	public abstract SynthFile createLibrary(FileType type);

	/**
	 * Adds the records a new library starts with; called after the contents are read.
	 */
	protected void initDefaults()
	{
		// The base keeps no default records; subclasses add theirs (e.g. a manufacturer).
	}

	////////////////////  LIFECYCLE  ////////////////////

	/**
	 * @return the folder of the library: the library directory of the settings, else the home folder
	 */
	private File getFolder()
	{
		String dir = SynthSettings.libraryDirectory;

		return new File(dir == null || dir.isEmpty() ? System.getProperty("user.home") : dir);
	}

	/**
	 * Opens the database in the library folder and creates its tables when missing.
	 */
	@Override
	public void prepare()
	{
		try
		{
			connection();
		}
		catch (SQLException | IOException e)
		{
			ErrorLog.log("Library Error", e);
		}
	}

	public final boolean isConnected()
	{
		try
		{
			return connection != null && !connection.isClosed();
		}
		catch (SQLException e)
		{
			return false;
		}
	}

	/** The open connection; opens it (and creates the tables) when needed. */
	private synchronized Connection connection() throws SQLException, IOException
	{
		if (isConnected())
			return connection;

		File folder = getFolder();

		if (!folder.exists() && !folder.mkdirs())
			throw new IOException("Cannot create the library folder " + folder);

		connection = DriverManager.getConnection("jdbc:h2:" + new File(folder, databaseName).getAbsolutePath());

		createTables(connection);

		return connection;
	}

	private static void createTables(Connection c) throws SQLException, IOException
	{
		InputStream in = LibraryBase.class.getResourceAsStream(SCHEMA);

		if (in == null)
			throw new IOException("Library schema missing: " + SCHEMA);

		StringBuilder sql = new StringBuilder();

		try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8))
		{
			char[] buf = new char[4096];
			int n;

			while ((n = r.read(buf)) > 0)
				sql.append(buf, 0, n);
		}

		// Comment lines are dropped before the text is cut into statements at each ';'.
		String text = sql.toString().replaceAll("(?m)^\\s*--.*$", "");

		try (Statement st = c.createStatement())
		{
			for (String s : text.split(";"))
			{
				if (!s.trim().isEmpty())
					st.execute(s);
			}
		}
	}

	/**
	 * Reads every list of the library from the database, once (a second call returns at once).
	 */
	public synchronized void readContents()
	{
		if (contentsRead)
			return;
		contentsRead = true;

		try
		{
			Connection c = connection();

			for (int i = 0; i < getCount(); i++)
			{
				SynthObject list = getChild(i);

				if (list instanceof EntryCollection)
					readEntries(c, (EntryCollection) list);
			}

			readAuxiliary(c);
		}
		catch (SQLException | IOException e)
		{
			ErrorLog.log("Library Read Error", e);
		}

		initDefaults();
		refresh();
	}

	private void readEntries(Connection c, EntryCollection list) throws SQLException
	{
		list.clearElements();

		try (PreparedStatement ps = c.prepareStatement(
				"SELECT ID, NAME, LABEL, CATEGORY, BANK, FLAGS, AUTHOR, RATING, COMMENT, SOURCE, DELETED, MODEL"
						+ " FROM ENTRIES WHERE KIND = ? ORDER BY ID"))
		{
			ps.setString(1, kindOf(list));

			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					LibraryEntry e = (LibraryEntry) list.createItem(rs.getInt(1), rs.getString(2), rs.getString(3),
							rs.getInt(4), rs.getInt(5), rs.getInt(6), rs.getInt(7), rs.getInt(8), rs.getString(9),
							rs.getInt(10), rs.getBoolean(11));

					e.modelIndex = rs.getInt(12);
					list.addChild(e);
					e.setId(list.getCount() - 1);
				}
			}
		}
	}

	/** The format of the name stored, or null. */
	private static FileType formatOf(String s)
	{
		try
		{
			return s == null ? null : FileType.valueOf(s);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
	}

	private void readAuxiliary(Connection c) throws SQLException
	{
		manufacturers.clearElements();
		authors.clearElements();
		mappings.clearElements();

		try (Statement st = c.createStatement())
		{
			try (ResultSet rs = st.executeQuery("SELECT NAME FROM MANUFACTURERS ORDER BY ID"))
			{
				while (rs.next())
					manufacturers.addChild(new Manufacturer(rs.getString(1)));
			}

			try (ResultSet rs = st.executeQuery("SELECT NAME, RATING, COMMENT FROM AUTHORS ORDER BY ID"))
			{
				while (rs.next())
				{
					AuthorEntry a = new AuthorEntry(rs.getString(1));
					a.setRating(rs.getInt(2));
					a.setComment(rs.getString(3));
					authors.addChild(a);
				}
			}

			try (ResultSet rs = st.executeQuery("SELECT NAME, PATH, RATING, COMMENT, AUTHOR, MAP, FORMAT FROM FILES ORDER BY ID"))
			{
				while (rs.next())
				{
					PasteMapping m = new PasteMapping(rs.getString(1), rs.getString(2));
					m.setRating(rs.getInt(3));
					m.setComment(rs.getString(4));
					m.setAuthorId(rs.getInt(5));
					m.readMap(rs.getBytes(6));
					m.setFormat(formatOf(rs.getString(7)));
					mappings.addChild(m);
				}
			}
		}
	}

	/**
	 * Writes the files, manufacturers and authors (entries are written as they change).
	 */
	public synchronized void save()
	{
		try
		{
			Connection c = connection();
			boolean auto = c.getAutoCommit();

			c.setAutoCommit(false);

			try (Statement st = c.createStatement())
			{
				st.executeUpdate("DELETE FROM MANUFACTURERS");
				st.executeUpdate("DELETE FROM AUTHORS");
				st.executeUpdate("DELETE FROM FILES");

				try (PreparedStatement ps = c.prepareStatement("INSERT INTO MANUFACTURERS (ID, NAME) VALUES (?, ?)"))
				{
					for (int i = 0; i < manufacturers.getCount(); i++)
					{
						ps.setInt(1, i);
						ps.setString(2, manufacturers.getChild(i).getName());
						ps.executeUpdate();
					}
				}

				try (PreparedStatement ps = c.prepareStatement(
						"INSERT INTO AUTHORS (ID, NAME, RATING, COMMENT) VALUES (?, ?, ?, ?)"))
				{
					for (int i = 0; i < authors.getCount(); i++)
					{
						AuthorEntry a = (AuthorEntry) authors.getChild(i);
						ps.setInt(1, i);
						ps.setString(2, a.getName());
						ps.setInt(3, a.getRating());
						ps.setString(4, a.getComment());
						ps.executeUpdate();
					}
				}

				try (PreparedStatement ps = c.prepareStatement(
						"INSERT INTO FILES (ID, NAME, PATH, RATING, COMMENT, AUTHOR, MAP, FORMAT) VALUES (?, ?, ?, ?, ?, ?, ?, ?)"))
				{
					for (int i = 0; i < mappings.getCount(); i++)
					{
						PasteMapping m = (PasteMapping) mappings.getChild(i);
						ps.setInt(1, i);
						ps.setString(2, m.getName());
						ps.setString(3, m.getPath());
						ps.setInt(4, m.getRating());
						ps.setString(5, m.getComment());
						ps.setInt(6, m.getAuthorId());
						ps.setBytes(7, m.writeMap());
						ps.setString(8, m.getFormat() == null ? null : m.getFormat().name());
						ps.executeUpdate();
					}
				}

				c.commit();
				modified = false;
			}
			catch (SQLException e)
			{
				c.rollback();
				throw e;
			}
			finally
			{
				c.setAutoCommit(auto);
			}
		}
		catch (SQLException | IOException e)
		{
			ErrorLog.log("Library Save Error", e);
		}
	}

	/**
	 * Closes the database.
	 */
	public synchronized void close()
	{
		try
		{
			if (connection != null)
				connection.close();
		}
		catch (SQLException e)
		{
			ErrorLog.log("Library Error", e);
		}
		connection = null;
	}

	////////////////////  ENTRIES  ////////////////////

	/** Position of the very item (not an equal one) in the list, or -1. */
	private static int indexOf(SynthObject list, SynthObject item)
	{
		for (int i = 0; i < list.getCount(); i++)
		{
			if (list.getChild(i) == item)
				return i;
		}
		return -1;
	}

	/** The key of a list in the KIND column. */
	private static String kindOf(SynthObject list)
	{
		return list.getClass().getSimpleName();
	}

	/**
	 * Adds an entry to a list with the duplicate rules: before applies when an entry with the same
	 * data is already in the list, after when one has the same name (ADD, SKIP, OVERWRITE, ASK).
	 *
	 * @return the id of the entry that now holds the item
	 * @throws CancelledException when the user cancels a question
	 */
	public final int insertEntry(JFrame parent, SynthObject list, LibraryEntry entry, int before, int after)
			throws CancelledException
	{
		takeSource(entry);

		byte[] data = bytesOf(entry.export());

		LibraryEntry same = findData(list, data);
		LibraryEntry named = null;

		for (int i = 0; i < list.getCount() && named == null; i++)
		{
			LibraryEntry e = (LibraryEntry) list.getChild(i);

			if (e.isActive() && e.getName().equals(entry.getName()))
				named = e;
		}

		LibraryEntry old = same != null ? same : named;

		if (old != null)
		{
			int rule = same != null ? before : after;

			if (rule == ASK)
				rule = ask(parent, entry, same != null);

			if (rule == SKIP)
				return old.getId();

			if (rule == OVERWRITE)
			{
				// The new entry takes the place (and id) of the old one.
				int id = old.getId();

				list.setItem(entry, id);
				entry.setId(id);
				writeRow(kindOf(list), entry, false);

				if (currentFile != null)
					currentFile.countEntry();

				refresh();
				return id;
			}
		}

		addEntry(list, entry);

		if (currentFile != null)
			currentFile.countEntry();

		return entry.getId();
	}

	/**
	 * Gives an entry made from an item of the file being added that file as its Source, and the
	 * file's author when the entry has none.
	 */
	private void takeSource(LibraryEntry entry)
	{
		if (currentFile != null)
		{
			entry.setSourceId(indexOf(mappings, currentFile) + 1);

			if (entry.getAuthorId() < 0)
				entry.setAuthorId(currentFile.getAuthorId());
		}
	}

	/**
	 * @return an active entry of the list that holds the same data, or null
	 */
	private synchronized LibraryEntry findData(SynthObject list, byte[] data)
	{
		try (PreparedStatement ps = connection().prepareStatement(
				"SELECT ID, DATA FROM ENTRIES WHERE KIND = ? AND HASH = ? AND DELETED = FALSE ORDER BY ID"))
		{
			ps.setString(1, kindOf(list));
			ps.setInt(2, Arrays.hashCode(data));

			try (ResultSet rs = ps.executeQuery())
			{
				while (rs.next())
				{
					int id = rs.getInt(1);

					if (id < list.getCount() && Arrays.equals(data, rs.getBytes(2)))
						return (LibraryEntry) list.getChild(id);
				}
			}
		}
		catch (SQLException | IOException e)
		{
			ErrorLog.log("Library Read Error", e);
		}
		return null;
	}

	private static int ask(Component parent, LibraryEntry entry, boolean sameData) throws CancelledException
	{
		SynthObject data = entry.getData();
		String text = (data != null ? data.getTypeName() : entry.getTypeName()) + " \"" + entry.getName() + "\" "
				+ (sameData ? "is already in the Library." : "has the same name as an object in the Library.");

		int[] answer = { -1 };
		Runnable r = () -> answer[0] = JOptionPane.showOptionDialog(parent, text, "Library", JOptionPane.DEFAULT_OPTION,
				JOptionPane.QUESTION_MESSAGE, null, DUPLICATE_CHOICES, DUPLICATE_CHOICES[0]);

		runOnEventThread(r);

		if (answer[0] < 0 || answer[0] == 3)
			throw new CancelledException();

		return answer[0];
	}

	private static void runOnEventThread(Runnable r) throws CancelledException
	{
		// A question that cannot be shown (no screen) counts as cancelled.
		if (GraphicsEnvironment.isHeadless())
			throw new CancelledException("No screen to ask on");

		if (SwingUtilities.isEventDispatchThread())
		{
			r.run();
			return;
		}

		try
		{
			SwingUtilities.invokeAndWait(r);
		}
		catch (Exception e)
		{
			throw new CancelledException(e.toString());
		}
	}

	/**
	 * Appends an item to a list and stores it: a library entry (with the Source of the file being
	 * added, also when it is added as a reference) as a new row, any other record with its whole
	 * list (save).
	 */
	public final void addEntry(SynthObject list, SynthObject item)
	{
		list.addChild(item);

		if (item instanceof LibraryEntry)
		{
			LibraryEntry e = (LibraryEntry) item;

			takeSource(e);
			e.setId(list.getCount() - 1);
			writeRow(kindOf(list), e, true);
		}
		else
			save();

		refresh();
	}

	/**
	 * Removes an item: a library entry is marked deleted (its id stays taken), any other record
	 * leaves its list.
	 */
	public final void removeEntry(SynthObject item)
	{
		if (item instanceof LibraryEntry)
		{
			((LibraryEntry) item).setActive(false);
			update(item);
		}
		else if (item != null && item.getParent() != null)
		{
			SynthObject list = item.getParent();
			int k = indexOf(list, item);

			list.remove(k);
			renumber(list, k);
			save();
		}
		refresh();
	}

	/**
	 * After record k of the authors or files left its list, the records after it have one id less:
	 * the entries (and files) that refer to them are changed, those that referred to k lose it.
	 */
	private void renumber(SynthObject list, int k)
	{
		if (list == authors)
		{
			for (int i = 0; i < mappings.getCount(); i++)
			{
				PasteMapping m = (PasteMapping) mappings.getChild(i);
				m.setAuthorId(shift(m.getAuthorId(), k));
			}
		}

		for (int i = 0; i < getCount(); i++)
		{
			SynthObject entries = getChild(i);

			if (!(entries instanceof EntryCollection))
				continue;

			for (int j = 0; j < entries.getCount(); j++)
			{
				LibraryEntry e = (LibraryEntry) entries.getChild(j);

				if (list == authors && e.getAuthorId() != shift(e.getAuthorId(), k))
				{
					e.setAuthorId(shift(e.getAuthorId(), k));
					update(e);
				}
				else if (list == mappings && e.getSourceId() > 0 && e.getSourceId() - 1 != shift(e.getSourceId() - 1, k))
				{
					e.setSourceId(shift(e.getSourceId() - 1, k) + 1);
					update(e);
				}
			}
		}
	}

	/** The id after record k was removed: -1 for k itself, one less above it. */
	private static int shift(int id, int k)
	{
		return id == k ? -1 : id > k ? id - 1 : id;
	}

	/**
	 * Stores the changed fields of an entry (or, for any other record, all records).
	 */
	public final void update(SynthObject item)
	{
		if (item instanceof LibraryEntry && item.getParent() != null)
		{
			LibraryEntry e = (LibraryEntry) item;
			writeRow(kindOf(e.getParent()), e, false);
		}
		else
			save();
	}

	/**
	 * Stores the entry and shows the change.
	 */
	public final void refresh(SynthObject item)
	{
		update(item);
		refresh();
	}

	private synchronized void writeRow(String kind, LibraryEntry e, boolean insert)
	{
		try
		{
			Connection c = connection();
			boolean all = insert || e.isLoaded();
			String sql = insert
					? "INSERT INTO ENTRIES (" + ENTRY_COLUMNS + ", HASH, KIND) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
					: all
							? "UPDATE ENTRIES SET ID = ?, NAME = ?, LABEL = ?, CATEGORY = ?, BANK = ?, FLAGS = ?, AUTHOR = ?,"
									+ " RATING = ?, COMMENT = ?, SOURCE = ?, DELETED = ?, DATA = ?, EXTRAS = ?, MODEL = ?,"
									+ " HASH = ? WHERE KIND = ? AND ID = ?"
							: "UPDATE ENTRIES SET ID = ?, NAME = ?, LABEL = ?, CATEGORY = ?, BANK = ?, FLAGS = ?, AUTHOR = ?,"
									+ " RATING = ?, COMMENT = ?, SOURCE = ?, DELETED = ?, MODEL = ? WHERE KIND = ? AND ID = ?";

			try (PreparedStatement ps = c.prepareStatement(sql))
			{
				int n = 1;
				ps.setInt(n++, e.id);
				ps.setString(n++, e.getName());
				ps.setString(n++, e.label);
				ps.setInt(n++, e.category);
				ps.setInt(n++, e.bank);
				ps.setInt(n++, e.flags);
				ps.setInt(n++, e.authorId);
				ps.setInt(n++, e.rating);
				ps.setString(n++, e.comment);
				ps.setInt(n++, e.sourceId);
				ps.setBoolean(n++, e.deleted);

				byte[] data = all ? bytesOf(e.export()) : null;

				if (all)
				{
					ps.setBytes(n++, data);
					ps.setBytes(n++, extrasOf(e));
				}

				ps.setInt(n++, e.modelIndex);

				if (all)
					ps.setInt(n++, Arrays.hashCode(data));
				ps.setString(n++, kind);

				if (!insert)
					ps.setInt(n++, e.id);

				ps.executeUpdate();
			}

			if (all)
				e.setLoaded();
		}
		catch (SQLException | IOException ex)
		{
			ErrorLog.log("Library Write Error", ex);
		}
	}

	/**
	 * Reads the data and extras of an entry from its row (the entry's load method).
	 */
	final synchronized void loadEntry(LibraryEntry e)
	{
		try (PreparedStatement ps = connection().prepareStatement(
				"SELECT " + ENTRY_COLUMNS + " FROM ENTRIES WHERE KIND = ? AND ID = ?"))
		{
			ps.setString(1, kindOf(e.getParent()));
			ps.setInt(2, e.getId());

			try (ResultSet rs = ps.executeQuery())
			{
				if (rs.next())
					e.load(rs);
			}
		}
		catch (SQLException | IOException ex)
		{
			ErrorLog.log("Library Read Error", ex);
		}
	}

	private static byte[] extrasOf(LibraryEntry e) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();

		try (ObjectOutputStream out = new ObjectOutputStream(bytes))
		{
			e.extras.write(out);
		}
		return bytes.toByteArray();
	}

	private static byte[] bytesOf(InputStream in)
	{
		if (in == null)
			return new byte[0];

		try
		{
			return in.readAllBytes();
		}
		catch (IOException e)
		{
			return new byte[0];
		}
	}

	////////////////////  FILES, AUTHORS, MANUFACTURERS  ////////////////////

	/**
	 * Finds or adds the record of the file the item comes from; asks for the author of a new file
	 * when the settings say so.
	 *
	 * @param linked true when the slots of the file are to be mapped to the entries made from them
	 * @return the mapping of the file, or null when not linked
	 * @throws CancelledException when the user cancels the author question
	 */
	public final PasteMapping createMapping(JFrame parent, SynthObject item, boolean linked) throws CancelledException
	{
		SynthFile root = item.getSynthFile();
		File file = root != null ? root.getFile() : null;
		String path = file != null ? file.getAbsolutePath() : "";
		String fileName = file != null ? file.getName() : root != null ? root.getName() : item.getName();

		PasteMapping m = findFile(path, fileName);

		if (m == null)
		{
			m = new PasteMapping(fileName, path);

			if (root != null)
				m.setFormat(root.getFormat());

			if (SynthSettings.promptForAuthor)
				m.setAuthorId(askAuthor(parent, fileName));

			addEntry(mappings, m);
		}

		currentFile = m;

		return linked ? m : null;
	}

	private PasteMapping findFile(String path, String fileName)
	{
		for (int i = 0; i < mappings.getCount(); i++)
		{
			PasteMapping m = (PasteMapping) mappings.getChild(i);

			if (path.isEmpty() ? m.getPath().isEmpty() && m.getName().equals(fileName) : path.equals(m.getPath()))
				return m;
		}
		return null;
	}

	/** Asks for the author of a file; a new name is added to the authors. */
	private int askAuthor(Component parent, String fileName) throws CancelledException
	{
		Object[] names = new Object[authors.getCount()];

		for (int i = 0; i < names.length; i++)
			names[i] = authors.getChild(i).getName();

		Object[] answer = { null };
		runOnEventThread(() -> answer[0] = JOptionPane.showInputDialog(parent, "Author of \"" + fileName + "\":",
				"Library", JOptionPane.QUESTION_MESSAGE, null, names.length == 0 ? null : names, null));

		if (answer[0] == null)
			throw new CancelledException();

		return addAuthor(answer[0].toString());
	}

	/**
	 * @return the id of the author of the name, added when new
	 */
	public final int addAuthor(String authorName)
	{
		SynthObject a = authors.findByName(authorName);

		if (a == null)
		{
			a = new AuthorEntry(authorName);
			addEntry(authors, a);
		}
		return authors.indexOf(a);
	}

	/**
	 * @return true when the library holds the file
	 */
	public final boolean contains(SynthFile file)
	{
		return getEntry(file) != null;
	}

	/**
	 * @return the record of the file, or null
	 */
	public final PasteMapping getEntry(SynthFile file)
	{
		readContents();
		File f = file.getFile();

		return f == null ? findFile("", file.getName()) : findFile(f.getAbsolutePath(), f.getName());
	}

	public final AuxiliaryList getFiles()
	{
		return mappings;
	}

	public final AuxiliaryList getAuthors()
	{
		return authors;
	}

	////////////////////  ADDING ITEMS  ////////////////////

	/**
	 * Adds the items (or, for a list, all its items) to the library, with a progress monitor.
	 */
	@Override
	public final void show(Frame parent, SampleEvent items)
	{
		Vector<SynthObject> all = new Vector<SynthObject>();

		collect(items, all);
		addItems(parent, all);
	}

	/**
	 * Adds the items one by one (writeItem) with a progress monitor, then saves.
	 */
	private void addItems(Frame parent, Vector<SynthObject> all)
	{
		readContents();
		JFrame frame = parent instanceof JFrame ? (JFrame) parent : null;

		ProgressMonitor monitor = new ProgressMonitor(parent, "Adding to " + libraryName, "", 0, all.size());

		try
		{
			for (int i = 0; i < all.size() && !monitor.isCanceled(); i++)
			{
				// Without a screen (batch runs) the monitor only carries the notes.
				if (!GraphicsEnvironment.isHeadless())
					monitor.setProgress(i);

				if (!writeItem(frame, monitor, all.get(i)))
					break;
			}
		}
		finally
		{
			currentFile = null;
			monitor.close();
			save();
			refresh();
		}
	}

	/** Puts the item, or each item of a list, into the vector. */
	private static void collect(SynthObject item, Vector<SynthObject> all)
	{
		if (item instanceof SampleEvent || item instanceof SynthCollection)
		{
			for (int i = 0; i < item.size(); i++)
				collect(item.get(i), all);
		}
		else if (item != null)
			all.add(item);
	}

	/**
	 * Adds pasted or dropped items to the library.
	 */
	public final void importObjects(Frame parent, SampleEvent items)
	{
		show(parent, items);
	}

	/**
	 * Adds one item with the given rules (batch import), instead of those of the settings.
	 *
	 * @return false when the user cancelled
	 */
	public final boolean importItem(JFrame parent, SynthObject item, boolean promptForAuthor, int addAction,
			int sameNameAction)
	{
		readContents();

		int add = SynthSettings.addObjectAction;
		int same = SynthSettings.sameNameObjectAction;
		boolean prompt = SynthSettings.promptForAuthor;

		SynthSettings.addObjectAction = addAction;
		SynthSettings.sameNameObjectAction = sameNameAction;
		SynthSettings.promptForAuthor = promptForAuthor;

		try
		{
			return writeItem(parent, new ProgressMonitor(parent, "Adding to " + libraryName, "", 0, 1), item);
		}
		finally
		{
			SynthSettings.addObjectAction = add;
			SynthSettings.sameNameObjectAction = same;
			SynthSettings.promptForAuthor = prompt;
			currentFile = null;
		}
	}

	/**
	 * @return true when other entries use the item (a library entry)
	 */
	public static boolean hasReferences(SynthObject item)
	{
		SynthFile root = item == null ? null : item.getSynthFile();

		return root instanceof LibraryBase && !((LibraryBase) root).findUsages(item).isEmpty();
	}

	/**
	 * @return true when the node belongs to a library and is in use (a deleted entry is not)
	 */
	public static boolean isLibraryItem(SynthObject item)
	{
		return item != null && item.getSynthFile() instanceof LibraryBase && item.isActive();
	}

	////////////////////  DOCUMENT  ////////////////////

	@Override
	public String getDisplayName()
	{
		return libraryName;
	}

	@Override
	public String getName()
	{
		return libraryName;
	}

	/**
	 * Adds every item of the data file named by getFile (set by the library window) to the library.
	 *
	 * @return false when the file holds no data the program reads
	 */
	public final boolean load(Application app, boolean showGUI)
	{
		File f = getFile();

		if (f == null)
			return false;

		SynthWindow w = app.openFile(f, showGUI, false, false, false);

		if (w == null || !(w.getDocument() instanceof SynthFile))
			return false;

		SynthFile data = (SynthFile) w.getDocument();
		Vector<SynthObject> all = new Vector<SynthObject>();

		collect(data, all);
		addItems(app, all);
		return true;
	}

	@Override
	public boolean importFile(Component c, boolean allData)
	{
		return c instanceof Application && load((Application) c, false);
	}

	/**
	 * Forgets the file last added; the lists stay.
	 */
	@Override
	public void reset()
	{
		setFile(null);
	}

	@Override
	public void writeFile()
	{
		save();
	}

	@Override
	public SynthFile convertTo(FileType target)
	{
		return createLibrary(target);
	}

	@Override
	public void transmitAll(Component c, PlaybackMode mode, boolean checkSetting)
	{
		// A library is never sent as a whole; entries are auditioned one by one.
	}

	@Override
	public SynthObject currentItem()
	{
		return getSelection().isEmpty() ? null : (SynthObject) getSelection().get(0);
	}

	@Override
	public Vector linkedItems(SynthObject n)
	{
		return findUsages(n);
	}

	@Override
	public void relink(common.Application app)
	{
		// Links between library entries are kept by id and never need rebuilding.
	}
}
