package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JOptionPane;

import common.Application;
import common.ErrorLog;
import common.synth.SynthObject;
import common.synth.library.PasteMapping;
import mitaVik.SynthDataFile;

/**
 * The file table's Extract File item: rebuilds the selected file from the library entries it
 * was added as, and writes it where the user chooses.
 */
final class ExtractFileListener implements ActionListener
{
    private final LibraryObjectTable table;

    ExtractFileListener(LibraryObjectTable table)
    {
        this.table = table;
    }

    @Override
    public final void actionPerformed(ActionEvent e)
    {
        SynthObject item = table.getSelectedObject();
        if (!(item instanceof PasteMapping))
            return;
        PasteMapping m = (PasteMapping)item;
        // Records made before the file type was stored cannot be rebuilt.
        if (m.getFormat() == null)
        {
            JOptionPane.showMessageDialog(table, "The type of \"" + m.getName() + "\" is not known, so it cannot be extracted.",
                Application.getAppName(), JOptionPane.ERROR_MESSAGE);
            return;
        }
        SyFileChooser fc = new SyFileChooser();
        if (!fc.choose(table, "Extract File", null, new File(m.getName()), m.getFormat(), "ExtractFileSave"))
            return;
        File file = fc.getSelectedFile();
        SynthDataFile data = new SynthDataFile(file, m.getFormat(), 64, 99);
        data.applyTemplate(table.library, m);
        try
        {
            data.writeFile();
        }
        catch (IOException ex)
        {
            ErrorLog.report("The file " + file + " could not be written", ex);
        }
    }
}
