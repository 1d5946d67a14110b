/*
 * Shows a sound library as a Swing table whose columns, popup menu, drop rules and click behaviour
 * all follow the table type that the LibraryTableModel currently reports. The constructor wraps
 * the library in that model and also keeps the library for direct calls. When the model signals a
 * structure change, tableChanged reinstalls the editors and renderers for that type. A drop or
 * paste is first checked by flavor in canImportFlavor, then handed to PasteTask, which imports the
 * objects into the library in the background. A voice row can also be sent to a synth edit buffer
 * over MIDI, with the ports opened before each send and closed after it.
 */
package mitaVik.editor;

import common.synth.SynthTableType;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.undo.UndoableEditSupport;

import app.database.MicrotuningEntry;
import app.database.PanEntry;
import app.database.SampleEntry;
import app.database.SyLibrary;
import app.database.VoiceCategory;
import app.database.VoiceEntry;
import app.database.WaveEntry;
import common.DragFeedback;
import common.ErrorLog;
import common.MidiPorts;
import common.RatingCellRenderer;
import common.RatingListRenderer;
import common.SynthWindow;
import common.TextField;
import common.TextMatcher;
import common.synth.SampleAction;
import common.synth.TableSelectionHandler;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.midi.MidiSupport;
import common.synth.midi.PlaybackMode;
import common.synth.SynthObjectTable;
import common.synth.library.LibraryEntry;
import sysex.master.MasterCollection;
import sysex.master.MasterPart;
import synth.microtuning.MicrotuningCollection;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiCollection;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.pandata.PanDataCollection;
import sample.Sample;
import sample.SampleCollection;
import app.sequencer.Song;
import app.sequencer.Sequencer;
import app.voice.VoiceBase;
import app.voice.VoiceCollection;
import synth.wave.IntWave;
import synth.wave.WaveCollection;
import sysex.SampleTransfer;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.SequencerSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;

