package app.sequencer;

import common.synth.SynthObject;
import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import mitaVik.SynthDataFile;

/**
 * A data model for the song of the sequencer section.
 */
public class Song extends SynthObject {
    public static final DataFlavor FLAVOR = new DataFlavor(Song.class, "SY Sequencer");

    // Song properties data.
    private byte volume;
    private byte speed;
    private byte tempoBase;
    private byte loopStart;
    private byte loopEnd;
    private byte masterVolume;
    private byte pan;
    private byte filterCutoff;
    private byte filterResonance;
    private byte reverb;
    private byte chorus;
    private byte delay;
    private byte fadeIn;
    private byte fadeOut;
    private byte gate;
    private byte swing;
    private int tempo;
    // Order data
    private byte orderStart;
    private byte orderEnd;
    // Pattern data
    private byte rowsPerPattern;
    private byte patternLength;
    private byte patternCount;
    private byte channelCount;
    private byte sampleRate;
    private byte bitDepth;
    private byte stereoMode;
    private byte noiseLevel;
    private byte vibrato;
    private byte tremolo;
    private byte arpeggio;
    private byte portamento;
    private byte echo;
    private byte reserved0;
    private byte loopCount;
    private byte panLaw;
    private byte baseNote;
    private byte velocityScale;
    private byte reserved1;
    private byte reserved2;
    private TrackCollection channels;
    private PatternCollection patterns;
    private PatternChainCollection instruments;
    private TimeSignatureCollection params;
    
    private boolean loaded = false;
    private boolean blocksParsed = false;


    public Song(SynthObject parent) {
        super(parent, 0);
        maxChildren = 8;
        flavors[0] = Song.FLAVOR;
        channels = new TrackCollection(this);
        patterns = new PatternCollection(this);
        instruments = new PatternChainCollection(this);
        params = new TimeSignatureCollection(this);
        // copyTo() relies on this add order when it rebinds the child references by index.
        addChild(channels);
        addChild(patterns);
        addChild(instruments);
        addChild(params);
        reset();
        // Cleared after reset() so a freshly built song starts unmodified.
        modified = false;
    }


    /**
     * Copies the song data into the given song
     *
     * @param song The Song instance to copy the data into
     */
    public final void copyTo(Song song) {

        super.copyBaseTo(song);

        // Copy the song properties
        song.volume = volume;
        song.speed = speed;
        song.tempoBase = tempoBase;
        song.loopStart = loopStart;
        song.loopEnd = loopEnd;
        song.masterVolume = masterVolume;
        song.pan = pan;
        song.filterCutoff = filterCutoff;
        song.filterResonance = filterResonance;
        song.reverb = reverb;
        song.chorus = chorus;
        song.delay = delay;
        song.fadeIn = fadeIn;
        song.fadeOut = fadeOut;
        song.gate = gate;
        song.swing = swing;
        song.tempo = tempo;

        // Copy the song's pattern data
        song.orderStart = orderStart;
        song.orderEnd = orderEnd;
        song.rowsPerPattern = rowsPerPattern;
        song.patternLength = patternLength;
        song.patternCount = patternCount;
        song.channelCount = channelCount;
        song.sampleRate = sampleRate;
        song.bitDepth = bitDepth;
        song.stereoMode = stereoMode;
        song.noiseLevel = noiseLevel;
        song.vibrato = vibrato;
        song.tremolo = tremolo;
        song.arpeggio = arpeggio;
        song.portamento = portamento;
        song.echo = echo;
        song.reserved0 = reserved0;
        song.loopCount = loopCount;
        song.panLaw = panLaw;
        song.baseNote = baseNote;
        song.velocityScale = velocityScale;
        song.reserved1 = reserved1;
        song.reserved2 = reserved2;

        song.loaded = loaded;
        song.blocksParsed = blocksParsed;

        // Bind the child references of the copy to its own children
        song.channels = (TrackCollection) song.children.get(0);
        // Indexes 0 to 3 follow the order in which the constructor adds the collections: channels,
        // patterns, instruments, params. Changing that order breaks these casts.
        song.patterns = (PatternCollection) song.children.get(1);
        song.instruments = (PatternChainCollection) song.children.get(2);
        song.params = (TimeSignatureCollection) song.children.get(3);
    }

