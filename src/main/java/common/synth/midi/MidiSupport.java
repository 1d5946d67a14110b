/*
 * Keeps the shared MIDI state for two port roles, primary and secondary, each with an output, a
 * main input and an optional extra input, plus its channel, device type, timeout and chunk
 * settings, all in static fields. loadSettings copies these from SynthSettings, replacing zero
 * values with defaults, and creates any port objects not yet set; openPorts and closePorts then
 * open or close one role's set, chosen by PlaybackMode. SysexPacket and SysexRequest reach the
 * ports and chunk settings through the getters, so loadSettings or the openPrimary/openSecondary
 * methods must run before anything is sent. It also supplies port discovery, helpers that encode
 * integers into sysex byte layouts and back, error dialogs and hex logging.
 */
package common.synth.midi;

import common.Application;
import common.ErrorLog;
import common.synth.SynthSettings;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiUnavailableException;
import javax.swing.JOptionPane;

import lombok.SneakyThrows;
import uk.co.xfactorylibrarians.coremidi4j.CoreMidiDeviceProvider;

/*
* This class encapsulates Sysex MIDI operations, providing shared handling functions.
*/

public class MidiSupport {

    /**
     * Main input for the primary role; null until loadSettings or openPrimaryIn creates it, and
     * SysexRequest.queryOnRole installs its reply receiver on it through getIn.
     */
    protected static MidiInPort primaryIn = null;

    /**
     * Output for the primary role; SysexPacket.sendPrimary and sendOn(PRIMARY) send through it.
     */
    protected static MidiOutPort primaryOut = null;

    /**
     * Optional second input for the primary role; openPrimaryPorts and closePrimaryPorts touch it
     * only when SynthSettings.useExtraInPorts is set.
     */
    private static MidiInPort primaryExtraIn = null;

    private static MidiInPort secondaryExtraIn = null;

    /**
     * Reply timeout in milliseconds for the primary role, which SysexRequest.sendQuery hands to
     * ResponseWaiter; 20000 is also the value that zero settings are replaced with.
     */
    private static int primaryTimeout = 20000;

    private static int secondaryTimeout = 20000; 


    /**
     * Sysex device number for the primary role, copied from SynthSettings.sysexDevicePrimary by
     * loadSettings.
     */
    private static int primaryChannel;

    private static int primaryDevice;

    /**
     * Chunk size and delay start at 0 and get 256-byte and 200 ms defaults in loadSettings;
     * SysexPacket.sendChunked reads these primary values through getChunkSize and getChunkDelay.
     */
    private static int chunkSize = 0;

    private static int chunkDelay = 0;

    /**
     * Filled from SynthSettings.objectDelayPrimary with a default of 300, and read back through
     * getPrimaryResponseTimeout.
     */
    private static int primaryResponseTimeout = 0;

    /**
     * Secondary-role counterparts of the primary ports and settings, chosen whenever a
     * PlaybackMode other than PRIMARY is passed.
     */
    private static MidiInPort secondaryIn = null;	

    private static MidiOutPort secondaryOut = null;

    private static int secondaryChannel;

    private static int secondaryDevice;

    private static int secondaryChunkSize = 0;

    private static int secondaryChunkDelay = 0;

    private static int secondaryResponseTimeout = 0;

    /*
	 * Get all the available MIDI input ports
	 */

    @SneakyThrows
    public static String[] getInputPortNames() throws MidiUnavailableException {
        // Collects the names of devices that can transmit, that is, devices the program can read
        // MIDI from.
        Vector v = new Vector();
        javax.sound.midi.MidiDevice.Info[] t;
        try {
            // Tries the CoreMidi4J provider first; when that library is absent at run time the JVM
            // throws one of the linkage errors caught below, and the standard MidiSystem list is
            // used instead.
            t = CoreMidiDeviceProvider.getMidiDeviceInfo();
        } catch(NoSuchMethodError|NoClassDefFoundError err) {
        		t = javax.sound.midi.MidiSystem.getMidiDeviceInfo();
        }
        for (javax.sound.midi.MidiDevice.Info info : t){
        		javax.sound.midi.MidiDevice d = javax.sound.midi.MidiSystem.getMidiDevice(info);
        		// getMaxTransmitters returns -1 for unlimited and 0 for none, so any nonzero value
        		// marks a device usable as an input.
        		if(d.getMaxTransmitters() != 0)
        			v.add(info.getName());
        	}
        // sort(null) uses the names' natural order, so the list is sorted by case-sensitive string
        // comparison.
        v.sort(null);
        return (String[]) v.toArray(new String[v.size()]);
    }

