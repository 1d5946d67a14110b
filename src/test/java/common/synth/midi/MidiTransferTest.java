package common.synth.midi;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import java.util.Vector;

import javax.sound.midi.SysexMessage;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import app.edit.ExportToSynthMemory;
import app.edit.ImportFromSynthMemory;
import app.sysex.message.DataDumpMessage;
import app.sysex.message.SampleDumpMessage;
import app.voice.VoiceBase;
import common.FileType;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;
import mitaVik.editor.ObjectTable;
import mitaVik.editor.SynthTableModel;
import sample.Sample;
import standin.SyStandIn;
import synth.multi.MultiPatch;
import synth.system.SystemSettings;
import sysex.FullDumpMessage;
import sysex.SampleTransfer;
import sysex.VoiceBulkMessage;
import sysex.master.MasterCollection;

/**
 * MIDI transfers with the synthesizer stand-in on the primary ports.
 */
class MidiTransferTest {

    private static final PlaybackMode P = PlaybackMode.PRIMARY;

    /**
     * Fresh SY77 synthesizer bank for each test, rebuilt in openPorts, which the bank-window tests
     * also call from inside their job.
     */
    private static SynthDataFile synth;

    /** Export and Import close the ports when they end, so each test opens them. */
    @BeforeEach
    void openPorts() throws Exception {
        SynthSettings.inputPortPrimary = SyStandIn.PORT_NAME;
        SynthSettings.outputPortPrimary = SyStandIn.PORT_NAME;
        SynthSettings.deviceTypePrimary = 0;
        // The timeouts and delays are set before loadTimeouts so SampleTransfer works with these
        // values; the TG77 test calls it again after changing the device type.
        SynthSettings.sdsNoSampleTimeoutPrimary = 3000;
        SynthSettings.sdsSampleTimeoutPrimary = 3000;
        SynthSettings.objectDelayPrimary = 1;
        SynthSettings.chunkDelayPrimary = 1;
        SampleTransfer.loadTimeouts();
        MidiSupport.openPorts(P);
        synth = new SynthDataFile(null, FileType.SY77_SYNTHESIZER, 64, 99);
    }

    @Test
    void voiceSentToTheSynthIsReadBackByItsDumpRequest() throws Exception {
        VoiceBase voice = synth.getVoices().getVoice(1);
        // Voice 1 goes out with the new name and index 0 is requested back; the assert needs that
        // name in what comes back.
        voice.setName("ROUNDTRIP");
        synth.sendVoice(voice, P);
        assertEquals("ROUNDTRIP", synth.importVoice(0, P).getName().trim());
    }

    @Test
    void dumpWithBadChecksumIsRefused() throws Exception {
        VoiceBase voice = synth.getVoices().getVoice(5);
        byte[] bytes = new VoiceBulkMessage(voice, MidiSupport.getChannel(P)).getMessage();
        // Flipping the lowest bit of one byte inside the dump makes its data disagree with its
        // checksum.
        bytes[40] ^= 1;
        // The corrupted dump goes straight out on the primary port as a raw packet; requesting
        // voice 5 back is expected to throw ChecksumException.
        new SysexPacket(bytes).sendOn(P);
        assertThrows(ChecksumException.class, () -> synth.importVoice(5, P));
    }

    @Test
    void sysexSplitIntoPacketsIsReassembled() throws Exception {
        // 600 bytes framed by 0xF0 and 0xF7; the body is masked to 7 bits so no byte inside can be
        // read as a status byte.
        byte[] whole = new byte[600];
        whole[0] = (byte) 0xF0;
        for (int i = 1; i < whole.length - 1; i++) {
            whole[i] = (byte) (i & 0x7F);
        }
        whole[whole.length - 1] = (byte) 0xF7;
        SysexReceiver receiver = new SysexReceiver();
        // First packet: bytes 0 to 255, opened by 0xF0 but not closed.
        receiver.send(new SysexMessage(Arrays.copyOfRange(whole, 0, 256), 256), -1);
        // Each later packet is 0xF7 followed by up to 255 bytes, the Java Sound form of a sysex
        // continuation: p = 256 sends bytes 256 to 510, p = 511 the last 89 bytes, 511 to 599,
        // ending with 0xF7.
        for (int p = 256; p < whole.length; p += 255) {
            int end = Math.min(whole.length, p + 255);
            byte[] chunk = new byte[end - p + 1];
            chunk[0] = (byte) 0xF7;
            System.arraycopy(whole, p, chunk, 1, end - p);
            receiver.send(new SysexMessage(chunk, chunk.length), -1);
        }
        // The three packets must give a single message equal to the 600 bytes, with the
        // continuation markers gone.
        assertEquals(1, receiver.getMessageCount());
        assertArrayEquals(whole, receiver.getMessageAt(0).getMessage());
    }

