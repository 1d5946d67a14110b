/*
 * Root of the sequencer data: a collection of Song slots plus thirty-three single-byte settings.
 * It holds ten slots when isSy99Type returns true and one otherwise. read and write move the
 * settings in a fixed order, nineteen bytes in short dump mode and thirty-three otherwise, and
 * read marks the object loaded. clone builds a fresh instance, whose constructor creates new songs
 * and resets the defaults, and copyInto then copies the base state and every byte. getSize adds
 * each song's data size to a fixed base of 1024.
 */
package app.sequencer;

import app.dump.DumpMode;
import common.synth.SynthObject;
import common.synth.SynthCollection;
import mitaVik.SynthDataFile;

import java.awt.datatransfer.DataFlavor;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Sequencer extends SynthCollection
{
	public static final DataFlavor flavor = new DataFlavor(Sequencer.class, "SY Sequencer Collection");

	/**
	 * Field order matches the byte order used by read, write, equals and copyInto; the thirteenth
	 * setting is named enabled and backs setEnabled and isEnabled.
	 */
	private byte setting01;
	private byte setting02;
	private byte setting03;
	private byte setting04;
	private byte setting05;
	private byte setting06;
	private byte setting07;
	private byte setting08;
	private byte setting09;
	private byte setting10;
	private byte setting11;
	private byte setting12;
	private byte enabled;

	private byte setting14;
	private byte setting15;
	private byte setting16;
	private byte setting17;
	private byte setting18;
	private byte setting19;
	private byte setting20;

	private byte setting21;
	private byte setting22;
	private byte setting23;
	private byte setting24;
	private byte setting25;
	private byte setting26;
	private byte setting27;
	private byte setting28;
	private byte setting29;
	private byte setting30;
	private byte setting31;
	private byte setting32;
	private byte setting33;

	/**
	 * Set only by read; copyInto copies it, but equals does not compare it.
	 */
	private boolean loaded = false;

	public Sequencer(SynthObject o)
	{
		super(o, 0);

		// The cast needs the owning synth to be a SynthDataFile; otherwise the constructor throws
		// ClassCastException.
		int max = ((SynthDataFile)getSynth()).isSy99Type()? 10:1;

		for (int i=0; i<max; i++)
		{
			add(new Song(this));
		}

		reset();

		flavors[0] = flavor;
	}

	@Override
	public Object clone()
	{
		Sequencer e = new Sequencer(parent);
		// copyInto also copies loaded, so a clone of a sequencer that has been read reports
		// isLoaded true.
		copyInto(e);
		return e;
	}

	/**
	 * Public so a caller can copy into an existing Sequencer; it uses copyBaseInto for the
	 * inherited state and then copies each setting byte.
	 */
	public final void copyInto(Sequencer e)
	{
		super.copyBaseInto(e);

		e.setting01	= setting01;
		e.setting02	= setting02;
		e.setting03	= setting03;
		e.setting04	= setting04;
		e.setting05	= setting05;
		e.setting06	= setting06;
		e.setting07	= setting07;
		e.setting08	= setting08;
		e.setting09	= setting09;
		e.setting10	= setting10;
		e.setting11	= setting11;
		e.setting12	= setting12;
		e.enabled	= enabled;
		e.setting14	= setting14;
		e.setting15	= setting15;
		e.setting16	= setting16;
		e.setting17	= setting17;
		e.setting18	= setting18;
		e.setting19	= setting19;
		e.setting20	= setting20;
		e.setting21	= setting21;
		e.setting22	= setting22;
		e.setting23	= setting23;
		e.setting24	= setting24;
		e.setting25	= setting25;
		e.setting26	= setting26;
		e.setting27	= setting27;
		e.setting28	= setting28;
		e.setting29	= setting29;
		e.setting30	= setting30;
		e.setting31	= setting31;
		e.setting32	= setting32;
		e.setting33	= setting33;

		e.loaded = loaded;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!super.equals(o))
		{
			return false;
		}

		Sequencer c = (Sequencer)o;

		if (setting01 != c.setting01)
		{
			return false;
		}

		if (setting02 != c.setting02)
		{
			return false;
		}

		if (setting03 != c.setting03)
		{
			return false;
		}

		if (setting04 != c.setting04)
		{
			return false;
		}

		if (setting05 != c.setting05)
		{
			return false;
		}

		if (setting06 != c.setting06)
		{
			return false;
		}

		if (setting07 != c.setting07)
		{
			return false;
		}

		if (setting08 != c.setting08)
		{
			return false;
		}

		if (setting09 != c.setting09)
		{
			return false;
		}

		if (setting10 != c.setting10)
		{
			return false;
		}

		if (setting11 != c.setting11)
		{
			return false;
		}

		if (setting12 != c.setting12)
		{
			return false;
		}

		if (enabled != c.enabled)
		{
			return false;
		}

		if (setting14 != c.setting14)
		{
			return false;
		}

		if (setting15 != c.setting15)
		{
			return false;
		}

		if (setting16 != c.setting16)
		{
			return false;
		}

		if (setting17 != c.setting17)
		{
			return false;
		}

		if (setting18 != c.setting18)
		{
			return false;
		}

		if (setting19 != c.setting19)
		{
			return false;
		}

		if (setting20 != c.setting20)
		{
			return false;
		}

		if (setting21 != c.setting21)
		{
			return false;
		}

		if (setting22 != c.setting22)
		{
			return false;
		}

		if (setting23 != c.setting23)
		{
			return false;
		}

		if (setting24 != c.setting24)
		{
			return false;
		}

		if (setting25 != c.setting25)
		{
			return false;
		}

		if (setting26 != c.setting26)
		{
			return false;
		}

		if (setting27 != c.setting27)
		{
			return false;
		}

		if (setting28 != c.setting28)
		{
			return false;
		}

		if (setting29 != c.setting29)
		{
			return false;
		}

		if (setting30 != c.setting30)
		{
			return false;
		}

		if (setting31 != c.setting31)
		{
			return false;
		}

		if (setting32 != c.setting32)
		{
			return false;
		}

		if (setting33 != c.setting33)
		{
			return false;
		}

		return true;
	}

	@Override
	public final String getTypeName()
	{
		return "Songs";
	}

	/**
	 * Casts the item at id to Song; slot 0 is the one PatternChain.toString reads patterns from.
	 */
	public final Song getSlot(int id)
	{
		return (Song)super.getItem(id);
	}

	/**
	 * os.write(int) sends only the low eight bits, so each byte field goes out as exactly one
	 * byte.
	 */
	public final void write(OutputStream os, int dumpMode) throws IOException
	{
		os.write(setting01);
		os.write(setting02);
		os.write(setting03);
		os.write(setting04);
		os.write(setting05);
		os.write(setting06);
		os.write(setting07);
		os.write(setting08);
		os.write(setting09);
		os.write(setting10);
		os.write(setting11);
		os.write(setting12);
		os.write(enabled);
		os.write(setting14);
		os.write(setting15);
		os.write(setting16);
		os.write(setting17);
		os.write(setting18);
		os.write(setting19);

		// the short dump mode leaves out the trailing settings
		if (dumpMode != DumpMode.SHORT)
		{
			os.write(setting20);
			os.write(setting21);
			os.write(setting22);
			os.write(setting23);
			os.write(setting24);
			os.write(setting25);
			os.write(setting26);
			os.write(setting27);
			os.write(setting28);
			os.write(setting29);
			os.write(setting30);
			os.write(setting31);
			os.write(setting32);
			os.write(setting33);
		}
	}

	public final void read(InputStream is, int dumpMode) throws IOException
	{
		// Each value read is narrowed to a signed byte, so 200 is stored as -56, and the
		// end-of-stream value -1 is stored as -1.
		setting01	= (byte)is.read();
		setting02	= (byte)is.read();
		setting03	= (byte)is.read();
		setting04	= (byte)is.read();
		setting05	= (byte)is.read();
		setting06	= (byte)is.read();
		setting07	= (byte)is.read();
		setting08	= (byte)is.read();
		setting09	= (byte)is.read();
		setting10	= (byte)is.read();
		setting11	= (byte)is.read();
		setting12	= (byte)is.read();
		enabled		= (byte)is.read();
		setting14	= (byte)is.read();
		setting15	= (byte)is.read();
		setting16	= (byte)is.read();
		setting17	= (byte)is.read();
		setting18	= (byte)is.read();
		setting19	= (byte)is.read();

		// In short mode settings 20 to 33 are not read and keep whatever values they held before,
		// such as the reset defaults.
		if (dumpMode != DumpMode.SHORT)
		{
			setting20	= (byte)is.read();
			setting21	= (byte)is.read();
			setting22	= (byte)is.read();
			setting23	= (byte)is.read();
			setting24	= (byte)is.read();
			setting25	= (byte)is.read();
			setting26	= (byte)is.read();
			setting27	= (byte)is.read();
			setting28	= (byte)is.read();
			setting29	= (byte)is.read();
			setting30	= (byte)is.read();
			setting31	= (byte)is.read();
			setting32	= (byte)is.read();
			setting33	= (byte)is.read();
		}

		// Set only after every byte has been read, so an IOException partway through leaves loaded
		// unchanged.
		loaded = true;
	}

	@Override
	public final void reset()
	{
		name = new String("Sequencer");

		super.reset();

		// These defaults stay in place until read replaces them; enabled starts at 0, so isEnabled
		// returns false.
		setting01	= 0;
		setting02	= 1;
		setting03	= 0;
		setting04	= 8;
		setting05	= 0;

		setting06	= 17;
		setting07	= 1;
		setting08	= 1;
		setting09	= 1;
		setting10	= 1;
		setting11	= 0;
		setting12	= 1;

		enabled		= 0;
		setting14	= 8;
		setting15	= 24;
		setting16	= 48;
		setting17	= 72;
		setting18	= 127;
		setting19	= 1;

		setting20	= 0;
		setting21	= 0;
		setting22	= 0;
		setting23	= 0;
		setting24	= 0;
		setting25	= 0;
		setting26	= 0;
		setting27	= 0;
		setting28	= 0;
		setting29	= 0;
		setting30	= 0;
		setting31	= 0;
		setting32	= 0;
		setting33	= 0;
	}

	public final boolean isLoaded()
	{
		return loaded;
	}

	/**
	 * Stores 1 or 0, while isEnabled treats any nonzero byte as on, including values read from a
	 * stream.
	 */
	public final void setEnabled(boolean on)
	{
		if (on)
		{
			enabled = 1;
		}
		else
		{
			enabled = 0;
		}
	}

	public final boolean isEnabled()
	{
		return enabled == 0? false:true;
	}

	/**
	 * With two songs whose dataSize values are 300 and 200, the result is 1024 + 500 = 1524.
	 */
	public final int getSize()
	{
		int s = 1024;

		for (int i=0; i<getCount(); i++)
		{
			Song song = getSlot(i);

			s+= song.dataSize();
		}

		return s;
	}
}
