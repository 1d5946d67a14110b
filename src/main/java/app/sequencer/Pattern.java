/*
 * Models one stored sequencer pattern as a header byte and a version byte, which read and write
 * move on a stream, plus an optional array of pattern data held by reference. Construction resets
 * the fields and then calls initialize. clone builds a fresh instance and then copies the base
 * state, the array contents and both bytes. Equality, hasData, isEmpty and the " w" marker in
 * toString all depend on whether the data array is null.
 */
package app.sequencer;

import common.synth.SynthObject;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Pattern extends SynthObject 
{
	public static final DataFlavor flavor = new DataFlavor(Pattern.class, "SY Sequencer Pattern");

	private byte header;
	private byte version;
	private byte[] data;

	public Pattern(SynthObject collection, int id)
	{
		super(collection, id);
		
		flavors[0] = flavor;

		reset();
		initialize();
	}

	@Override
	public final void reset()
	{
		super.reset();

		header = (byte)28;
		version = (byte)1;
		data = null;
	}

	@Override
	public Object clone()
	{
		Pattern e = new Pattern(parent, index);

		super.copyBaseInto(e);

		if (data != null)
		{
			e.data = (byte[])data.clone();
		}
		else
		{
			e.data = null;
		}

		e.header = header;
		e.version = version;

		return e;
	}

	@Override
	public final String getTypeName()
	{
		return "Pattern";
	}

	@Override
	public final String getNumber()
	{
		// The index is zero-based and shown one-based with two digits, so index 4 gives "05" and
		// index 9 gives "10".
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
		String s = "Pattern "+getNumber();

		if (hasData())
		{
			s+= " w";
		}
		else
		{
			s+= "";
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
		if (data != null)
		{
			return data.length;
		}
		else
		{
			return 0;
		}
	}

	public final byte[] getData()
	{
		return data;
	}

	/**
	 * Stores the caller's array without copying it, so later changes to that array show here; a
	 * zero-length array still counts as data.
	 */
	public final void setData(byte[] data)
	{
		this.data = data;
	}

	/**
	 * Only header and version travel, one byte each, in the same order that write emits them.
	 */
	public final void read(InputStream is) throws IOException
	{
		header		= (byte)is.read();
		version		= (byte)is.read();
	}

	public final void write(OutputStream os) throws IOException
	{
		os.write(header);
		os.write(version);
	}

	@Override
	public boolean equals(Object o)
	{
		if (!super.equals(o))
		{
			return false;
		}

		Pattern c = (Pattern)o;

		if (data == null)
		{
			if (c.data != null)
			{
				return false;
			}
		}
		else // data != null
		{
			if (c.data == null)
			{
				return false;
			}

			if (data.length != c.data.length)
			{
				return false;
			}

			for (int i=0; i<data.length; i++)
			{
				if (data[i] != c.data[i])
				{
					return false;
				}
			}
		}

		if (header != c.header)
		{
			return false;
		}

		if (version != c.version)
		{
			return false;
		}

		return true;
	}

	public final boolean hasData()
	{
		if (data != null)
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
		if (!hasData())
		{
			return true;
		}
		else
		{
			return false;
		}
	}
}