    /*
	 * Get all the available MIDI output ports
	 */

    @SneakyThrows
    public static String[] getOutputPortNames() throws MidiUnavailableException {
    		Vector v = new Vector();
    		javax.sound.midi.MidiDevice.Info[] t;
        try {
            t = CoreMidiDeviceProvider.getMidiDeviceInfo();
        } catch(NoSuchMethodError|NoClassDefFoundError err) {
        		t = javax.sound.midi.MidiSystem.getMidiDeviceInfo();
        } 
        for (javax.sound.midi.MidiDevice.Info info : t){
        		javax.sound.midi.MidiDevice d = javax.sound.midi.MidiSystem.getMidiDevice(info);
        		// Same lookup as getInputPortNames, but keeps devices with receivers, the ones
        		// MIDI can be sent to.
        		if(d.getMaxReceivers() != 0)
        			v.add(info.getName());
        	}      
        v.sort(null);
        return (String[]) v.toArray(new String[v.size()]);
    }

    /*
	 * Convert a byte array of sysex data, to a hexadecimal string
	 */

    private static String toHex(byte[] b) {
        // Each byte becomes a space and two uppercase hex digits, high nibble first; the leading
        // space is trimmed, so bytes 0xF0 0x43 give "F0 43".
        int length = b.length;
        StringBuffer sb = new StringBuffer((b.length * 3) + 2);
        for (int i = 0; i < length; i++) {
            sb.append(' ');
            // Masking with 0xf0 before the shift drops the sign extension of a negative byte,
            // keeping the nibble in 0..15.
            byte s = (byte) ((b[i] & 0xf0) >> 4);
            // Values 10..15 map to 'A'..'F' and 0..9 to '0'..'9'.
            sb.append((char) (s > 9 ? s + 'A' - 10 : s + '0'));
            s = (byte) (b[i] & 0xf);
            sb.append((char) (s > 9 ? s + 'A' - 10 : s + '0'));
        }
        return new String(sb).trim();
    }

    /*
	* Combine the least significant 7 bits two two separate bytes
	* for example low byte = 01111111 and high byte = 01111111 would result
	* in 00111111 11111111
	*/

    public static int pack14(byte high, byte low)	{
        assert (low < 128);
        assert (high < 128);

        // The masks discard bit 7 of each byte; high 0x01 and low 0x05 give 1*128 + 5 = 133, which
        // getHighBits and getLowBits split back apart.
        return (((high & 127) << 7) | (low & 127));
    }

    /*
	* Combine the least significant 7 bits of three different bytes into an integer
	* for example low byte = 01111111, mid byte = 01111111, high byte = 01111111 would result
	* in 00011111 11111111 11111111
	* note that in this implementation it is assumed that the bytes are received in a reversed order
	*/

    public static int pack21(byte high, byte mid, byte low)	{
        assert (low < 128);
        assert (mid < 128);
        assert (high < 128);

        // For example high 0x01, mid 0x00, low 0x02 give 16384 + 2 = 16386.
        return (((high & 127) << 14) | ((mid & 127) << 7) | (low & 127));
    }

    /*
	* This is used to read in an 3 byte packed integer
	* it is expected to be 21 bits (stored in the 7 least significant
	* bits of each byte), so will be returned as an int
	*
	* Note that the 3 byte will be in LSB by default....
	*/

    public static int readPack21(InputStream is) throws IOException	{
        // The first byte read holds the lowest 7 bits, the order writePack21 writes, so bytes 0x02
        // 0x00 0x01 read as 16386.
        byte[] b = new byte[3];
        is.read(b);
        return pack21(b[2], b[1], b[0]);

    }

    /*
	* This is used to read in an 3 byte integer
	* it is expected to be 24 bits, so will be returned as an int
	*/

    private static int combine24(byte b1, byte b2, byte b3)	{
        // Big-endian with b1 as the top byte; shifting before masking removes sign extension, so
        // b2 = (byte)0x80 contributes 0x8000 rather than a negative int.
        return (b3 & 0x000000FF) | ((b2 << 8) & 0x0000FF00) | ((b1 << 16) & 0x00FF0000);
    }

