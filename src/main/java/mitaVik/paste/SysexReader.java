/*
 * Reads sysex messages from a buffered stream into the existing objects of one SynthDataFile.
 * readType peeks at the next message header without consuming the message and classifies it.
 * recordType uses that result to fill static flags and counters during a scan. Each read method
 * parses one message kind into the matching object of the file and returns that object. readType
 * also leaves a payload length and a trailer flag in static fields that the voice readers and
 * later readType calls rely on, so readType has to run on a message's header before it is read.
 * All static state is shared by every instance; resetFlags clears all of it apart from
 * payloadLength and trailerNewline.
 */
package mitaVik.paste;

import common.synth.SynthCollection;
import common.synth.SysexException;
import app.dump.DumpMode;
import app.sequencer.Song;
import app.sequencer.Sequencer;
import app.sequencer.SongFormat;
import app.voice.DrumCommon;
import app.voice.Voice;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import sysex.BaseMessage;
import sysex.FullDumpMessage;
import sysex.MemoryDumpMessage;
import sysex.MultiEffectDump;
import sysex.MultiPerformanceDump;
import sysex.MultiVoiceDump;
import sysex.NoteSequenceMessage;
import sysex.PanDump;
import sysex.ParameterChangeMessage;
import sysex.SequenceDataMessage;
import sysex.Song2Message;
import sysex.SystemSettingsMessage;
import sysex.VoiceBulkMessage;
import sysex.VoiceMessage;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.system.SystemSettings;
import mitaVik.SynthDataFile;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base reader for the objects that can be imported from a sysex file.
 */
public class SysexReader {

    /**
     * Per-instance record of checksum failures: checksumFailed stays true once set, and
     * checksumErrors counts every invalid message read by this reader.
     */
    private boolean checksumFailed = false;
    private int checksumErrors = 0;

    /**
     * Set from byte 32 of each voice header and kept for later headers. It makes the controller
     * branch shorten payloadLength by 4, and in readFxA it decides whether a voice slot holds a
     * DrumCommon or a Voice.
     */
    private static boolean trailerNewline = false;

    /**
     * Scan results filled by recordType and exposed by the static getters; being static, they pile
     * up across readers and files until resetFlags clears them.
     */
    private static int sysexCountA = 0;
    private static int sysexCountB = 0;
    private static boolean sawPatchA = false;
    private static boolean sawTypeJ = false;
    private static boolean sawPatchB = false;
    private static boolean sawTypeK = false;
    private static boolean sawTypeM = false;
    private static boolean sawTypeL = false;
    private static boolean sawTypeI = false;
    private static boolean sawTypeH = false;
    private static boolean sawTypeE = false;
    private static boolean sawTypeF = false;
    private static boolean sawTypeG = false;
    private static boolean sawUnknown = false;

    protected SynthDataFile synth;
    /**
     * Off by default, so checksum errors are only counted and reading goes on.
     */
    private boolean throwOnChecksum = false;
    /**
     * 14-bit payload length from the last 0x7a header that was read; readFxA and readFxB pass it
     * to their message constructors.
     */
    private static int payloadLength = 0;

    public SysexReader(final SynthDataFile synth) {
        this.synth = synth;
    }

