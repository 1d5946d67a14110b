package mitaVik.editor;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Repaints the sample table when detune is changed.
 * 
 */

final class TableRefreshListener implements ChangeListener {

	/**
	 * Constructor.
	 * 
	 * @param editor   Dialog we're attached to.
	 */
	
	TableRefreshListener(WaveEditDialog editor) {
		
		this.editor	= editor;
	}
	
	/**
	 * The detune column includes the wave detune, so every row is redrawn on each spinner change.
	 */
	@Override
	public final void stateChanged(ChangeEvent event) {
		
		((ParameterTableModel)editor.sampleTable.getModel()).fireTableDataChanged();
	}
	
	/** Dialog we're attached to. */
	
	private WaveEditDialog editor;
}