    public static int readInt24(InputStream is) throws IOException	{
        // Reads three plain 8-bit bytes, most significant first, the order writeInt24 writes.
        byte[] b = new byte[3];
        is.read(b);
        return combine24(b[0], b[1], b[2]);
    }

    /**
     * Four bytes, most significant first, as writeInt32 writes them; a top byte of 0x80 or more
     * yields a negative int.
     */
    public static int readInt32(InputStream is) throws IOException	{
        byte[] b = new byte[4];
        is.read(b);
        return (b[3]&0x000000FF) | ((b[2] << 8)&0x0000FF00) |
            ((b[1] << 16)&0x00FF0000) |((b[0] << 24)&0xFF000000);
    }

    /**
     * The stream holds the middle, low and high bytes in that order, as writeInt24Swapped produces
     * them; bytes 0x34 0x56 0x12 read as 0x123456.
     */
    public static int readPack21Swapped(InputStream is) throws IOException	{
        byte[] b = new byte[3];
        is.read(b);
        return combine24(b[2], b[0], b[1]);
    }

    /**
     * Two 8-bit bytes, high first, as write14 writes them; the result is in 0..65535.
     */
    public static int readInt16(InputStream is) throws IOException	{
        byte[] b = new byte[2];
        is.read(b);
        return combine16(b[0], b[1]);
    }

    /**
     * Decodes a 16-bit value stored as four bytes below 0x80: bit 7 of the high byte, the high
     * byte's low 7 bits, bit 7 of the low byte, then the low byte's low 7 bits, the layout write28
     * produces. Bytes 0x01 0x2B 0x01 0x4D give 0xABCD.
     */
    public static int readPack28(InputStream is) throws IOException	{
        byte[] b = new byte[4];
        // read returns -1 when the stream is already at its end, and that is reported as an
        // IOException.
        if (is.read(b) == -1) {
            throw new IOException("End OF Stream");
        }
        return (b[3]&0x7F)|((b[2]<<7)&0x80)|((b[1]<<8)&0x7F00)|((b[0]<<15)&0x8000);
    }

    /**
     * Decodes an 8-bit value sent as its bit 7 followed by its low 7 bits, the layout writeInt16
     * produces; bytes 0x01 0x48 give 0xC8, which is 200.
     */
    public static int readPack14(InputStream is) throws IOException	{
        byte[] b = new byte[2];
        is.read(b);
        return (b[1]&0x7F)|((b[0]<<7)&0x80);
    }

    /**
     * Writes the low 16 bits as two plain 8-bit bytes, high first, which readInt16 reads back;
     * 0x1234 becomes 0x12 0x34.
     */
    public static void write14(OutputStream out, int i) throws IOException	{
        out.write((i>>8)&0xFF);
        out.write(i&0xFF);
    }

    /**
     * Inverse of readPack28: each 8-bit half of the low 16 bits is split into its top bit and its
     * low 7 bits, so every byte stays below 0x80; 0xABCD is written as 0x01 0x2B 0x01 0x4D.
     */
    public static void write28(OutputStream out, int i) throws IOException	{
        out.write((i>>15)&0x01);
        out.write((i>>8)&0x7F);
        out.write((i>>7)&0x01);
        out.write(i&0x7F);
    }

    /**
     * Writes bit 7 and then the low 7 bits of an 8-bit value, the layout readPack14 reads; 200
     * becomes 0x01 0x48, and bits of i above bit 7 are not written.
     */
    public static void writeInt16(OutputStream out, int i) throws IOException	{
        out.write((i>>7)&0x01);
        out.write(i&0x7f);
    }

    /**
     * Least significant 7 bits first, the order readPack21 expects; 16386 becomes 0x02 0x00 0x01.
     */
    public static void writePack21(OutputStream out, int i) throws IOException	{
        out.write(i & 0x7F);
        out.write((i>>7) & 0x7F);
        out.write((i>>14) & 0x7F);
    }

    /**
     * Three 8-bit bytes, most significant first; bits above 23 are dropped.
     */
    public static void writeInt24(OutputStream out, int i) throws IOException	{
        out.write((i>>16) & 0xFF);
        out.write((i>>8) & 0xFF);
        out.write(i&0xFF);
    }