    /**
     * Returns END_OF_FILE when the stream runs out before a 0xF0 byte. Bytes before the 0xF0 are
     * consumed, but the message itself stays unread, with the stream on its 0xF0.
     */
    protected static int readType(final BufferedInputStream source) throws IOException {

        final byte[] block = new byte[33];

        boolean gotF0 = false;        // wait for the initial F0 of first sysex

        while (!gotF0) {
            if (source.available() <= 0) {
                return BlockType.END_OF_FILE;
            }
            source.mark(1);
            final byte bCheck = (byte) source.read();
            // -16 is the signed byte form of 0xF0, the sysex start byte; any other byte stays
            // consumed because no reset follows its read.
            if (bCheck == -16) {
                gotF0 = true;
                source.reset();    // get back the F0
            }
        }
        // Peeks 33 header bytes and rewinds, so the message classes built by the callers read the
        // message from its start.
        source.mark(33);
        source.read(block, 0, 33);
        source.reset();

        // Only messages starting with 0xF0 and 0x43, whose third byte has a zero high nibble, are
        // classified; any low nibble from 0x00 to 0x0F passes, and everything else is
        // UNRECOGNIZED.
        if (block[0] == (byte) 0xf0 && block[1] == (byte) 0x43 && (block[2] & 0xf0) == 0x00) {
            final int msgType = block[3] & 0x7f;
            if (msgType == 0x7a) {
                // The 10-byte ID at offsets 6 to 15 is decoded with the platform default charset
                // and compared exactly, trailing spaces included.
                final String voiceId = new String(block, 6, 10);
                // Two 7-bit bytes form the length, high part first: bytes 0x01 and 0x20 give (1 <<
                // 7) | 0x20 = 160.
                payloadLength = ((block[4] & 0x7f) << 7) | (block[5] & 0x7f);
                if (voiceId.equals("LM  8101VC")) {
                    if (block[32] == 0x0a) {
                        trailerNewline = true;
                    } else {
                        trailerNewline = false;
                    }
                    // Byte 30 equal to 0x7f gives the single-item type and any other value gives
                    // the bank type; the multi branch applies the same test.
                    if (block[30] == 0x7f) {
                        return BlockType.VOICE;
                    }
                    return BlockType.VOICE_BANK;

                } else if (voiceId.equals("LM  8101MU")) {
                    if (block[30] == 0x7f) {
                        return BlockType.MULTI;
                    }
                    return BlockType.MULTI_BANK;

                } else if (voiceId.equals("LM  0040VC")) {
                    // Uses trailerNewline as left by the last voice header, not one read from this
                    // header; with it set, a length of 160 becomes 156.
                    if (trailerNewline) {
                        payloadLength -= 4;
                    }
                    return BlockType.VOICE_CONTROLLERS;

                } else if (voiceId.equals("LM  0040MU")) {
                    return BlockType.MULTI_EFFECT;

                } else if (voiceId.equals("LM  8101PN")) {
                    return BlockType.EFFECT;

                } else if (voiceId.equals("LM  8101MT")) {
                    return BlockType.RHYTHM;

                } else if (voiceId.equals("LM  8101SY")) {
                    return BlockType.PARAMETER;

                } else if (voiceId.equals("LM  8104MU")) {
                    return BlockType.VOICE_ALT;

                } else if (voiceId.equals("LM  8104PC")) {
                    return BlockType.PARAM_ALT;

                } else if (voiceId.equals("LM  0040MS")) {
                    return BlockType.PATCH_BLOCK;
                }
            } else if (msgType == 0x7e) {
                final String waveId = new String(block, 6, 10);
                if (waveId.equals("LM  8101SS")) {
                    return BlockType.FILTER;
                }
            } else if (msgType == 0x0a) {
                final String waveId = new String(block, 6, 10);
                if (waveId.equals("LM  KSEQ  ")) {
                    return BlockType.WAVE_BLOCK;
                } else if (waveId.equals("LM  NSEQ  ")) {
                    return BlockType.WAVE_DATA;
                }
            }
        }
        return BlockType.UNRECOGNIZED;

    }

    /**
     * Records a checksum error of a sysex message and throws if throwing on checksum errors
     * is enabled.
     *
     * @param message the Sysex Message to verify.
     */
    private void checkChecksum(final BaseMessage message) throws SysexException {

        // The failure is recorded before the optional throw, so the counters include the bad
        // message even when it aborts the read.
        if (!message.isValid()) {
            checksumFailed = true;
            ++checksumErrors;
            if (throwOnChecksum) {
                throw new SysexException("Invalid SYSEX Message detected: Checksum Error");
            }
        }
    }

    /**
     * Fills the existing MultiPatch chosen from the header: bank number 127 selects multi 0,
     * otherwise the part number does, so bank 2 with part 5 selects multi 5. Part number and
     * channel are then stored as slot and transpose.
     */
    protected final MultiPatch readVoice(final BufferedInputStream source) throws SysexException, IOException {

        final MultiVoiceDump message = new MultiVoiceDump(source);
        message.getPartNumber();
        checkChecksum(message);
        final int bank = (message.getBankNumber() == 127) ? 0 : message.getPartNumber();
        final MultiPatch multiPatch = synth.getMultis().getMulti(bank);
        multiPatch.readFrom(message.getInputStream(), true);
        multiPatch.setSlot(message.getPartNumber());
        multiPatch.setTranspose(message.getChannel());
        return multiPatch;
    }

    /**
     * Only the header goes through the message object; the data is read straight from source in a
     * fixed order that must match the stream layout: the collection, the zones of each part, all
     * part names, then all part settings.
     */
    protected final MasterCollection readPatchBlock(final BufferedInputStream source) throws SysexException, IOException {

        FullDumpMessage message = new FullDumpMessage(source);
        checkChecksum(message);
        final MasterCollection patches = synth.getMasters();
        patches.readFrom(source);
        for (int i = 0; i < patches.size(); i++) {
            final MasterPart master = patches.getPart(i);
            for (int j = 0; j < patches.size(); j++) {
                master.getZone(j).readFrom(source);
            }
        }
        for (int i = 0; i < patches.size(); i++) {
            final MasterPart master = patches.getPart(i);
            master.readName(source);
        }
        for (int i = 0; i < patches.size(); i++) {
            final MasterPart master = patches.getPart(i);
            master.readSettings(source);
        }

        return patches;
    }

