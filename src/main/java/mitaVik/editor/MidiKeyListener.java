package mitaVik.editor;

import javax.sound.midi.MidiMessage;
import javax.sound.midi.ShortMessage;
import javax.swing.JOptionPane;

import common.NoteNames;
import common.synth.midi.ChannelMessage;
import common.synth.midi.MidiReceiver;

/**
 * Handler for MIDI events in the Wave editor.
 * <p>
 * While a key cell is edited, a played note sets its value; otherwise the
 * note previews the sample mapped to it.
 * 
 */

final class MidiKeyListener
	extends MidiReceiver {

	/**
	 * Constructor.
	 * 
	 * @param editor   Wave edit dialog.
	 */
	
	MidiKeyListener(
		WaveEditDialog editor) {
	
		super();
		this.editor = editor;
	}
	
	@Override
	public final void handleMessage(
		final MidiMessage message) {
		
		String		error;
		int			row;
		int			last;
		int			first;
		
		if (message instanceof ChannelMessage) {
			
			// Status 144 is note-on; velocity 0 is handled below as a note-off, as MIDI allows.
			if (((message.getStatus() & 0xF0) == 144) &&
				(((ChannelMessage)message).getData2() != 0)) {
			
				// Track this note for the table editor or the preview.

				if (editor.sampleTable.isEditing() || !editor.noteDown) {

					editor.lastNote = ((ShortMessage)message).getData1();
				}

				// While a key cell is open, the note sets that cell's value instead of playing.
				if (editor.sampleTable.isEditing()) {
					
					// The note becomes the value of the cell being edited.
					
					editor.sampleTable.getCellEditor().stopCellEditing();
					row = editor.sampleTable.getSelectedRow();

					if (editor.sampleTable.getSelectedColumn() == 1) {
						
						editor.wave.getSample(row).setPitch(editor.lastNote);
						editor.sampleModel.fireTableRowsUpdated(row, row);
					}
					else if (editor.sampleTable.getSelectedColumn() == 2) {
						
						first = editor.wave.findSegment(editor.sampleData, row - 1) + 1;
						last = editor.wave.findSegment(editor.sampleData, row + 1) - 1;
						
						// The first sample has no lower bound and the last no upper bound; the
						// others must stay between their neighbours.
						if ((((row > 0) && (editor.lastNote < first)) ||
							((row < (editor.wave.size() - 1)) && (editor.lastNote > last)))) {

							error	= "High Key value must be between " + ((NoteNames.noteName(first))
								+ " and " + (NoteNames.noteName(last)));
								
							JOptionPane.showMessageDialog(editor, error, "sy.factory", JOptionPane.ERROR_MESSAGE);
						}
						else {

							editor.setKeyRange(row, editor.lastNote);
						}
					}			
				}
				else {
				
					// Only one preview plays at a time; other notes are ignored until the held one
					// is released.
					if (!editor.noteDown) {
						
						editor.noteDown = true;
						// Flags are reset before the task starts, so its looping wait reflects
						// this press.
						editor.holdLoop = true;
						editor.looping = false;
						editor.released = false;
						
						var sample = editor.wave.getSample(editor.sampleData[editor.lastNote]);

						// Play the sample in a background task.
		
						var previewTask = new PreviewTask(editor, sample);
						previewTask.execute();
					}
				}
			}
			else if (
				(((message.getStatus() & 0xF0) == 144) && (((ChannelMessage)message).getData2() == 0))
				|| ((message.getStatus() & 0xF0) == 128)) {
				
				// Only the release of the held note stops the preview; other note-offs are
				// ignored.
				if ((editor.noteDown) && (editor.lastNote == ((ShortMessage)message).getData1())) {

					// Key released: stop looping and let the sample play out.
					
					editor.clip.loop(0);
					editor.noteDown = false;
					editor.holdLoop = false;
					editor.looping = false;
				}
			}
		}
	}

	/** Wave edit dialog. */
	
	private WaveEditDialog editor;
}
