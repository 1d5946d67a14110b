/*
 * Holds one sequencer track's event bytes as an optional array, where null means the track is
 * empty. clone copies the array contents into a fresh Track, while setEvents and getEvents pass
 * the same array reference in and out. equals compares only the event bytes after the base check.
 * toString adds " *" to the two-digit number when events are present, for example "Track 03 *".
 */
package app.sequencer;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;

public class Track extends SynthObject
{
	public static final DataFlavor flavor = new DataFlavor(Track.class, "SY Sequencer Track");

	private byte[] events;

	public Track(SynthObject o, int id)
	{
		super(o, id);
		
		flavors[0] = flavor;

		reset();
		initialize();
	}

	@Override
	public final void reset()
	{
		super.reset();

		events = null;
	}

	@Override
	public Object clone()
	{
		Track e = new Track(parent, index);

		super.copyBaseInto(e);

		if (events != null)
		{
			e.events = (byte[])events.clone();
		}
		else
		{
			e.events = null;
		}

		return e;
	}

	@Override
	public final String getTypeName()
	{
		return "Track";
	}

	@Override
	public final String getNumber()
	{
		// Index 0 gives "01" and index 14 gives "15".
		int id = index;

		StringBuffer b = new StringBuffer(50);

		if (id < 9)
		{
			b.append("0");
		}
		b.append(id+1);

		return b.toString();
	}

	@Override
	public String toString()
	{
		String s;
		String name = "Track "+getNumber();

		if (hasEvents())
		{
			s = name+" *";
		}
		else
		{
			s = name;
		}

		return s;
	}

	@Override
	public final boolean isSupported()
	{
		return true;
	}

	public final int getLength()
	{
		if (events != null)
		{
			return events.length;
		}
		else
		{
			return 0;
		}
	}

	public final byte[] getEvents()
	{
		return events;
	}

	public final void setEvents(byte[] events)
	{
		this.events = events;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!super.equals(o))
		{
			return false;
		}

		Track c = (Track)o;

		// A null array never matches a non-null one; two non-null arrays match only if they have
		// equal length and equal bytes at every position.
		if (events == null)
		{
			if (c.events != null)
			{
				return false;
			}
		}
		else // events != null
		{
			if (c.events == null)
			{
				return false;
			}

			if (events.length != c.events.length)
			{
				return false;
			}

			for (int i=0; i<events.length; i++)
			{
				if (events[i] != c.events[i])
				{
					return false;
				}
			}
		}

		return true;
	}

	public final boolean hasEvents()
	{
		// A zero-length array still counts as having events.
		if (events != null)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	@Override
	public final boolean isEmpty()
	{
		if (!hasEvents())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
