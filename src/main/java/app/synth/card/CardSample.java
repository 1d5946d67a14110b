package app.synth.card;

import common.synth.SynthObject;
import synth.wave.WaveSmplReader;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * One sample of a card wave: 16-bit signed mono sound data with its loop, original key (pitch,
 * the note at which it plays at its recorded rate) and fine tuning (level, in 1/1024 octave). On
 * the card each sample has a record of BASE_OFFSET bytes after its wave's header: data address
 * and length in 16-bit words, loop start and end, then the loop flags, pitch and level (two
 * bytes); the wave's header keeps the samples' names. The sound data itself follows all the
 * headers.
 */
public class CardSample extends SynthObject
{
	/** Transfer flavor of a card sample. */
	public static final DataFlavor SAMPLE_FLAVOR = new DataFlavor(CardSample.class, "SY Card Sample");
	/** Bytes of a sample record on the card. */
	public static final int BASE_OFFSET = 20;
	/** Sample rate of card sound data, in Hz. */
	public static final float SAMPLE_RATE = 48000f;

	/** Loop flags: 2 forward, 3 forward and back, 6 reverse, 7 reverse and back; others no loop. */
	private byte loopFlags;
	private byte pitch;
	private short level;
	/** Word address of the sound data on the card, as read. */
	private int address;
	private int length;
	private int loopStart;
	private int loopEnd;
	private short[] data = new short[0];

	public CardSample(SynthObject parent, int index)
	{
		super(parent, index);
		flavors[0] = SAMPLE_FLAVOR;
		maxNameLength = 8;
	}

	@Override
	public String getTypeName()
	{
		return "Card Sample";
	}

	@Override
	public boolean isEmpty()
	{
		return length == 0;
	}

	@Override
	public String toString()
	{
		return displayNumber() + "  : " + getName() + " (" + length + ")";
	}

	/** The one-based number, two digits. */
	@Override
	public String displayNumber()
	{
		return (index < 9 ? "0" : "") + (index + 1);
	}

	////////////////////  PARAMETERS  ////////////////////

	public int getPitch() {return pitch;}

	public void setPitch(int p)
	{
		pitch = (byte) p;
		modified = true;
	}

	/** Lowest and highest fine tuning: one octave down or up. */
	public int getMinLevel() {return -1024;}

	public int getMaxLevel() {return 1023;}

	public int getLevel() {return level;}

	public void setLevel(int l)
	{
		level = (short) Math.max(getMinLevel(), Math.min(getMaxLevel(), l));
		modified = true;
	}

	public int getLoopFlags() {return loopFlags;}

	public void setLoopFlags(int f)
	{
		loopFlags = (byte) f;
		modified = true;
	}

	public int getLoopStart() {return loopStart;}

	public void setLoopStart(int s)
	{
		loopStart = s;
		modified = true;
	}

	public int getLoopEnd() {return loopEnd;}

	public void setLoopEnd(int e)
	{
		loopEnd = e;
		modified = true;
	}

	/** Number of 16-bit sample values. */
	public int getSampleCount() {return length;}

	/** Format of the sound data: 16-bit signed big-endian mono at the card rate. */
	public AudioFormat getFormat()
	{
		return new AudioFormat(SAMPLE_RATE, 16, 1, true, true);
	}

	/** Words the sound data takes on the card: its length rounded up to an even count. */
	public int getPaddedLength()
	{
		return (length + 1) & ~1;
	}

	/**
	 * The whole sound data as bytes in its format, laid out for the play mode (loop flags) as the
	 * previews set their loop points: forward (0, 2); reversed (4, 6); forward with the loop
	 * reversed after the loop end (3); reversed with the loop forward after the loop start (7).
	 */
	public InputStream openStream(int mode, int loopStart, int loopEnd)
	{
		loopStart = Math.max(0, Math.min(length, loopStart));
		loopEnd = Math.max(loopStart, Math.min(length, loopEnd));
		ByteArrayOutputStream b = new ByteArrayOutputStream(4 * length);
		if (mode == 3)
		{
			write(b, 0, loopEnd);
			write(b, loopEnd - 1, loopStart - 1);
			write(b, loopEnd, length);
		}
		else if (mode == 4 || mode == 6)
			write(b, length - 1, -1);
		else if (mode == 7)
		{
			write(b, length - 1, loopStart - 1);
			write(b, loopStart, loopEnd);
			write(b, loopStart - 1, -1);
		}
		else
			write(b, 0, length);
		return new ByteArrayInputStream(b.toByteArray());
	}