    /**
     * Checks some equality requirements
     *
     * @param object The Song to compare against
     * @return true, if the base data and all song parameters of the two songs are equal
     */
    @Override
    public boolean equals(Object object) {
        // Only scalar song fields are compared here. Tracks, patterns, instruments and time
        // signatures are left to super.equals.
        boolean equal = super.equals(object);
        if (!equal)
            return false;

        // Reached only after super.equals accepted the object; the cast then requires a Song.
        Song compare = (Song) object;

        if (volume != compare.volume)
            return false;
        if (speed != compare.speed)
            return false;
        if (tempoBase != compare.tempoBase)
            return false;
        if (loopStart != compare.loopStart)
            return false;
        if (loopEnd != compare.loopEnd)
            return false;
        if (masterVolume != compare.masterVolume)
            return false;
        if (pan != compare.pan)
            return false;
        if (filterCutoff != compare.filterCutoff)
            return false;
        if (filterResonance != compare.filterResonance)
            return false;
        if (reverb != compare.reverb)
            return false;
        if (chorus != compare.chorus)
            return false;
        if (delay != compare.delay)
            return false;
        if (fadeIn != compare.fadeIn)
            return false;
        if (fadeOut != compare.fadeOut)
            return false;
        if (gate != compare.gate)
            return false;
        if (swing != compare.swing)
            return false;
        if (tempo != compare.tempo)
            return false;

        // Pattern data
        if (orderStart != compare.orderStart)
            return false;
        if (orderEnd != compare.orderEnd)
            return false;
        if (rowsPerPattern != compare.rowsPerPattern)
            return false;
        if (patternLength != compare.patternLength)
            return false;
        if (patternCount != compare.patternCount)
            return false;
        if (channelCount != compare.channelCount)
            return false;
        if (sampleRate != compare.sampleRate)
            return false;
        if (bitDepth != compare.bitDepth)
            return false;
        if (stereoMode != compare.stereoMode)
            return false;
        if (noiseLevel != compare.noiseLevel)
            return false;
        if (vibrato != compare.vibrato)
            return false;
        if (tremolo != compare.tremolo)
            return false;
        if (arpeggio != compare.arpeggio)
            return false;
        if (portamento != compare.portamento)
            return false;
        if (echo != compare.echo)
            return false;
        if (reserved0 != compare.reserved0)
            return false;
        if (loopCount != compare.loopCount)
            return false;
        if (panLaw != compare.panLaw)
            return false;
        if (baseNote != compare.baseNote)
            return false;
        if (velocityScale != compare.velocityScale)
            return false;
        if (reserved1 != compare.reserved1)
            return false;
        if (reserved2 != compare.reserved2)
            return false;

        return true;
    }

    /**
     * Writes a padded title to the given output stream with a minimum of 8 characters.
     *
     * @param out The stream to write the title to
     * @throws IOException
     */
    public final void writeTitle(OutputStream out) throws IOException {
        // getBytes() uses the platform default charset. Titles shorter than 8 characters are
        // padded with spaces up to 8; longer ones are not cut.
        out.write(name.getBytes());
        for (int i = name.length(); i < 8; i++)
            out.write(' ');
    }