public final class LibraryObjectTable
  extends SynthObjectTable
{
  /**
   * Kept beside the model so menus, editors and exports can reach authors, voices and send
   * operations directly. It stays null until the super call in the constructor returns.
   */
  SyLibrary library;
  
  public LibraryObjectTable(SyLibrary database, ModuleDocumentSetup setup, UndoableEditSupport undo, SynthWindow document, SynthWindow parent)
  {
    // The super call runs before library is assigned, so anything the base constructor sets off
    // sees library as null; installAuthorEditor checks for that.
    super(new LibraryTableModel(database, undo), setup, undo, document, parent);
    library = database;
  }
  
  /**
   * Returns false without a dialog for an empty selection and true for exactly one row. For two or
   * more rows it shows an error and returns false; with three rows and action "renaming", the
   * dialog reads "Only one object can be selected when renaming".
   */
  private boolean requireSingleSelection(String action)
  {
    if (getSelectedRowCount() == 0) {
      return false;
    }
    if (getSelectedRowCount() == 1) {
      return true;
    }
    JOptionPane.showMessageDialog(owner, "Only one object can be selected when " + action, "sy.Factory", JOptionPane.ERROR_MESSAGE);
    return false;
  }
  
  /**
   * Rejects unless the second int is 1. Any row will do, none (-1) included, as the library appends
   * what it takes. Each object table then takes three flavors: a single object, a selection, or a
   * whole collection. File and author tables accept no drop at all.
   */
  @Override
  protected final boolean canImportFlavor(DataFlavor flavor, int index, int mode)
  {
    if (mode != 1) {
      return false;
    }
    boolean accepted = false;
    // The model's current table type picks which trio of flavors is tested; the drop row plays no
    // part.
    switch (((LibraryTableModel)model).getTableType())
    {
    case VOICE_TABLE: 
      if (flavor.equals(VoiceBase.flavor)) {
        accepted = true;
      } else if (flavor.equals(VoiceSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(VoiceCollection.flavor)) {
        accepted = true;
      }
      break;
    case MULTI_TABLE: 
      if (flavor.equals(MultiPatch.flavor)) {
        accepted = true;
      } else if (flavor.equals(MultiSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(MultiCollection.flavor)) {
        accepted = true;
      }
      break;
    case MASTER_TABLE: 
      if (flavor.equals(MasterPart.flavor)) {
        accepted = true;
      } else if (flavor.equals(MasterSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(MasterCollection.flavor)) {
        accepted = true;
      }
      break;
    case WAVE_TABLE: 
      if (flavor.equals(IntWave.flavor)) {
        accepted = true;
      } else if (flavor.equals(WaveSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(WaveCollection.flavor)) {
        accepted = true;
      }
      break;
    case SAMPLE_TABLE: 
      if (flavor.equals(Sample.SAMPLE_FLAVOR)) {
        accepted = true;
      } else if (flavor.equals(SampleSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(SampleCollection.SAMPLE_COLLECTION_FLAVOR)) {
        accepted = true;
      }
      break;
    case PAN_TABLE: 
      if (flavor.equals(PanData.panDataFlavor)) {
        accepted = true;
      } else if (flavor.equals(PanDataSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(PanDataCollection.panDataCollectionFlavor)) {
        accepted = true;
      }
      break;
    case MICROTUNING_TABLE: 
      if (flavor.equals(MicrotuningData.flavor)) {
        accepted = true;
      } else if (flavor.equals(MicroTuningDataSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(MicrotuningCollection.flavor)) {
        accepted = true;
      }
      break;
    case SEQUENCE_TABLE: 
      if (flavor.equals(Song.FLAVOR)) {
        accepted = true;
      } else if (flavor.equals(SequencerSelection.flavor)) {
        accepted = true;
      } else if (flavor.equals(Sequencer.flavor)) {
        accepted = true;
      }
      break;
    default: 
      break;
    }
    return accepted;
  }
  
  /**
   * Left empty, so a header click does not sort this table.
   */
  @Override
  protected final void sortOnHeaderClick(MouseEvent e) {}
  
  @Override
  public final JPopupMenu createPopupMenu(MouseEvent e)
  {
    // The menu is built in sections: author creation, then row actions, edit-buffer export,
    // reference and usage listing, clipboard items, and last the view choices.
    JPopupMenu menu = new JPopupMenu();
    SynthTableType type;
    // Author tables offer New Author whether or not the click hit a row. The separator sets it
    // apart from the view choices that may follow when the click missed a row.
    if ((type = ((LibraryTableModel)model).getTableType()) == SynthTableType.AUTHOR_TABLE)
    {
      JMenuItem item;
      (item = new JMenuItem("New Author...")).addActionListener(new NewAuthorListener(this));
      menu.add(item);
      if (!isOnRow(e)) {
        menu.addSeparator();
      }
    }
    if (isOnRow(e))
    {
      JMenuItem item;
      // One selected row gets only Extract File, and only in file tables. Any other count takes
      // the else branch, so the Edit items act on a multi-row selection.
      if (getSelectedRowCount() == 1)
      {
        if (type == SynthTableType.FILE_TABLE)
        {
          (item = new JMenuItem("Extract File")).addActionListener(new ExtractFileListener(this));
          menu.add(item);
          if (!isOnRow(e)) {
            menu.addSeparator();
          }
        }
      }
      else
      {
        // Only voices have a category (column 0); in the other tables column 0 is the Name.
        if (isVoiceTable())
        {
          (item = new JMenuItem("Edit Category...")).addActionListener(new EditCategoryListener(this));
          menu.add(item);
        }
        (item = new JMenuItem("Edit Rating...")).addActionListener(new EditRatingListener(this));
        menu.add(item);
        (item = new JMenuItem("Edit Comment...")).addActionListener(new EditCommentListener(this));
        menu.add(item);
        (item = new JMenuItem("Edit Author...")).addActionListener(new EditAuthorListener(this));
        menu.add(item);
        menu.addSeparator();
      }
      // Delete is offered in every table type except the file table.
      if (type != SynthTableType.FILE_TABLE)
      {
        (item = new JMenuItem("Delete")).addActionListener(new DeleteObjectsAction(this));
        menu.add(item);
      }
      // Export needs a voice table, available MIDI ports and exactly one row. Each item stores its
      // PlaybackMode under the "Port" client property, the only thing that tells the two
      // EditBufferAction listeners apart. With the secondary device on, the labels read like
      // "Export to A (P) Edit Buffer" and "Export to B (S) Edit Buffer"; otherwise only the
      // primary item appears, with no suffix.
      if ((type == SynthTableType.VOICE_TABLE) && (MidiPorts.isAvailable()) && (getSelectedRowCount() == 1))
      {
        String primary = "Export to " + SampleTransfer.synthNameOf(SynthSettings.deviceTypePrimary);
        String secondary = "Export to " + SampleTransfer.synthNameOf(SynthSettings.deviceTypeSecondary) + " (S)";
        if (SynthSettings.secondaryEnabled) {
          primary = primary + " (P)";
        }
        menu.addSeparator();
        (item = new JMenuItem(primary + " Edit Buffer")).addActionListener(new EditBufferAction(this));
        item.putClientProperty("Port", PlaybackMode.PRIMARY);
        menu.add(item);
        if (SynthSettings.secondaryEnabled)
        {
          menu.addSeparator();
          (item = new JMenuItem(secondary + " Edit Buffer")).addActionListener(new EditBufferAction(this));
          item.putClientProperty("Port", PlaybackMode.SECONDARY);
          menu.add(item);
        }
      }
      // The first selected row decides reference listing, and only voice, pan, wave, sample and
      // microtuning entries qualify. For any other object i drops to 0; because showSelectionError
      // gets false, no dialog pops up while the menu opens.
      SynthObject selected = getObjectAt(getSelectedRow());
      SynthObject object = selected;
      int i = 1;
      LibraryObjectTable table = this;
      if ((!(object instanceof VoiceEntry)) && (!(object instanceof PanEntry)) && (!(object instanceof WaveEntry)) && (!(object instanceof SampleEntry)) && (!(object instanceof MicrotuningEntry)))
      {
        table.showSelectionError(object, false, "listing references");
        i = 0;
      }
      if ((i != 0) && (getSelectedRowCount() == 1))
      {
        SyLibrary database = library;
        // List References appears only when the library reports that the entry has references.
        if (SyLibrary.hasReferences(selected))
        {
          menu.addSeparator();
          (item = new JMenuItem("List References ...")).addActionListener(new ListRowReferencesAction(this));
          menu.add(item);
        }
      }
      // File usage is offered for one row in any object table. It gets its own separator only when
      // hasReferences is false; when it is true, the List References section above normally
      // already supplied one.
      if ((getSelectedRowCount() == 1) && (type != SynthTableType.FILE_TABLE) && (type != SynthTableType.AUTHOR_TABLE))
      {
        SyLibrary database = library;
        if (!SyLibrary.hasReferences(selected)) {
          menu.addSeparator();
        }
        (item = new JMenuItem("List File Usage ...")).addActionListener(new ListFileUsageListener(this));
        menu.add(item);
      }
      // Clipboard items use the TransferHandler action names as commands and go through the shared
      // actionListener. Each is enabled by canCut, canCopy or canPaste, checked once when the menu
      // is built.
      menu.addSeparator();
      (item = new JMenuItem("Cut")).setActionCommand((String)TransferHandler.getCutAction().getValue("Name"));
      item.addActionListener(actionListener);
      item.setEnabled(canCut());
      menu.add(item);
      (item = new JMenuItem("Copy")).setActionCommand((String)TransferHandler.getCopyAction().getValue("Name"));
      item.addActionListener(actionListener);
      item.setEnabled(canCopy());
      menu.add(item);
      (item = new JMenuItem("Paste")).setActionCommand((String)TransferHandler.getPasteAction().getValue("Name"));
      item.addActionListener(actionListener);
      item.setEnabled(canPaste());
      menu.add(item);
    }
    LibraryTableModel tableModel;
    // A model that can show several table types gets one radio item per type, labelled "Show "
    // plus the type's toString and tagged with the type under "ViewNumber". The item at
    // findTableTypeIndex starts selected.
    if ((tableModel = (LibraryTableModel)model).getTableTypeCount() > 1)
    {
      // The separator is added only when row items were built above and the menu is not empty.
      if ((isOnRow(e)) && (menu.getComponentCount() != 0)) {
        menu.addSeparator();
      }
      SynthTableType[] types = ((LibraryTableModel)model).getTableTypes();
      for (int j = 0; j < types.length; j++)
      {
        JRadioButtonMenuItem radio;
        (radio = new JRadioButtonMenuItem("Show " + types[j].toString())).putClientProperty("ViewNumber", types[j]);
        radio.addActionListener(new ViewNumberListener(this));
        if (j == tableModel.findTableTypeIndex()) {
          radio.setSelected(true);
        }
        menu.add(radio);
      }
    }
    return menu;
  }
  
  @Override
  protected final TableSelectionHandler createSelectionHandler()
  {
    return new ObjectRowController(this, owner, this);
  }
  
  @Override
  protected final SampleAction createDeleteAction()
  {
    return new DeleteObjectsAction(this);
  }
  
  @Override
  protected final Action createEditBufferAction()
  {
    return new EditBufferAction(this);
  }
  
  @Override
  protected final RowInsertAction createMemoryAction()
  {
    // Library tables provide no memory, default, import, init or insert action, so each of these
    // factories returns null.
    return null;
  }
  
  @Override
  protected final Action createDefaultAction()
  {
    return null;
  }
  
  @Override
  protected final RowInsertUndoableAction createImportAction()
  {
    return null;
  }
  
  @Override
  protected final SampleAction createInitAction()
  {
    return null;
  }
  
  @Override
  protected final SampleAction createInsertAction()
  {
    return null;
  }
  
  @Override
  protected final Action createListReferencesAction()
  {
    return new ListRowReferencesAction(this);
  }
  
  @Override
  protected final SynthObject getObjectAt(int index)
  {
    // Maps the view index to the model index first, so a sorted or filtered view still fetches the
    // object on the row the user sees.
    int i = toModelRow(index);
    return model.getRowItem(i);
  }
  
  @Override
  public final boolean selectLast()
  {
    // Selects the last matched row; with 5 matches, row 4 is selected and scrolled into view. The
    // method reports true whatever the count.
    int i = TextMatcher.getMatchCount() - 1;
    changeSelection(i, 0, false, false);
    scrollToRow(i);
    
    return true;
  }
  
  @Override
  protected final boolean importTransferable(Transferable contents, int mode)
  {
    // Clears drag feedback, then hands the paste to a background task. It returns true at once,
    // before the import has run or could fail, and does not use mode.
    DragFeedback.repaintDrag(this);
    PasteTask task;
    (task = new PasteTask(this, owner.getFrame(), contents)).start();
    return true;
  }
  
  @Override
  protected final void dragOver(DropTargetDragEvent dtde, int index, boolean placeBefore)
  {
    Point point;
    // Skips the repaint while the pointer stays on the same point. The indicator always marks
    // column 0, whatever the index.
    if ((point = dtde.getLocation()).equals(DragFeedback.getLastPoint())) {
      return;
    }
    DragFeedback.showTableDropIndicator(point, this, 0, placeBefore, false, false, false);
  }
  
  private void installRenderer(TableColumn column)
  {
    column.setCellRenderer(new ObjectCellRenderer(this));
  }
  
  @Override
  public final void addTypeItems(JComboBox box) {}
  
  private void installNameEditor(TableColumn column)
  {
    TextField textField = new TextField(50);
    column.setCellEditor(new DefaultCellEditor(textField));
    ObjectCellRenderer renderer;
    (renderer = new ObjectCellRenderer(this)).setToolTipText("Click to edit the Name");
    column.setCellRenderer(renderer);
  }
  
  private static void installRatingEditor(TableColumn column)
  {
    JComboBox combo = new JComboBox();
    // The rating editor offers exactly the values 0 to 5, drawn as ratings in both the list and
    // the cell.
    for (int i = 0; i < 6; i++) {
      combo.addItem(Integer.valueOf(i));
    }
    combo.setRenderer(new RatingListRenderer());
    column.setCellEditor(new DefaultCellEditor(combo));
    column.setCellRenderer(new RatingCellRenderer());
  }
  
  private void installCommentEditor(TableColumn column)
  {
    TextField textField = new TextField(100);
    column.setCellEditor(new DefaultCellEditor(textField));
    ObjectCellRenderer renderer;
    (renderer = new ObjectCellRenderer(this)).setToolTipText("Click to edit the Comment");
    column.setCellRenderer(renderer);
  }
  
  private void installAuthorEditor(TableColumn column)
  {
    // Without a library the column keeps its default editor and renderer. The author names are
    // copied into the combo at install time, so authors added later show up only after the columns
    // are set up again.
    if (library != null)
    {
      JComboBox combo = new JComboBox();
      for (int i = 0; i < library.getAuthors().size(); i++) {
        combo.addItem(library.getAuthors().get(i).getName());
      }
      column.setCellEditor(new DefaultCellEditor(combo));
      ObjectCellRenderer renderer;
      (renderer = new ObjectCellRenderer(this)).setToolTipText("Click to change the Author");
      column.setCellRenderer(renderer);
    }
  }
  
  @Override
  public final void tableChanged(TableModelEvent e)
  {
    super.tableChanged(e);
    if (pendingRefresh != null) {
      pendingRefresh.setPending(true);
    }
    // Type UPDATE with ALL_COLUMNS and HEADER_ROW is Swing's structure-changed event, after which
    // JTable rebuilds its columns and drops custom editors and renderers. Only that event reaches
    // the setup below; pendingRefresh is flagged for every event.
    if ((e.getType() == 0) && (e.getColumn() == -1) && (e.getFirstRow() == -1))
    {
      // With no columns yet, setup is skipped, since getColumn would fail on missing indexes.
      if (getModel().getColumnCount() != 0) {
        switch (((LibraryTableModel)model).getTableType())
        {
        // Voice layout has eight columns: a category combo (item i is category name i), name, two
        // read-only columns, rating, comment, author and a last read-only column.
        case VOICE_TABLE: 
          TableColumn column = getColumnModel().getColumn(0);
          LibraryObjectTable table = this;
          JComboBox combo = new JComboBox();
          for (int i = 0; i < VoiceCategory.COUNT; i++) {
            combo.addItem(VoiceCategory.getCategoryName(i));
          }
          column.setCellEditor(new DefaultCellEditor(combo));
          ObjectCellRenderer renderer;
          (renderer = new ObjectCellRenderer(table)).setToolTipText("Click to change the Category");
          column.setCellRenderer(renderer);
          installNameEditor(getColumnModel().getColumn(1));
          installRenderer(getColumnModel().getColumn(2));
          installRenderer(getColumnModel().getColumn(3));
          installRatingEditor(getColumnModel().getColumn(4));
          installCommentEditor(getColumnModel().getColumn(5));
          installAuthorEditor(getColumnModel().getColumn(6));
          installRenderer(getColumnModel().getColumn(7));
          break;
        // Multi tables have six columns, the same as the voice layout without the category column
        // and one of the read-only columns.
        case MULTI_TABLE: 
          installNameEditor(getColumnModel().getColumn(0));
          installRenderer(getColumnModel().getColumn(1));
          installRatingEditor(getColumnModel().getColumn(2));
          installCommentEditor(getColumnModel().getColumn(3));
          installAuthorEditor(getColumnModel().getColumn(4));
          installRenderer(getColumnModel().getColumn(5));
          break;
        case MASTER_TABLE: 
        case WAVE_TABLE: 
        case SAMPLE_TABLE: 
        case PAN_TABLE: 
        case MICROTUNING_TABLE: 
        case SEQUENCE_TABLE: 
          installNameEditor(getColumnModel().getColumn(0));
          installRatingEditor(getColumnModel().getColumn(1));
          installCommentEditor(getColumnModel().getColumn(2));
          installAuthorEditor(getColumnModel().getColumn(3));
          installRenderer(getColumnModel().getColumn(4));
          break;
        // In file tables column 0 gets only a renderer, so its value cannot be edited in the cell,
        // unlike the name column elsewhere.
        case FILE_TABLE: 
          installRenderer(getColumnModel().getColumn(0));
          installRatingEditor(getColumnModel().getColumn(1));
          installCommentEditor(getColumnModel().getColumn(2));
          installAuthorEditor(getColumnModel().getColumn(3));
          installRenderer(getColumnModel().getColumn(4));
          break;
        // Author tables set up three columns and have no author column.
        case AUTHOR_TABLE: 
          installNameEditor(getColumnModel().getColumn(0));
          installRatingEditor(getColumnModel().getColumn(1));
          installCommentEditor(getColumnModel().getColumn(2));
          break;
        default: 
          break;
        }
      }
      return;
    }
  }
  
  @Override
  protected final boolean canExport(SynthObject object, boolean msg)
  {
    // Only voice entries can go to an edit buffer; msg decides whether a refusal also shows a
    // dialog.
    if ((object instanceof VoiceEntry)) {
      return true;
    }
    showSelectionError(object, msg, "MIDI edit buffer import/export");
    return false;
  }
  
  /**
   * Shows the dialog only when the flag is true, so callers can test silently. The object must be
   * a SynthObject.
   */
  private void showSelectionError(Object object, boolean msg, String action)
  {
    if (msg) {
      JOptionPane.showMessageDialog(owner, ((SynthObject)object).getTypeName() + "(s) cannot be selected for " + action, "sy.Factory", JOptionPane.ERROR_MESSAGE);
    }
  }
  
  @Override
  protected final int getExtraColumnCount()
  {
    // Only the voice table reports an extra column; every other type reports none.
    switch (((LibraryTableModel)model).getTableType())
    {
    case VOICE_TABLE: 
      return 1;
    default: 
      return 0;
    }
  }
  
  public final boolean isVoiceTable()
  {
    switch (((LibraryTableModel)model).getTableType())
    {
    case VOICE_TABLE: 
      return true;
    default: 
      return false;
    }
  }
  
  private int lastRow = -1;
  
  @Override
  public final void mouseClicked(MouseEvent e)
  {
    VoiceEntry voice;
    int i;
    // Reacts only to clicks on a row in a voice table. The voice is taken from the selected model
    // row, and nothing happens when choosePort returns null.
    if (((i = ((JTable)e.getSource()).rowAtPoint(e.getPoint())) != -1) && (((LibraryTableModel)model).getTableType() == SynthTableType.VOICE_TABLE))
    {
      voice = library.getVoices().getVoice(getSelectedModelRow());
      PlaybackMode port;
      if ((port = SampleTransfer.choosePort(voice, e)) != null)
      {
        // AWT delivers click counts 1, 2 and 3 as separate events, so a triple click first exports
        // the voice on its second click and then opens the router on its third.
        if (e.getClickCount() == 2) {
          exportToEditBuffer(voice, port);
        }
        if (e.getClickCount() == 3) {
          openPortEditor(port);
        }
      }
    }
  }
  
  @Override
  public final void openPortEditor(PlaybackMode port)
  {
    MidiRouterDialog router;
    (router = new MidiRouterDialog()).showRouter(owner.getFrame(), port);
  }
  
  @Override
  protected final void exportToEditBuffer(SynthObject object, PlaybackMode port)
  {
    // Checks the object with the dialog allowed, then exports the entry on the selected row.
    if (!canExport(object, true)) {
      return;
    }
    LibraryEntry entry = (VoiceEntry)getObjectAt(getSelectedRow());
    try
    {
      // Ports are opened before the send. The finally block closes them on success, on failure and
      // on the early return from the catch.
      MidiSupport.openPorts(port);
      library.sendVoice((VoiceBase)entry.getData(), port);
    }
    catch (Exception e)
    {
      ErrorLog.log("Application Error", e);
      return;
    }
    finally
    {
      MidiSupport.closePorts(port);
    }
  }
}
