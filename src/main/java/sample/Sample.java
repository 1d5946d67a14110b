/*
 * Models one sample slot: 16-bit signed frames plus a fixed set of integer header fields, and
 * moves them between several byte layouts. Paired writers and readers carry the fields
 * (writeHeader/readHeader, writeFullSample/readFullSample, writeFlags/readSampleFlags); toPackets
 * and loadFromPackets use a sequence of one header message, numbered 120-byte data packets and a
 * trailing name and pitch message. Every reader that sets samplePeriod also rebuilds audioFormat,
 * whose rate is 1e9 divided by the period, so openStream, describe and getFramePeriodNanos follow
 * the loaded rate. importAudio fills the slot from a Java Sound stream plus loop data from a
 * WaveSmplReader. A null samples array marks the slot empty.
 */
package sample;

import common.NoteNames;
import common.synth.SynthObject;
import common.synth.midi.SysexPacket;
import common.synth.midi.UnsupportedMessageException;

import sysex.SampleTransfer;
import sysex.SysexReceiveMessage;
import app.sysex.message.DataDumpMessage;
import app.sysex.message.SampleDumpMessage;

import java.awt.datatransfer.DataFlavor;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import synth.wave.WaveCollection;
import synth.wave.WaveSmplReader;
import mitaVik.paste.SampleUtils;

/**
 * The fields are plain ints with no range checks. reset() and importAudio() assign the same
 * default set, so a new field also has to be added to both of them, to copyTo, to equals and to
 * every reader and writer that carries it.
 */
public class Sample extends SynthObject {

  /**
   * The representation class is Sample itself; the constructor installs this flavor as flavors[0].
   */
  public static final DataFlavor SAMPLE_FLAVOR =
    new DataFlavor( Sample.class, "SY SAMPLE" ); //$NON-NLS-1$

  /**
   * Frame count. Readers set it before they allocate samples, and every writer loops up to it
   * rather than to samples.length.
   */
  private int sampleCount;
  /**
   * Frame period in nanoseconds; the rate is 1e9 / samplePeriod, so the default 20833 gives about
   * 48000.77 Hz. A period of 0 would give an infinite float rate.
   */
  private int samplePeriod;
  private int attenuation;
  private int loopStart;
  private int rootNote;
  private int pitchFraction;

  private int loopOffset;
  /**
   * Word offset of this slot's frames inside a shared data block. readExtendedHeader stores it
   * shifted left by 8, and trimPendingSamples consumes it and sets it back to 0.
   */
  private int pendingOffset;
  /**
   * importAudio builds it from bits 1, 2 and 4; openStream picks a frame order from the values 0,
   * 2, 3, 4, 6 and 7.
   */
  private int loopMode;
  private int gainLevel;

  /**
   * Frame indices of the loop region. trimPendingSamples rebases them, and writeSampleHeaders adds
   * the slot's table offset to them.
   */
  private int sustainStart;
  private int sustainEnd;
  private int loopCount;
  private int loopStep;

  private int loopTimeCode;
  private int reserved1;
  private int reserved2;
  private int reserved3;

  private int reserved4;
  private int reserved5;
  private int reserved6;
  private int reserved7;

  /**
   * Bits per frame in packet transfer; toPackets and buildPacketBytes treat 0 as 16.
   */
  private int wordLength;
  private int sampleFlagsA;
  private int sampleFlagsB;
  private int sampleFlagsC;

  private int sampleFlagsD;
  private int loopFlagsA;
  private int loopFlagsB;
  private int endLoop;

  /**
   * Null means empty, and isEmpty tests nothing else.
   */
  private short[] samples;

  /**
   * Big-endian, 16-bit, mono, signed PCM, matching the byte order that openStream writes.
   */
  private AudioFormat audioFormat;

