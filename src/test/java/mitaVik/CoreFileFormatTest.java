package mitaVik;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Canvas;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

import app.dump.SyxFile;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import common.FileType;
import common.synth.SampleNamer;

/**
 * SY files: each format written by SynthDataFile.writeFile opens again equal through
 * importFile, Save As converts between the types canConvertTo allows, and the detection rules
 * choose the right format.
 */
class CoreFileFormatTest
{
	@TempDir
	File dir;

	/** A file of the type with recognisable names in it, as the user would leave it. */
	private static SynthDataFile newFile(File f, FileType type)
	{
		SynthDataFile s = new SynthDataFile(f, type, 64, 99);
		if (s.hasVoices())
			s.getVoices().getVoice(3).setName("VOICE4");
		if (s.hasMultis())
			s.getMultis().getMulti(2).setName("MULTI3");
		if (s.hasPans())
			s.getPans().getPanData(20).setName("PAN21");
		if (s.hasSequencer() && s.getSequencer().size() > 5)
			s.getSequencer().getSlot(5).setName("SONG6");
		if (s.hasWaveList())
		{
			CardWave w = new CardWave(s.getWaveList(), 0);
			w.setName("CARDWAVE");
			s.getWaveList().add(w);
			w.add(new CardSample(w, 0));
		}
		return s;
	}

	/** The names of every node below the file, depth first, trimmed. */
	private static List<String> names(SampleNamer n)
	{
		List<String> out = new ArrayList<>();
		for (int i = 0; i < n.size(); i++)
		{
			SampleNamer c = n.get(i);
			if (c == null)
				continue;
			out.add(c.getClass().getSimpleName() + ":" + c.getName().trim());
			out.addAll(names(c));
		}
		return out;
	}

	private static SynthDataFile open(File f, FileType type) throws Exception
	{
		SynthDataFile r = new SynthDataFile(f, type, 64, 99);
		assertTrue(r.importFile(new Canvas(), true), "import of " + type);
		return r;
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_JNN", "SY77_TNN", "SY77_KNN", "SY99_JNN", "SY99_TNN",
		"SY99_KNN", "SY99_BNN", "SY99_CNN", "SY99_WNN", "SY_DATA_CARD", "SY_WAVE_CARD" })
	void fileOfEachFormatOpensAgainEqual(FileType type) throws Exception
	{
		// a wave (Wnn) file keeps its sample's name as the file name
		File f = new File(dir, "WAVE1.W01");
		SynthDataFile s = newFile(f, type);
		if (type == FileType.SY99_WNN)
			s.getSampleList().getSample(0).setName("WAVE1");
		s.writeFile();
		if (type == FileType.SY_WAVE_CARD)
			assertTrue(SyxFile.isSupported(f)); // the detection step also sets the card's byte order

		SynthDataFile r = open(f, type);
		assertEquals(names(s), names(r), type.toString());
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_SYX", "SY77_MID", "TG77_SYX", "SY77_TNN", "SY99_SYX",
		"SY99_MID" })
	void saveAsConvertsAndOpensAgainEqual(FileType target) throws Exception
	{
		FileType from = target.name().startsWith("SY99") ? FileType.SY99_JNN : FileType.SY77_JNN;
		SynthDataFile s = newFile(new File(dir, "source"), from);
		assertTrue(s.canConvertTo(target));
		SynthDataFile converted = s.convertTo(target);
		File f = new File(dir, "converted");
		converted.setFile(f);
		converted.writeFile();

		FileType detected = SynthDataFile.detectType(f);
		SynthDataFile r = open(f, detected);
		// sysex and MIDI files come back as the generic type and are narrowed by their blocks
		assertEquals(target, r.getFormat());
		assertEquals(s.getVoices().getVoice(3).getName().trim(), r.getVoices().getVoice(3).getName().trim());
		assertEquals(s.getMultis().getMulti(2).getName().trim(), r.getMultis().getMulti(2).getName().trim());
		if (!target.name().endsWith("MID")) // a MIDI file carries the voices and multis only
			assertEquals(s.getPans().getPanData(20).getName().trim(), r.getPans().getPanData(20).getName().trim());
	}

	@ParameterizedTest
	@EnumSource(value = FileType.class, names = { "SY77_JNN", "SY99_JNN" })
	void saveAsToTheOtherFamilyOpensAgainInItsOwnLayout(FileType from) throws Exception
	{
		FileType target = from == FileType.SY77_JNN ? FileType.SY99_JNN : FileType.SY77_JNN;
		SynthDataFile s = newFile(new File(dir, "source"), from);
		s.getVoices().getVoice(0).setName("VOICE1");
		SynthDataFile converted = s.convertTo(target);
		File f = new File(dir, "converted");
		converted.setFile(f);
		converted.writeFile();

		SynthDataFile r = open(f, target);
		// across families only voice 0 is carried over
		assertEquals("VOICE1", r.getVoices().getVoice(0).getName().trim());
		assertEquals(names(converted), names(r));
	}

	@Test
	void detectionChoosesTheFormatBySignature() throws Exception
	{
		FileType[] native_ = { FileType.SY77_JNN, FileType.SY77_KNN, FileType.SY77_TNN, FileType.SY99_JNN,
			FileType.SY99_KNN, FileType.SY99_TNN, FileType.SY99_WNN };
		for (FileType t : native_)
		{
			File f = new File(dir, t.name());
			newFile(f, t).writeFile();
			assertEquals(t, SynthDataFile.detectType(f), t.name());
		}
		File sysex = new File(dir, "p.syx");
		SynthDataFile p = newFile(new File(dir, "j"), FileType.SY77_JNN);
		SynthDataFile converted = p.convertTo(FileType.SY77_SYX);
		converted.setFile(sysex);
		converted.writeFile();
		assertEquals(FileType.SYX, SynthDataFile.detectType(sysex));

		File other = new File(dir, "notes.txt");
		Files.write(other.toPath(), "not a synth file".getBytes());
		assertEquals(FileType.EMPTY, SynthDataFile.detectType(other));
	}
}