    /**
     * Writes the song data to the streams
     *
     * @param out         The stream which receives the general and pattern data
     * @param songDataLen The song file format, which decides about the tempo field and the padding
     * @return The size in bytes of the written track/event data
     * @throws IOException
     */
    public final int save(OutputStream out, int songDataLen) throws IOException {

        int i;
        int written;
        int events;

        boolean[] active = new boolean[99];
        int[] start = new int[99];
        int[] end = new int[99];

        // Alias of this song
        Song s = this;

        ByteArrayOutputStream p2 = new ByteArrayOutputStream();

        // Writing the actual Track/Event data, because we will need some data for the general and pattern data
        written = events = s.writeChannels(p2);

        for (i = 0; i < 99; i++) {
            Pattern p;
            // Maintaining information about the active patterns
            if ((p = s.patterns.getPattern(i)).hasData()) {
                int len = p.getLength();

                // Setting the pattern start address
                active[i] = true;
                // Pattern offsets are relative to the end of the track data, and both ends are
                // inclusive. With 100 bytes of track events and a first pattern of 20 bytes, start
                // is 0 and end is 19; a following 10-byte pattern gets 20 and 29.
                start[i] = written - events;
                // Setting the pattern end address
                end[i] = written + len - 1 - events;

                // Copy the pattern data as well
                p2.write(p.getData());
                written += len;
            }
        }
        // Adding the event terminator at the end of the block
        p2.write(0xF1);

        // The body holds the track events, the pattern data and the closing 0xF1. It is buffered
        // because its offsets and flags must be written before it.
        byte[] songData = p2.toByteArray();

        // Number of instruments before the first unused (0xFF) entry
        PatternChainCollection instr = s.instruments;
        int instrCount;
        // Counts the instruments before the first 0xFF entry. If there is no 0xFF, the count is
        // PatternChainCollection.size.
        for (instrCount = 0; instrCount < PatternChainCollection.size; instrCount++)
            if ((instr.getChain(instrCount)).getValue() == 0xFF)
                break;

        int patternSize = 0;
        for (i = 0; i < 99; i++) {
            Pattern p = s.patterns.getPattern(i);
            if (p.hasData())
                patternSize += p.getLength();
        }

        // Bit 15 flags patterns together with instruments, the lower bits flag the tracks with events
        int patternFlag = 0;
        for (i = 0; i < 99; i++)
            if (s.patterns.getPattern(i).hasData())
                patternFlag |= 0x8000;
        int instrFlag = 0;
        if (s.instruments.getChain(0).getValue() != 0xFF)
            instrFlag = 0x8000;
        // Bit 15 is set only when some pattern has data and instrument 0 is not 0xFF. The low 15
        // bits are then filled per track.
        int bitField = patternFlag & instrFlag;
        int trackBits = 0;
        int trackBit = 1;
        // Bit i marks track i for tracks 0 to 14. If tracks 0 and 2 have events, trackBits is
        // 0x0005. Bit 15 is never touched here.
        for (i = 0; i < 15; i++) {
            if (s.channels.getTrack(i).hasEvents())
                trackBits |= trackBit;
            trackBit <<= 1;
        }
        bitField |= trackBits;

        // A negative byte field is written as its unsigned value: masterVolume -32 becomes 0xE0
        // (224).
        out.write(volume);
        out.write(speed);
        out.write(tempoBase);
        out.write(loopStart);
        out.write(loopEnd);
        out.write(masterVolume);
        out.write(pan);
        out.write(filterCutoff);
        out.write(filterResonance);
        out.write(reverb);
        out.write(chorus);
        out.write(delay);
        out.write(fadeIn);
        out.write(fadeOut);
        out.write(gate);
        out.write(swing);
        // Only non-SY99 data has the two tempo bytes. The SY99 padding below is two bytes longer,
        // so the fixed section has the same length in both formats.
        if (songDataLen != SongFormat.SY99_SONGDATA_LEN) {
            out.write((tempo >> 8) & 0xFF);
            out.write(tempo & 0xFF);
        }
        writeTitle(out);

        // The bit field is written low byte first, unlike the tempo and instrument count, which
        // are written high byte first.
        out.write(bitField & 0xFF);
        out.write((bitField >> 8) & 0xFF);
        out.write(orderStart);
        out.write(orderEnd);
        out.write(rowsPerPattern);
        out.write(patternLength);
        out.write(patternCount);
        out.write(channelCount);
        out.write(sampleRate);
        out.write(bitDepth);
        out.write(stereoMode);
        out.write(noiseLevel);
        out.write(vibrato);
        out.write(tremolo);
        out.write(arpeggio);
        out.write(portamento);
        out.write(echo);
        out.write(reserved0);
        for (i = 0; i < TimeSignatureCollection.size; i++)
            out.write(params.getTimeSignature(i).getSignature());
        // A 16-bit value is split into three bytes: bits 9 to 15, bit 8 alone, then the low 8
        // bits. For 300 (0x12C) the bytes are 0, 1 and 44. Bits above 15 are dropped. load()
        // rebuilds the value with shifts of 9 and 8.
        out.write((patternSize & 0xFE00) >> 9);    // 7
        out.write((patternSize & 0x0100) >> 8);    // 1
        out.write(patternSize & 0x00FF);            // 8
        for (i = 0; i < 99; i++) {
            Pattern p = s.patterns.getPattern(i);
            if (active[i]) {
                // A used slot is flag 1, the pattern's own bytes, then the start and end offsets
                // in the three-byte split.
                out.write(1);
                p.write(out);
                out.write((start[i] & 0xFE00) >> 9);    // 7
                out.write((start[i] & 0x0100) >> 8);    // 1
                out.write(start[i] & 0x00FF);            // 8
                out.write((end[i] & 0xFE00) >> 9);    // 7
                out.write((end[i] & 0x0100) >> 8);    // 1
                out.write(end[i] & 0x00FF);            // 8
            } else {
                // An unused pattern slot is always 9 bytes: the flag 0 followed by 8 fixed bytes.
                // load() reads the flag and then skips 8.
                out.write(0);
                out.write(28);
                out.write(1);
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(0);
                out.write(0);
            }
        }
        // Write the instruments bound to this song
        for (i = 0; i < PatternChainCollection.size; i++)
            out.write(s.instruments.getChain(i).getValue());

        out.write(loopCount);
        out.write((instrCount >> 8) & 0xFF);
        out.write(instrCount & 0xFF);
        out.write(panLaw);
        out.write(baseNote);
        out.write(velocityScale);
        out.write(reserved1);
        out.write(reserved2);
        // Padding, which differs for the SY99 format
        if (songDataLen != SongFormat.SY99_SONGDATA_LEN) {
            // The format pads with 112 zero bytes, or with 114 bytes of 0xF8 for SY99. load()
            // skips the same counts.
            for (i = 0; i < 112; i++)
                out.write(0x00);
        } else
            for (i = 0; i < 114; i++)
                out.write(0xF8);

        // The returned length excludes the fixed section. dataSize() adds 3072 for that section to
        // the same track, pattern and terminator bytes.
        out.write(songData);

        return (songData.length);
    }

