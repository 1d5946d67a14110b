package catalog;

import alveVio.DxDataFile;
import common.DefaultFilterField;
import common.ErrorLog;
import common.synth.SynthSettings;
import common.synth.library.Library;

import dxdata.voice.VoiceData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The library of DX7 voices: every voice of the DX7 files in the library directory
 * (SynthSettings.libraryDirectory), with the file it came from.
 */
public class DxLibrary implements Library {

	/** One voice of the library and the file it is stored in. */
	private static final class Entry {
		private final VoiceData voice;
		private final File source;

		Entry(VoiceData voice, File source) {
			this.voice = voice;
			this.source = source;
		}
	}

	private File directory;
	private final List<Entry> entries = new ArrayList<Entry>();
	private final List<Entry> shown = new ArrayList<Entry>();

	/** Takes the library directory from the settings and makes it when it does not exist yet. */
	public void create() {
		directory = new File(SynthSettings.libraryDirectory);
		if (!SynthSettings.libraryDirectory.isEmpty() && !directory.exists() && !directory.mkdirs()) {
			ErrorLog.warn("Cannot create the library directory " + directory);
		}
	}

	/** True when the library directory can be read. */
	public boolean connect() {
		return directory != null && directory.isDirectory() && directory.canRead();
	}

	/** Reads the voices of every DX7 file in the library directory and its subdirectories. */
	public void readAll() {
		synchronized (entries) {
			entries.clear();
			read(directory);
		}
	}

	private void read(File dir) {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				read(file);
				continue;
			}
			try {
				DxDataFile data = DxFiles.read(file);
				if (data == null) {
					continue;
				}
				for (VoiceData voice : data.getVoices()) {
					entries.add(new Entry(voice, file));
				}
			} catch (IOException e) {
				ErrorLog.log("Library file " + file + " not read", e);
			}
		}
	}

	/** Orders the voices by name, then by file. */
	public void sort() {
		synchronized (entries) {
			Collections.sort(entries, Comparator.comparing((Entry e) -> e.voice.getName().trim().toUpperCase())
					.thenComparing(e -> e.source.getPath()));
		}
	}

	/**
	 * Shows the voices whose file name matches SynthSettings.sourceFilter: a regular expression, or
	 * with a leading DefaultFilterField.SECOND_MODE mark a value the name must equal (case ignored).
	 * An empty filter shows all.
	 */
	public void applyFilter() {
		String filter = SynthSettings.sourceFilter == null ? "" : SynthSettings.sourceFilter;
		boolean value = filter.startsWith(DefaultFilterField.SECOND_MODE);
		String text = value ? filter.substring(DefaultFilterField.SECOND_MODE.length()) : filter;
		Pattern pattern = null;
		if (!value && !text.isEmpty()) {
			try {
				pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
			} catch (PatternSyntaxException e) {
				pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
			}
		}
		synchronized (entries) {
			shown.clear();
			for (Entry entry : entries) {
				String name = entry.source.getName();
				if (text.isEmpty() || (value ? name.equalsIgnoreCase(text) : pattern.matcher(name).find())) {
					shown.add(entry);
				}
			}
		}
	}

	/** The names of the voices shown, each with its file. */
	public String[] getNames() {
		synchronized (entries) {
			String[] names = new String[shown.size()];
			for (int i = 0; i < names.length; i++) {
				Entry entry = shown.get(i);
				names[i] = entry.voice.getName() + "  (" + entry.source.getName() + ")";
			}
			return names;
		}
	}

	/** Number of voices shown. */
	public int size() {
		synchronized (entries) {
			return shown.size();
		}
	}
}
