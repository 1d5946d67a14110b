package common;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/** Test helper: collects the errors (SEVERE records) the program logs while it is open. */
public final class SevereLog extends Handler implements AutoCloseable
{
	/** The errors logged so far. */
	public final List<LogRecord> errors = new ArrayList<>();

	public SevereLog()
	{
		Logger.getLogger("SY").addHandler(this);
	}

	@Override
	public void publish(LogRecord r)
	{
		if (r.getLevel() == Level.SEVERE)
			errors.add(r);
	}

	@Override
	public void flush()
	{
	}

	@Override
	public void close()
	{
		Logger.getLogger("SY").removeHandler(this);
	}
}