    /**
     * @return The entire size of a Song required for persistence
     */
    public final int dataSize() {
        // Only tracks and patterns with content add their length, matching what save() writes.
        int size = 3072; // The general and pattern section of the song
        int i;
        for (i = 0; i < channels.getChildCount(); i++) {
            Track t = channels.getTrack(i);
            if (t.hasEvents()) {
                size += t.getLength();
            }
        }

        for (i = 0; i < patterns.getChildCount(); i++) {
            Pattern p = patterns.getPattern(i);
            if (p.hasData()) {
                size += p.getLength();
            }
        }
        // Adding one byte for the end-of-file
        size++;

        return (size);
    }

    /**
     * Writes the Song's entire track data to a file without any offset's and trailing content.
     *
     * @param out The output stream to write the data to
     * @return The number of bytes actually written
     * @throws IOException
     */
    public final int writeChannels(OutputStream out) throws IOException {
        int written = 0;

        // Only tracks 0 to 14 are written, in index order. The result is the sum of their
        // getLength() values.
        for (int i = 0; i < 15; i++) {
            Track t = channels.getTrack(i);
            if (t.hasEvents()) {
                int len = t.getLength();
                // The block's second byte (F0 nn ... F2) names its track, which a paste or move may have changed.
                byte[] events = t.getEvents().clone();
                if (len > 1)
                    events[1] = (byte) i;
                out.write(events);
                written += len;
            }
        }
        return (written);
    }

    @Override
    public final String getTypeName() {
        return ("Song");
    }

