/*
 * A JTable over a SampleTableModel that keeps its owning dialog and draws its grid lines in gray.
 */
package mitaVik.editor;

import java.awt.Color;

import javax.swing.JTable;

/**
 * @hidden
 */
final class GridTable extends JTable {
    /**
     * Reference to dialog class.
     */
    private EditWaveDialog owner = null;
    
    public GridTable( EditWaveDialog owner, SampleTableModel model) {
        super( model);
        this.owner = owner;
        setGridColor( Color.GRAY );
    }
}