    /**
     * Writes the middle, low and high bytes in that order, which readPack21Swapped decodes.
     */
    public static void writeInt24Swapped(OutputStream out, int i) throws IOException	{
        out.write((i>>8) & 0xFF);
        out.write(i&0xFF);
        out.write((i>>16) & 0xFF);
    }

    public static void writeInt32(OutputStream out, int i) throws IOException	{
        // OutputStream.write keeps only the low 8 bits of its argument, so the unsigned shift
        // alone yields the top byte.
        out.write(i >>> 24);
        out.write((i>>16) & 0xFF);
        out.write((i>>8) & 0xFF);
        out.write(i&0xFF);
    }

    public static int combine16(byte b1, byte b2)	{
        // b1 is the high byte; masking after the shift removes the sign extension of a negative
        // b1.
        return (b2 & 0x000000FF) | ((b1 << 8) & 0x0000FF00);
    }

    /*
	 * open the specified midi ports
	 */

    public static void openPorts(PlaybackMode mode) throws MidiUnavailableException {
        // Any mode other than PRIMARY opens the secondary set; within a set the ports open in the
        // order input, output, extra input, and the first failure stops the rest.
        if (mode == PlaybackMode.PRIMARY) {
            openPrimaryPorts();
        } else {
            try {
                // A port that was never created is null here; the NullPointerException is caught
                // and, like an open failure, becomes a MidiUnavailableException whose message is
                // the port name from the settings, so callers can report which port failed.
                if (!secondaryIn.isOpen()) {
                    secondaryIn.open();
                }
            } catch (NullPointerException|MidiUnavailableException e) {
                throw new MidiUnavailableException(SynthSettings.inputPortSecondary);
            }
            try {
                if (!secondaryOut.isOpen()) {
                    secondaryOut.open();
                }
            } catch (NullPointerException|MidiUnavailableException e) {
                throw new MidiUnavailableException(SynthSettings.outputPortSecondary);
            }
            // The extra input is opened only when useExtraInPorts is set.
            if (SynthSettings.useExtraInPorts) {
                try {
                    if (!secondaryExtraIn.isOpen()) {
                        secondaryExtraIn.open();
                    }
                } catch (NullPointerException|MidiUnavailableException e) {
                    throw new MidiUnavailableException(SynthSettings.keyboardInputPortSecondary);
                }
            }
        }
    }

    /**
     * Same steps as the secondary branch of openPorts, applied to the primary ports; the ports
     * must have been created by loadSettings or the openPrimary methods, or this fails at the
     * input.
     */
    public static void openPrimaryPorts() throws MidiUnavailableException {
        try {
            if (!primaryIn.isOpen()) {
                primaryIn.open();
            }
        } catch (NullPointerException|MidiUnavailableException e) {
            throw new MidiUnavailableException(SynthSettings.inputPortPrimary);
        }
        try {
            if (!primaryOut.isOpen()) {
                primaryOut.open();
            }
        } catch (NullPointerException|MidiUnavailableException e) {
            throw new MidiUnavailableException(SynthSettings.outputPortPrimary);
        }
        if (SynthSettings.useExtraInPorts) {
            try {
                if (!primaryExtraIn.isOpen()) {
                    primaryExtraIn.open();
                }
            } catch (NullPointerException|MidiUnavailableException e) {
                throw new MidiUnavailableException(SynthSettings.keyboardInputPortPrimary);
            }
        }
    }

    /*
	 * Close the specified midi ports
	 */

    public static void closePorts(PlaybackMode mode) {
        // Null ports are skipped rather than reported, so this can be called before any port
        // exists.
        if (mode == PlaybackMode.PRIMARY) {
            closePrimaryPorts();
        } else {
            if (secondaryIn != null && secondaryIn.isOpen()) {
                secondaryIn.close();
            }
            if (secondaryOut != null && secondaryOut.isOpen()) {
                secondaryOut.close();
            }
            if (SynthSettings.useExtraInPorts) {
                // The extra input is closed only when its port name differs from the main input's,
                // so a device set up for both is closed once, through the main input; with no main
                // input it is closed whenever it is open.
                if (secondaryExtraIn != null && (secondaryIn == null || !secondaryExtraIn.getPortName().equals(secondaryIn.getPortName()))) {
                    if (secondaryExtraIn.isOpen()) {
                        secondaryExtraIn.close();
                    }
                }
            }
        }
    }