    /**
     * Loads a SY-Data Song from the given input stream
     *
     * @param in          An InputStream containing an entire song data set
     * @param songDataLen The number of bytes of the saved Song
     * @param fileType    The song file format
     * @throws IOException
     */
    public final void load(InputStream in, int songDataLen, int fileType) throws IOException {
        int i;

        boolean[] active = new boolean[99];
        int[] start = new int[99];
        int[] end = new int[99];

        byte[] data;
        byte[] title = new byte[8];

        // Skipping the file header
        if (fileType == SongFormat.TYPE_WITH_HEADER)
            in.skip(0x10);

        // At end of stream read() returns -1, which is stored as (byte) 0xFF.
        volume = (byte) in.read();
        speed = (byte) in.read();
        tempoBase = (byte) in.read();
        loopStart = (byte) in.read();
        loopEnd = (byte) in.read();
        masterVolume = (byte) in.read();
        pan = (byte) in.read();
        filterCutoff = (byte) in.read();
        filterResonance = (byte) in.read();
        reverb = (byte) in.read();
        chorus = (byte) in.read();
        delay = (byte) in.read();
        fadeIn = (byte) in.read();
        fadeOut = (byte) in.read();
        gate = (byte) in.read();
        swing = (byte) in.read();
        // The tempo bytes are combined high byte first, matching save().
        if (fileType != SongFormat.SY99_SONGDATA_LEN) {
            tempo = (in.read() & 0xFF) << 8;
            tempo |= in.read() & 0xFF;
        }

        // Exactly 8 title bytes are read and NUL characters become spaces. writeTitle() writes
        // longer titles in full.
        in.readNBytes(title, 0, 8);
        this.name = new String(title, 0, 8);
        this.name = this.name.replace('\00', ' ');

        in.skip(2); // We skip the bitfield now

        orderStart = (byte) in.read();
        orderEnd = (byte) in.read();
        rowsPerPattern = (byte) in.read();
        patternLength = (byte) in.read();
        patternCount = (byte) in.read();
        channelCount = (byte) in.read();
        sampleRate = (byte) in.read();
        bitDepth = (byte) in.read();
        stereoMode = (byte) in.read();
        noiseLevel = (byte) in.read();
        vibrato = (byte) in.read();
        tremolo = (byte) in.read();
        arpeggio = (byte) in.read();
        portamento = (byte) in.read();
        echo = (byte) in.read();
        reserved0 = (byte) in.read();
        for (i = 0; i < TimeSignatureCollection.size; i++) {
            TimeSignature measure = params.getTimeSignature(i);
            measure.setSignature((byte) in.read());
        }
        in.skip(3); // Skipping total pattern length, will be obtained while loading the blocks
        for (i = 0; i < 99; i++) {
            // Each pattern slot starts with a flag byte. Only 1 marks a used slot; any other value
            // is treated as unused.
            if (in.read() == 1) {
                active[i] = true;
                patterns.getPattern(i).read(in);
                start[i] = in.read() << 9;
                start[i] |= in.read() << 8;
                start[i] |= in.read();
                end[i] = in.read() << 9;
                end[i] |= in.read() << 8;
                end[i] |= in.read();
            } else {
                active[i] = false;
                // Skipping the rest of the inactive pattern entry
                in.skip(8);
            }
        }
        // Read the instruments bound to this song
        for (i = 0; i < PatternChainCollection.size; i++) {
            PatternChain chain = instruments.getChain(i);
            chain.setValue(in.read() & 0xFF);
        }

        loopCount = (byte) in.read();
        in.skip(2);    // Skipping the instrument count, which is computed on saving
        panLaw = (byte) in.read();
        baseNote = (byte) in.read();
        velocityScale = (byte) in.read();
        reserved1 = (byte) in.read();
        reserved2 = (byte) in.read();

        // Padding, which differs for the SY99 format
        if (fileType != SongFormat.SY99_SONGDATA_LEN)
            in.skip(112);
        else
            in.skip(114);

        // The first 3072 bytes of a song are the fixed section. Only the remainder holds track and
        // pattern data.
        if (songDataLen < 3072)
            throw new IOException("Invalid song data length: " + songDataLen);
        data = new byte[songDataLen - 3072];
        in.read(data);

        // The pattern start and end values read above are relative to this returned position.
        int offset = splitBlocks(data);

        // Load the patterns of the song accordingly to the certain start/end positions
        for (i = 0; i < 99; i++) {
            Pattern pattern = patterns.getPattern(i);

            if (active[i]) {
                // Computing the data field length of a pattern
                int dataLen = end[i] - start[i] + 1;
                int from = offset + start[i];
                // Ranges that are negative, reversed or past the buffer leave the pattern with
                // null data. At end of stream read() returns -1, and the shifts above then produce
                // negative offsets.
                if (dataLen >= 0 && start[i] >= 0 && from >= 0 && from <= data.length - dataLen) {
                    byte[] patternData = new byte[dataLen];
                    System.arraycopy(data, from, patternData, 0, dataLen);
                    pattern.setData(patternData);
                } else
                    pattern.setData(null);
            }
        }
        this.loaded = true;
    }

