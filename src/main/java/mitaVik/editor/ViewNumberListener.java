/*
 * Switches a table's view when a menu item fires: the item's ViewNumber client property holds the
 * SynthTableType that the table model is set to.
 */
package mitaVik.editor;

import common.synth.SynthObjectTable;
import common.synth.SynthTableType;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

final class ViewNumberListener implements ActionListener {
	
	//-----------------------------------------------------
	//  private fields
	//-----------------------------------------------------
	
	private SynthObjectTable table;

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	ViewNumberListener(SynthObjectTable table) {
		this.table = table;
	}
	
	//-----------------------------------------------------
	//  implementation of ActionListener
	//-----------------------------------------------------

	@Override
	public final void actionPerformed(ActionEvent evt) {

		// The source must be a JMenuItem; any other source throws ClassCastException.
		JMenuItem src = (JMenuItem)evt.getSource();
		SynthTableType type = (SynthTableType)src.getClientProperty("ViewNumber");
		// The table model receives the new type, which the type-driven code in this package reads
		// on its next call.
		table.model.setTableType(type);
	}
}