    public static void closePrimaryPorts() {
        if (primaryIn != null && primaryIn.isOpen()) {
            primaryIn.close();
        }
        if (primaryOut != null && primaryOut.isOpen()) {
            primaryOut.close();
        }
        if (SynthSettings.useExtraInPorts) {
            // Same rule as the secondary extra input: it is left alone when it names the same
            // device as primaryIn.
            if (primaryExtraIn != null && (primaryIn == null || !primaryExtraIn.getPortName().equals(primaryIn.getPortName()))) {
                if (primaryExtraIn.isOpen()) {
                    primaryExtraIn.close();
                }
            }
        }
    }

    public static void setSpare1(int i) {
    }

    public static void setSpare2(int i) {
    }

    public static int getPrimaryChannel() {
        return primaryChannel;
    }

    public static int getChannel(PlaybackMode mode)
    {
        // Any other mode value, null included, selects the secondary value; getDevice, getOut,
        // getIn, getTimeout and getDelay choose the same way.
        return (mode == PlaybackMode.PRIMARY ? primaryChannel : secondaryChannel);
    }

    public static int getDevice(PlaybackMode mode)
    {
        return (mode == PlaybackMode.PRIMARY ? primaryDevice : secondaryDevice);
    }

    public static void setPrimaryChannel(int chan) {
        primaryChannel = chan;
    }

    public static int getSecondaryChannel() {
        return (secondaryChannel);
    }

    public static void setSecondaryChannel(int chan) {
        secondaryChannel = chan;
    }

    public static int getPrimaryDevice() {
        return (primaryDevice);
    }

    public static void setPrimaryDevice(int dev) {
        primaryDevice = dev;
    }

    public static int getSecondaryDevice() {
        return (secondaryDevice);
    }

    public static void setSecondaryDevice(int dev) {
        secondaryDevice = dev;
    }

    /*
	 * The following methods either create, or return the primary ports.
	 */

    public static MidiInPort getPrimaryIn() {
        return primaryIn;
    }

    public static MidiInPort getPrimaryExtraIn() {
        return primaryExtraIn;
    }

    /**
     * Builds the port object for the named device and stores it as the primary input, replacing
     * any earlier one; openPorts opens it if it is not already open.
     */
    public static void openPrimaryIn(String s) throws MidiUnavailableException {
        primaryIn = new MidiInPort(s);
    }

    public static void openPrimaryExtraIn(String s) throws MidiUnavailableException {
        primaryExtraIn = new MidiInPort(s);
    }

    /*
	 * The following methods either create, or return the secondary ports.
	 */


    public static MidiInPort getSecondaryIn() {
        return secondaryIn;
    }

    public static MidiInPort getSecondaryExtraIn() {
        return secondaryExtraIn;
    }

    public static void openSecondaryIn(String s) throws MidiUnavailableException {
        secondaryIn = new MidiInPort(s);
    }

    public static void openSecondaryExtraIn(String s) throws MidiUnavailableException {
        secondaryExtraIn = new MidiInPort(s);
    }

    public static MidiOutPort getPrimaryOut() {
        return primaryOut;
    }

    public static MidiOutPort getOut(PlaybackMode mode)
    {
        return (mode == PlaybackMode.PRIMARY ? primaryOut : secondaryOut);
    }

    public static MidiInPort getIn(PlaybackMode mode)
    {
        return (mode == PlaybackMode.PRIMARY ? primaryIn : secondaryIn);
    }

    public static void openPrimaryOut(String s) throws MidiUnavailableException {
        primaryOut = new MidiOutPort(s);
    }

    public static MidiOutPort getSecondaryOut() {
        return (secondaryOut);
    }

    public static void openSecondaryOut(String s) throws MidiUnavailableException {
        secondaryOut = new MidiOutPort(s);
    }

    public static int getPrimaryTimeout() {
        return primaryTimeout;
    }

    public static int getTimeout(PlaybackMode mode)
    {
        return (mode == PlaybackMode.PRIMARY ? primaryTimeout : secondaryTimeout);
    }

    public static int getSecondaryTimeout() {
        return secondaryTimeout;
    }