    /**
     * Splits up the given data block into the track event blocks, filling the
     * container arrays for later construction.
     *
     * @param data The byte buffer containing the complete song block
     * @return The position in the buffer where the track blocks end
     */
    public final int splitBlocks(byte[] data) {

        // Reading of song parts
        boolean readSong = true;
        int p = 0;

        boolean[] blocks = new boolean[15];
        byte[][] chunks = new byte[15][];
        // Read the song's channel (Track, not Pattern) data
        while (readSong == true && p < data.length) {
            // Read the block command byte
            switch (data[p]) {
                // Java bytes are signed, so the markers 0xF0 to 0xF2 must be cast to byte to match
                // data[p].
                case (byte) 0xF0: {
                    // Obtain the value of the channel
                    int n = 1;
                    int start = p;
                    int pos = p;

                    if (p + 1 >= data.length) {
                        readSong = false;
                        break;
                    }
                    // The byte after 0xF0 is the channel. Channel 15 ends the track section, and
                    // any other value outside 0 to 14 stops parsing.
                    byte channel = data[p + 1];
                    if (channel == 15) {
                        // Channel 15 signals the end of all channels
                        readSong = false;
                        break;
                    }
                    if (channel < 0 || channel >= blocks.length) {
                        readSong = false;
                        break;
                    }

                    // Now obtaining the number of bytes until the
                    // closing 0xF2 byte has been found
                    while (pos < data.length && data[pos] != (byte) 0xF2) {
                        pos++;
                        n++;
                    }
                    if (pos >= data.length) {
                        readSong = false;
                        break;
                    }

                    // A later block for the same channel replaces an earlier one.
                    blocks[channel] = true;
                    // n counts from the 0xF0 through the first 0xF2. For F0 03 10 F2 it ends at 4,
                    // and p moves past the F2.
                    byte[] chunk = new byte[n];
                    // Copying the channel events including the closing 0xF2 byte
                    System.arraycopy(data, start, chunk, 0, chunk.length);
                    chunks[channel] = chunk;
                    // The loop continues with the byte following the event block
                    p += chunk.length;
                    break;
                }
                // p is left on the 0xF1 itself. The returned position therefore points at the
                // terminator, not past it.
                case (byte) 0xF1:
                    // End of the track blocks
                    readSong = false;
                    break;
                // Bytes outside a block are skipped. If the data ends without a marker, the
                // returned position is data.length.
                default:
                    // Skipping any other byte until a block starts or the data ends
                    p++;
                    if (p == data.length)
                        readSong = false;
            }
        }

        // Tracks with no block in this data get null events, so events from an earlier load do not
        // survive.
        for (int i = 0; i < 15; i++) {
            Track t = channels.getTrack(i);
            if (blocks[i])
                t.setEvents(chunks[i]);
            else
                t.setEvents(null);
        }
        this.blocksParsed = true;
        // Returning the position where the track blocks ended
        return p;
    }