    /**
     * Chooses the multi the same way as readVoice, but calls readFrom without the flag and leaves
     * slot and transpose unchanged.
     */
    protected final MultiPatch readVoiceShort(final BufferedInputStream source) throws SysexException, IOException {

        final MultiEffectDump message = new MultiEffectDump(source);
        message.getPartNumber();
        checkChecksum(message);
        final int bank = (message.getBankNumber() == 127) ? 0 : message.getPartNumber();
        final MultiPatch patch = synth.getMultis().getMulti(bank);
        patch.readFrom(message.getInputStream());
        return patch;
    }

    /**
     * Reads the file's one SystemSettings object in place and stores the message channel as its
     * position; readParamAlt does the same through readBuffer.
     */
    protected final SystemSettings readParam(final BufferedInputStream source) throws SysexException, IOException {

        final SystemSettingsMessage message = new SystemSettingsMessage(source);
        checkChecksum(message);
        final SystemSettings mpfx = synth.getSystemSettings();
        mpfx.read(message.getInputStream());
        mpfx.setPosition(message.getChannel());
        return mpfx;
    }

    protected final SystemSettings readParamAlt(final BufferedInputStream source) throws SysexException, IOException {

        final ParameterChangeMessage message = new ParameterChangeMessage(source);
        checkChecksum(message);
        final SystemSettings mpfx = synth.getSystemSettings();
        mpfx.readBuffer(message.getInputStream());
        mpfx.setPosition(message.getChannel());
        return mpfx;
    }

    /**
     * Chooses the multi the same way as readVoice; only readDetails is applied to the chosen
     * patch.
     */
    protected final MultiPatch readVoiceAlt(final BufferedInputStream source) throws SysexException, IOException {

        final MultiPerformanceDump message = new MultiPerformanceDump(source);
        message.getPartNumber();
        checkChecksum(message);
        final int bank = (message.getBankNumber() == 127) ? 0 : message.getPartNumber();
        final MultiPatch multiPatch = synth.getMultis().getMulti(bank);
        multiPatch.readDetails(message.getInputStream());
        return multiPatch;
    }

    /**
     * Reads the file's whole sequencer in SYSEX dump mode.
     */
    protected final Sequencer readFilter(final BufferedInputStream source) throws SysexException, IOException {

        final Song2Message message = new Song2Message(source);
        checkChecksum(message);
        final Sequencer filter = this.synth.getSequencer();
        filter.read(message.getInputStream(), DumpMode.SYSEX);
        return filter;

    }

    /**
     * Always loads into song slot 0, replacing what it held, with 34 taken off the message length;
     * a length of 134 leaves 100 bytes for load.
     */
    protected final Song readWaveBlock(final BufferedInputStream source) throws SysexException, IOException {

        final SequenceDataMessage message = new SequenceDataMessage(source);
        checkChecksum(message);
        final InputStream data = message.getInputStream();
        final Song slot = this.synth.getSequencer().getSlot(0);
        slot.load(data, message.getLength() - 34, SongFormat.SYSEX);
        return slot;
    }

    /**
     * Also writes to song slot 0, handing the raw message data to splitBlocks.
     */
    protected final Song readWaveData(final BufferedInputStream source) throws SysexException, IOException {

        final NoteSequenceMessage message = new NoteSequenceMessage(source);
        checkChecksum(message);
        final Song slot = this.synth.getSequencer().getSlot(0);
        slot.splitBlocks(message.getData());
        return slot;
    }

    /**
     * The part number picks the PanData entry and is stored back as its index.
     */
    protected final PanData readEffect(final BufferedInputStream source) throws SysexException, IOException {

        final PanDump message = new PanDump(source);
        final int group = message.getPartNumber();
        checkChecksum(message);
        final PanData panData = synth.getPans().getPanData(group);
        panData.load(message.getInputStream());
        panData.setIndex(group);
        return panData;
    }

    /**
     * The value of getVoiceCount picks the microtuning entry, and the message channel is passed to
     * setChecksum.
     */
    protected final MicrotuningData readRhythm(final BufferedInputStream source) throws SysexException, IOException {

        final MemoryDumpMessage message = new MemoryDumpMessage(source);
        final int number = message.getVoiceCount();
        checkChecksum(message);
        final MicrotuningData data = synth.getMicroTunings().getMicrotuning(number);
        data.readFrom(message.getInputStream());
        data.setChecksum(message.getChannel());
        return data;
    }