    /**
     * Returns primaryDelay or secondaryDelay, both set to 20000 and not changed by any method in
     * this class.
     */
    public static int getDelay(PlaybackMode mode)	{
        return (mode == PlaybackMode.PRIMARY ? primaryDelay : secondaryDelay);
    }

    private static int primaryDelay = 20000;
    private static int secondaryDelay = 20000; 

    // A timeout of 0 resets to the 20 second default
    public static void setPrimaryTimeout(int timeout) {
        if (timeout == 0) {
            primaryTimeout = 20000; 
        } else {
            primaryTimeout = timeout;
        }
    }

    /**
     * Same zero-means-20000 rule as setPrimaryTimeout; any other value, negative included, is
     * stored as given.
     */
    public static void setSecondaryTimeout(int timeout) {
        if (timeout == 0) {
            secondaryTimeout = 20000;
        } else {
            secondaryTimeout = timeout;
        }
    }

    /*
	* Bitmap manipulation methods
	*/

    public static byte getHighBits(int i) {
        // Extracts bits 7..13, the upper half of a 14-bit value for pack14; 1000 gives 7 here and
        // getLowBits gives 104, since 7*128 + 104 = 1000. Bits above 13 are dropped.
        return ((byte) ((i & 0x3F80) >> 7));
    }

    public static byte getLowBits(int i) {
        return ((byte) (i & 0x7F));
    }

    /**
     * Sleeps mS milliseconds and skips the call for zero; an interruption, or the
     * IllegalArgumentException sleep throws for a negative value, is swallowed and the method
     * returns at once.
     */
    public static void pause(int mS) {
        try {
            if (mS != 0) {
                Thread.sleep(mS);
            }
        } catch (Exception e) {
        }
    }

    /*
	 * Load the port settings, substituting defaults for unset (zero) values
	 */

    public static void loadSettings() {
        // Each zero setting counts as unset and gets a default: a 20000 ms reply timeout, 256-byte
        // chunks, 200 ms between chunks and 300 for the response timeout; the secondary role gets
        // the same defaults below.
        if (SynthSettings.timeoutPrimary == 0)
        {
            primaryTimeout = 20000; 
        } else {
            primaryTimeout = SynthSettings.timeoutPrimary;
        }

        if (SynthSettings.chunkSizePrimary == 0) {
            chunkSize = 256;
        } else {
            chunkSize = SynthSettings.chunkSizePrimary;
        }

        if (SynthSettings.chunkDelayPrimary == 0) {
            chunkDelay = 200;
        } else {
            chunkDelay = SynthSettings.chunkDelayPrimary;
        }

        if (SynthSettings.objectDelayPrimary == 0) {
            primaryResponseTimeout = 300;
        } else {
            primaryResponseTimeout = SynthSettings.objectDelayPrimary;
        }

        if (SynthSettings.timeoutSecondary == 0) {
            secondaryTimeout = 20000; 
        } else {
            secondaryTimeout = SynthSettings.timeoutSecondary;
        }

        if (SynthSettings.chunkSizeSecondary == 0) {
            secondaryChunkSize = 256;
        } else {
            secondaryChunkSize = SynthSettings.chunkSizeSecondary;
        }

        if (SynthSettings.chunkDelaySecondary == 0) {
            secondaryChunkDelay = 200;
        } else {
            secondaryChunkDelay = SynthSettings.chunkDelaySecondary;
        }

        if (SynthSettings.objectDelaySecondary == 0) {
            secondaryResponseTimeout = 300;
        } else {
            secondaryResponseTimeout = SynthSettings.objectDelaySecondary;
        }

        // These two copy the keyboard channel settings directly, with no default substitution, so
        // zero stays zero.
        interDelay = SynthSettings.keyboardChannelPrimary;
        receiveDelay = SynthSettings.keyboardChannelSecondary;

        // The sysex device numbers, device types and the ports named in the settings. A port that
        // is already set up is kept; one that cannot be found stays unset, and openPorts reports it.
        primaryChannel = SynthSettings.sysexDevicePrimary;
        primaryDevice = SynthSettings.deviceTypePrimary;
        secondaryChannel = SynthSettings.sysexDeviceSecondary;
        secondaryDevice = SynthSettings.deviceTypeSecondary;
        try {
            if (primaryIn == null) openPrimaryIn(SynthSettings.inputPortPrimary);
        } catch (MidiUnavailableException e) { }
        try {
            if (primaryOut == null) openPrimaryOut(SynthSettings.outputPortPrimary);
        } catch (MidiUnavailableException e) { }
        try {
            // Extra inputs are created whether or not useExtraInPorts is set; that flag only
            // decides whether openPorts and closePorts touch them.
            if (primaryExtraIn == null) openPrimaryExtraIn(SynthSettings.keyboardInputPortPrimary);
        } catch (MidiUnavailableException e) { }
        try {
            if (secondaryIn == null) openSecondaryIn(SynthSettings.inputPortSecondary);
        } catch (MidiUnavailableException e) { }
        try {
            if (secondaryOut == null) openSecondaryOut(SynthSettings.outputPortSecondary);
        } catch (MidiUnavailableException e) { }
        try {
            if (secondaryExtraIn == null) openSecondaryExtraIn(SynthSettings.keyboardInputPortSecondary);
        } catch (MidiUnavailableException e) { }
    }