    @Test
    void completeMessageAfterAnUnfinishedOneIsKeptWhole() throws Exception {
        SysexReceiver receiver = new SysexReceiver();
        byte[] start = {(byte) 0xF0, 0x43, 0x00, 0x7A, 0x01};
        byte[] complete = {(byte) 0xF0, 0x7E, 0x00, 0x7F, 0x02, (byte) 0xF7};
        // The start has no closing 0xF7; the next message opens with 0xF0 and is complete, and the
        // first stored message must be exactly that complete one.
        receiver.send(new SysexMessage(start, start.length), -1);
        receiver.send(new SysexMessage(complete, complete.length), -1);
        assertArrayEquals(complete, receiver.getMessageAt(0).getMessage());
    }

    @Test
    void replyArrivingBeforeTheWaitIsNotMissed() throws Exception {
        ResponseWaiter waiter = new ResponseWaiter(10000);
        byte[] reply = {(byte) 0xF0, 0x43, 0x00, 0x7A, 0x00, (byte) 0xF7};
        // The reply is delivered before awaitResponse is called.
        waiter.send(new SysexMessage(reply, reply.length), -1);
        long start = System.currentTimeMillis();
        waiter.awaitResponse(1);
        // Two seconds is far below the 10000 passed to the waiter, so a reply the waiter missed
        // would make the wait run past this bound.
        assertTrue(System.currentTimeMillis() - start < 2000);
    }

    @Test
    void sampleSentBySampleDumpIsReceivedBack() throws Exception {
        ByteArrayOutputStream h = new ByteArrayOutputStream();
        // Dump header built by hand in the Sample Dump layout, with 7 and 0 as the sample number;
        // the numeric fields go through writePack21.
        h.write(0xF0); h.write(0x7E); h.write(0); h.write(1); h.write(7); h.write(0); h.write(16);
        MidiSupport.writePack21(h, 20833);
        MidiSupport.writePack21(h, 80);
        MidiSupport.writePack21(h, 0);
        MidiSupport.writePack21(h, 0);
        h.write(64); h.write(0xF7);
        Vector packets = new Vector();
        packets.add(new SampleDumpMessage(new SysexMessage(h.toByteArray(), h.size())));
        // Two 120-byte data packets numbered 0 and 1, every byte masked below 128.
        for (int i = 0; i < 2; i++) {
            byte[] d = new byte[120];
            for (int j = 0; j < d.length; j++) {
                d[j] = (byte) ((i * 53 + j * 7) & 0x7F);
            }
            packets.add(new DataDumpMessage(0, i, d));
        }
        Sample sample = new Sample(null, 7);
        // Sample 7 is filled from the packets, header first.
        sample.loadFromPackets(packets);

        SampleTransfer.sendSample(null, sample, P);
        Sample back = SampleTransfer.receiveSample(null, 7, P);

        assertNotNull(back);
        // Both samples are turned back into packets with the same argument so they can be compared
        // packet by packet.
        Vector sent = sample.toPackets(0);
        Vector received = back.toPackets(0);
        assertEquals(sent.size(), received.size());
        byte[] header = ((SysexPacket) sent.get(0)).getMessage();
        byte[] headerBack = ((SysexPacket) received.get(0)).getMessage();
        // Bytes 4-5 are the memory number: receiveSample hands back a sample not yet placed.
        assertArrayEquals(Arrays.copyOfRange(header, 6, header.length), Arrays.copyOfRange(headerBack, 6, headerBack.length));
        // The data packets from index 1 up to, but not including, the last one are compared whole.
        for (int i = 1; i < sent.size() - 1; i++) {
            assertArrayEquals(((SysexPacket) sent.get(i)).getMessage(), ((SysexPacket) received.get(i)).getMessage());
        }
    }

    /** Write to the synth's memory, then Import from it, as the table's Export and Import do. */
    private static ImportFromSynthMemory writeThenImport(SynthObject item) {
        new ExportToSynthMemory(null, null, P, new SynthObject[] { item }).redo();
        ImportFromSynthMemory edit = new ImportFromSynthMemory(null, null, P, new SynthObject[] { item });
        edit.redo();
        return edit;
    }