    @Override
    public final void reset() {
        // The default title depends on whether the owning data file is of SY99 type. Without a
        // data file, INITSONG is used.
        if (getDataFile() == null || !((SynthDataFile) getDataFile()).isSy99Type())
            name = new String("INITSONG");
        else
            name = new String(" ------ ");

        super.reset();

        // Song data initialization
        volume = 0;
        speed = 0;
        tempoBase = 0;
        loopStart = 0;
        loopEnd = 11;
        // Negative defaults are stored bytes and are saved as 224 and 255.
        masterVolume = -32;
        pan = -1;
        filterCutoff = -1;
        filterResonance = -1;
        reverb = -1;
        chorus = 16;
        delay = 0;
        fadeIn = 120;
        fadeOut = 3;
        gate = 4;
        swing = 0;
        tempo = 0;

        // Order data
        orderStart = 0;
        orderEnd = 1;
        // Pattern data
        rowsPerPattern = 2;
        patternLength = 3;
        patternCount = 4;
        channelCount = 5;
        sampleRate = 6;
        bitDepth = 7;
        stereoMode = 8;
        noiseLevel = 9;
        vibrato = 10;
        tremolo = 11;
        arpeggio = 12;
        portamento = 13;
        echo = 14;
        reserved0 = 15;
        loopCount = -1;
        panLaw = (byte) 122;
        baseNote = 61;
        velocityScale = 28;
        reserved1 = 0;
        reserved2 = 0;
    }

    @Override
    public final boolean isSong() {
        return true;
    }

    @Override
    public String toString() {
        return ((Song) this).getTypeName() + " " + this.getNumber() + ": " + this.getName();
    }

    @Override
    public Object clone() {
        // Passing the parent as well in order to reconstruct relations
        Song track = new Song(parent);
        this.copyTo(track);
        return (track);
    }

    @Override
    public final void setChild(SynthObject c, int type) {
        super.setChild(c, type);
        // Keeps the typed fields in step with a replaced child so later accessors return the new
        // collection.
        if (c instanceof TrackCollection)
            this.channels = (TrackCollection) c;
        else if (c instanceof PatternCollection)
            this.patterns = (PatternCollection) c;
        else if (c instanceof PatternChainCollection)
            this.instruments = (PatternChainCollection) c;
        else if (c instanceof TimeSignatureCollection)
            this.params = (TimeSignatureCollection) c;
    }


    /**
     * @return The contained pattern collection
     */
    public final PatternCollection getPatterns() {
        return patterns;
    }

    /**
     * @return The contained instrument collection
     */
    public final PatternChainCollection getInstruments() {
        return instruments;
    }

    /**
     * @return The contained channels (tracks)
     */
    public final TrackCollection getChannels() {
        return channels;
    }

    /**
     * @return Returns the time signatures collection.
     */
    public final TimeSignatureCollection getParams() {
        return params;
    }


    public final boolean isLoaded() {
        return loaded;
    }

    public final boolean isBlocksParsed() {
        return blocksParsed;
    }

    @Override
    public final String getNumber() {
        // The stored number is zero-based but shown one-based. 0 gives "01", 8 gives "09" and 9
        // gives "10".
        final int numI = super.index;
        final StringBuffer buf = new StringBuffer(50);
        // Prepending a leading '0' if the song number is lower than 10
        if (numI < 9)
            buf.append("0");
        buf.append(numI + 1);
        return buf.toString();
    }

    @Override
    public final boolean isSupported() {
        return true;
    }

    @Override
    public final boolean isEmpty() {
        // A song counts as empty when no track has events and no pattern has data. Instruments and
        // time signatures are not considered.
        for (int i = 0; i < channels.getChildCount(); i++) {
            Track t = channels.getTrack(i);
            if (t.hasEvents()) return false;
        }
        for (int i = 0; i < patterns.getChildCount(); i++) {
            Pattern p = patterns.getPattern(i);
            if (p.hasData()) return false;
        }
        return true;
    }

    public final byte getTempoBase() {
        return tempoBase;
    }

    public final byte getOrderEnd() {
        return orderEnd;
    }

    public final byte getRowsPerPattern() {
        return rowsPerPattern;
    }
}