	/** Writes the values from index from up (or down) to index to, without it, big-endian. */
	private void write(ByteArrayOutputStream b, int from, int to)
	{
		for (int i = from; i != to; i += (from < to) ? 1 : -1)
		{
			b.write(data[i] >> 8);
			b.write(data[i]);
		}
	}

	////////////////////  CARD DATA  ////////////////////

	/** Read the sample record. */
	public void load(InputStream in) throws IOException
	{
		address = readInt(in);
		length = readInt(in);
		loopStart = readInt(in);
		loopEnd = readInt(in);
		loopFlags = (byte) in.read();
		pitch = (byte) in.read();
		level = (short) ((in.read() << 8) | (in.read() & 0xFF));
		data = new short[0];
	}

	/** Read the sound data from the whole card image, at the address the record gave. */
	public void readData(byte[] card)
	{
		data = new short[length];
		int p = address << 1;
		for (int i = 0; i < length && p + 1 < card.length; i++, p += 2)
			data[i] = (short) ((card[p] << 8) | (card[p + 1] & 0xFF));
	}

	/**
	 * Write the sample record, with its sound data placed at word address pos.
	 *
	 * @return the word address after this sample's sound data
	 */
	public int save(OutputStream out, CardWaveCollection waves, int pos) throws IOException
	{
		address = pos;
		writeInt(out, address);
		writeInt(out, length);
		writeInt(out, loopStart);
		writeInt(out, loopEnd);
		out.write(loopFlags);
		out.write(pitch);
		out.write(level >> 8);
		out.write(level);
		return pos + getPaddedLength();
	}

	/** Write the sound data, padded to getPaddedLength words. */
	public void writeSamples(OutputStream out) throws IOException
	{
		for (int i = 0; i < getPaddedLength(); i++)
		{
			short v = i < length ? data[i] : 0;
			out.write(v >> 8);
			out.write(v);
		}
	}

	/**
	 * Take the sound from 16-bit big-endian mono PCM, and the loop and root key from the WAV
	 * file's sampler chunk.
	 */
	public void loadFromAudio(AudioInputStream in, WaveSmplReader smpl) throws IOException
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0)
			b.write(buf, 0, n);
		byte[] pcm = b.toByteArray();
		length = pcm.length / 2;
		data = new short[length];
		for (int i = 0; i < length; i++)
			data[i] = (short) ((pcm[2 * i] << 8) | (pcm[2 * i + 1] & 0xFF));
		if (smpl.isNoLoop())
		{
			loopFlags = 0;
			loopStart = 0;
			loopEnd = 0;
		}
		else
		{
			loopFlags = (byte) (smpl.isReverseLoop() ? 6 : smpl.isPingPong() ? 3 : 2);
			loopStart = Math.min(smpl.getLoopStart(), length);
			loopEnd = Math.min(smpl.getLoopEnd(), length);
		}
		pitch = (byte) smpl.getUnityNote();
		modified = true;
	}

	////////////////////  COPYING  ////////////////////

	@Override
	public void copyTo(SynthObject dst)
	{
		super.copyTo(dst);
		if (dst instanceof CardSample)
		{
			CardSample s = (CardSample) dst;
			s.loopFlags = loopFlags;
			s.pitch = pitch;
			s.level = level;
			s.length = length;
			s.loopStart = loopStart;
			s.loopEnd = loopEnd;
			s.data = data.clone();
		}
	}

	@Override
	public Object clone()
	{
		CardSample c = new CardSample(parent, index);
		copyTo(c);
		return c;
	}

	private static int readInt(InputStream in) throws IOException
	{
		int v = 0;
		for (int i = 0; i < 4; i++)
			v = (v << 8) | (in.read() & 0xFF);
		return v;
	}

	private static void writeInt(OutputStream out, int v) throws IOException
	{
		out.write(v >>> 24);
		out.write(v >> 16);
		out.write(v >> 8);
		out.write(v);
	}
}
