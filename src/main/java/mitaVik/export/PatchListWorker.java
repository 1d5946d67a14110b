package mitaVik.export;

import common.Application;
import common.ErrorLog;
import common.FileType;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.ProgressMonitor;
import javax.swing.SwingWorker;

import mitaVik.SynthDataFile;
import mitaVik.editor.CubaseExportDocument;

/**
 * Writes the Cubase master patch list in the background: the header, then one voice group per
 * file of the list (group n for the n-th file), then the end marker. The progress monitor counts
 * the files; cancelling it stops after the current file and still closes the list.
 */
final class PatchListWorker extends SwingWorker<Void, Integer>
{
	private final CubasePatchWriter writer;
	private final CubaseExportDocument document;
	private final String fileName;
	private final Vector<String> names;
	private final ProgressMonitor monitor;
	private final Component parent;

	PatchListWorker(CubasePatchWriter writer, CubaseExportDocument document, String fileName,
		Vector<String> names, ProgressMonitor monitor, Component parent)
	{
		this.writer = writer;
		this.document = document;
		this.fileName = fileName;
		this.names = names;
		this.monitor = monitor;
		this.parent = parent;
	}

	@Override
	protected Void doInBackground() throws Exception
	{
		writer.outputStream = new FileOutputStream(fileName);
		writer.printer = new PrintStream(writer.outputStream);
		try
		{
			writer.writeHeader(new File(fileName).getName());
			for (int i = 0; i < names.size() && !monitor.isCanceled(); i++)
			{
				File file = new File(names.get(i));
				FileType type = SynthDataFile.detectType(file);
				if (type != FileType.EMPTY)
				{
					SynthDataFile synth = new SynthDataFile(file, type, 64, 99);
					synth.importFile(document, true);
					if (synth.hasVoices())
						writer.writeVoiceGroup(synth, i + 1);
				}
				publish(i + 1);
			}
			writer.writeFooter();
		}
		finally
		{
			// closing the PrintStream also closes the file stream under it
			writer.printer.close();
		}
		return null;
	}

	@Override
	protected void process(java.util.List<Integer> done)
	{
		monitor.setProgress(done.get(done.size() - 1));
	}

	@Override
	protected void done()
	{
		monitor.close();
		try
		{
			get();
		}
		catch (Exception e)
		{
			Throwable cause = e.getCause() != null ? e.getCause() : e;
			ErrorLog.log("File Error", cause);
			JOptionPane.showMessageDialog(parent, cause.getMessage(), Application.getAppName() + " Error",
				JOptionPane.ERROR_MESSAGE);
		}
	}
}
