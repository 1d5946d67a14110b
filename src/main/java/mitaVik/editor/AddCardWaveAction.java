package mitaVik.editor;

import app.edit.CardWaveAddEdit;
import app.synth.card.CardWaveCollection;
import common.ErrorLog;
import common.Application;
import common.synth.SampleEvent;
import mitaVik.SynthDataFile;

import javax.swing.JOptionPane;

final class AddCardWaveAction extends TableAction {

	private ObjectTable table;

	AddCardWaveAction(ObjectTable table) {
		super(table, "Add Card Wave");

		this.table = table;
	}


	/**
	 * Adds numCards card waves as a single edit, into a target chosen from the event.
	 */
	@Override
	protected final void perform(SampleEvent evt) {

		try {
			// Defaults to one; the count dialog opens only when modifier bit 8 is set, and
			// cancelling it adds nothing.
			int numCards = 1;

			// modifier bit 8 asks for the number of card waves to add
			if ((modifiers & 8) != 0) {

				AddCardWavesDialog editor = new AddCardWavesDialog(table.window);
				editor.setVisible(true);

				if (editor.wasCancelled()) {
					return;
				}

				numCards = editor.getCount();
			}


			// With no event items, waves go to the file's wave list. A collection item receives
			// them directly; any other item has them added to its file's card waves.
			if (evt.getCount() == 0) {
				execute(new CardWaveAddEdit(table.synth.getWaveList(), numCards));
			}
			else if (evt.getItem() instanceof CardWaveCollection) {
				execute(new CardWaveAddEdit(evt.getItem(), numCards));
			}
			else {
				execute(new CardWaveAddEdit(((SynthDataFile) evt.getItem().getSynthFile()).getWaveList(), numCards));
			}
		}
		catch(Exception exc) {
			// Failures are logged and shown to the user; nothing is rethrown.
			ErrorLog.log("Application Error", exc);
			JOptionPane.showMessageDialog(table.window,
										  exc.getMessage(),
										  Application.getAppName() + " Error", JOptionPane.ERROR_MESSAGE);

			return;
		}
	}
}
