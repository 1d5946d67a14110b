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

/**
 * Table over a library's objects that shows one table type at a time. Columns, drop flavors and
 * menu entries all depend on that type.
 */
public final class ObjectTable2
  extends SynthObjectTable
{
  SyLibrary library;
  
  public ObjectTable2(SyLibrary paramSyLibrary, ModuleDocumentSetup paramModuleDocumentSetup, UndoableEditSupport paramUndoableEditSupport, SynthWindow paramSynthWindow1, SynthWindow paramSynthWindow2)
  {
    super(new SynthTableModel2(paramSyLibrary, paramUndoableEditSupport), paramModuleDocumentSetup, paramUndoableEditSupport, paramSynthWindow1, paramSynthWindow2);
    library = paramSyLibrary;
  }
  
  private boolean requireSingleSelection(String paramString)
  {
    if (getSelectedRowCount() == 0) {
      return false;
    }
    if (getSelectedRowCount() == 1) {
      return true;
    }
    JOptionPane.showMessageDialog(owner, "Only one object can be selected when " + paramString, "sy.Factory", 0);
    return false;
  }
  
  /**
   * Rejects unless the second int is 1. Any row will do, none (-1) included, as the library appends
   * what it takes. Each object table then takes three flavors: a single object, a selection, or a
   * whole collection. File and author tables accept no drop at all.
   */
  @Override
  protected final boolean canImportFlavor(DataFlavor paramDataFlavor, int paramInt1, int paramInt2)
  {
    if (paramInt2 != 1) {
      return false;
    }
    boolean bool = false;
    switch (((SynthTableModel2)model).getTableType())
    {
    case VOICE_TABLE: 
      if (paramDataFlavor.equals(VoiceBase.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(VoiceSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(VoiceCollection.flavor)) {
        bool = true;
      }
      break;
    case MULTI_TABLE: 
      if (paramDataFlavor.equals(MultiPatch.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MultiSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MultiCollection.flavor)) {
        bool = true;
      }
      break;
    case MASTER_TABLE: 
      if (paramDataFlavor.equals(MasterPart.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MasterSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MasterCollection.flavor)) {
        bool = true;
      }
      break;
    case WAVE_TABLE: 
      if (paramDataFlavor.equals(IntWave.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(WaveSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(WaveCollection.flavor)) {
        bool = true;
      }
      break;
    case SAMPLE_TABLE: 
      if (paramDataFlavor.equals(Sample.SAMPLE_FLAVOR)) {
        bool = true;
      } else if (paramDataFlavor.equals(SampleSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(SampleCollection.SAMPLE_COLLECTION_FLAVOR)) {
        bool = true;
      }
      break;
    case PAN_TABLE: 
      if (paramDataFlavor.equals(PanData.panDataFlavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(PanDataSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(PanDataCollection.panDataCollectionFlavor)) {
        bool = true;
      }
      break;
    case MICROTUNING_TABLE: 
      if (paramDataFlavor.equals(MicrotuningData.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MicroTuningDataSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(MicrotuningCollection.flavor)) {
        bool = true;
      }
      break;
    case SEQUENCE_TABLE: 
      if (paramDataFlavor.equals(Song.FLAVOR)) {
        bool = true;
      } else if (paramDataFlavor.equals(SequencerSelection.flavor)) {
        bool = true;
      } else if (paramDataFlavor.equals(Sequencer.flavor)) {
        bool = true;
      }
      break;
    default: 
      break;
    }
    return bool;
  }
  
  @Override
  protected final void sortOnHeaderClick(MouseEvent paramMouseEvent) {}
  
  /**
   * Builds the popup fresh on each request, so enabled states and labels reflect the selection and
   * settings at that moment.
   */
  @Override
  public final JPopupMenu createPopupMenu(MouseEvent paramMouseEvent)
  {
    JPopupMenu localJPopupMenu = new JPopupMenu();
    SynthTableType localSynthTableType;
    // Author tables lead with "New Author...", offered even when the click is off every row.
    if ((localSynthTableType = ((SynthTableModel2)model).getTableType()) == SynthTableType.AUTHOR_TABLE)
    {
      JMenuItem localJMenuItem;
      (localJMenuItem = new JMenuItem("New Author...")).addActionListener(new NewAuthorListener(this));
      localJPopupMenu.add(localJMenuItem);
      if (!isOnRow(paramMouseEvent)) {
        localJPopupMenu.addSeparator();
      }
    }
    if (isOnRow(paramMouseEvent))
    {
      JMenuItem localJMenuItem;
      if (getSelectedRowCount() == 1)
      {
        if (localSynthTableType == SynthTableType.FILE_TABLE)
        {
          (localJMenuItem = new JMenuItem("Extract File")).addActionListener(new ExtractFileListener(this));
          localJPopupMenu.add(localJMenuItem);
          if (!isOnRow(paramMouseEvent)) {
            localJPopupMenu.addSeparator();
          }
        }
      }
      else
      {
        // Only voices have a category (column 0); in the other tables column 0 is the Name.
        if (isVoiceTable())
        {
          (localJMenuItem = new JMenuItem("Edit Category...")).addActionListener(new EditCategoryListener(this));
          localJPopupMenu.add(localJMenuItem);
        }
        (localJMenuItem = new JMenuItem("Edit Rating...")).addActionListener(new EditRatingListener(this));
        localJPopupMenu.add(localJMenuItem);
        (localJMenuItem = new JMenuItem("Edit Comment...")).addActionListener(new EditCommentListener(this));
        localJPopupMenu.add(localJMenuItem);
        (localJMenuItem = new JMenuItem("Edit Author...")).addActionListener(new EditAuthorListener(this));
        localJPopupMenu.add(localJMenuItem);
        localJPopupMenu.addSeparator();
      }
      // File tables never offer Delete.
      if (localSynthTableType != SynthTableType.FILE_TABLE)
      {
        (localJMenuItem = new JMenuItem("Delete")).addActionListener(new DeleteObjectsAction(this));
        localJPopupMenu.add(localJMenuItem);
      }
      // Edit buffer export needs a voice table, available MIDI and exactly one selected row. The
      // "Port" client property tells the shared action which port to use.
      if ((localSynthTableType == SynthTableType.VOICE_TABLE) && (MidiPorts.isAvailable()) && (getSelectedRowCount() == 1))
      {
        String str1 = "Export to " + SampleTransfer.synthNameOf(SynthSettings.deviceTypePrimary);
        String str2 = "Export to " + SampleTransfer.synthNameOf(SynthSettings.deviceTypeSecondary) + " (S)";
        // The " (P)" suffix marks the primary port only when a second port exists to tell it apart
        // from.
        if (SynthSettings.secondaryEnabled) {
          str1 = str1 + " (P)";
        }
        localJPopupMenu.addSeparator();
        (localJMenuItem = new JMenuItem(str1 + " Edit Buffer")).addActionListener(new EditBufferAction(this));
        localJMenuItem.putClientProperty("Port", PlaybackMode.PRIMARY);
        localJPopupMenu.add(localJMenuItem);
        if (SynthSettings.secondaryEnabled)
        {
          localJPopupMenu.addSeparator();
          (localJMenuItem = new JMenuItem(str2 + " Edit Buffer")).addActionListener(new EditBufferAction(this));
          localJMenuItem.putClientProperty("Port", PlaybackMode.SECONDARY);
          localJPopupMenu.add(localJMenuItem);
        }
      }
      SynthObject localSynthObject1 = getObjectAt(getSelectedRow());
      SynthObject localSynthObject2 = localSynthObject1;
      int i = 1;
      ObjectTable2 localObjectTable21 = this;
      // Passing false suppresses the dialog here; it only clears the flag. List References is
      // offered only for voice, pan, wave, sample and microtuning entries that have references.
      if ((!(localSynthObject2 instanceof VoiceEntry)) && (!(localSynthObject2 instanceof PanEntry)) && (!(localSynthObject2 instanceof WaveEntry)) && (!(localSynthObject2 instanceof SampleEntry)) && (!(localSynthObject2 instanceof MicrotuningEntry)))
      {
        localObjectTable21.showSelectionError(localSynthObject2, false, "listing references");
        i = 0;
      }
      if ((i != 0) && (getSelectedRowCount() == 1))
      {
        SyLibrary localSyLibrary1 = library;
        if (SyLibrary.hasReferences(localSynthObject1))
        {
          localJPopupMenu.addSeparator();
          (localJMenuItem = new JMenuItem("List References ...")).addActionListener(new ListReferencesAction2(this));
          localJPopupMenu.add(localJMenuItem);
        }
      }
      if ((getSelectedRowCount() == 1) && (localSynthTableType != SynthTableType.FILE_TABLE) && (localSynthTableType != SynthTableType.AUTHOR_TABLE))
      {
        SyLibrary localSyLibrary2 = library;
        if (!SyLibrary.hasReferences(localSynthObject1)) {
          localJPopupMenu.addSeparator();
        }
        (localJMenuItem = new JMenuItem("List File Usage ...")).addActionListener(new ListFileUsageListener(this));
        localJPopupMenu.add(localJMenuItem);
      }
      localJPopupMenu.addSeparator();
      (localJMenuItem = new JMenuItem("Cut")).setActionCommand((String)TransferHandler.getCutAction().getValue("Name"));
      localJMenuItem.addActionListener(actionListener);
      localJMenuItem.setEnabled(canCut());
      localJPopupMenu.add(localJMenuItem);
      (localJMenuItem = new JMenuItem("Copy")).setActionCommand((String)TransferHandler.getCopyAction().getValue("Name"));
      localJMenuItem.addActionListener(actionListener);
      localJMenuItem.setEnabled(canCopy());
      localJPopupMenu.add(localJMenuItem);
      (localJMenuItem = new JMenuItem("Paste")).setActionCommand((String)TransferHandler.getPasteAction().getValue("Name"));
      localJMenuItem.addActionListener(actionListener);
      localJMenuItem.setEnabled(canPaste());
      localJPopupMenu.add(localJMenuItem);
    }
    SynthTableModel2 localSynthTableModel2;
    // Table type radio items appear only when the model holds more than one type. The "ViewNumber"
    // property carries the type, and the current one is found by index.
    if ((localSynthTableModel2 = (SynthTableModel2)model).getTableTypeCount() > 1)
    {
      if ((isOnRow(paramMouseEvent)) && (localJPopupMenu.getComponentCount() != 0)) {
        localJPopupMenu.addSeparator();
      }
      SynthTableType[] arrayOfSynthTableType = ((SynthTableModel2)model).getTableTypes();
      for (int j = 0; j < arrayOfSynthTableType.length; j++)
      {
        JRadioButtonMenuItem localJRadioButtonMenuItem;
        (localJRadioButtonMenuItem = new JRadioButtonMenuItem("Show " + arrayOfSynthTableType[j].toString())).putClientProperty("ViewNumber", arrayOfSynthTableType[j]);
        localJRadioButtonMenuItem.addActionListener(new ViewNumberListener(this));
        if (j == localSynthTableModel2.findTableTypeIndex()) {
          localJRadioButtonMenuItem.setSelected(true);
        }
        localJPopupMenu.add(localJRadioButtonMenuItem);
      }
    }
    return localJPopupMenu;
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
  
  /**
   * This table provides no row insert action, aux model, insert helper, extra or other action.
   * Each of these hooks returns null.
   */
  @Override
  protected final RowInsertAction createMemoryAction()
  {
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
    return new ListReferencesAction2(this);
  }
  
  /**
   * Converts the view index to a model index before the lookup, so the right entry comes back when
   * the view order differs from the model's.
   */
  @Override
  protected final SynthObject getObjectAt(int paramInt)
  {
    int i = toModelRow(paramInt);
    return model.getRowItem(i);
  }
  
  @Override
  public final boolean selectLast()
  {
    int i = TextMatcher.getMatchCount() - 1;
    changeSelection(i, 0, false, false);
    scrollToRow(i);
    
    return true;
  }
  
  /**
   * The paste runs on a background task. True is returned at once, before the import has finished,
   * so it does not say whether the import succeeded.
   */
  @Override
  protected final boolean importTransferable(Transferable paramTransferable, int paramInt)
  {
    DragFeedback.repaintDrag(this);
    PasteTask localPasteTask;
    (localPasteTask = new PasteTask(this, owner.getFrame(), paramTransferable)).start();
    return true;
  }
  
  /**
   * Skips the indicator redraw while the pointer stays on the last recorded point, so repeated
   * drag-over events at one spot cost nothing.
   */
  @Override
  protected final void dragOver(DropTargetDragEvent paramDropTargetDragEvent, int paramInt, boolean paramBoolean)
  {
    Point localPoint;
    if ((localPoint = paramDropTargetDragEvent.getLocation()).equals(DragFeedback.getLastPoint())) {
      return;
    }
    DragFeedback.showTableDropIndicator(localPoint, this, 0, paramBoolean, false, false, false);
  }
  
  private void installRenderer(TableColumn paramTableColumn)
  {
    paramTableColumn.setCellRenderer(new ObjectCellRenderer(this));
  }
  
  @Override
  public final void addTypeItems(JComboBox paramJComboBox) {}
  
  private void installNameEditor(TableColumn paramTableColumn)
  {
    TextField localTextField = new TextField(50);
    paramTableColumn.setCellEditor(new DefaultCellEditor(localTextField));
    ObjectCellRenderer localRenderer;
    (localRenderer = new ObjectCellRenderer(this)).setToolTipText("Click to edit the Name");
    paramTableColumn.setCellRenderer(localRenderer);
  }
  
  private static void installRatingEditor(TableColumn paramTableColumn)
  {
    JComboBox localJComboBox = new JComboBox();
    // Ratings run 0 to 5, six combo entries.
    for (int i = 0; i < 6; i++) {
      localJComboBox.addItem(Integer.valueOf(i));
    }
    localJComboBox.setRenderer(new RatingListRenderer());
    paramTableColumn.setCellEditor(new DefaultCellEditor(localJComboBox));
    paramTableColumn.setCellRenderer(new RatingCellRenderer());
  }
  
  private void installCommentEditor(TableColumn paramTableColumn)
  {
    TextField localTextField = new TextField(100);
    paramTableColumn.setCellEditor(new DefaultCellEditor(localTextField));
    ObjectCellRenderer localRenderer;
    (localRenderer = new ObjectCellRenderer(this)).setToolTipText("Click to edit the Comment");
    paramTableColumn.setCellRenderer(localRenderer);
  }
  
  /**
   * With no library nothing is installed. Author names are copied into the combo once, so authors
   * added later appear only when the columns are reinstalled.
   */
  private void installAuthorEditor(TableColumn paramTableColumn)
  {
    if (library != null)
    {
      JComboBox localJComboBox = new JComboBox();
      for (int i = 0; i < library.getAuthors().size(); i++) {
        localJComboBox.addItem(library.getAuthors().get(i).getName());
      }
      paramTableColumn.setCellEditor(new DefaultCellEditor(localJComboBox));
      ObjectCellRenderer localRenderer;
      (localRenderer = new ObjectCellRenderer(this)).setToolTipText("Click to change the Author");
      paramTableColumn.setCellRenderer(localRenderer);
    }
  }
  
  /**
   * Runs the base handling first because that rebuilds the columns on a structure change.
   * Renderers and editors installed before it would be discarded. The pending refresh is flagged
   * on every model event, not just structural ones.
   */
  @Override
  public final void tableChanged(TableModelEvent paramTableModelEvent)
  {
    super.tableChanged(paramTableModelEvent);
    if (pendingRefresh != null) {
      pendingRefresh.setPending(true);
    }
    // Type 0 with column -1 and first row -1 is TableModelEvent.UPDATE with ALL_COLUMNS and
    // HEADER_ROW, the event a structure change fires. Only then are the columns new and in need of
    // their editors and renderers again.
    if ((paramTableModelEvent.getType() == 0) && (paramTableModelEvent.getColumn() == -1) && (paramTableModelEvent.getFirstRow() == -1))
    {
      // With no columns there is nothing to configure, and the fixed column indexes below would
      // fail.
      if (getModel().getColumnCount() != 0) {
        // Column indexes are fixed per table type and must match the model's column order for that
        // type. Voice tables have eight columns, with the category editor at 0. Multi tables have
        // six, the remaining object tables five, and author tables use three.
        switch (((SynthTableModel2)model).getTableType())
        {
        case VOICE_TABLE: 
          TableColumn localTableColumn = getColumnModel().getColumn(0);
          ObjectTable2 localObjectTable2 = this;
          JComboBox localJComboBox = new JComboBox();
          // Category names are added in index order 0 to COUNT - 1, so a combo position matches
          // its category index.
          for (int i = 0; i < VoiceCategory.COUNT; i++) {
            localJComboBox.addItem(VoiceCategory.getCategoryName(i));
          }
          localTableColumn.setCellEditor(new DefaultCellEditor(localJComboBox));
          ObjectCellRenderer localRenderer;
          (localRenderer = new ObjectCellRenderer(localObjectTable2)).setToolTipText("Click to change the Category");
          localTableColumn.setCellRenderer(localRenderer);
          installNameEditor(getColumnModel().getColumn(1));
          installRenderer(getColumnModel().getColumn(2));
          installRenderer(getColumnModel().getColumn(3));
          installRatingEditor(getColumnModel().getColumn(4));
          installCommentEditor(getColumnModel().getColumn(5));
          installAuthorEditor(getColumnModel().getColumn(6));
          installRenderer(getColumnModel().getColumn(7));
          break;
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
        case FILE_TABLE: 
          installRenderer(getColumnModel().getColumn(0));
          installRatingEditor(getColumnModel().getColumn(1));
          installCommentEditor(getColumnModel().getColumn(2));
          installAuthorEditor(getColumnModel().getColumn(3));
          installRenderer(getColumnModel().getColumn(4));
          break;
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
  
  /**
   * Only voice entries can go to the MIDI edit buffer. Other types are refused, with a dialog when
   * the flag is set.
   */
  @Override
  protected final boolean canExport(SynthObject paramSynthObject, boolean paramBoolean)
  {
    if ((paramSynthObject instanceof VoiceEntry)) {
      return true;
    }
    showSelectionError(paramSynthObject, paramBoolean, "MIDI edit buffer import/export");
    return false;
  }
  
  /**
   * Shows the dialog only when the flag is true, so callers can test silently. The object must be
   * a SynthObject.
   */
  private void showSelectionError(Object paramObject, boolean paramBoolean, String paramString)
  {
    if (paramBoolean) {
      JOptionPane.showMessageDialog(owner, ((SynthObject)paramObject).getTypeName() + "(s) cannot be selected for " + paramString, "sy.Factory", 0);
    }
  }
  
  /**
   * Voice tables have one column beyond the others.
   */
  @Override
  protected final int getExtraColumnCount()
  {
    switch (((SynthTableModel2)model).getTableType())
    {
    case VOICE_TABLE: 
      return 1;
    default: 
      return 0;
    }
  }
  
  public final boolean isVoiceTable()
  {
    switch (((SynthTableModel2)model).getTableType())
    {
    case VOICE_TABLE: 
      return true;
    default: 
      return false;
    }
  }
  
  private int lastRow = -1;
  
  /**
   * A triple click arrives after a double-click event, so it sends the voice to the synth and then
   * opens the router. The row under the pointer only gates the action. The voice sent is the one
   * at the selected model row.
   */
  @Override
  public final void mouseClicked(MouseEvent paramMouseEvent)
  {
    VoiceEntry localVoiceEntry;
    int i;
    if (((i = ((JTable)paramMouseEvent.getSource()).rowAtPoint(paramMouseEvent.getPoint())) != -1) && (((SynthTableModel2)model).getTableType() == SynthTableType.VOICE_TABLE))
    {
      localVoiceEntry = library.getVoices().getVoice(getSelectedModelRow());
      PlaybackMode localPlaybackMode;
      // A null port means no target was chosen for this click, and nothing is sent or opened.
      if ((localPlaybackMode = SampleTransfer.choosePort(localVoiceEntry, paramMouseEvent)) != null)
      {
        if (paramMouseEvent.getClickCount() == 2) {
          exportToEditBuffer(localVoiceEntry, localPlaybackMode);
        }
        if (paramMouseEvent.getClickCount() == 3) {
          openPortEditor(localPlaybackMode);
        }
      }
    }
  }
  
  @Override
  public final void openPortEditor(PlaybackMode paramPlaybackMode)
  {
    MidiRouterDialog localMidiRouterDialog;
    (localMidiRouterDialog = new MidiRouterDialog()).showRouter(owner.getFrame(), paramPlaybackMode);
  }
  
  @Override
  protected final void exportToEditBuffer(SynthObject paramSynthObject, PlaybackMode paramPlaybackMode)
  {
    if (!canExport(paramSynthObject, true)) {
      return;
    }
    LibraryEntry localEntry = (VoiceEntry)getObjectAt(getSelectedRow());
    // The ports are closed in the finally block even when sending fails. Exceptions are logged,
    // not passed on to the caller.
    try
    {
      MidiSupport.openPorts(paramPlaybackMode);
      library.sendVoice((VoiceBase)localEntry.getData(), paramPlaybackMode);
    }
    catch (Exception localException)
    {
      ErrorLog.log("Application Error", localException);
      return;
    }
    finally
    {
      MidiSupport.closePorts(paramPlaybackMode);
    }
  }
}
