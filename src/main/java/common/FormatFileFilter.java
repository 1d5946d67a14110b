package common;

import java.io.File;
import java.util.regex.Pattern;

import javax.swing.filechooser.FileFilter;

/**
 * A file filter that passes files whose extension matches a given extension or pattern, and
 * knows the file type those files hold.
 */
public class FormatFileFilter extends FileFilter {

	private final Pattern pattern;

	private final String description;

	private final FileType format;

	/**
	 * Creates a filter for one extension.
	 *
	 * @param extension the extension, without the dot
	 * @param description the description
	 * @param format the file type of the files
	 */
	public FormatFileFilter(String extension, String description, FileType format) {
		this(Pattern.quote(extension), description, true, format);
	}

	/**
	 * Creates a filter for an extension pattern.
	 *
	 * @param extension the extension, without the dot, or a regular expression for it
	 * @param description the description
	 * @param isRegex true when the extension is a regular expression
	 * @param format the file type of the files
	 */
	public FormatFileFilter(String extension, String description, boolean isRegex, FileType format) {
		String ext = isRegex ? extension : Pattern.quote(extension);
		this.pattern = Pattern.compile(".*\\.(" + ext + ")", Pattern.CASE_INSENSITIVE);
		this.description = description;
		this.format = format;
	}

	/**
	 * Creates a filter for one extension whose files have no file type of their own.
	 *
	 * @param extension the extension, without the dot
	 * @param description the description
	 */
	public FormatFileFilter(String extension, String description) {
		this(extension, description, FileType.EMPTY);
	}

	@Override
	public boolean accept(File f) {
		return f.isDirectory() || pattern.matcher(f.getName()).matches();
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * @return the file type of the files the filter passes; EMPTY when they have several
	 */
	public FileType getFormat() {
		return format;
	}
}