  /**
   * reset() must run before audioFormat is built, because the rate divides by the samplePeriod
   * that reset sets; a period left at 0 would give an infinite rate.
   */
  public Sample( SynthObject parent, int index ) {
    super( parent, index );
    maxNameLength = 8;
    flavors[0] = SAMPLE_FLAVOR;
    reset();
    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  @Override
  public final String getTypeName() {
    return "Sample"; //$NON-NLS-1$
  }

  /**
   * The copy keeps the same parent and index, and copyTo gives it its own sample array.
   */
  @Override
  public Object clone() {
    Sample temp = new Sample( parent, index );
    copyTo( temp );
    return temp;
  }

  /**
   * copyBase carries the SynthObject state. audioFormat is rebuilt field by field and samples is
   * cloned, so editing the copy's frames leaves this object alone; a null array stays null.
   */
  public final void copyTo( Sample temp ) {
    copyBase( temp );

    temp.sampleCount = sampleCount;
    temp.samplePeriod = samplePeriod;
    temp.attenuation = attenuation;
    temp.loopStart = loopStart;
    temp.rootNote = rootNote;
    temp.pitchFraction = pitchFraction;

    temp.loopOffset = loopOffset;
    temp.pendingOffset = pendingOffset;
    temp.loopMode = loopMode;
    temp.gainLevel = gainLevel;

    temp.sustainStart = sustainStart;
    temp.sustainEnd = sustainEnd;
    temp.loopCount = loopCount;
    temp.loopStep = loopStep;

    temp.loopTimeCode = loopTimeCode;
    temp.reserved1 = reserved1;
    temp.reserved2 = reserved2;
    temp.reserved3 = reserved3;

    temp.reserved4 = reserved4;
    temp.reserved5 = reserved5;
    temp.reserved6 = reserved6;
    temp.reserved7 = reserved7;

    temp.wordLength = wordLength;
    temp.sampleFlagsA = sampleFlagsA;
    temp.sampleFlagsB = sampleFlagsB;
    temp.sampleFlagsC = sampleFlagsC;

    temp.sampleFlagsD = sampleFlagsD;
    temp.loopFlagsA = loopFlagsA;
    temp.loopFlagsB = loopFlagsB;
    temp.endLoop = endLoop;

    temp.audioFormat = new AudioFormat(
      audioFormat.getEncoding(),
      audioFormat.getSampleRate(),
      audioFormat.getSampleSizeInBits(),
      audioFormat.getChannels(),
      audioFormat.getFrameSize(),
      audioFormat.getFrameRate(),
      audioFormat.isBigEndian() );

    if( samples != null )
      temp.samples = (short[])( samples.clone() );
    else
      temp.samples = null;
  }

  @Override
  public boolean equals( Object obj ) {
    if( !super.equals( obj ) )
      return false;
    final Sample other = (Sample)obj;

    if( sampleCount != other.sampleCount )
      return false;
    if( samplePeriod != other.samplePeriod )
      return false;
    if( attenuation != other.attenuation )
      return false;
    if( loopStart != other.loopStart )
      return false;
    if( rootNote != other.rootNote )
      return false;
    if( pitchFraction != other.pitchFraction )
      return false;

    if( loopOffset != other.loopOffset )
      return false;
    if( pendingOffset != other.pendingOffset )
      return false;
    if( loopMode != other.loopMode )
      return false;
    if( gainLevel != other.gainLevel )
      return false;

    // sustainStart is compared only when neither side holds -1, so -1 on either side matches any
    // start.
    if( sustainStart != -1 && other.sustainStart != -1 ) {
      if( sustainStart != other.sustainStart )
        return false;
    }
    if( sustainEnd != other.sustainEnd )
      return false;
    if( loopCount != other.loopCount )
      return false;
    if( loopStep != other.loopStep )
      return false;

    if( loopTimeCode != other.loopTimeCode )
      return false;
    if( reserved1 != other.reserved1 )
      return false;
    if( reserved2 != other.reserved2 )
      return false;
    if( reserved3 != other.reserved3 )
      return false;

    if( reserved4 != other.reserved4 )
      return false;
    if( reserved5 != other.reserved5 )
      return false;
    if( reserved6 != other.reserved6 )
      return false;
    if( reserved7 != other.reserved7 )
      return false;

    if( wordLength != other.wordLength )
      return false;
    if( sampleFlagsA != other.sampleFlagsA )
      return false;
    if( sampleFlagsB != other.sampleFlagsB )
      return false;
    if( sampleFlagsC != other.sampleFlagsC )
      return false;

    if( sampleFlagsD != other.sampleFlagsD )
      return false;
    if( loopFlagsA != other.loopFlagsA )
      return false;
    if( loopFlagsB != other.loopFlagsB )
      return false;
    if( endLoop != other.endLoop )
      return false;

    // Two null arrays are equal and null never equals an array; otherwise length and every frame
    // must match.
    if( samples == null ) {
      if( other.samples != null )
        return false;
    }
    else {
      if( other.samples == null )
        return false;
      if( samples.length != other.samples.length )
        return false;
      for( int i = 0; i < samples.length; i++ ) {
        if( samples[i] != other.samples[i] )
          return false;
      }
    }

    return true;
  }

  /**
   * One-based label padded to two digits: index 0 gives "01", 8 gives "09" and 9 gives "10"; index
   * 99 and above give three digits.
   */
  @Override
  public final String getIndexLabel() {
    int temp = index;
    StringBuffer buff = new StringBuffer( 50 );
    if( temp < 9 )
      buff.append( "0" );
    buff.append( temp + 1 );
    return buff.toString();
  }

  @Override
  public String toString() {
    // Label, name and frame count, for example "01  : " followed by the name and " (0)" for an
    // empty slot.
    return getIndexLabel() + "  : " + getName() + " (" + sampleCount + ")";
  }

  @Override
  public final void reset() {
    // The name is set before super.reset() runs.
    name = new String( "------" );
    super.reset();

    sampleCount = 0;
    // rootNote and samplePeriod are assigned before loopStart, loopOffset and endLoop because
    // those three are derived from them.
    samplePeriod = 20833;
    attenuation = 0x20;
    rootNote = 60;
    loopStart = SampleUtils.indexToPitch( rootNote );
    pitchFraction = 0;

    loopOffset = SampleUtils.toPitchOffset( rootNote, samplePeriod );
    loopMode = 0;
    gainLevel = 127;
    sustainStart = 0;
    sustainEnd = 0;
    loopCount = 0;
    loopStep = 1;

    loopTimeCode = 0x3F;
    reserved1 = 0;
    reserved2 = 0;
    reserved3 = 0;
    reserved4 = 0x28;
    reserved5 = 0x3F;
    reserved6 = 0x3F;
    reserved7 = 0xFF;

    wordLength = 16;
    sampleFlagsA = 0x04;
    sampleFlagsB = 0xCB;
    sampleFlagsC = 0x00;
    sampleFlagsD = 0x90;

    loopFlagsA = 0x02;
    loopFlagsB = 0x1A;
    endLoop = SampleUtils.indexToPitch( rootNote );

    // Leaves the slot empty for isEmpty.
    samples = null;
  }

  @Override
  public final boolean isEmpty() {
    if( samples == null )
      return true;
    return false;
  }

  public final int getSampleCount() {
    return sampleCount;
  }

  /**
   * The field order must match readHeader. sustainStart and sampleCount appear first as value
   * minus one and again as plain values after samplePeriod, so an empty slot writes -1 in the
   * first count field.
   */
  public final void writeHeader( OutputStream output ) throws IOException {
    output.write( attenuation );
    SampleTransfer.write14( output, loopStart );
    output.write( rootNote );
    output.write( pitchFraction );

    SampleTransfer.write14( output, loopOffset );
    SampleTransfer.write14( output, pendingOffset );
    output.write( loopMode );
    SampleTransfer.writeInt24( output, sustainStart - 1 );

    SampleTransfer.writeInt24Swapped( output, sustainEnd );
    SampleTransfer.writeInt24( output, sampleCount - 1 );
    output.write( loopCount );
    output.write( loopStep );

    output.write( loopTimeCode );
    output.write( reserved1 );
    output.write( reserved2 );
    output.write( reserved3 );

    output.write( reserved4 );
    output.write( reserved5 );
    output.write( reserved6 );
    output.write( reserved7 );

    output.write( wordLength );
    SampleTransfer.writeInt24( output, samplePeriod );
    SampleTransfer.writeInt24( output, sampleCount );
    SampleTransfer.writeInt24( output, sustainStart );

    SampleTransfer.writeInt24( output, sustainEnd );
    output.write( gainLevel );
    output.write( sampleFlagsA );
    output.write( sampleFlagsB );

    output.write( sampleFlagsC );
    output.write( sampleFlagsD );
    output.write( loopFlagsA );
    output.write( loopFlagsB );

    SampleTransfer.write14( output, endLoop );
  }

  /**
   * samples must hold at least sampleCount entries; with a count of 0 nothing is written, even
   * when the array is null.
   */
  public final void writeSamples( OutputStream output ) throws IOException {
    for( int i = 0; i < sampleCount; i++ )
      SampleTransfer.write14( output, samples[i] );
  }

  /**
   * Writes the same bytes as writeSamples.
   */
  public final void writeSamplesAlt( OutputStream output ) throws IOException {
    for( int i = 0; i < sampleCount; i++ )
      SampleTransfer.write14( output, samples[i] );
  }

  /**
   * Pads with spaces up to eight characters. For a longer name the loop runs zero times and all of
   * the name is written.
   */
  public final void writeName( OutputStream output ) throws IOException {
    output.write( name.getBytes() );
    for( int i = 0; i < 8 - name.length(); i++ )
      output.write( 0x20 );
  }

  /**
   * Reads in writeHeader's order. skip(9) passes over the plain sampleCount, sustainStart and
   * sustainEnd that writeHeader puts after samplePeriod, so the copies kept are the ones read
   * earlier.
   */
  public final void readHeader( InputStream input ) throws IOException {
    attenuation = input.read();
    loopStart = SampleTransfer.readInt16( input );
    rootNote = input.read();
    pitchFraction = input.read();

    loopOffset = SampleTransfer.readInt16( input );
    pendingOffset = SampleTransfer.readInt16( input );
    loopMode = input.read();
    // Adds back the one that writeHeader subtracts, within the 24-bit field as for sampleCount.
    sustainStart = ( SampleTransfer.readInt24( input ) + 1 ) & 0xFFFFFF;

    sustainEnd = SampleTransfer.readPack21Swapped( input );
    // Within the 24-bit field, so the 0xFFFFFF an empty sample is stored with reads back as 0.
    sampleCount = ( SampleTransfer.readInt24( input ) + 1 ) & 0xFFFFFF;
    loopCount = input.read();
    loopStep = input.read();

    loopTimeCode = input.read();
    reserved1 = input.read();
    reserved2 = input.read();
    reserved3 = input.read();

    reserved4 = input.read();
    reserved5 = input.read();
    reserved6 = input.read();
    reserved7 = input.read();

    wordLength = input.read();
    samplePeriod = SampleTransfer.readInt24( input );
    input.skip( 9 );
    gainLevel = input.read();

    sampleFlagsA = input.read();
    sampleFlagsB = input.read();
    sampleFlagsC = input.read();
    sampleFlagsD = input.read();

    loopFlagsA = input.read();
    loopFlagsB = input.read();
    endLoop = SampleTransfer.readInt16( input );

    // Rebuilt because samplePeriod has just changed; without this, describe and
    // getFramePeriodNanos would report the old rate.
    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  /**
   * A negative count becomes an IOException rather than NegativeArraySizeException, so a corrupt
   * count reaches the callers' IOException handling. A count of 0 gives a non-null empty array,
   * which isEmpty treats as not empty.
   */
  private static short[] allocateSamples( int count ) throws IOException {
    if( count < 0 )
      throw new IOException( "Invalid sample count: " + count ); //$NON-NLS-1$
    return new short[count];
  }

  /**
   * Must follow a reader that has set sampleCount; the previous array is replaced, not reused.
   */
  public final void readSamples( InputStream input ) throws IOException {
    samples = allocateSamples( sampleCount );
    for( int i = 0; i < sampleCount; i++ )
      samples[i] = (short)( SampleTransfer.readInt16( input ) );
  }

  /**
   * The field order differs from readHeader: loopStart comes first and attenuation follows
   * rootNote. pitchFraction is not read, and sustainStart and sampleCount are taken without adding
   * one. pendingOffset is shifted left by 8, so 3 becomes 768 for trimPendingSamples. audioFormat
   * is left alone because samplePeriod is not read.
   */
  public final void readExtendedHeader( InputStream input ) throws IOException {
    loopStart = SampleTransfer.readInt16( input );
    rootNote = input.read();
    attenuation = input.read();

    loopOffset = SampleTransfer.readInt16( input );
    pendingOffset = SampleTransfer.readInt16( input ) << 8;
    loopMode = input.read();

    sustainStart = SampleTransfer.readInt24( input );
    sustainEnd = SampleTransfer.readPack21Swapped( input );
    sampleCount = SampleTransfer.readInt24( input );

    loopCount = input.read();
    loopStep = input.read();
    loopTimeCode = input.read();
    reserved1 = input.read();

    reserved2 = input.read();
    reserved3 = input.read();
    reserved4 = input.read();
    reserved5 = input.read();

    reserved6 = input.read();
    reserved7 = input.read();
  }

  public final void readEndLoop( InputStream input ) throws IOException {
    endLoop = SampleTransfer.readInt16( input );
  }

  public final void readLoopFlags( InputStream input ) throws IOException {
    loopFlagsA = input.read();
    loopFlagsB = input.read();
  }

  /**
   * Reads the stretch of readHeader from wordLength to sampleFlagsB, in the layout writeFlags
   * produces, and rebuilds audioFormat from the new period.
   */
  public final void readSampleFlags( InputStream input ) throws IOException {
    wordLength = input.read();
    samplePeriod = SampleTransfer.readInt24( input );
    input.skip( 9 );
    gainLevel = input.read();

    sampleFlagsA = input.read();
    sampleFlagsB = input.read();

    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  /**
   * Cuts this slot's frames out of a block that holds several slots, using pendingOffset as the
   * start word. With a pendingOffset of 0 it returns without touching samples.
   */
  public final void trimPendingSamples( byte[] data ) {
    if( pendingOffset == 0 )
      return;

    // The count and the sustain points are rebased to the slot's start. Example: sampleCount 1099
    // and pendingOffset 100 give 1000 frames and sustain points lowered by 100; the byte offset is
    // 200, so data must be at least 2200 bytes long.
    sampleCount = sampleCount - pendingOffset + 1;
    sustainStart = sustainStart - pendingOffset;
    sustainEnd = sustainEnd - pendingOffset;

    // word offset into the data, converted to a byte offset
    pendingOffset &= 0x003FFFFF;
    pendingOffset <<= 1;

    // On a negative count, or data too short, the whole sample is cleared by reset(). Because the
    // test uses >, data must extend at least to the end of the last sample.
    if( sampleCount < 0 ||
      pendingOffset + ( sampleCount << 1 ) > data.length ) {
      reset();
      return;
    }

    // Each frame is combined from the byte at an even offset and the byte after it.
    samples = new short[sampleCount];
    for( int i = 0; i < sampleCount; i++ ) {
      samples[i] = (short)SampleTransfer.combine16(
        data[pendingOffset],
        data[pendingOffset + 1] );
      pendingOffset += 2;
    }

    // Cleared so that a second call returns at once.
    pendingOffset = 0;
  }

  /**
   * Walks the packets in order and dispatches on message type: a header message sets format and
   * count fields, each data packet appends 120 bytes, and a name message sets name and pitch
   * fields. Other types are ignored. The data bytes are concatenated in arrival order, so packet
   * order determines frame order.
   */
  public final void loadFromPackets( Vector packets ) throws IOException {
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    int packetCount = 0;
    byte[] packetBytes = new byte[120];
    InputStream input = null;
    Iterator iter = packets.iterator();

    while( iter.hasNext() ) {
      SysexPacket message = (SysexPacket)iter.next();
      if( message instanceof SampleDumpMessage ) {
        input = ( (SampleDumpMessage)message ).toInputStream();
        input.skip( 6 );

        wordLength = input.read();
        samplePeriod = SampleTransfer.readPack21( input );

        sampleCount = SampleTransfer.readPack21( input );
        sustainStart = SampleTransfer.readPack21( input );
        sustainEnd = SampleTransfer.readPack21( input );

        gainLevel = input.read();
      }
      else if( message instanceof DataDumpMessage ) {
        // isAck() is true for a packet whose framing and checksum are valid; a corrupt packet
        // aborts the whole load.
        if( ( (DataDumpMessage)message ).isAck() == false )
          throw new UnsupportedMessageException(
            "MIDI Sample Dump Packet Message" );

        input = ( (DataDumpMessage)message ).toInputStream();
        input.skip( 5 );
        // The same buffer is reused, and 120 bytes are appended for each data packet.
        input.read( packetBytes );
        bytes.write( packetBytes );

        packetCount++;
      }
      else if( message instanceof SysexReceiveMessage ) {
        if( ( (SysexReceiveMessage)message ).isValid() == false )
          throw new UnsupportedMessageException(
            "LM0040SA Sample Message" );

        input = ( (SysexReceiveMessage)message ).getInputStream();
        byte[] nameBytes = new byte[8];
        input.read( nameBytes, 0, 8 );
        name = new String( nameBytes, 0, 8 );
        // NUL padding becomes spaces, matching writeName's space padding.
        name = name.replace( '\0', ' ' );

        loopStart = SampleTransfer.readPack28( input );
        rootNote = input.read();
        loopOffset = SampleTransfer.readPack28( input );

        loopMode = input.read();
        loopCount = SampleTransfer.readPack14( input );
        endLoop = SampleTransfer.readPack28( input );
      }
    }

    // Without a count from a header message, the count is derived from the packets: wordLength 16
    // gives unitLength 3 and 40 units per packet, so 5 packets give 200 frames. A zero wordLength
    // here makes unitLength 0, and 120 / 0 throws ArithmeticException.
    if( sampleCount == 0 ) {
      int unitLength = wordLength / 7;
      if( wordLength % 7 != 0 )
        unitLength++;
      int unitCount = 120 / unitLength;
      sampleCount = packetCount * unitCount;
    }

    input = new ByteArrayInputStream( bytes.toByteArray() );
    // Frames are decoded wordLength bits at a time from the concatenated packet bytes.
    samples = allocateSamples( sampleCount );
    for( int i = 0; i < sampleCount; i++ )
      samples[i] = SampleTransfer.readSignedBits( input, wordLength );

    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  /**
   * Emits the header message, then the data packets numbered from 0, then the name message, which
   * is the order loadFromPackets reads. With 16 bits, unitLength is 3: 1000 frames need 3000 / 120
   * = 25 packets and 1001 frames need 26. A count of 0 gives no data packets.
   */
  public final Vector toPackets( int deviceId ) throws IOException {
    Vector vec = new Vector();

    SysexPacket header = new SampleDumpMessage( this, deviceId );
    vec.add( header );

    int bits = wordLength;
    if( bits == 0 )
      bits = 16;

    int unitLength = bits / 7;
    if( bits % 7 != 0 )
      unitLength++;

    int packetCount = ( sampleCount * unitLength ) / 120;
    if( ( sampleCount * unitLength ) % 120 != 0 )
      packetCount++;

    for( int i = 0; i < packetCount; i++ ) {
      byte[] data = buildPacketBytes( i, unitLength );
      vec.add( new DataDumpMessage( deviceId, i, data ) );
    }

    vec.add( new SysexReceiveMessage( this, deviceId ) );

    return vec;
  }

  /**
   * Packet n covers frames n * unitCount up to the next packet's start; with unitCount 40, packet
   * 2 covers frames 80 to 119. Frames past sampleCount are written as zeros so the last packet is
   * full.
   */
  private byte[] buildPacketBytes( int packetIndex, int unitLength )
    throws IOException {

    int bits = wordLength;
    if( bits == 0 )
      bits = 16;

    ByteArrayOutputStream output =
      new ByteArrayOutputStream();

    int unitCount = 120 / unitLength;
    int unitStart = packetIndex * unitCount;

    for( int i = 0; i < unitCount; i++ ) {
      if( unitStart + i < sampleCount )
        SampleTransfer.writeSignedBits(
          output,
          samples[unitStart + i],
          bits );
      else
        SampleTransfer.writeSignedBits(
          output,
          (short)0,
          bits );
    }

    return output.toByteArray();
  }

  public final int getLoopStart() {
    return loopStart;
  }

  public final void setLoopStart( int i ) {
    loopStart = i;
    modified = true;
  }

  /**
   * Keeps the low 15 bits, dropping bit 15, which is the bit writeSampleHeaders sets on output to
   * mark a linked sample.
   */
  public final void clearLoopFlag() {
    loopStart &= 0x00007FFF;
  }

  /**
   * Self-contained layout: name, every header field and then the frames. readFullSample reads the
   * same order, and the counts are written as plain values, not minus one.
   */
  public final void writeFullSample( OutputStream output ) throws IOException {
    output.write( name.getBytes() );
    for( int i = 0; i < 8 - name.length(); i++ )
      output.write( ' ' );

    SampleTransfer.write14( output, loopStart );
    SampleTransfer.write14( output, endLoop );
    SampleTransfer.write14( output, loopOffset );
    SampleTransfer.writeInt24( output, samplePeriod );

    SampleTransfer.writeInt24( output, sustainStart );
    SampleTransfer.writeInt24Swapped( output, sustainEnd );

    SampleTransfer.writeInt24( output, sampleCount );
    output.write( rootNote );

    output.write( loopMode );
    output.write( wordLength );

    output.write( loopCount );
    output.write( gainLevel );
    output.write( attenuation );

    output.write( pitchFraction );
    output.write( loopStep );
    output.write( loopTimeCode );

    output.write( reserved1 );
    output.write( reserved2 );
    output.write( reserved3 );
    output.write( reserved4 );
    output.write( reserved5 );
    output.write( reserved6 );
    output.write( reserved7 );
    output.write( sampleFlagsA );
    output.write( sampleFlagsB );
    output.write( sampleFlagsC );
    output.write( sampleFlagsD );
    output.write( loopFlagsA );
    output.write( loopFlagsB );

    for( int i = 0; i < sampleCount; i++ )
      SampleTransfer.write14( output, samples[i] );
  }

  /**
   * The eight name bytes go through setName untrimmed. The frames are sized by the count just
   * read, and audioFormat is rebuilt from the period.
   */
  public final void readFullSample( InputStream input ) throws IOException {
    byte[] bytes = new byte[8];
    input.read( bytes );
    setName( new String( bytes, 0, 8 ) );

    loopStart = SampleTransfer.readInt16( input );
    endLoop = SampleTransfer.readInt16( input );
    loopOffset = SampleTransfer.readInt16( input );
    samplePeriod = SampleTransfer.readInt24( input );

    sustainStart = SampleTransfer.readInt24( input );
    sustainEnd = SampleTransfer.readPack21Swapped( input );
    sampleCount = SampleTransfer.readInt24( input );
    rootNote = input.read();

    loopMode = input.read();
    wordLength = input.read();
    loopCount = input.read();
    gainLevel = input.read();
    attenuation = input.read();

    pitchFraction = input.read();
    loopStep = input.read();
    loopTimeCode = input.read();
    reserved1 = input.read();

    reserved2 = input.read();
    reserved3 = input.read();
    reserved4 = input.read();
    reserved5 = input.read();
    reserved6 = input.read();
    reserved7 = input.read();

    sampleFlagsA = input.read();
    sampleFlagsB = input.read();
    sampleFlagsC = input.read();
    sampleFlagsD = input.read();
    loopFlagsA = input.read();
    loopFlagsB = input.read();

    samples = allocateSamples( sampleCount );
    for( int i = 0; i < sampleCount; i++ )
      samples[i] = (short)( SampleTransfer.readInt16( input ) );

    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  /**
   * Writes one entry of a table in which all slots' frames lie end to end. sampleOffset is where
   * this slot starts, and the return value is where the next one starts. Example: offset 0 with
   * 1000 frames writes last index 999 and returns 1000. waveCollection must answer getWave for 0
   * to 63.
   */
  public final int writeSampleHeaders(
    OutputStream output,
    int sampleOffset,
    WaveCollection waveCollection ) throws IOException {

    // An empty slot writes 28 zero bytes and does not advance the offset.
    if( isEmpty() ) {
      // blank header for an empty slot
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      output.write( 0 );
      output.write( 0 );
      output.write( 0 );
      output.write( 0 );

      return sampleOffset;
    }

    // Waves hold one-based sample numbers in getBank, so index + 1 is compared. The scan stops at
    // the first match.
    int index = getIndex() + 1;

    boolean linked = false;
    for( int i = 0; i < 64; i++ ) {
      if( waveCollection.getWave( i ).getBank() == index ) {
        linked = true;
        break;
      }
    }

    // high bit marks a sample used by one of the waves
    SampleTransfer.write14( output, loopStart | ( linked ? 0x8000 : 0 ) );

    output.write( rootNote );
    output.write( attenuation );

    SampleTransfer.write14( output, loopOffset );
    // The start is written in units of 256 frames, truncated: an offset of 1000 is written as 3.
    SampleTransfer.write14( output, sampleOffset / 256 );

    output.write( loopMode );
    // The sustain points and the last frame index are made absolute by adding the slot's offset.
    SampleTransfer.writeInt24( output, sampleOffset + sustainStart );
    SampleTransfer.writeInt24Swapped( output, sampleOffset + sustainEnd );

    SampleTransfer.writeInt24( output, sampleOffset + sampleCount - 1 );
    output.write( loopCount );
    output.write( loopStep );

    output.write( loopTimeCode );
    output.write( reserved1 );
    output.write( reserved2 );
    output.write( reserved3 );

    output.write( reserved4 );
    output.write( reserved5 );
    output.write( reserved6 );
    output.write( reserved7 );

    int newOffset = sampleOffset + sampleCount;
    return newOffset;
  }

  public final void writeEndLoop( OutputStream output ) throws IOException {
    SampleTransfer.write14( output, endLoop );
  }

  public final void writeLoopFlags( OutputStream output ) throws IOException {
    output.write( loopFlagsA );
    output.write( loopFlagsB );
  }

  /**
   * Writes the layout that readSampleFlags reads; the count, sustainStart and sustainEnd fill the
   * span that readSampleFlags skips. sustainStart goes out plus one only for a non-empty slot.
   */
  public final void writeFlags( OutputStream output ) throws IOException {
    output.write( wordLength );

    SampleTransfer.writeInt24( output, samplePeriod );
    SampleTransfer.writeInt24( output, sampleCount );

    if( isEmpty() )
      SampleTransfer.writeInt24( output, sustainStart );
    else
      SampleTransfer.writeInt24( output, sustainStart + 1 );

    SampleTransfer.writeInt24( output, sustainEnd );
    output.write( gainLevel );

    output.write( sampleFlagsA );
    output.write( sampleFlagsB );
  }

  public final int getSamplePeriod() {
    return samplePeriod;
  }

  public final int getRootNote() {
    return rootNote;
  }

  public final void setRootNote( int i ) {
    rootNote = i;
    modified = true;
  }

  public final int getLoopOffset() {
    return loopOffset;
  }

  public final void setLoopOffset( int i ) {
    loopOffset = i;
    modified = true;
  }

  public final int getLoopMode() {
    return loopMode;
  }

  public final void setLoopMode( int i ) {
    loopMode = i;
    modified = true;
  }

  public final int getGainLevel() {
    return gainLevel;
  }

  public final void setGainLevel( int i ) {
    gainLevel = i;
    modified = true;
  }

  public final int getSustainStart() {
    return sustainStart;
  }

  /**
   * Example: sustain points 100 and 600 give 500; the result is negative when the end is below the
   * start.
   */
  public final int getSustainLength() {
    return sustainEnd - sustainStart;
  }

  public final int getSustainEnd() {
    return sustainEnd;
  }

  public final int getLoopCount() {
    return loopCount;
  }

  public final void setLoopCount( int i ) {
    loopCount = i;
    modified = true;
  }

  public final int getWordLength() {
    return wordLength;
  }

  public final int getEndLoop() {
    return endLoop;
  }

  public final void setEndLoop( int i ) {
    endLoop = i;
    modified = true;
  }

  /**
   * Returns true for every loopMode.
   */
  @Override
  public final boolean isLooped() {
    return true;
  }

  public final AudioFormat getAudioFormat() {
    return audioFormat;
  }

  /**
   * Converts the rate back to nanoseconds, which gives roughly samplePeriod, truncated by the int
   * cast.
   */
  public final int getFramePeriodNanos() {
    return (int)( 1000000000.0 / audioFormat.getFrameRate() );
  }

  /**
   * Builds big-endian 16-bit bytes in a frame order chosen by mode, matching audioFormat; an
   * unknown mode returns null. samples must be non-null. The loopStart and loopEnd parameters hide
   * the field of the same name.
   */
  public final InputStream openStream(
    int mode,
    int loopStart,
    int loopEnd ) {

    ByteArrayOutputStream temp = new ByteArrayOutputStream();
    int i;

    switch( mode ) {
      // Forward to loopEnd, back down to loopStart + 1, then on to the end. With loopStart 2,
      // loopEnd 5 and 8 frames the order is 0 1 2 3 4, 4 3, 5 6 7.
      case 3:
        for( i = 0; i < loopEnd; i++ ) {
          // High byte first, matching isBigEndian true in audioFormat.
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }

        for( i = loopEnd - 1; i > loopStart; i-- ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }

        for( i = loopEnd; i < samples.length; i++ ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }
        break;

      // Reverse from the last frame down to frame 1; i > 0 leaves out frame 0, so 4 frames play as
      // 3 2 1.
      case 4:
      case 6:
        for( i = samples.length - 1; i > 0; i-- ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }
        break;

      // Backward to loopStart + 1, forward through the loop, then backward to frame 1. With
      // loopStart 2, loopEnd 5 and 8 frames the order is 7 6 5 4 3, 2 3 4, 1.
      case 7:
        for( i = samples.length - 1; i > loopStart; i-- ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }

        for( i = loopStart; i < loopEnd; i++ ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }

        for( i = loopStart - 1; i > 0; i-- ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }
        break;

      // Plain forward order over the whole array.
      case 0:
      case 2:
        for( i = 0; i < samples.length; i++ ) {
          temp.write( ( samples[i] >> 8 ) & 0x000000FF );
          temp.write( samples[i] & 0x000000FF );
        }
        break;

      default:
        return null;
    }

    InputStream input = new ByteArrayInputStream( temp.toByteArray() );
    return input;
  }

  /**
   * For example "48000Hz, 16 bits, 1000 frames" at the default period, with the rate truncated by
   * the int cast. An empty slot returns an empty string.
   */
  public final String describe() {
    if( samples == null )
      return ""; //$NON-NLS-1$
    return Integer.toString( (int)( audioFormat.getSampleRate() ) ) +
      "Hz, " + //$NON-NLS-1$
      Integer.toString( wordLength ) +
      " bits, " + //$NON-NLS-1$
      Integer.toString( samples.length ) +
      " frames"; //$NON-NLS-1$
  }

  /**
   * Sets both sustain points and marks the slot modified.
   */
  public final void setPendingRange( int startIndex, int endIndex ) {
    sustainStart = startIndex;
    sustainEnd = endIndex;
    modified = true;
  }

  /**
   * The stream is read to its end: after a rate conversion getFrameLength() is
   * AudioSystem.NOT_SPECIFIED (-1).
   */
  public final void importAudio( AudioInputStream input, WaveSmplReader reader )
    throws IOException {

    // The whole stream is read at two bytes per frame, so an odd trailing byte is dropped: 2001
    // bytes give 1000 frames.
    byte[] pcm = input.readAllBytes();
    sampleCount = pcm.length / 2;
    samples = allocateSamples( sampleCount );

    InputStream bytes = new ByteArrayInputStream( pcm );
    for( int i = 0; i < sampleCount; i++ )
      samples[i] = (short)( SampleTransfer.readInt16( bytes ) );

    // samplePeriod comes from the stream's rate: 44100 Hz gives 22675 ns after truncation.
    rootNote = 60;
    samplePeriod = (int)( 1000000000.0 / input.getFormat()
      .getSampleRate() );

    loopMode = 0;
    sustainStart = 0;
    sustainEnd = 0;

    // The reader's root note replaces the one above; the period stays the stream's own rate (the
    // rate converted to, or the file's). The byte cast makes roots above 127 negative.
    rootNote = (byte)reader.getUnityNote();
    // Bit 2 marks a loop, bit 1 an alternating loop and bit 4 a reverse loop.
    if( !reader.isNoLoop() )
      loopMode |= 2;
    if( reader.isPingPong() )
      loopMode |= 1;
    if( reader.isReverseLoop() )
      loopMode |= 4;
    // The sustain points take the reader's loop start and end.
    sustainStart = reader.getLoopStart();
    sustainEnd = reader.getLoopEnd();
    modified = true;

    // The remaining fields return to reset()'s defaults. loopStart, loopOffset and endLoop are
    // derived from the reader's root note and the stream's period, so they must stay after those
    // assignments.
    attenuation = 0x20;
    loopStart = SampleUtils.indexToPitch( rootNote );
    pitchFraction = 0;

    loopOffset = SampleUtils.toPitchOffset( rootNote, samplePeriod );
    gainLevel = 127;
    loopCount = 0;
    loopStep = 1;

    loopTimeCode = 0x3F;
    reserved1 = 0;
    reserved2 = 0;
    reserved3 = 0;
    reserved4 = 0x28;

    reserved5 = 0x3F;
    reserved6 = 0x3F;
    reserved7 = 0xFF;

    wordLength = 16;
    sampleFlagsA = 0x04;
    sampleFlagsB = 0xCB;
    sampleFlagsC = 0x00;
    sampleFlagsD = 0x90;

    loopFlagsA = 0x02;
    loopFlagsB = 0x1A;
    endLoop = SampleUtils.indexToPitch( rootNote );

    // Rebuilt from the new period so that playback uses the imported rate.
    audioFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED,
      1000000000f / samplePeriod,
      16,
      1,
      2,
      1000000000f / samplePeriod,
      true );
  }

  /**
   * True when note lies between the pitch index of endLoop (lower bound) and that of loopStart
   * (upper bound), both ends inclusive.
   */
  public final boolean isLoopInRange( int note ) {
    if( note < SampleUtils.findPitchIndex( endLoop ) )
      return false;
    if( note > SampleUtils.findPitchIndex( loopStart ) )
      return false;
    return true;
  }

  public final String getEndLoopNoteName() {
    return NoteNames.noteName(
      SampleUtils.findPitchIndex( endLoop ) );
  }

  public final String getLoopStartNoteName() {
    return NoteNames.noteName(
      SampleUtils.findPitchIndex( loopStart ) );
  }

  public final String getRootNoteName() {
    return NoteNames.noteName( rootNote );
  }

  /**
   * The loopOffset computed from the current rootNote and samplePeriod, minus the stored one. It
   * is 0 right after reset or importAudio, and changes after setLoopOffset or setRootNote.
   */
  public final int getLoopOffsetDelta() {
    int delta = SampleUtils.toPitchOffset(
      rootNote, samplePeriod ) - loopOffset;
    return delta;
  }

  /**
   * Same value as getGainLevel.
   */
  public final int getLevel() {
    return gainLevel;
  }

  public final int getReserved4() {
    return reserved4;
  }

  public final int getReserved5() {
    return reserved5;
  }

  /**
   * Returns pitchFraction.
   */
  public final int getTuning() {
    return pitchFraction;
  }
}
