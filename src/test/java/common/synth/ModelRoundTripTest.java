package common.synth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.*;
import javax.sound.sampled.*;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import app.sequencer.Song;
import app.sequencer.SongFormat;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.voice.*;
import sample.Sample;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.multi.SynthModel;
import synth.pandata.PanData;
import synth.system.SystemSettings;
import synth.wave.WaveSmplReader;
import sysex.master.MasterCollection;

/**
 * The data objects' own read/write methods, on which the file formats rest: what one object writes,
 * a fresh one reads back whole with the same names and values, and writes again byte for byte.
 */
class ModelRoundTripTest
{
	@TempDir File dir;

	interface Out<T> { void write(T t, OutputStream out) throws IOException; }
	interface In<T> { void read(T t, InputStream in) throws IOException; }

	private static <T> byte[] bytes(T a, Out<T> write) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write.write(a, out);
		return out.toByteArray();
	}

	/** Reads the bytes into b, checks that all were read and that b writes exactly them again. */
	private static <T> byte[] readBack(byte[] bytes, T b, Out<T> write, In<T> read) throws IOException
	{
		ByteArrayInputStream in = new ByteArrayInputStream(bytes);
		read.read(b, in);
		assertEquals(0, in.available(), "bytes left unread");
		assertArrayEquals(bytes, bytes(b, write));
		return bytes;
	}

	private static <T> byte[] roundTrip(T a, T b, Out<T> write, In<T> read) throws IOException
	{
		return readBack(bytes(a, write), b, write, read);
	}

	/** A voice as a bank record (head false) or an SY99 database entry with extras (head true). */
	private static void voiceTrip(VoiceBase a, VoiceBase b, boolean shared, boolean head) throws IOException
	{
		a.setName("RTVOICE");
		roundTrip(a, b, (v, out) -> {
			v.writeParams(out, head);
			if (shared)
				v.writeExtras(out, head);
		}, (v, in) -> {
			v.readParams(in, head);
			if (shared)
				v.readExtras(in, head);
		});
		assertEquals(a.getVoiceType(), b.getVoiceType()); // b's elements follow the type read
		assertEquals("RTVOICE", b.getName().trim());
	}

	/** AFM, AWM and mixed voices in the SY77 or the SY99-shared layout. */
	@ParameterizedTest
	@CsvSource({ "1,2,false,false", "1,2,true,false", "1,2,true,true", "6,2,false,false", "6,2,true,true",
		"9,4,false,false", "9,4,true,false", "9,4,true,true" })
	void voice(int type, int elements, boolean shared, boolean head) throws IOException
	{
		Voice a = new Voice(null, 0, type, shared), b = new Voice(null, 0, 0, shared);
		a.setAlgorithm(7);
		a.getElements().getElement(1).setVolume((byte) 99);
		voiceTrip(a, b, shared, head);
		assertEquals(7, b.getAlgorithm());
		assertEquals(elements, b.getElements().getChildCount());
		assertEquals(99, b.getElements().getElement(1).getVolume());
	}

	@ParameterizedTest
	@CsvSource({ "false,false", "true,false", "true,true" })
	void drumVoice(boolean shared, boolean head) throws IOException
	{
		DrumCommon a = new DrumCommon(null, 0, shared), b = new DrumCommon(null, 0, shared);
		((DrumElement) a.getVoice().getChild(3)).setWaveNumber(5); // a full element
		((DrumElement) a.getVoice().getChild(20)).setWaveNumber(9); // its common part only
		voiceTrip(a, b, shared, head);
		assertEquals(5, ((DrumElement) b.getVoice().getChild(3)).getWaveNumber());
		assertEquals(9, ((DrumElement) b.getVoice().getChild(20)).getWaveNumber());
	}

	/** The SY99 multi keeps its effects in their own layout unless written to a file. */
	@ParameterizedTest
	@CsvSource({ "SY77,false", "TG77,false", "SY99,false", "SY99,true" })
	void multi(SynthModel model, boolean file) throws IOException
	{
		MultiPatch a = new MultiPatch(null, 0, model);
		a.setName("ROUND TRIP MULTI");
		a.getVoice(4).setVoiceMemory(1, 17);
		MultiPatch b = new MultiPatch(null, 0, model);
		roundTrip(a, b, (m, out) -> m.writeTo(out, file), (m, in) -> m.readFrom(in, file));
		assertEquals("ROUND TRIP MULTI", b.getName().trim());
		assertEquals(1, b.getVoice(4).getVoiceMemorySelect());
		assertEquals(17, b.getVoice(4).getVoiceMemoryIndex());
		if (model == SynthModel.SY99)
			roundTrip(a, b, MultiPatch::writeTo, MultiPatch::readFrom);
		byte[] details = new byte[34];
		details[1] = 2;
		readBack(details, b, MultiPatch::writeDetails, MultiPatch::readDetails);
		assertEquals(2, b.getSetting11());
	}

	/** Records with no setters for their values: changed bytes must come back from the object. */
	@Test
	void panMicrotuningSystemAndMaster() throws IOException
	{
		PanData pan = new PanData(null, 0);
		pan.setName("RTPAN");
		byte[] bytes = bytes(pan, PanData::save);
		bytes[2] = 0x11; // level
		bytes[16] = 3; // pan mode
		PanData pan2 = new PanData(null, 1);
		readBack(bytes, pan2, PanData::save, PanData::load);
		assertEquals("RTPAN", pan2.getName().trim());
		assertEquals(0x11, pan2.getLevel());
		assertEquals(3, pan2.getPanMode());
		MicrotuningData mt = new MicrotuningData(null, 0);
		mt.setName("RTTUNE");
		bytes = bytes(mt, MicrotuningData::writeTo);
		bytes[100] = 0x33; // one note's tuning
		MicrotuningData mt2 = new MicrotuningData(null, 1);
		readBack(bytes, mt2, MicrotuningData::writeTo, MicrotuningData::readFrom);
		assertEquals("RTTUNE", mt2.getName().trim());
		// the greeting is the record's own 40-byte name field
		SystemSettings sys = new SystemSettings(null);
		bytes = bytes(sys, SystemSettings::write);
		System.arraycopy("ROUND TRIP SYSTEM".getBytes(), 0, bytes, 0, 17);
		bytes[40 + 17] = 0x22; // setting 18
		SystemSettings sys2 = new SystemSettings(null);
		readBack(bytes, sys2, SystemSettings::write, SystemSettings::read);
		assertEquals(0x22, sys2.getSetting18());
		roundTrip(sys, sys2, SystemSettings::writeBuffer, SystemSettings::readBuffer);
		// master slots unpacked, then packed into 7-bit pairs and back
		MasterCollection m = new MasterCollection(null);
		bytes = new byte[] { (byte) 0xFF, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, (byte) 0x80, 12, 13 };
		readBack(bytes, m, MasterCollection::writeTo, MasterCollection::readFrom);
		MasterCollection m2 = new MasterCollection(null); // the packed form keeps every byte below 128
		for (byte p : roundTrip(m, m2, (x, out) -> x.writePacked(out, true), (x, in) -> x.readPacked(in, true)))
			assertEquals(0, p & 0x80);
		readBack(bytes, m2, MasterCollection::writeTo, MasterCollection::readFrom);
	}

	private static final short[] FRAMES = { 0, 1000, -1000, 32767, -32768, 12345, -2, 7 };

	/** FRAMES as the 16-bit big-endian mono PCM the importers read. */
	private static AudioInputStream frames()
	{
		ByteArrayOutputStream be = new ByteArrayOutputStream();
		for (short f : FRAMES)
			be.writeBytes(new byte[] { (byte) (f >> 8), (byte) f });
		return new AudioInputStream(new ByteArrayInputStream(be.toByteArray()),
			new AudioFormat(32000f, 16, 1, true, true), FRAMES.length);
	}

	/** The sampler-chunk reader of a WAV file that has no loop. */
	private WaveSmplReader noLoop() throws IOException
	{
		File f = new File(dir, "s.wav");
		AudioSystem.write(frames(), AudioFileFormat.Type.WAVE, f);
		return new WaveSmplReader(f);
	}

	@Test
	void sampleWithSampleData() throws IOException
	{
		Sample a = new Sample(null, 0);
		a.importAudio(frames(), noLoop());
		a.setName("RTSAMPLE"); // the full 8 characters, as read back
		a.setRootNote(64);
		a.setGainLevel(5);
		Sample b = new Sample(null, 0);
		roundTrip(a, b, Sample::writeFullSample, Sample::readFullSample); // database entries
		assertEquals(a, b);
		Sample c = new Sample(null, 2); // the wave file's head and data
		roundTrip(a, c, (x, out) -> { x.writeHeader(out); x.writeSamples(out); },
			(x, in) -> { x.readHeader(in); x.readSamples(in); });
		assertEquals(64, c.getRootNote());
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
		roundTrip(a, b, (x, out) -> {
			if (format == SongFormat.TYPE_WITH_HEADER)
				out.write("COM-KSEQSY1_SEQ ".getBytes());
			len[0] = x.save(out, format) + 3072;
		}, (x, in) -> x.load(in, len[0], format));
		assertEquals("RTSONG", b.getName().trim());
		assertEquals(5, b.getParams().getTimeSignature(2).getSignature());
		assertEquals(3, b.getInstruments().getChain(0).getValue());
	}

	/** A card image: the wave's header and sample records, then the sample data at word 1024. */
	private static byte[] cardImage(CardWave w) throws IOException
	{
		ByteArrayOutputStream card = new ByteArrayOutputStream();
		w.writeTo(card, 1024);
		card.write(new byte[2048 - card.size()]);
		w.writeSamples(card);
		return card.toByteArray();
	}

	@Test
	void cardWaveAndSample() throws IOException
	{
		CardWave a = new CardWave(null, 0);
		a.setName("RTCARD");
		a.setKeyCode((byte) -3);
		CardSample s = new CardSample(a, 0);
		a.add(s);
		s.loadFromAudio(frames(), noLoop());
		s.setLevel(-100);
		s.setPitch(4);
		byte[] image = cardImage(a);
		CardWave b = new CardWave(null, 0); // as the card file reader does
		b.readFrom(new ByteArrayInputStream(image));
		b.getSample(0).readData(image);
		assertArrayEquals(image, cardImage(b));
		assertEquals("RTCARD", b.getName().trim());
		assertEquals(-3, b.getKeyCode());
		assertEquals(-100, b.getSample(0).getLevel());
		assertEquals(FRAMES.length, b.getSample(0).getSampleCount());
	}
}
