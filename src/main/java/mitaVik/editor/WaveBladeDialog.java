package mitaVik.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

import common.AppDialog;
import common.ErrorLog;
import common.LabeledPanel;
import common.synth.SynthSettings;

import mitaVik.MitaVik;

import waveBlade.WaveBlade;
import waveBlade.WaveBladeCardSlot;

/**
 * The WaveBladeDialog creates a dialog to manage a WaveBlade wave card.
 * <p>
 * Initialises and connects to a WaveBlade wave card.
 * Displays the status of all the wave card slots, 
 * and allows the user to uplaod, download or erase a wave card slot.
 * <p>
 * This class has been implemented as a modal dialog. It will block the 
 * calling thread until closed.
 * 
 */
public final class WaveBladeDialog extends AppDialog {
	/**
	 * The main.java parent JFrame.
	 */
	JFrame parent = null;
	/**
	 * The WaveBlade object.
	 */
	WaveBlade waveBlade = null;
	/**
	 * The JTable to display the status of the WaveBlade wave card.
	 */
	SlotTable slotTable;
	/**
	 * A slot object for each slot in a wave card.
	 */
	WaveBladeCardSlot[] slots = null;
	/**
	 * Content panel for the dialog.
	 */
	private LabeledPanel contentPanel;
	/**
	 * The scroll pane for the JTable.
	 */
	private JScrollPane scrollPane;
	/**
	 * The JLabel and the JProgressBar are put in this JPanel.
	 */
	private StatusPanel statusPanel;
	/**
	 * True while the dialog is connecting to the WaveBlade.
	 */
	boolean connecting;
	/**
	 * The table model used by the SlotTable.
	 */
	SlotTableModel tableModel;
	/**
	 * The column names for the table model.
	 */
	final String[] columnNames = { "Slot", "Name", "ID", "Waveforms",
			"Memory Used" };