    /*
	 * These are various MIDI related methods which are shared by
	 * users of this class.
	 */

    public static int getChunkDelay() {
        return chunkDelay;
    }

    /**
     * Stored as given; unlike loadSettings, zero is not replaced, and pause then skips the wait
     * between chunks.
     */
    public static void setChunkDelay(int delay) {
        chunkDelay = delay;
    }

    public static int getSecondaryChunkDelay() {
        return secondaryChunkDelay;
    }

    public static void setSecondaryChunkDelay(int delay) {
        secondaryChunkDelay = delay;
    }

    public static int getChunkSize() {
        return chunkSize;
    }

    /**
     * Stored as given; a size of 0 makes SysexPacket.sendChunked divide by zero, which
     * loadSettings avoids by substituting 256.
     */
    public static void setChunkSize(int size) {
        chunkSize = size;
    }

    public static int getSecondaryChunkSize() {
        return secondaryChunkSize;
    }

    public static void setSecondaryChunkSize(int size) {
        secondaryChunkSize = size;
    }

    public static int getPrimaryResponseTimeout() {
        return primaryResponseTimeout;
    }

    public static void setPrimaryResponseTimeout(int timeout) {
        primaryResponseTimeout = timeout;
    }

    public static int getSecondaryResponseTimeout() {
        return secondaryResponseTimeout;
    }

    public static void setSecondaryResponseTimeout(int timeout) {
        secondaryResponseTimeout = timeout;
    }

    /**
     * Builds a port for the named device without storing it in the shared fields;
     * SysexRequest.queryOnPorts accepts such explicit ports.
     */
    public static MidiOutPort createOutPort(String name)
            throws MidiUnavailableException
    {
        return new MidiOutPort(name);
    }

    public static MidiInPort createInPort(String name)
            throws MidiUnavailableException
    {
        return new MidiInPort(name);
    }

    private static int interDelay = 0;

    public static int getInterDelay() {
        return interDelay;
    }

    public static void setInterDelay(int delay) {
        interDelay = delay;
    }

    private static int receiveDelay = 0;

    public static int getReceiveDelay() {
        return receiveDelay;
    }

    public static void setReceiveDelay(int delay) {
        receiveDelay = delay;
    }

    /*
	 * Various utility methods for sending and receiving data to synthesisers
	 * many systems require swapped bytes, interleaved bytes, unused midi bytes or values
	 * stored over multiple bytes.
	 */

    public static short readSignedBits(InputStream is, int bitCount) throws IOException {
        // Reads ceil(bitCount / 7) bytes of 7 bits each, most significant first; the last byte
        // keeps its leftover bits at the top of its 7-bit field, so the right shift drops its
        // unused low bits. bitCount is expected to be 1..16 for the final shift.
        int numBytes = bitCount / 7;
        if (bitCount % 7 != 0) {
            numBytes++;
        }
        int totalBits = bitCount;
        short val = 0;
        for (int i = 0; i < numBytes; ++i) {
            totalBits -= 7;
            if (totalBits > 0) {
                val |= is.read() << totalBits;
            } else {
                val |= is.read() >> -totalBits;
            }
        }
        // The raw value is offset binary: subtracting 2^(bitCount-1) centres it on zero, and the
        // left shift scales it to the full 16-bit range. With bitCount 10, bytes 0x7F 0x70 give
        // 1023, then 511, then 511 << 6 = 32704; bytes 0x40 0x00 give 512, then 0.
        int n = 1 << (bitCount - 1);
        val -= n;
        val <<= 16 - bitCount;
        return val;
    }

