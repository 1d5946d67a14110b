package waveBlade;

import java.io.IOException;
import java.util.Arrays;

/**
 * Stand-in for the WaveBlade library, which drives the author's wave-card programmer over a
 * serial port. There is no programmer here: the stand-in offers one port of its own and keeps the
 * card in memory for the life of the program. Slots 1 to 8 hold 1 MB and slots 9 and 10 hold
 * 2 MB; erased flash reads 0xFF. What a slot returns is what was programmed into it.
 */
public class WaveBlade {

    /** Callback for the programmer's trace and error messages. */
    public interface WaveBladeLoggingCallBack {
        void logTraceMessage(String message);

        void logErrorMessage(String message);
    }

    /** Progress callback of program and dump. */
    public interface WaveBladeUploadCallBack {
        boolean dataBytesTransferred(int totalBytes);
    }

    /** The name of the stand-in's port. */
    public static final String PORT_NAME = "WaveBlade stand-in";

    private static final int SLOT_COUNT = 10;

    private static final int PROGRESS_STEP = 1024;

    /** The card: one array per slot, null while the slot is erased. */
    private static final byte[][] card = new byte[SLOT_COUNT][];

    private final WaveBladeLoggingCallBack log;

    private boolean connected;

    private boolean quiet;

    private int downloadDelay;

    public WaveBlade(WaveBladeLoggingCallBack log) {
        this.log = log;
    }

    public static String[] getPortNames() {
        return new String[] {PORT_NAME};
    }

    public void connect(String port, int timeout) throws IOException {
        if (!PORT_NAME.equals(port)) {
            throw new IOException("No WaveBlade programmer on port " + port);
        }
        connected = true;
        trace("Connected on " + port);
    }

    public boolean isConnected() {
        return connected;
    }

    public void disconnect() {
        connected = false;
        trace("Disconnected");
    }

    public void ping() throws IOException {
        checkConnected();
        trace("Ping");
    }

    public boolean setQuietMode() throws IOException {
        checkConnected();
        quiet = true;
        return true;
    }

    public void setVerboseMode() throws IOException {
        checkConnected();
        quiet = false;
    }

    public boolean isReady() throws IOException {
        checkConnected();
        return true;
    }

    public void downloadDelay(int delay) throws IOException {
        checkConnected();
        downloadDelay = delay;
    }

    public boolean isWaveBladeInstalled() throws IOException {
        checkConnected();
        return true;
    }

    /**
     * The slot list before the card has been read: numbers and names only.
     */
    public WaveBladeCardSlot[] initialiseSlots() {
        WaveBladeCardSlot[] slots = new WaveBladeCardSlot[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            slots[i] = new WaveBladeCardSlot(i + 1, getSlotName(i), "", 0, 0);
        }
        return slots;
    }

    /**
     * The status of every slot, read from the card.
     */
    public WaveBladeCardSlot[] cardAll() throws IOException {
        checkConnected();
        WaveBladeCardSlot[] slots = new WaveBladeCardSlot[SLOT_COUNT];
        for (int i = 0; i < SLOT_COUNT; i++) {
            byte[] data = card[i];
            slots[i] = new WaveBladeCardSlot(i + 1, getSlotName(i), cardId(data), waveCount(data), usedKilobytes(data));
        }
        return slots;
    }

    public String getSlotName(int slot) {
        return Integer.toString(slot + 1);
    }

    /**
     * The sum of the unsigned bytes of the whole slot, as a hexadecimal string.
     */
    public String checksum(int slot) throws IOException {
        checkSlot(slot);
        long sum = 0;
        byte[] data = card[slot];
        if (data == null) {
            sum = 0xFFL * slotSize(slot);
        } else {
            for (byte b : data) {
                sum += b & 0xFF;
            }
        }
        return "0x" + Long.toHexString(sum).toUpperCase();
    }

    public boolean blankCheck(int slot) throws IOException {
        checkSlot(slot);
        return card[slot] == null;
    }

    public void erase(int slot) throws IOException {
        checkSlot(slot);
        card[slot] = null;
        trace("Erased slot " + getSlotName(slot));
    }

    /**
     * Programs the bytes into a blank slot from its start; the rest of the slot stays erased.
     */
    public void program(int slot, byte[] bytes, WaveBladeUploadCallBack progress) throws IOException {
        checkSlot(slot);
        if (card[slot] != null) {
            throw new IOException("Slot " + getSlotName(slot) + " is not blank");
        }
        if (bytes.length > slotSize(slot)) {
            throw new IOException("Data too long for slot " + getSlotName(slot));
        }
        byte[] data = new byte[slotSize(slot)];
        Arrays.fill(data, (byte) 0xFF);
        for (int done = 0; done < bytes.length; ) {
            int n = Math.min(PROGRESS_STEP, bytes.length - done);
            System.arraycopy(bytes, done, data, done, n);
            done += n;
            if (progress != null) {
                progress.dataBytesTransferred(done);
            }
        }
        card[slot] = data;
        trace("Programmed " + bytes.length + " bytes into slot " + getSlotName(slot));
    }

    /**
     * Reads the whole slot.
     */
    public byte[] dump(int slot, WaveBladeUploadCallBack progress) throws IOException {
        checkSlot(slot);
        byte[] data = card[slot];
        byte[] out = new byte[slotSize(slot)];
        if (data == null) {
            Arrays.fill(out, (byte) 0xFF);
        } else {
            System.arraycopy(data, 0, out, 0, out.length);
        }
        for (int done = 0; done < out.length; ) {
            done = Math.min(out.length, done + PROGRESS_STEP);
            if (progress != null) {
                progress.dataBytesTransferred(done);
            }
        }
        return out;
    }

    private static int slotSize(int slot) {
        return (slot < 8 ? 1 : 2) * 1024 * 1024;
    }

    private void checkConnected() throws IOException {
        if (!connected) {
            throw new IOException("WaveBlade programmer is not connected");
        }
    }

    private void checkSlot(int slot) throws IOException {
        checkConnected();
        if (slot < 0 || slot >= SLOT_COUNT) {
            throw new IOException("No slot " + (slot + 1));
        }
    }

    /**
     * The wave-card signature: ten characters from byte 14, in either byte order.
     */
    private static String cardId(byte[] data) {
        if (data == null) {
            return "";
        }
        byte[] sig = Arrays.copyOfRange(data, 14, 24);
        if (sig[0] != 'W' && sig[0] != 'R' && sig[0] != 'S') {
            for (int i = 0; i + 1 < sig.length; i += 2) {
                byte t = sig[i];
                sig[i] = sig[i + 1];
                sig[i + 1] = t;
            }
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : sig) {
            sb.append(b >= 32 && b < 127 ? (char) b : ' ');
        }
        return sb.toString().trim();
    }

    /**
     * The wave count of the card header: the 16-bit word after the 8-byte header, the header
     * word and the block count (bytes 12 and 13, before the name at 14).
     */
    private static int waveCount(byte[] data) {
        if (data == null) {
            return 0;
        }
        boolean swapped = data[14] != 'W' && data[14] != 'R' && data[14] != 'S';
        int hi = data[swapped ? 13 : 12] & 0xFF;
        int lo = data[swapped ? 12 : 13] & 0xFF;
        return (hi << 8) | lo;
    }

    private static int usedKilobytes(byte[] data) {
        if (data == null) {
            return 0;
        }
        int last = data.length - 1;
        while (last >= 0 && data[last] == (byte) 0xFF) {
            last--;
        }
        return (last + 1 + 1023) / 1024;
    }

    private void trace(String message) {
        if (log != null && !quiet) {
            log.logTraceMessage(message);
        }
    }
}