	/**
	 * Dialog constructor. Is modal and calls its own setVisible() method to
	 * display itself when it opens. The calling thread is blocked until the
	 * activiry completes. The constructor connects with the WaveBlade, and
	 * initializes the program state.
	 * 
	 * @param parent
	 *            The main.java parent JFrame.
	 * @param waveBlade
	 *            The WaveBlade object.
	 */
	public WaveBladeDialog(MitaVik parent, WaveBlade waveBlade) {
		
		// The dialog starts non-modal so setVisible(true) below returns and the connection steps
		// can run while it shows. The end of the constructor switches it to modal.
		super(parent, "WaveBlade", false);
		
		try {

			// connecting stays true through setup and is cleared only when every step succeeds.
			this.connecting = true;
			super.setModal(false);

			// Parent window and WaveBlade port
			this.parent = parent;

			// Keep the WaveBlade object
			this.waveBlade = waveBlade;

			// Initialise wave card slots
			slots = waveBlade.initialiseSlots();

			// Border around the content panel
			contentPanel = new LabeledPanel();

			// Create the status panel
			statusPanel = new StatusPanel(this);

			// Create a default border for the dialog
			Border emptyBorder = BorderFactory.createEmptyBorder(0, 10, 0, 10);
			Border etchedBorder = BorderFactory.createEtchedBorder();
			Border compoundBorder = BorderFactory.createCompoundBorder(
					etchedBorder, emptyBorder);
			contentPanel.setBorder(BorderFactory
					.createTitledBorder(compoundBorder));

			// Create a table model to access the flashcard slot information
			tableModel = new SlotTableModel(this);

			// Create an instance of this model and use it in the table
			this.slotTable = new SlotTable(this, tableModel);
			scrollPane = new JScrollPane(this.slotTable);

			// Only allow one row to be selected at a time.
			this.slotTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

			// Scroll panel to display table model and status bar to display progress
			contentPanel.addSection("Card Slot List", scrollPane);
			contentPanel.addSection("Status", statusPanel);
			setContentPane(contentPanel);
			setResizable(false);

			// Adjust the width of columns
			slotTable.getColumnModel().getColumn(0).setMaxWidth(50);
			slotTable.getColumnModel().getColumn(1).setMaxWidth(100);
			slotTable.getColumnModel().getColumn(2).setMaxWidth(100);
			slotTable.getColumnModel().getColumn(3).setMaxWidth(100);
			slotTable.getColumnModel().getColumn(4).setMaxWidth(100);
			slotTable.getColumnModel().getColumn(0).setPreferredWidth(50);
			slotTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			slotTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			slotTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			slotTable.getColumnModel().getColumn(4).setPreferredWidth(100);

			// Set the table row heights
			slotTable.setRowHeight(25);

			// Give the table ample room to display heading and border
			slotTable.setPreferredScrollableViewportSize(new Dimension(
					slotTable.getPreferredSize().width, slotTable.getRowHeight()
							* tableModel.getRowCount()));

			// Set the scroll pane dimensions
			Dimension scrollDimension = new Dimension();
			// The viewport is rows × 25 px tall, for example 8 rows give 200 px. The scroll pane
			// gets 20 px more for heading and border, and its minimum and maximum are fixed to
			// that size.
			scrollDimension.setSize(
					scrollPane.getPreferredSize().getWidth(),
					scrollPane.getPreferredSize().getHeight() + 20);
			scrollPane.setMinimumSize(scrollDimension);
			scrollPane.setMaximumSize(scrollDimension);

			// Size the progress and label components to suit the panel layout
			statusPanel.updateSizes();

			// Pack and center this dialog on the parents location
			pack();
			Dimension d = getSize();
			// Centers on the parent: x = parent x + (parent width - dialog width) / 2. A negative
			// result, when the dialog is wider than a parent near the screen edge, is clamped to 0
			// below.
			this.setLocation (
					parent.getX() + (parent.getWidth() - d.width) / 2,
					parent.getY() + (parent.getHeight() - d.height) / 2);

			// Ensure the dialog is locatable on the screen
			if (this.getX() < 0) {
				this.setLocation(0, this.getY());
			}
			if (this.getY() < 0) {
				this.setLocation(this.getX(), 0);
			}

			// Active Dialog
			setVisible(true);

			// Indeterminate progress
			showStatus("Connecting to WaveBlade Programmer", 2);
			statusPanel.setIndeterminate();

			// Open port to Flash Card Programmer
			try {
				// If the connection fails, the dialog is hidden and the exception leaves the
				// constructor.
				waveBlade.connect(SynthSettings.waveBladePort,
						SynthSettings.portTimeout);
				sleep(1000);
				showStatus(
						"WaveBlade Programmer is connected",
						5);
				sleep(1000);
			} catch (Exception exc) {
				String msg = "Cannot open WaveBlade Port";

				showStatus(msg, 2);
				JOptionPane
						.showMessageDialog(this, msg, "WaveBlade Error", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				throw exc;
			}

			// Ping the programmer three times
			waveBlade.ping();
			waveBlade.ping();
			waveBlade.ping();

			// Attempt to set Quiet mode for Flash Card Programmer
			String msg = null;
			// Setup runs in a fixed order: connect, three pings, quiet mode, ready check, download
			// delay, card check, slot status. Any failed check shows a popup and throws, so the
			// dialog never turns modal.
			showStatus("Setting WaveBlade QUIET mode", 2);
			if (waveBlade.setQuietMode()) {
				showStatus("WaveBlade QUIET mode is SET", 5);
				sleep(2000);
			} else {
				msg = "WaveBlade QUIET Mode is NOT SET";
				showStatus(msg, 5);
				JOptionPane
						.showMessageDialog(this, msg, "WaveBlade Error", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				throw new Exception(msg);
			}

			// Get information from flash card programmer
			if (waveBlade.isReady()) {
				showStatus(
						"WaveBlade Programmer is ready",
						2);
				sleep(2000);
			} else {
				msg = "WaveBlade Programmer is not ready";
				showStatus(msg, 2);
				JOptionPane
						.showMessageDialog(this, msg, "WaveBlade Error", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				throw new Exception(msg);
			}

			// Set the download delay
			showStatus("Setting download delay to "
					+ SynthSettings.waveBladeDownloadDelay, 2);
			waveBlade.downloadDelay(SynthSettings.waveBladeDownloadDelay);

			// Is a WaveBlade installed
			showStatus("Checking for WaveBlade Card", 2);
			if (waveBlade.isWaveBladeInstalled()) {
				showStatus("WaveBlade Card is ready", 2);
				// sleepThenReset clears the status line and progress bar after the pause.
				sleepThenReset(2000);
			} else {
				msg = "WaveBlade is not installed";
				showStatus(msg, 2);
				JOptionPane
						.showMessageDialog(this, msg, "WaveBlade Error", JOptionPane.ERROR_MESSAGE);
				setVisible(false);
				throw new Exception(msg);
			}

			// When all is ok, request status of slots
			showStatus("Requesting WaveBlade status", 2);
			statusPanel.setIndeterminate();
			// cardAll replaces the slots from initialiseSlots with the card's current status while
			// the bar runs indeterminate.
			slots = waveBlade.cardAll();
			resetProgress();

		} catch( Throwable t ) {
			// rethrow never returns; the throw only ends the block. Checked exceptions from the
			// steps above leave the constructor unwrapped.
			throw rethrow(t);
		}

		// Progress state is no longer true
		connecting = false;

		// Display the information about the slots to the user
		tableModel.fireTableStructureChanged();

		// Activate the dialog
		setVisible(false);
		// Hide, set modal, then show again. The second setVisible(true) blocks the calling thread
		// until the dialog closes.
		setModal(true);
		setVisible(true);

	};

	/**
	 * Shows the status message and logs it at a specified indentation level.
	 */
	final void showStatus(String message, int indent) {
		// The message goes to the status label and to the log.
		statusPanel.setStatusText(message);
		WaveBladeDialog.logStatus(message, indent);
	}

	/**
	 * Prepares the Progress display for use.
	 */
	final void startProgress(int total) {
		// The bar runs from 0 to total, and setProgress moves it.
		statusPanel.setProgressRange(0, total);
		statusPanel.setProgressValue(0);
	}

	/**
	 * Shows an indeterminate progress indicator so the user knows something
	 * is happening.
	 */
	final void showIndeterminate() {
		statusPanel.setIndeterminate();
	}

	/**
	 * Progresses the indicator.
	 */
	final void setProgress(int value) {
		statusPanel.setProgressValue(value);
	}

	/**
	 * Resets the user status message and progress indicator.
	 */
	final void resetProgress() {
		statusPanel.setStatusText("");
		statusPanel.resetProgress();
	}

	/**
	 * Sleep the thread and then reset the progress indicator and user status
	 * message.
	 */
	final void sleepThenReset(int millis) {
		try {
			// An interrupt ends the pause early; the reset still runs.
			Thread.sleep(millis);
		} catch (InterruptedException e) {
		}
		resetProgress();
	}

	/**
	 * Keeps a log of the user interface setup.
	 * 
	 * @param msg
	 *            The log message.
	 * @param indentLevel
	 *            The indentation level of the message.
	 */
	private static void logStatus(String msg, int indentLevel) {
		StringBuilder sb = new StringBuilder();
		// Indent level n gives n spaces then "-- ": level 2 logs "  -- message".
		for (int i = 0; i < indentLevel; i++) {
			sb.append(" ");
		}
		sb.append("-- ");
		sb.append(msg);
		ErrorLog.log(sb.toString());
	}

	/**
	 * Ask the Flash Card Programmer to stop free running and close the connection.
	 */
	@Override
	public void onClose() {
		try {
			// Attempt to set Verbose mode for Flash Card Programmer
			showStatus("Setting WaveBlade VERBOSE mode", 2);
			// Verbose mode, ping and disconnect run in this order. A failure skips the remaining
			// steps and is printed, not thrown.
			waveBlade.setVerboseMode();

			// Ping to allow programer to process last command
			waveBlade.ping();

			// Attempt to disconnect from Flash Card Programmer
			showStatus("Disconnecting from WaveBlade", 2);
			waveBlade.disconnect();
			sleepThenReset(1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Causes program to sleep for the specified interval.
	 * 
	 * @param milliseconds
	 *            The sleep time in milliseconds.
	 */
	private static void sleep(int milliseconds) {
		try {
			Thread.sleep(milliseconds);
		} catch (InterruptedException e) {
		}
	}

	/**
	 * Throws the given throwable without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is unchecked and erased, so any Throwable is thrown as is. Callers see
		// RuntimeException as the return type.
		throw (T) thrown;
	}

}
