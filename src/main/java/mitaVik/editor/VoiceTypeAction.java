/*
 * Adds voice elements of the type stored in the triggering menu item's VoiceType property, through
 * VoiceTransfer with the table's edit support.
 */
package mitaVik.editor;

import javax.swing.JMenuItem;

import common.synth.SampleEvent;
import mitaVik.paste.VoiceTransfer;

final class VoiceTypeAction extends TableAction {
	
	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------
	
	private ObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	VoiceTypeAction(ObjectTable table) {
		super(table);
		this.table = table;
	}
	
	//-----------------------------------------------------
	//  protected methods
	//-----------------------------------------------------
	
	@Override
	protected final void perform(SampleEvent evt) {

		JMenuItem src = (JMenuItem)event.getSource();
		// The property must hold an Integer, as the cast requires.
		int type = ((Integer)src.getClientProperty("VoiceType")).intValue();

		// isSy99Type is passed on so VoiceTransfer gets the file's type.
		VoiceTransfer.addVoiceElements(evt, type, table.synth.isSy99Type(), editSupport);
	}
}
