package common.synth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import app.sequencer.Song;
import app.sequencer.SongFormat;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import app.voice.Voice;
import app.voice.Voice2;
import sample.Sample;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.multi.SynthModel;
import synth.pandata.PanData;
import synth.system.SystemSettings;
import synth.wave.WaveSmplReader;
import sysex.master.MasterCollection;

/**
 * The data objects' own read and write methods, on which the file formats rest: what one object
 * writes, a fresh object reads back with the same names and values, consuming every byte, and
 * writes again byte for byte.
 */
class ModelRoundTripTest
{
	@TempDir
	File dir;

	interface Io<T>
	{
		void run(T t, Object stream) throws IOException;
	}

	/** Writes a, reads the bytes into b, checks all were read and that b writes them again. */
	private static <T> byte[] roundTrip(T a, T b, Io<T> write, Io<T> read) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write.run(a, out);
		return readBack(out.toByteArray(), b, write, read);
	}

	/** Reads the given bytes into b and checks that b writes exactly them again. */
	private static <T> byte[] readBack(byte[] bytes, T b, Io<T> write, Io<T> read) throws IOException
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		read.run(b, in);
		assertEquals(0, in.available(), "bytes left unread");
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		write.run(b, again);
		assertArrayEquals(bytes, again.toByteArray());
		return bytes;
	}

	private static OutputStream o(Object s) { return (OutputStream) s; }

	private static InputStream i(Object s) { return (InputStream) s; }

	/** AFM, AWM and mixed voices, SY99-shared or SY77 layout, bank (false) or head (true) record. */
	@ParameterizedTest
	@CsvSource({ "1,2,false,false", "1,2,true,false", "1,2,true,true", "6,2,false,false", "6,2,true,true",
		"9,4,false,false", "9,4,true,false", "9,4,true,true" })
	void voiceParamsAndExtras(int type, int elements, boolean shared, boolean head) throws IOException
	{
		Voice a = new Voice(null, 0, type, shared);
		a.setName("RTVOICE");
		a.setAlgorithm(7);
		a.getElements().getElement(1).setVolume((byte) 99);
		Voice b = new Voice(null, 0, 0, shared); // type and elements come from the stream
		roundTrip(a, b, (v, s) -> {
			v.writeParams(o(s), head);
			if (shared)
				v.writeExtras(o(s), head);
		}, (v, s) -> {
			v.readParams(i(s), head);
			if (shared)
				v.readExtras(i(s), head);
		});
		assertEquals(type, b.getVoiceType());
		assertEquals("RTVOICE", b.getName().trim());
		assertEquals(7, b.getAlgorithm());
		assertEquals(elements, b.getElements().getChildCount());
		assertEquals(99, b.getElements().getElement(1).getVolume());
	}

	@ParameterizedTest
	@CsvSource({ "false,false", "true,false", "true,true" })
	void drumVoiceParamsAndExtras(boolean shared, boolean head) throws IOException
	{
		DrumCommon a = new DrumCommon(null, 0, shared);
		a.setName("RTDRUM");
		((DrumElement) a.getVoice().getChild(3)).setWaveNumber(5); // a full element
		((DrumElement) a.getVoice().getChild(20)).setWaveNumber(9); // a common-only element
		DrumCommon b = new DrumCommon(null, 0, shared);
		Io<Voice2> write = (v, s) -> {
			v.writeParams(o(s), head);
			if (shared)
				v.writeExtras(o(s), head);
		};
		Io<Voice2> read = (v, s) -> {
			v.readParams(i(s), head);
			if (shared)
				v.readExtras(i(s), head);
		};
		roundTrip(a, b, write, read);
		assertEquals(10, b.getVoiceType());
		assertEquals("RTDRUM", b.getName().trim());
		assertEquals(5, ((DrumElement) b.getVoice().getChild(3)).getWaveNumber());
		assertEquals(9, ((DrumElement) b.getVoice().getChild(20)).getWaveNumber());
	}

	/** The SY99 multi keeps its effects in its own layout unless written to a file. */
	@ParameterizedTest
	@CsvSource({ "SY77,false", "TG77,false", "SY99,false", "SY99,true" })
	void multi(SynthModel model, boolean file) throws IOException
	{
		MultiPatch a = new MultiPatch(null, 0, model);
		a.setName("ROUND TRIP MULTI");
		a.getVoice(4).setVoiceMemory(1, 17);
		MultiPatch b = new MultiPatch(null, 0, model);
		roundTrip(a, b, (m, s) -> m.writeTo(o(s), file), (m, s) -> m.readFrom(i(s), file));
		assertEquals("ROUND TRIP MULTI", b.getName().trim());
		assertEquals(1, b.getVoice(4).getVoiceMemorySelect());
		assertEquals(17, b.getVoice(4).getVoiceMemoryIndex());
		if (model == SynthModel.SY99)
			roundTrip(a, b, (m, s) -> m.writeTo(o(s)), (m, s) -> m.readFrom(i(s)));
		byte[] details = new byte[34];
		for (int k = 0; k < details.length; k++)
			details[k] = (byte) (k + 1);
		readBack(details, b, (m, s) -> m.writeDetails(o(s)), (m, s) -> m.readDetails(i(s)));
		assertEquals(1, b.getSetting10());
		assertEquals(2, b.getSetting11());
	}

	@Test
	void panMicrotuningSystemAndMaster() throws IOException
	{
		PanData pan = new PanData(null, 0);
		pan.setName("RTPAN");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		pan.save(out);
		byte[] bytes = out.toByteArray();
		bytes[2] = 0x11; // level
		bytes[16] = 3; // pan mode
		PanData pan2 = new PanData(null, 1);
		readBack(bytes, pan2, (p, s) -> p.save(o(s)), (p, s) -> p.load(i(s)));
		assertEquals("RTPAN", pan2.getName().trim());
		assertEquals(0x11, pan2.getLevel());
		assertEquals(3, pan2.getPanMode());

		MicrotuningData mt = new MicrotuningData(null, 0);
		mt.setName("RTTUNE");
		out = new ByteArrayOutputStream();
		mt.writeTo(out);
		bytes = out.toByteArray();
		bytes[100] = 0x33; // one note's tuning
		MicrotuningData mt2 = new MicrotuningData(null, 1);
		readBack(bytes, mt2, (m, s) -> m.writeTo(o(s)), (m, s) -> m.readFrom(i(s)));
		assertEquals("RTTUNE", mt2.getName().trim());

		// the greeting is the record's own name field, apart from the tree's name
		SystemSettings sys = new SystemSettings(null);
		out = new ByteArrayOutputStream();
		sys.write(out);
		bytes = out.toByteArray();
		System.arraycopy("ROUND TRIP SYSTEM".getBytes(), 0, bytes, 0, 17);
		bytes[40 + 17] = 0x22; // setting 18
		SystemSettings sys2 = new SystemSettings(null);
		readBack(bytes, sys2, (x, s) -> x.write(o(s)), (x, s) -> x.read(i(s)));
		assertEquals(0x22, sys2.getSetting18());
		roundTrip(sys, sys2, (x, s) -> x.writeBuffer(o(s)), (x, s) -> x.readBuffer(i(s)));

		// master slots unpacked, then packed into 7-bit pairs and back
		MasterCollection m = new MasterCollection(null);
		bytes = new byte[] { (byte) 0xFF, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, (byte) 0x80, 12, 13 };
		readBack(bytes, m, (x, s) -> x.writeTo(o(s)), (x, s) -> x.readFrom(i(s)));
		MasterCollection m2 = new MasterCollection(null);
		byte[] packed = roundTrip(m, m2, (x, s) -> x.writePacked(o(s), true), (x, s) -> x.readPacked(i(s), true));
		assertEquals(26, packed.length);
		for (byte p : packed)
			assertEquals(0, p & 0x80, "packed bytes stay below 128");
		readBack(bytes, m2, (x, s) -> x.writeTo(o(s)), (x, s) -> x.readFrom(i(s)));
	}

	/** A 16-bit mono WAV file without a sampler chunk, and its frames as big-endian PCM. */
	private byte[] wav(File f, short[] frames) throws IOException
	{
		byte[] be = new byte[frames.length * 2];
		for (int k = 0; k < frames.length; k++)
		{
			be[2 * k] = (byte) (frames[k] >> 8);
			be[2 * k + 1] = (byte) frames[k];
		}
		AudioFormat fmt = new AudioFormat(32000f, 16, 1, true, true);
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(be), fmt, frames.length),
			AudioFileFormat.Type.WAVE, f);
		return be;
	}

	private static final short[] FRAMES = { 0, 1000, -1000, 32767, -32768, 12345, -2, 7 };

	@Test
	void sampleWithSampleData() throws IOException
	{
		File f = new File(dir, "s.wav");
		byte[] pcm = wav(f, FRAMES);
		AudioFormat be = new AudioFormat(32000f, 16, 1, true, true);
		Sample a = new Sample(null, 0);
		a.importAudio(new AudioInputStream(new ByteArrayInputStream(pcm), be, FRAMES.length), new WaveSmplReader(f));
		a.setName("RTSAMPLE"); // the full 8 characters, as read back
		a.setRootNote(64);
		a.setGainLevel(5);
		Sample b = new Sample(null, 0);
		roundTrip(a, b, (x, s) -> x.writeFullSample(o(s)), (x, s) -> x.readFullSample(i(s)));
		assertEquals(a, b);
		assertEquals("RTSAMPLE", b.getName());
		assertEquals(FRAMES.length, b.getSampleCount());

		// the wave file's head and data, as WaveFile writes and reads them
		Sample c = new Sample(null, 2);
		roundTrip(a, c, (x, s) -> {
			x.writeHeader(o(s));
			x.writeSamples(o(s));
		}, (x, s) -> {
			x.readHeader(i(s));
			x.readSamples(i(s));
		});
		assertEquals(64, c.getRootNote());
		assertEquals(5, c.getGainLevel());
		assertEquals(FRAMES.length, c.getSampleCount());
	}

	@ParameterizedTest
	@CsvSource({ "1", "2" }) // SongFormat.TYPE_WITH_HEADER, SongFormat.SY99_SONGDATA_LEN
	void song(int format) throws IOException
	{
		Song a = new Song(null);
		a.setName("RTSONG");
		a.getParams().getTimeSignature(2).setSignature((byte) 5);
		a.getInstruments().getChain(0).setValue(3);
		int[] len = new int[1];
		Song b = new Song(null);
		roundTrip(a, b, (x, s) -> {
			if (format == SongFormat.TYPE_WITH_HEADER)
				o(s).write("COM-KSEQSY1_SEQ ".getBytes());
			len[0] = x.save(o(s), format) + 3072;
		}, (x, s) -> x.load(i(s), len[0], format));
		assertEquals("RTSONG", b.getName().trim());
		assertEquals(5, b.getParams().getTimeSignature(2).getSignature());
		assertEquals(3, b.getInstruments().getChain(0).getValue());
	}

	/** A card wave's header with its sample records, and the sample data at the recorded address. */
	@Test
	void cardWaveAndSample() throws IOException
	{
		File f = new File(dir, "c.wav");
		byte[] pcm = wav(f, FRAMES);
		CardWave a = new CardWave(null, 0);
		a.setName("RTCARD");
		a.setKeyCode((byte) -3);
		CardSample s = new CardSample(a, 0);
		a.add(s);
		s.loadFromAudio(new AudioInputStream(new ByteArrayInputStream(pcm),
			new AudioFormat(32000f, 16, 1, true, true), FRAMES.length), new WaveSmplReader(f));
		s.setLevel(-100);
		s.setPitch(4);
		ByteArrayOutputStream card = new ByteArrayOutputStream();
		int words = 1024; // data after the header, at byte 2048
		a.writeTo(card, words);
		card.write(new byte[2 * words - card.size()]);
		a.writeSamples(card);
		byte[] image = card.toByteArray();

		CardWave b = new CardWave(null, 0);
		b.readFrom(new ByteArrayInputStream(image));
		b.getSample(0).readData(image);
		assertEquals("RTCARD", b.getName().trim());
		assertEquals(-3, b.getKeyCode());
		assertEquals(1, b.size());
		CardSample t = b.getSample(0);
		assertEquals(-100, t.getLevel());
		assertEquals(4, t.getPitch());
		assertEquals(FRAMES.length, t.getSampleCount());
		ByteArrayOutputStream again = new ByteArrayOutputStream();
		b.writeTo(again, words);
		again.write(new byte[2 * words - again.size()]);
		b.writeSamples(again);
		assertArrayEquals(image, again.toByteArray());
	}
}