    private static byte[] wholeMulti(MultiPatch multi) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // With file true the whole multi is written, so equal arrays mean name, parts and the rest
        // all came back.
        multi.writeTo(out, true);
        return out.toByteArray();
    }

    @Test
    void sy77MultiComesBackWithItsNameAndParts() throws Exception {
        MultiPatch multi = synth.getMultis().getMulti(3);
        multi.setName("ROUND TRIP MULTI");
        // Part 3 gets a new memory and voice number and part 6 is disabled, so a wrong part would
        // change the compared bytes.
        multi.getVoice(2).setVoiceMemory(1, 9);
        multi.getVoice(5).disable();

        writeThenImport(multi);

        MultiPatch back = synth.getMultis().getMulti(3);
        // The import replaces the multi at index 3 with a new object instead of filling the old
        // one.
        assertNotSame(multi, back);
        assertEquals("ROUND TRIP MULTI", back.getName().trim());
        assertArrayEquals(wholeMulti(multi), wholeMulti(back));
    }

    @Test
    void systemSettingsComeBackInPlaceOfTheOldOnesAndUndoPutsTheOldOnesBack() throws Exception {
        SystemSettings old = synth.getSystemSettings();
        byte[] data = new byte[64];
        // A 64-byte record: a 40-byte name field padded with spaces and starting with ROUND TRIP,
        // then 24 settings holding 1 to 24 (byte 40 gets 1, byte 63 gets 24).
        Arrays.fill(data, 0, 40, (byte) ' ');
        System.arraycopy("ROUND TRIP".getBytes(), 0, data, 0, 10);
        for (int i = 40; i < 64; i++) {
            data[i] = (byte) (i - 39);
        }
        old.read(new ByteArrayInputStream(data));
        // The holder and its size are noted to check that the import swaps the object in place
        // without adding a child.
        SynthObject holder = old.getParent();
        int count = holder.size();

        ImportFromSynthMemory edit = writeThenImport(old);

        SystemSettings back = synth.getSystemSettings();
        assertNotSame(old, back);
        // The new settings sit at the old object's index, and the holder's size is unchanged.
        assertSame(back, holder.get(old.getIndex()));
        assertEquals(count, holder.size());
        ByteArrayOutputStream sent = new ByteArrayOutputStream();
        old.write(sent);
        ByteArrayOutputStream received = new ByteArrayOutputStream();
        back.write(received);
        assertArrayEquals(sent.toByteArray(), received.toByteArray());

        // Undo must restore the old object both in the bank and at its index in the holder.
        edit.undo();
        assertSame(old, synth.getSystemSettings());
        assertSame(old, holder.get(old.getIndex()));
        assertEquals(count, holder.size());
    }

    @Test
    void sy99MastersComeBackIntoTheBank() throws Exception {
        SynthDataFile bank = new SynthDataFile(null, FileType.SY99_SYNTHESIZER, 64, 99);
        // The SY99 bank's masters; only part 0's name is changed before the round trip.
        MasterCollection old = bank.getMasters();
        old.getPart(0).setName("ROUND MASTER");

        writeThenImport(old);

        MasterCollection back = bank.getMasters();
        assertNotSame(old, back);
        assertSame(back, old.getParent().get(old.getIndex()));
        // Full dump messages of the old and the new collection must match byte for byte.
        assertArrayEquals(new FullDumpMessage(old, 0).getMessage(), new FullDumpMessage(back, 0).getMessage());
    }

    @Test
    void tg77MultiComesBackWithItsNameAndParts() throws Exception {
        // The device type changes before loadTimeouts, so SampleTransfer takes the new type's
        // values.
        SynthSettings.deviceTypePrimary = 2;
        SampleTransfer.loadTimeouts();
        SynthDataFile bank = new SynthDataFile(null, FileType.TG77_SYNTHESIZER, 64, 99);
        MultiPatch multi = bank.getMultis().getMulti(9);
        multi.setName("TG ROUND TRIP");
        // Parts 1 to 3 point at different memories and numbers, so a part read into the wrong
        // place changes the compared bytes.
        multi.getVoice(0).setVoiceMemory(1, 0);
        multi.getVoice(1).setVoiceMemory(1, 3);
        multi.getVoice(2).setVoiceMemory(0, 6);

        writeThenImport(multi);

        MultiPatch back = bank.getMultis().getMulti(9);
        assertNotSame(multi, back);
        assertEquals("TG ROUND TRIP", back.getName().trim());
        assertArrayEquals(wholeMulti(multi), wholeMulti(back));
    }

    private interface BankJob {
        void run(MitaVik app, SynthDataFile bank) throws Exception;
    }

    /** Starts the program in a temp home, opens the primary bank window with auto-update on and runs the job. */
    private void inPrimaryBankWindow(File home, BankJob job) throws Exception {
        // The program starts with user.home pointed at the test's temporary folder; the finally
        // block restores it, turns auto-update off and disposes the program even if the job fails.
        String oldHome = System.getProperty("user.home");
        System.setProperty("user.home", home.getPath());
        MitaVik[] app = new MitaVik[1];
        // The program is built on the event thread and passed out through a one-element array.
        SwingUtilities.invokeAndWait(() -> app[0] = new MitaVik());
        try {
            // Ports and settings are set after the program is built, then auto-update is switched
            // on before the primary bank window is opened.
            openPorts();
            SynthSettings.autoUpdatePrimary = true;
            clickMenuItem(app[0], "(Primary)");
            job.run(app[0], MitaVik.getPrimaryBank());
        } finally {
            SynthSettings.autoUpdatePrimary = false;
            System.setProperty("user.home", oldHome);
            SwingUtilities.invokeAndWait(() -> app[0].dispose());
        }
    }

    private static void clickMenuItem(MitaVik app, String end) throws Exception {
        // Runs on the event thread and clicks every item in any menu whose text ends with the
        // given text; the null check skips entries that are not menu items.
        SwingUtilities.invokeAndWait(() -> {
            JMenuBar bar = app.getJMenuBar();
            for (int m = 0; m < bar.getMenuCount(); m++) {
                JMenu menu = bar.getMenu(m);
                for (int i = 0; i < menu.getItemCount(); i++) {
                    if (menu.getItem(i) != null && menu.getItem(i).getText().endsWith(end)) {
                        menu.getItem(i).doClick();
                    }
                }
            }
        });
    }

    private static ObjectTable tableIn(Container c) {
        for (Component k : c.getComponents()) {
            // Depth-first search that returns the first ObjectTable found, or null if the
            // container holds none.
            ObjectTable t = k instanceof ObjectTable o ? o : k instanceof Container d ? tableIn(d) : null;
            if (t != null) {
                return t;
            }
        }
        return null;
    }

    @Test
    void renameInThePrimaryBankWindowIsSentWhenAutoUpdateIsOn(@TempDir File home) throws Exception {
        inPrimaryBankWindow(home, (app, bank) -> {
            // Row 7, column 1 of a model over the bank, using the program's undo support, is the
            // rename the window's table would make; auto-update should send it.
            new SynthTableModel(bank, app.getUndoSupport()).setValueAt("AUTO SENT", 7, 1);

            // Ports are opened again before reading back, since transfers close them when they
            // end.
            MidiSupport.openPorts(P);
            assertEquals("AUTO SENT", bank.importVoice(7, P).getName().trim());
        });
    }

    @Test
    void undoInThePrimaryBankWindowIsSentWhenAutoUpdateIsOn(@TempDir File home) throws Exception {
        inPrimaryBankWindow(home, (app, bank) -> {
            String old = bank.getVoices().getVoice(8).getName().trim();
            new SynthTableModel(bank, app.getUndoSupport()).setValueAt("UNDONE", 8, 1);

            // Undo through the program's menu should send the old name to the synth in turn.
            clickMenuItem(app, "Undo");

            MidiSupport.openPorts(P);
            assertEquals(old, bank.importVoice(8, P).getName().trim());
        });
    }

    @Test
    void importInThePrimaryBankWindowSendsNothingBack(@TempDir File home) throws Exception {
        SynthDataFile other = new SynthDataFile(null, FileType.SY77_SYNTHESIZER, 64, 99);
        other.getVoices().getVoice(0).setName("SYNTH ONE");
        other.getVoices().getVoice(10).setName("SYNTH 11");
        new ExportToSynthMemory(null, null, P, new SynthObject[] { other.getVoices().getVoice(0), other.getVoices().getVoice(10) }).redo();
        inPrimaryBankWindow(home, (app, bank) -> {
            // Row 0 is selected and the table's Import item clicked on the event thread, as a
            // right click in the window would.
            SwingUtilities.invokeAndWait(() -> {
                ObjectTable table = tableIn(app.getContentPane());
                table.setRowSelectionInterval(0, 0);
                for (Component c : table.createPopupMenu(new MouseEvent(table, MouseEvent.MOUSE_PRESSED, 0, 0, 5, 5, 1, true)).getComponents()) {
                    if (c instanceof JMenuItem item && item.getText().equals("Import from SY77 Memory")) {
                        item.doClick();
                    }
                }
            });
            // The import brought the synth's voice 0 into the bank.
            assertEquals("SYNTH ONE", bank.getVoices().getVoice(0).getName().trim());

            MidiSupport.openPorts(P);
            // Voice 10 in the synth still holds its exported name, so the import did not make
            // auto-update send the bank's voices back.
            assertEquals("SYNTH 11", bank.importVoice(10, P).getName().trim());
        });
    }
}
