package common.synth.library;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

/**
 * The links of one library entry to other entries: each slot holds the id of the linked entry, or
 * -1 for no link. The slot layout depends on the entry type (a voice: microtuning in slot 0, pans
 * in 1-4, element waves from 5; a multi: one voice per part in 0-15; a wave: samples in 0-98).
 */
public class LinkTable
{
	/** Slots for the largest layout (a wave's 99 samples, a drum voice's slots 5-80). */
	public static final int SIZE = 128;

	private final int[] ids = new int[SIZE];

	public LinkTable()
	{
		clear();
	}

	/** Sets every slot to no link. */
	public final void clear()
	{
		Arrays.fill(ids, -1);
	}

	/**
	 * @return the id linked at the slot, -1 for none
	 */
	public final int get(int slot)
	{
		return ids[slot];
	}

	public final void set(int slot, int id)
	{
		ids[slot] = id;
	}

	/**
	 * @return true when any slot links to the id
	 */
	public final boolean contains(int id)
	{
		for (int v : ids)
		{
			if (v == id)
				return true;
		}
		return false;
	}

	public final void copyFrom(LinkTable src)
	{
		System.arraycopy(src.ids, 0, ids, 0, SIZE);
	}

	/** Reads the slots written by write: a count, then that many ids. */
	final void read(ObjectInputStream in) throws IOException
	{
		clear();

		int n = in.readInt();

		for (int i = 0; i < n; i++)
		{
			int v = in.readInt();

			if (i < SIZE)
				ids[i] = v;
		}
	}

	final void write(ObjectOutputStream out) throws IOException
	{
		out.writeInt(SIZE);

		for (int v : ids)
			out.writeInt(v);
	}
}
