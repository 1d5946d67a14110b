/*
 * Table action that wraps its SampleEvent in a SendCommand and runs it through the inherited
 * execute.
 */
package mitaVik.editor;

import common.synth.SampleEvent;
import common.undo.SendCommand;

final class SendCommandAction extends TableAction {
	
	//-----------------------------------------------------
	//  fields
	//-----------------------------------------------------

	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	SendCommandAction(ObjectTable table) {
		super(table);
		this.table = table;
	}

	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final void perform(SampleEvent evt) {
		// No table-type checks happen here; only the event is handed to the command.
		execute(new SendCommand(evt));
	}
}
