package common;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 * The text search shared by the tables: a case-insensitive pattern that names are matched
 * against, the number of matches found since the pattern was set, and the place (section code
 * and one-based index) of the item found.
 */
public final class TextMatcher
{
	private static Pattern pattern;
	private static int matchCount;
	private static int section;
	private static int index = 1;

	private TextMatcher()
	{
	}

	/** Set the pattern (a regular expression, or plain text if it isn't one). */
	public static void setPattern(String text)
	{
		try
		{
			pattern = Pattern.compile(text, Pattern.CASE_INSENSITIVE);
		}
		catch (PatternSyntaxException e)
		{
			pattern = Pattern.compile(Pattern.quote(text), Pattern.CASE_INSENSITIVE);
		}
		matchCount = 0;
	}

	/** Whether the text holds the pattern; each match is counted. */
	public static boolean matches(String text)
	{
		if (pattern == null || text == null || !pattern.matcher(text).find())
			return false;
		matchCount++;
		return true;
	}

	public static int getMatchCount()
	{
		return matchCount;
	}

	/** Section code of the collection the found item is in. */
	public static int getSection()
	{
		return section;
	}

	/** One-based index of the found item in its section. */
	public static int getIndex()
	{
		return index;
	}
}
