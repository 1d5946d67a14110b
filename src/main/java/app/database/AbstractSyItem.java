package app.database;

import common.synth.library.LibraryEntry;

// base class for all items here
public abstract class AbstractSyItem extends LibraryEntry
{
	/**
	 * Subclasses cannot set the base class's fifth argument. It is always passed as 0, and iMonth
	 * follows it.
	 */
	public AbstractSyItem(	int entryID,
								String defaultName,
								String apiChannel,
								int iDay,
								int iMonth,
								int id,
								int highlight,
								String index,
								int count,
								boolean enabled)
	{
		// defer - the fifth argument is always zero here
		super(entryID,
			  defaultName,
			  apiChannel,
			  iDay,
			  0,
			  iMonth,
			  id,
			  highlight,
			  index,
			  count,
			  enabled);
	}
}