    /**
     * Inverse of readSignedBits: keeps the top bitCount bits of value, adds the 2^(bitCount-1)
     * offset, then emits 7-bit groups most significant first, left-aligning the last one. With
     * bitCount 10, 32704 becomes 511, then 1023, written as 0x7F 0x70.
     */
    public static void writeSignedBits(OutputStream os, short value, int bitCount) throws IOException {
        int numBytes = bitCount / 7;
        if (bitCount % 7 != 0) {
            numBytes++;
        }
        value >>= 16 - bitCount;
        int n = 1 << (bitCount - 1);
        value += n;
        int totalBits = bitCount;
        for (int i = 0; i < numBytes; ++i) {
            totalBits -= 7;
            if (totalBits > 0) {
                os.write((value >> totalBits) & 127);
            } else {
                os.write((value << -totalBits) & 127);
            }
        }
    }

    /**
     * Writes numBytes zero bytes; a count of 0 or less writes nothing.
     */
    public static void writeZeros(OutputStream os, int numBytes, int totalBytes) throws IOException {
        for (int i = 0; i < numBytes; ++i) {
            os.write(0);
        }
    }

    /*
	 * Display all error messages generated from using Midi, using a dialog box
	 * unless 'show' is false, in which case just log the error
	 */

    public static void showMidiError(Application c, Exception e, String portName, String attempted, boolean show)	{
        // The error is always logged; the dialog naming the port and the attempted action appears
        // only when show is true.
        ErrorLog.logError("MIDI Error on " + portName, e);
        if (show) {
            JOptionPane.showMessageDialog(c, portName + ": " + attempted + " " + "does not appear to be connected.\nPlease check your MIDI port connections and " + Application.getAppName() + " MIDI preference settings before continuing.", Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public static void showSetupPortsDialog(Application c) {
        JOptionPane.showMessageDialog(c, "Please setup your MIDI ports in " + Application.getAppName()+ " preferences before continuing.",
                Application.getAppName()+ " Error", JOptionPane.INFORMATION_MESSAGE);
    }

    // Returns false if 'Abort' was selected, true otherwise

    public static boolean showImportError(java.awt.Component c, Exception e, int numToImport) {
        ErrorLog.logError("Error Importing from MIDI", e);

        // A single import just reports the error and returns true, so the caller carries on.
        if (numToImport == 1) {
            JOptionPane.showMessageDialog(c, e.toString(), Application.getAppName()+" Error", JOptionPane.ERROR_MESSAGE);
            return true;
        } else {
            Object[] options = {"Abort", "Continue"};
            int reply = JOptionPane.showOptionDialog(c, e.toString(), Application.getAppName()+" Error", JOptionPane.YES_NO_OPTION,
                    JOptionPane.ERROR_MESSAGE, null, options, options[1]);
            // Option 0 is Abort, so YES_OPTION means Abort; Continue is the default button, and
            // closing the dialog returns CLOSED_OPTION, which also counts as continue.
            if (reply == JOptionPane.YES_OPTION) {
                return false;
            } else {
                return true;
            }
        }
    }


    public static void showOpenPortsError(java.awt.Component c, Exception e) {
        ErrorLog.logError("Error Whilst Opening MIDI Ports", e);
        JOptionPane.showMessageDialog(c, e.toString()+"\nWhilst opening MIDI Ports", Application.getAppName()+" Error", JOptionPane.ERROR_MESSAGE);
    }

    /*
	* Midi logging operations
	*/

    public static void logSysex(String message, SysexPacket data) {
        // Logs the packet as space-separated hex through toHex; SysexPacket, SysexReceiver and
        // ResponseWaiter call this only when SynthSettings.midiLoggingEnabled is set.
        ErrorLog.log(message + ": " + toHex(data.getMessage()));
    }

    public static void logMessage(String message, MidiMessage data) {
        ErrorLog.log(message + ": " + toHex(data.getMessage()));
    }
}
