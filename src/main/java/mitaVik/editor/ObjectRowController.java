/*
 * Bridges the library table to copy, paste and drag. The base TableSelectionHandler calls these
 * hooks: isSupportedFlavor asks the table whether a flavor fits at the selected row,
 * getTransferItem picks what leaves the table, and performCommand runs the table's delete action.
 * One selected row leaves as its own object, and several leave as one library selection of the
 * class matching the table's type.
 */
package mitaVik.editor;

import java.awt.datatransfer.DataFlavor;

import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.TableSelectionHandler;
import mitaVik.selection.DatabaseMasterSelection;
import mitaVik.selection.DatabaseMicroTuningSelection;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.DatabasePanSelection;
import mitaVik.selection.DatabaseSampleSelection;
import mitaVik.selection.DatabaseSequencerSelection;
import mitaVik.selection.DatabaseVoiceSelection;
import mitaVik.selection.DatabaseWaveSelection;

/**
 * The transfer handler of the library table: it exports the selected entry, or a library
 * selection of the selected entries, and takes what the table accepts at the selected row.
 */
final class ObjectRowController extends TableSelectionHandler
{
    private static final long serialVersionUID = 1L;

    private final LibraryObjectTable table;

    /**
     * component goes to the base handler, while table is the one the hooks below query.
     */
    ObjectRowController(LibraryObjectTable table, SynthWindow window, LibraryObjectTable component)
    {
        super(window, component);
        this.table = table;
    }

    @Override
    protected final boolean isSupportedFlavor(DataFlavor flavor)
    {
        // With no row selected getSelectedRow gives -1, so the check falls back to row 0.
        return table.canImportFlavor(flavor, Math.max(table.getSelectedRow(), 0), 1);
    }

    @Override
    protected final SynthObject getTransferItem()
    {
        if (table.getSelectedRowCount() == 0)
            return null;
        if (table.getSelectedRowCount() == 1)
            return table.getSelectedObject();
        // Selected rows come in view order and are mapped to model indexes in place before the
        // selection objects take them with the library.
        int[] rows = table.getSelectedRows();
        for (int i = 0; i < rows.length; i++)
            rows[i] = table.toModelRow(rows[i]);
        // Each table type maps to its own selection class; a type not listed yields no transfer
        // item.
        switch (table.model.getTableType())
        {
        case VOICE_TABLE:
            return new DatabaseVoiceSelection(table.library, rows);
        case MULTI_TABLE:
            return new DatabaseMultiSelection(table.library, rows);
        case MASTER_TABLE:
            return new DatabaseMasterSelection(table.library, rows);
        case WAVE_TABLE:
            return new DatabaseWaveSelection(table.library, rows);
        case SAMPLE_TABLE:
            return new DatabaseSampleSelection(table.library, rows);
        case PAN_TABLE:
            return new DatabasePanSelection(table.library, rows);
        case MICROTUNING_TABLE:
            return new DatabaseMicroTuningSelection(table.library, rows);
        case SEQUENCE_TABLE:
            return new DatabaseSequencerSelection(table.library, rows);
        default:
            return null;
        }
    }

    @Override
    protected final void performCommand(String command)
    {
        // Whatever the command, it runs the table's delete action directly, with no event.
        new DeleteObjectsAction(table).actionPerformed(null);
    }
}