    /**
     * Builds its message with the static payloadLength, so the preceding readType call must have
     * read this message's header.
     */
    protected final VoiceBase readFxA(final BufferedInputStream source) throws SysexException, IOException {

        final VoiceBulkMessage message = new VoiceBulkMessage(source, payloadLength);
        checkChecksum(message);
        message.getByte31();
        // Byte 30 equal to 127 selects voice 0, and any other value selects the voice numbered by
        // byte 31; bytes 127 and 4 fill voice 0 and then set its index to 4.
        final int group = message.getByte30() == 127 ? 0 : message.getByte31();
        final VoiceCollection voiceCollection = this.synth.getVoices();
        // The same collection, typed as SynthCollection, is handed to a new voice and used for
        // setChild.
        final SynthCollection collection = voiceCollection;
        VoiceBase voice = voiceCollection.getVoice(group);
        // A voice whose kind disagrees with trailerNewline is swapped in the collection before
        // reading: a drum entry becomes a Voice when the flag is false, and a normal entry becomes
        // a DrumCommon when it is true. Either constructor gets sawTypeJ as left by the scan.
        if (voice.isDrum()) {
            if (!trailerNewline) {
                voice = new Voice(collection, group, sawTypeJ);
                collection.setChild(voice, group);
            }
        } else {
            if (trailerNewline) {
                voice = new DrumCommon(collection, group, sawTypeJ);
                collection.setChild(voice, group);
            }
        }
        voice.readParams(message.getInputStream(), true);
        voice.setIndex(message.getByte31());
        voice.setSlot(message.getChannel());
        return voice;
    }

    /**
     * Never swaps the voice: param index 127 selects voice 0, otherwise the param value selects
     * it, and readExtras then reads into that voice.
     */
    protected final VoiceBase readFxB(final BufferedInputStream source) throws SysexException, IOException {

        final VoiceMessage message = new VoiceMessage(source, payloadLength);
        checkChecksum(message);
        message.getParamValue();
        final int index = message.getParamIndex();
        final int group = index == 127 ? 0 : message.getParamValue();
        final VoiceCollection voiceCollection = this.synth.getVoices();
        VoiceBase voice = voiceCollection.getVoice(group);
        voice.readExtras(message.getInputStream(), true);
        return voice;
    }

    /**
     * Reads the type of the next sysex message and records it in the static flags and counters.
     *
     * @param reader the stream positioned before the next sysex message
     * @throws IOException if the stream cannot be read
     */
    protected static void recordType(final BufferedInputStream reader) throws IOException {

        final int group = readType(reader);
        // The cases work on the BlockType value minus one; paired cases share a flag, and values
        // outside 1 to 15 change nothing.
        switch (group - 1) {
            case 0:
            case 1:
                sawPatchA = true;
                sysexCountA++;
                break;
            case 2:
            case 3:
                sawPatchB = true;
                sysexCountB++;
                break;
            case 4:
                sawTypeE = true;
                break;
            case 5:
                sawTypeF = true;
                break;
            case 6:
                sawTypeG = true;
                break;
            case 7:
                sawTypeH = true;
                break;
            case 8:
            case 9:
                sawTypeI = true;
                break;
            case 10:
                sawTypeJ = true;
                break;
            case 11:
                sawTypeK = true;
                break;
            case 12:
                sawTypeL = true;
                break;
            case 13:
                sawTypeM = true;
                break;
            case 14:
                sawUnknown = true;
                break;
        }
    }

    public static boolean isSawPatchA() {
        return sawPatchA;
    }

    public static boolean isSawPatchB() {
        return sawPatchB;
    }

    public static boolean isSawTypeG() {
        return sawTypeG;
    }

    public static boolean isSawTypeF() {
        return sawTypeF;
    }

    public static boolean isSawTypeE() {
        return sawTypeE;
    }

    public static boolean isSawTypeI() {
        return sawTypeI;
    }

    public static boolean isSawTypeH() {
        return sawTypeH;
    }

    /**
     * Clears all scan counters and flags but not trailerNewline or payloadLength, which only
     * readType sets.
     */
    protected static void resetFlags() {
        sysexCountA = 0;
        sysexCountB = 0;
        sawPatchA = false;
        sawTypeJ = false;
        sawPatchB = false;
        sawTypeK = false;
        sawTypeM = false;
        sawTypeL = false;
        sawTypeF = false;
        sawTypeG = false;
        sawTypeI = false;
        sawTypeH = false;
        sawTypeE = false;
        sawUnknown = false;
    }

    public static int getCountA() {
        return sysexCountA;
    }

    public static int getCountB() {
        return sysexCountB;
    }

    /**
     * True when the scan met any of the J, K or L types.
     */
    public static boolean hasPatchGroupOne() {
        return (sawTypeJ || sawTypeK || sawTypeL);
    }

    /**
     * True when the scan met the M type or a type that recordType files under sawUnknown.
     */
    public static boolean hasUnknownGroup() {
        return (sawUnknown || sawTypeM);
    }

    /**
     * Affects later reads only; errors already counted stay counted.
     */
    public final void setThrowOnChecksum(final boolean throwOnChecksum) {
        this.throwOnChecksum = throwOnChecksum;
    }

}
