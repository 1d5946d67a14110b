/*
 * Implements a Swing table that shows one list of a synth data file at a time and decides, for
 * each table type, what every user gesture does. The lists are voices, multis, masters, waves,
 * card waves, samples, pans, microtunings, MdrData recordings and songs. Almost every method reads
 * the model's current SynthTableType, fetches the object from the matching list on synth and hands
 * the work to a per-type helper in the paste or database packages. Header clicks build undoable
 * sort groups and post them to the shared UndoableEditSupport. Drags are vetted by canImportFlavor
 * and dragOver, then carried out by PasteRowAction. Popup menus assemble action objects that
 * receive this table, so those actions act on its current selection and model.
 */
package mitaVik.editor;

import app.edit.ExportToEditBuffer;

import common.DragFeedback;
import common.Features;
import common.ObjectTypeItem;
import common.TextMatcher;
import common.SynthWindow;
import common.TextField;
import common.synth.SynthObject;
import common.synth.SynthTableModelBase;
import common.synth.SynthObjectTable;
import common.synth.SynthTableType;
import mitaVik.editor.TableAction;
import common.synth.TableSelectionHandler;
import common.synth.midi.PlaybackMode;
import common.undo.EditCommand;
import common.undo.SortEdit;
import common.undo.UndoGroup;

import app.synth.card.CardWave;
import sysex.master.MasterPart;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import sample.Sample;
import app.sequencer.Song;
import synth.system.SystemSettings;
import app.voice.VoiceBase;
import synth.wave.IntWave;

import app.database.MasterEntry;


import mitaVik.selection.CardWaveSelection;
import mitaVik.selection.DatabaseMasterSelection;
import mitaVik.selection.DatabaseMicroTuningSelection;
import mitaVik.selection.DatabaseMultiSelection;
import mitaVik.selection.DatabasePanSelection;
import mitaVik.selection.DatabaseSampleSelection;
import mitaVik.selection.DatabaseVoiceSelection;
import mitaVik.selection.DatabaseWaveSelection;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.MidiDataRecordingSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.SequencerSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;
import mitaVik.paste.MicroTuningPaste;
import mitaVik.paste.PanningTransfer;
import mitaVik.paste.PasteDispatch;
import mitaVik.paste.PasteHandler;
import mitaVik.paste.PasteHandler3;
import mitaVik.paste.PasteOperations;
import mitaVik.paste.SampleUtils;
import mitaVik.paste.SequencePaste;
import mitaVik.paste.TrackPaster;
import mitaVik.paste.VoiceTransfer;

import sysex.SampleTransfer;

import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTable;
import javax.swing.TransferHandler;
import javax.swing.event.TableModelEvent;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.undo.UndoableEditSupport;

/**
 * Shows the model of one synth file. The model can switch between several SynthTableType views, so
 * each type-dependent method re-reads getTableType() on every call instead of caching the type.
 */
public final class ObjectTable extends SynthObjectTable {

  /**
   * The data file whose lists back every table type. It is set once in the constructor and is the
   * same file the SynthTableModel was built from, so list indexes here line up with model rows.
   */
  mitaVik.SynthDataFile synth;

  /**
   * Sends the single selected voice, multi, microtuning, pan or song to the edit buffer on the
   * given port. The element is looked up again from the synth list for the selected row rather
   * than taken from item. Master, wave, card wave, sample and MdrData tables fall into the final
   * branch and read from the sequencer list.
   */
  @Override
  protected final void exportToEditBuffer(SynthObject item, PlaybackMode port) {
    SynthObject element;
    // The lookup runs before the selection check below, so the row used is whatever
    // getSelectedRow() returns at this moment.
    if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
      element = synth.getVoices().getElement(getSelectedRow());
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
      element = synth.getMultis().getElement(getSelectedRow());
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
      element = synth.getMicroTunings().getElement(getSelectedRow());
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
      element = synth.getPans().getElement(getSelectedRow());
    } else {
      element = synth.getSequencer().getElement(getSelectedRow());
    }
    // Zero selected rows return here silently; two or more show an error dialog and also stop the
    // export.
    if (!checkSingleSelection("exporting to the SY Edit Buffer")) return;
    // The message flag is true here, so an element type other than VoiceBase or MultiPatch
    // produces a dialog naming its type instead of a silent return.
    if (!canExport(element, true)) return;
    // The command is run at once through redo() and is not posted to undoSupport, so the export
    // does not appear in the undo history.
    EditCommand cmd = new ExportToEditBuffer(getParent(), port, element);
    cmd.redo();
  }

  /**
   * The model is built from the same file and undo support that this table keeps, which keeps row
   * indexes and posted edits consistent between the table and its model.
   */
  public ObjectTable(mitaVik.SynthDataFile f, UndoableEditSupport undoSupport, SynthWindow dialog, SynthWindow filter) {
    super(new SynthTableModel(f, undoSupport), undoSupport, dialog, filter);
    this.synth = f;
  }

  /**
   * Returns true only for exactly one selected row. For example, three selected rows produce a
   * dialog reading "Only one object can be selected when " followed by cmd, and the method returns
   * false.
   */
  private boolean checkSingleSelection(String cmd) {
    if (getSelectedRowCount() == 0) return false;
    if (getSelectedRowCount() == 1) return true;
    JOptionPane.showMessageDialog(owner, "Only one object can be selected when " + cmd, "sy.Factory", JOptionPane.ERROR_MESSAGE);
    return false;
  }

  /**
   * Decides whether a drag of the given flavor may drop on model row index at column. Each table
   * type accepts four flavors: a single object, an in-program selection, a database entry and a
   * database selection. Each flavor is routed to its own helper, which receives the target object
   * and column.
   */
  @Override
  protected final boolean canImportFlavor(DataFlavor flavor, int index, int column) {
    // An index of -1 means the pointer is not over any row, so no flavor is accepted there.
    if (index == -1) return false;
    // The target object is fetched before the flavor is compared, so every branch reads the list
    // at index even when no flavor matches.
    if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
      VoiceBase voice = synth.getVoices().getVoice(index);
      if (flavor.equals(VoiceBase.flavor))
        return VoiceTransfer.canPasteAtTarget(synth, voice, column);
      else if (flavor.equals(VoiceSelection.flavor))
        return VoiceTransfer.canPasteVoice(synth, voice, column);
      else if (flavor.equals(app.database.VoiceEntry.flavor))
        return app.database.PasteMultis.canPasteMultiVoice(synth, voice, column);
      else if (flavor.equals(DatabaseVoiceSelection.flavor))
        return app.database.PasteMultis.canPasteMultiBlock(synth, voice, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
      MultiPatch multi = synth.getMultis().getMulti(index);
      if (flavor.equals(MultiPatch.flavor))
        return PasteHandler.canPaste(synth, multi);
      else if (flavor.equals(MultiSelection.flavor))
        return PasteHandler.canDropAt(synth, multi, column);
      else if (flavor.equals(app.database.MultiEntry.flavor))
        return app.database.PasteSpanCommands.canPasteSpanAtSameTrack(synth, multi, column);
      else if (flavor.equals(DatabaseMultiSelection.flavor))
        return app.database.PasteSpanCommands.canPasteSpan(synth, multi, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MASTER_TABLE) {
      MasterPart master = synth.getMasters().getPart(index);
      if (flavor.equals(MasterPart.flavor))
        return PasteOperations.canReplaceElement(synth, master);
      else if (flavor.equals(MasterSelection.flavor))
        return PasteOperations.canPasteElement(synth, master, column);
      else if (flavor.equals(MasterEntry.FLAVOR))
        return app.database.ToneCopy.canPasteEntry(synth, master, column);
      else if (flavor.equals(DatabaseMasterSelection.flavor))
        return app.database.ToneCopy.canPasteSelection(synth, master, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
      IntWave wave = synth.getWaves().getWave(index);
      if (flavor.equals(IntWave.flavor))
        return PasteHandler3.canAcceptDrop(synth, wave, column);
      else if (flavor.equals(WaveSelection.flavor))
        return PasteHandler3.canDropAtPosition(synth, wave, column);
      else if (flavor.equals(app.database.WaveEntry.FLAVOR))
        return app.database.VoiceTransfer.canPasteEntry(synth, wave, column);
      else if (flavor.equals(DatabaseWaveSelection.flavor))
        return app.database.VoiceTransfer.canPasteSelection(synth, wave, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
      CardWave cardWave = synth.getWaveList().getCard(index);
      if (flavor.equals(CardWave.flavor))
        return TrackPaster.canDropTrack(synth, cardWave, column);
      else if (flavor.equals(CardWaveSelection.flavor))
        return TrackPaster.canPasteTrack(synth, cardWave, column);
      else if (flavor.equals(app.database.CardWaveEntry.FLAVOR))
        return app.database.ElementPaste.canCopyElement(synth, cardWave, column);
      else if (flavor.equals(mitaVik.selection.DatabaseCardWaveSelection.flavor))
        return app.database.ElementPaste.canPasteElement(synth, cardWave, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.SAMPLE_TABLE) {
      // Besides the four object flavors, the sample table accepts a plain file list from outside
      // the program without any further check on the target row or column.
      Sample sample = synth.getSampleList().getSample(index);
      if (flavor.equals(Sample.SAMPLE_FLAVOR))
        return SampleUtils.isDropTarget(synth, sample, column);
      else if (flavor.equals(SampleSelection.flavor))
        return SampleUtils.isPasteTarget(synth, sample, column);
      else if (flavor.equals(app.database.SampleEntry.flavor))
        return app.database.PasteWaves.isWavePasteTarget(synth, sample, column);
      else if (flavor.equals(DatabaseSampleSelection.flavor))
        return app.database.PasteWaves.canPasteWaves(synth, sample, column);
      else if (flavor.equals(DataFlavor.javaFileListFlavor))
        return true;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
      PanData pan = synth.getPans().getPanData(index);
      if (flavor.equals(PanData.panDataFlavor))
        return PanningTransfer.canMove(synth, pan, column);
      else if (flavor.equals(PanDataSelection.flavor))
        return PanningTransfer.canPasteAt(synth, pan, column);
      else if (flavor.equals(app.database.PanEntry.flavor))
        return app.database.PastePans.isPanPasteTarget(synth, pan, column);
      else if (flavor.equals(DatabasePanSelection.flavor))
        return app.database.PastePans.canPasteOutputs(synth, pan, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
      MicrotuningData microtuning = synth.getMicroTunings().getMicrotuning(index);
      if (flavor.equals(MicrotuningData.flavor))
        return MicroTuningPaste.canPasteBlock(synth, microtuning, column);
      else if (flavor.equals(MicroTuningDataSelection.flavor))
        return MicroTuningPaste.canPasteElement(synth, microtuning, column);
      else if (flavor.equals(app.database.MicrotuningEntry.FLAVOR))
        return app.database.VoiceCopy.canCopyVoice(synth, microtuning, column);
      else if (flavor.equals(DatabaseMicroTuningSelection.flavor))
        return app.database.VoiceCopy.canPasteSelection(synth, microtuning, column);
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
      // The MdrData table accepts only its own two flavors; database entries and database
      // selections fall through to false.
      MdrData item = synth.getDataList().getRecording(index);
      if (flavor.equals(MdrData.flavor))
        return PasteDispatch.canReplaceElement(synth, item);
      else if (flavor.equals(MidiDataRecordingSelection.flavor))
        return PasteDispatch.canPasteElement(synth, item, column);
    } else {
      // Any table type not matched above, including SEQUENCE_TABLE, is treated as the song list
      // here.
      Song element = synth.getSequencer().getSlot(index);
      if (flavor.equals(Song.FLAVOR)) {
        return SequencePaste.canPaste(synth, element);
      } else if (flavor.equals(SequencerSelection.flavor)) {
        // For a selection of songs the dragged object is read from DragFeedback and cast to
        // SampleEvent. The sequencer's current size is passed along so the helper can judge
        // whether the selection fits from this slot onward.
        return mitaVik.paste.PasteBase.isDropAllowed(synth, (common.synth.SampleEvent) DragFeedback.getTransferable(), element, synth.getSequencer().size(), column);
      } else if (flavor.equals(app.database.SequencerEntry.flavor)) {
        return app.database.PasteLoops.canPasteEntry(synth, element, column);
      } else if (flavor.equals(mitaVik.selection.DatabaseSequencerSelection.flavor)) {
        return app.database.PasteLoops.canPasteSelection(synth, element, column);
      }
    }
    // Reached when the flavor matches none of the branches for the current table type, for example
    // a wave flavor dragged over the voice table.
    return false;
  }

  /**
   * Sorts the whole list of the current table when the header of model column 1 receives a single
   * click, and records the sort as one undoable group.
   */
  @Override
  protected final void sortOnHeaderClick(MouseEvent e) {
    TableColumnModel tcm = getColumnModel();
    // The x position is mapped to a view column and then to a model column. The sort therefore
    // still triggers on column 1 after the user has reordered columns, and an x outside every
    // header gives -1.
    int selectedColumn = convertColumnIndexToModel(tcm.getColumnIndexAtX(e.getX()));
    String commandString = "Name";
    String string;
    if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
      string = "sort Voices by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
      string = "sort Multis by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MASTER_TABLE) {
      string = "sort Masters by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
      string = "sort Waves by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
      string = "sort Card Waves by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.SAMPLE_TABLE) {
      string = "sort Samples by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
      string = "sort Pan Settings by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
      string = "sort Microtunings by " + commandString;
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
      string = "sort MIDI Data Recordings by " + commandString;
    } else {
      string = "sort Songs by " + commandString;
    }
    // The group is named before it is known whether a sort will happen; for a voice table it reads
    // "sort Voices by Name". It is only ended and posted inside case 1, so other clicks leave it
    // unused.
    UndoGroup eg = new UndoGroup(string);
    // Double clicks and clicks on columns other than model column 1 fall through without changing
    // anything.
    if (e.getClickCount() == 1 && selectedColumn != -1) { //sort by name
      switch (selectedColumn) {
        case 1:
          SortEdit ds = null;
          if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
            ds = new SortEdit(synth.getVoices(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
            ds = new SortEdit(synth.getMultis(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.MASTER_TABLE) {
            ds = new SortEdit(synth.getMasters(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
            ds = new SortEdit(synth.getWaves(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
            ds = new SortEdit(synth.getWaveList(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.SAMPLE_TABLE) {
            ds = new SortEdit(synth.getSampleList(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
            ds = new SortEdit(synth.getPans(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
            ds = new SortEdit(synth.getMicroTunings(), 0);
          } else if (((SynthTableModel) model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
            ds = new SortEdit(synth.getDataList(), 0);
          } else {
            ds = new SortEdit(synth.getSequencer(), 0);
          }
          // The sort is applied first, and the following helpers read its old and new orders.
          // Objects that refer to voices, waves, pans or microtunings by position can then be
          // renumbered inside the same group, so one undo restores both the order and the
          // references.
          ds.redo();
          eg.addEdit(ds);
          // The voice helper receives the new order first and the old order second, while the
          // wave, pan and microtuning helpers receive old then new.
          if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
            addVoiceEdits(ds, eg);
          }
          if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
            PasteHandler3.sortWaves(synth, ds.getOldOrder(), ds.getNewOrder(), eg);
          }
          if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
            addPanEdits(ds, eg);
          }
          if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
            addMicrotuningEdits(ds, eg);
          }
          // The group is closed before posting, so later edits cannot be merged into it and undo
          // reverts the sort together with all reference updates at once.
          eg.end();
          undoSupport.postEdit(eg);
          break;
      }
    }
  }

  /**
   * Builds the context menu from the table type, the selection and feature flags. On a row it
   * offers editing, MIDI transfer, references, library and clipboard items, and it always ends
   * with view switchers when the model has more than one table type.
   */
  @Override
  public final JPopupMenu createPopupMenu(MouseEvent e) {
    JPopupMenu menu = new JPopupMenu();
    JMenu pNewMenu;
    JMenuItem menuItem;
    SynthTableType tableType = ((SynthTableModel) model).getTableType();
    // When the click is off every row, only the card wave table offers an item, Add Card Wave;
    // other tables get just the view switchers, if any.
    if (isOnRow(e)) {
      // The first selected row supplies the element used by the type checks below, even when
      // several rows are selected.
      SynthObject element = getObjectAt(getSelectedRows()[0]);

      menuItem = new JMenuItem("Initialise");
      menuItem.addActionListener(new SendCommandAction(this));
      menu.add(menuItem);
      // For a sequence table on a synth where isSy99Type() holds, Initialise stays, but Insert,
      // Delete, the per-type edit and import items and Sort by Name are all left out.
      boolean showChBefore_Core_SY99Options = (((SynthTableModel) model).getTableType() == SynthTableType.SEQUENCE_TABLE &&
              synth.isSy99Type());
      if (showChBefore_Core_SY99Options == false) {
        menuItem = new JMenuItem("Insert");
        menuItem.addActionListener(new RefreshTableAction(this));
        menu.add(menuItem);

        menuItem = new JMenuItem("Delete");
        menuItem.addActionListener(new InsertTableItemAction(this));
        menu.add(menuItem);

        // The sample Edit item needs one selected row holding a non-empty Sample. Import is
        // offered for any selection size.
        if (tableType == SynthTableType.SAMPLE_TABLE) {
          if (getSelectedRowCount() == 1) {
            if (!((Sample) element).isEmpty()) {
              menuItem = new JMenuItem("Edit ...");
              menuItem.addActionListener(new EditSampleRowAction(this));
              menu.add(menuItem);
            }
          }
          menuItem = new JMenuItem("Import ...");
          menuItem.addActionListener(new ImportSampleRowAction(this));
          menu.add(menuItem);
        }

        if (tableType == SynthTableType.CARD_WAVE_TABLE) {
          if (getSelectedRowCount() == 1) {
            menuItem = new JMenuItem("Add Card Wave");
            menuItem.addActionListener(new AddCardWaveAction(this));
            menu.add(menuItem);
          }
        }

        if (tableType == SynthTableType.WAVE_TABLE) {
          if (getSelectedRowCount() == 1) {
            menuItem = new JMenuItem("Edit ...");
            menuItem.addActionListener(new EditWaveRowAction(this));
            menu.add(menuItem);
          }
        }

        if (tableType == SynthTableType.CARD_WAVE_TABLE) {
          if (getSelectedRowCount() == 1) {
            menuItem = new JMenuItem("Edit ...");
            menuItem.addActionListener(new EditCardWaveAction(this));
            menu.add(menuItem);

            menuItem = new JMenuItem("Import ...");
            menuItem.addActionListener(new ImportCardSampleRowAction(this));
            menu.add(menuItem);
          }
        }

        menu.addSeparator();
        menuItem = new JMenuItem("Sort by Name");
        menuItem.addActionListener(new SortByNameAction(this));
        menu.add(menuItem);
      }

      // Each entry stores its VoiceType number as a client property, and the shared
      // VoiceTypeAction reads that property to know which kind to create.
      if (tableType == SynthTableType.VOICE_TABLE) {
        int selectedRow = getSelectedRow();
        menu.addSeparator();
        pNewMenu = new JMenu("New ...");
        menu.add(pNewMenu);
        menuItem = new JMenuItem("1 AFM Mono Voice");
        menuItem.putClientProperty("VoiceType", 0);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        menuItem = new JMenuItem("2 AFM Mono Voice");
        menuItem.putClientProperty("VoiceType", 1);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        // The three 4-part entries, with VoiceType 2, 7 and 9, appear only when the selected row
        // is 48 or higher. Row 47 therefore lists 8 kinds in New ..., and row 48 lists all 11.
        if (selectedRow >= 48) {
          menuItem = new JMenuItem("4 AFM Mono Voice");
          menuItem.putClientProperty("VoiceType", 2);
          menuItem.addActionListener(new VoiceTypeAction(this));
          pNewMenu.add(menuItem);
        }
        menuItem = new JMenuItem("1 AFM Poly Voice");
        menuItem.putClientProperty("VoiceType", 3);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        menuItem = new JMenuItem("2 AFM Poly Voice");
        menuItem.putClientProperty("VoiceType", 4);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        menuItem = new JMenuItem("1 AWM Poly Voice");
        menuItem.putClientProperty("VoiceType", 5);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        menuItem = new JMenuItem("2 AWM Poly Voice");
        menuItem.putClientProperty("VoiceType", 6);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        if (selectedRow >= 48) {
          menuItem = new JMenuItem("4 AWM Poly Voice");
          menuItem.putClientProperty("VoiceType", 7);
          menuItem.addActionListener(new VoiceTypeAction(this));
          pNewMenu.add(menuItem);
        }
        menuItem = new JMenuItem("1 AFM and 1 AWM Poly Voice");
        menuItem.putClientProperty("VoiceType", 8);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
        if (selectedRow >= 48) {
          menuItem = new JMenuItem("2 AFM and 2 AWM Poly Voice");
          menuItem.putClientProperty("VoiceType", 9);
          menuItem.addActionListener(new VoiceTypeAction(this));
          pNewMenu.add(menuItem);
        }
        menuItem = new JMenuItem("Drum Voice");
        menuItem.putClientProperty("VoiceType", 10);
        menuItem.addActionListener(new VoiceTypeAction(this));
        pNewMenu.add(menuItem);
      }

      // Builds the labels for both device slots. The secondary labels always carry " (S)". The
      // primary labels gain " (P)" only when a secondary device is enabled, so a single-device
      // setup shows no suffix.
      String syStr = "Import from " + SampleTransfer.synthNameOf(common.synth.SynthSettings.deviceTypePrimary);
      String syStrSecondary = "Import from " + SampleTransfer.synthNameOf(common.synth.SynthSettings.deviceTypeSecondary) +
              " (S)";
      String sokStr = "Export to " + SampleTransfer.synthNameOf(common.synth.SynthSettings.deviceTypePrimary);
      String sokStrSecondary = "Export to " + SampleTransfer.synthNameOf(common.synth.SynthSettings.deviceTypeSecondary) + " (S)";
      if (common.synth.SynthSettings.secondaryEnabled) {
        syStr = syStr + " (P)";
        sokStr = sokStr + " (P)";
      }
      // The Memory items are gated by canExportTo, which checks the element type against the port.
      // Each item stores its port as the "Port" client property, so a single action class serves
      // both devices.
      if (canExportTo(element, PlaybackMode.PRIMARY, false)) {
        menu.addSeparator();
        menuItem = new JMenuItem(syStr + " Memory");
        menuItem.addActionListener(new RowInsertUndoableAction(this));
        menuItem.putClientProperty("Port", PlaybackMode.PRIMARY);
        menu.add(menuItem);
        if (Features.isExportEnabled()) {
          menuItem = new JMenuItem(sokStr + " Memory");
          menuItem.addActionListener(new RowInsertAction(this));
          menuItem.putClientProperty("Port", PlaybackMode.PRIMARY);
          menu.add(menuItem);
        }
      }

      // The Edit Buffer items need an element that canExport accepts, such as a voice or multi,
      // and exactly one selected row, which is the same rule exportToEditBuffer applies.
      if (canExport(element, false) && getSelectedRowCount() == 1) {
        menu.addSeparator();
        if (Features.isExportEnabled()) {
          menuItem = new JMenuItem(sokStr + " Edit Buffer");
          menuItem.addActionListener(new EditBufferAction(this));
          menuItem.putClientProperty("Port", PlaybackMode.PRIMARY);
          menu.add(menuItem);
        }

      }

      // The secondary group repeats the primary logic with PlaybackMode.SECONDARY and is built
      // only when a secondary device is enabled.
      if (common.synth.SynthSettings.secondaryEnabled) {

        if (canExportTo(element, PlaybackMode.SECONDARY, false)) {
          menu.addSeparator();
          menuItem = new JMenuItem(syStrSecondary + " Memory");
          menuItem.addActionListener(new RowInsertUndoableAction(this));
          menuItem.putClientProperty("Port", PlaybackMode.SECONDARY);
          menu.add(menuItem);
          if (Features.isExportEnabled()) {
            menuItem = new JMenuItem(sokStrSecondary + " Memory");
            menuItem.addActionListener(new RowInsertAction(this));
            menuItem.putClientProperty("Port", PlaybackMode.SECONDARY);
            menu.add(menuItem);
          }
        }

        if (canExport(element, false) && getSelectedRowCount() == 1) {
          menu.addSeparator();
          if (Features.isExportEnabled()) {
            menuItem = new JMenuItem(sokStrSecondary + " Edit Buffer");
            menuItem.addActionListener(new EditBufferAction(this));
            menuItem.putClientProperty("Port", PlaybackMode.SECONDARY);
            menu.add(menuItem);
          }
        }

      }

      // The element is read again from the model for the single selected row, and the item is
      // added only when the synth reports that some other object links to it.
      if (canShowLinks(element)) {
        if (getSelectedRowCount() == 1) {
          element = model.getRowItem(getSelectedRow());
          if (synth.isLinked(element)) {
            menu.addSeparator();
            menuItem = new JMenuItem("List References ...");
            menuItem.addActionListener(new ListRowReferencesAction(this));
            menu.add(menuItem);
          }
        }
      }

      // Add to Library needs both the feature flag and one of the eight element types that
      // canAddToLibrary accepts.
      if (Features.isLibraryEnabled()) {
        if (canAddToLibrary(element)) {
          menu.addSeparator();
          menuItem = new JMenuItem("Add to Library");
          menuItem.addActionListener(new OpenDialogAction(this));
          menu.add(menuItem);
        }
      }

      // Cut, Copy and Paste are always listed. Their enabled state is computed once, here, when
      // the menu is built.
      menu.addSeparator();
      menuItem = new JMenuItem("Cut");
      // The action command is set to the name of the standard TransferHandler action so that the
      // shared actionListener can route the click to the matching clipboard operation.
      menuItem.setActionCommand((String) TransferHandler.getCutAction().getValue(Action.NAME));
      menuItem.addActionListener(actionListener);
      menuItem.setEnabled(canCut());
      menu.add(menuItem);
      menuItem = new JMenuItem("Copy");
      menuItem.setActionCommand((String) TransferHandler.getCopyAction().getValue(Action.NAME));
      menuItem.addActionListener(actionListener);
      menuItem.setEnabled(canCopy());
      menu.add(menuItem);
      menuItem = new JMenuItem("Paste");
      menuItem.setActionCommand((String) TransferHandler.getPasteAction().getValue(Action.NAME));
      menuItem.addActionListener(actionListener);
      menuItem.setEnabled(canPaste());
      menu.add(menuItem);
    } else if (tableType == SynthTableType.CARD_WAVE_TABLE) {
      menuItem = new JMenuItem("Add Card Wave");
      menuItem.addActionListener(new AddCardWaveAction(this));
      menu.add(menuItem);
    }

    SynthTableModel tableModel = (SynthTableModel) model;
    // Every table type of the model gets a radio item carrying its type as the "ViewNumber" client
    // property. The item at the model's current type index starts selected, and the separator is
    // added only when row items sit above.
    if (tableModel.getTableTypeCount() > 1) {
      if (isOnRow(e)) {
        menu.addSeparator();
      }
      JRadioButtonMenuItem rbutton;
      SynthTableType[] tableTypes = ((SynthTableModel) model).getTableTypes();
      for (int i = 0; i < tableModel.getTableTypeCount(); i++) {
        rbutton = new JRadioButtonMenuItem("Show " + tableTypes[i].toString());
        rbutton.putClientProperty("ViewNumber", tableTypes[i]);
        rbutton.addActionListener(new ViewNumberListener(this));
        if (i == tableModel.getTableTypeIndex()) {
          rbutton.setSelected(true);
        }
        menu.add(rbutton);
      }
    }
    return menu;
  }

  // Voices, waves, samples, pans and microtunings can be referenced by other objects
  private boolean canShowLinks(SynthObject element) {
    // Any other type returns false without a dialog, because the message flag passed below is
    // false.
    if (element instanceof VoiceBase || element instanceof IntWave || element instanceof Sample
            || element instanceof PanData || element instanceof MicrotuningData) {
      return true;
    }
    showCannotSelect(element, false, "List References");
    return false;
  }

  /**
   * Accepts voices, multis, masters, waves, samples, microtunings, pans and songs. Card waves and
   * MdrData recordings are left out, so their menu lacks Add to Library.
   */
  private boolean canAddToLibrary(SynthObject element) {
    if (element instanceof VoiceBase || element instanceof MultiPatch || element instanceof MasterPart
            || element instanceof IntWave || element instanceof Sample || element instanceof MicrotuningData
            || element instanceof PanData || element instanceof Song) {
      return true;
    }
    // The message flag is false, so a rejected type silently hides the menu item rather than
    // showing a dialog.
    showCannotSelect(element, false, "Add to Library");
    return false;
  }

  /**
   * The transfer handler receives this table both as its table and as a third argument, together
   * with the owner window.
   */
  @Override
  protected final TableSelectionHandler createSelectionHandler() {
    return new TableTransferHandler(this, owner, this);
  }

  /**
   * The dialog appears only when forceMsg is true. o must then be a SynthObject, since it is cast
   * to read the type name.
   */
  private void showCannotSelect(Object o, boolean forceMsg, String msg) {
    // Every caller in this class except canExport passes false, so only canExport with msg true
    // can make this dialog appear.
    if (forceMsg)
      JOptionPane.showMessageDialog(owner, ((SynthObject) o).getTypeName() + "(s) cannot be selected for " + msg, "sy.Factory", JOptionPane.ERROR_MESSAGE);
  }

  /**
   * The delete action is built from the same InsertTableItemAction class that the popup's Delete
   * item uses, so the menu item and the base class's action behave alike.
   */
  @Override
  protected final TableAction createDeleteAction() {
    return new InsertTableItemAction(this);
  }

  @Override
  protected final Action createEditBufferAction() {
    return new EditBufferAction(this);
  }

  @Override
  protected final RowInsertAction createMemoryAction() {
    return new RowInsertAction(this);
  }

  /**
   * Supplies no default action object.
   */
  @Override
  protected final Action createDefaultAction() {
    return null;
  }

  @Override
  protected final RowInsertUndoableAction createImportAction() {
    return new RowInsertUndoableAction(this);
  }

  /**
   * The init action is a SendCommandAction, matching the popup's Initialise item.
   */
  @Override
  protected final TableAction createInitAction() {
    return new SendCommandAction(this);
  }

  /**
   * The insert action is a RefreshTableAction, matching the popup's Insert item.
   */
  @Override
  protected final TableAction createInsertAction() {
    return new RefreshTableAction(this);
  }

  @Override
  protected final Action createListReferencesAction() {
    return new ListRowReferencesAction(this);
  }

  /**
   * Model row indexes map directly to objects through the model's getRowItem.
   */
  @Override
  protected final SynthObject getObjectAt(int index) {
    return model.getRowItem(index);
  }

  @Override
  public final SynthTableModelBase getSynthModel() {
    return model;
  }

  /**
   * Selects and scrolls to the last text match rather than the last table row, and always returns
   * true.
   */
  @Override
  public final boolean selectLast() {
    // With TextMatcher.getMatchCount() of 5, row 4 is selected and the view scrolls to row 4.
    int last = TextMatcher.getMatchCount() - 1;
    // Column 0 is used with toggle and extend both false, so any earlier selection is replaced by
    // this single cell.
    changeSelection(last, 0, false, false);
    scrollToRow(last);
    return true;
  }

  /**
   * Performs a drop or paste of st at column and reports success at once, without waiting for the
   * outcome of the PasteRowAction it starts.
   */
  @Override
  protected final boolean importTransferable(Transferable st, int column) {
    // The drag feedback is repainted first so the drop indicator drawn by dragOver is cleared
    // before the paste begins.
    DragFeedback.repaintDrag(this);

    // The action receives the owner frame, so it can show dialogs while the paste runs.
    PasteRowAction action = new PasteRowAction(this, owner.getFrame(), column, st);
    action.start();
    return true;
  }

  /**
   * Voices, multis, pans, microtunings and system settings pass without checking the port.
   * IntWave and samples pass only for an SY99 port; songs only for an SY99 port, or for an SY77
   * port with exactly one row selected.
   */
  private boolean canExportTo(SynthObject element, PlaybackMode port, boolean msg) {
    // The msg parameter is not read; every rejection passes false to showCannotSelect and stays
    // silent.
    if (element instanceof VoiceBase || element instanceof MultiPatch
            || element instanceof PanData || element instanceof MicrotuningData
            || element instanceof SystemSettings) {
      return true;
    }
    if (element instanceof IntWave) {
      if (SampleTransfer.isSy99(port))
        return true;
    }
    if (element instanceof Sample) {
      if (SampleTransfer.isSy99(port))
        return true;
    }
    if (element instanceof Song) {
      if (SampleTransfer.isSy99(port))
        return true;
    }
    // A Song reaches this test only when the port is not one for which isSy99 holds. For example,
    // a song with two selected rows on a port where isSy77 holds returns false here.
    if (element instanceof Song) {
      if (SampleTransfer.isSy77(port)) {
        if (getSelectedRowCount() != 1) {
          return false;
        }
        return true;
      }
    }
    // Reached for masters, card waves, MdrData recordings and any type whose port test failed; no
    // dialog appears because the flag is false.
    showCannotSelect(element, false, "MIDI edit buffer import/export");
    return false;
  }

  /**
   * Only voices and multis can go to an edit buffer. With msg true, any other type also shows an
   * error dialog naming its type.
   */
  @Override
  protected final boolean canExport(SynthObject element, boolean msg) {
    if (element instanceof VoiceBase || element instanceof MultiPatch) {
      return true;
    }
    showCannotSelect(element, msg, "MIDI edit buffer import/export");
    return false;
  }

  /**
   * Updates the drop indicator while something is dragged over model row index, with placeBefore
   * choosing the gap above the row.
   */
  @Override
  protected final void dragOver(DropTargetDragEvent dtde, int index, boolean placeBefore) {
    // Drag events repeat while the pointer rests, so an unchanged location returns early and
    // avoids recomputing and repainting the same indicator.
    if (dtde.getLocation().equals(DragFeedback.getLastPoint())) {
      return;
    }

    boolean showDnD = false;
    boolean dragDropCopy = false;

    // Each table type uses the same rule. Feedback appears only for a move whose drag source is
    // this synth file. A single object must not be dropped on itself (compared by identity), while
    // a whole selection always shows feedback. For example, dragging voice row 5 back over row 5
    // leaves showDnD false.
    if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
      VoiceBase v = synth.getVoices().getVoice(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        // Only the voice table sets this copy flag, and it does so for every in-file move before
        // the flavor is even checked.
        dragDropCopy = true;
        if (dtde.isDataFlavorSupported(VoiceBase.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(VoiceSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
      MultiPatch v = synth.getMultis().getMulti(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(MultiPatch.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(MultiSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MASTER_TABLE) {
      MasterPart v = synth.getMasters().getPart(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(MasterPart.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(MasterSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
      IntWave v = synth.getWaves().getWave(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(IntWave.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(WaveSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
      CardWave v = synth.getWaveList().getCard(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(CardWave.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(CardWaveSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.SAMPLE_TABLE) {
      Sample v = synth.getSampleList().getSample(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(Sample.SAMPLE_FLAVOR)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(SampleSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.PAN_TABLE) {
      PanData v = synth.getPans().getPanData(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(PanData.panDataFlavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(PanDataSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MICROTUNING_TABLE) {
      MicrotuningData v = synth.getMicroTunings().getMicrotuning(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(MicrotuningData.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(MicroTuningDataSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
      MdrData v = synth.getDataList().getRecording(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(MdrData.flavor)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(MidiDataRecordingSelection.flavor)) {
          showDnD = true;
        }
      }
    } else if (((SynthTableModel) model).getTableType() == SynthTableType.SEQUENCE_TABLE) {
      Song v = synth.getSequencer().getSlot(index);
      if (dtde.getDropAction() == DnDConstants.ACTION_MOVE && DragFeedback.isDragSource(synth)) {
        if (dtde.isDataFlavorSupported(Song.FLAVOR)) {
          if (v != DragFeedback.getTransferable()) {
            showDnD = true;
          }
        } else if (dtde.isDataFlavorSupported(SequencerSelection.flavor)) {
          showDnD = true;
        }
      }
    }

    // Called even when showDnD is false, so the indicator is updated for every new location; only
    // for a drag started in the program (it has a drag label), not for files from outside.
    if (DragFeedback.isDragging())
      DragFeedback.showDropIndicator(dtde.getLocation(), this, index, placeBefore, showDnD, dragDropCopy);
  }

  /**
   * A fresh renderer bound to this table is installed on the given column; nothing else changes.
   */
  private void setNameRenderer(TableColumn col) {
    TableCellRenderer cellRenderer = new TableCellRenderer(this);
    col.setCellRenderer(cellRenderer);
  }

  /**
   * Adds the one type entry matching the current table. Card wave and sequence limits come from
   * the lists' current sizes; the others are fixed values.
   */
  @Override
  public final void addTypeItems(JComboBox box) {
    // Only one of these tests can match, so the combo box gains at most one item. Where the fourth
    // argument comes from a list size, a sequencer of 16 slots gives 16.
    if (super.getSynthModel().getTableType() == SynthTableType.VOICE_TABLE) {
      box.addItem(new ObjectTypeItem("Voice", 0, 1, 64));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.MULTI_TABLE) {
      box.addItem(new ObjectTypeItem("Multi", 9, 1, 16));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.MASTER_TABLE) {
      box.addItem(new ObjectTypeItem("Master", 11, 1, 8));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.WAVE_TABLE) {
      box.addItem(new ObjectTypeItem("Wave", 2, 1, 64));
    }
    // The card wave count is read at call time, so adding card waves later changes the value only
    // when the box is filled again.
    if (super.getSynthModel().getTableType() == SynthTableType.CARD_WAVE_TABLE) {
      box.addItem(new ObjectTypeItem("Card Wave", 17, 1,
              synth.getWaveList().size()));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.SAMPLE_TABLE) {
      box.addItem(new ObjectTypeItem("Sample", 3, 1, 99));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.PAN_TABLE) {
      box.addItem(new ObjectTypeItem("Pan", 14, 1, 32));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.MICROTUNING_TABLE) {
      box.addItem(new ObjectTypeItem("Microtuning", 15, 1, 2));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.MIDI_DATA_RECORDING_TABLE) {
      box.addItem(new ObjectTypeItem("MIDI Data Recording", 16, 1,
              99));
    }
    if (super.getSynthModel().getTableType() == SynthTableType.SEQUENCE_TABLE) {
      box.addItem(new ObjectTypeItem("Sequence", 10, 1, synth.getSequencer().size()));
    }
  }

  /**
   * Reinstalls the name renderers and editors whenever the model announces a structure change.
   */
  @Override
  public final void tableChanged(TableModelEvent e) {
    // The superclass runs first because it rebuilds the column model on a structure change; the
    // columns fetched below are those new columns.
    super.tableChanged(e);
    // UPDATE with ALL_COLUMNS and HEADER_ROW is the event a Swing table model fires for a
    // structure change, the only case in which the old columns and their renderers are discarded.
    if (e.getType() == TableModelEvent.UPDATE &&
            e.getColumn() == TableModelEvent.ALL_COLUMNS &&
            e.getFirstRow() == TableModelEvent.HEADER_ROW) {
      // A model with no columns is skipped. Otherwise at least two columns are assumed, and three
      // for the voice table.
      if (getModel().getColumnCount() != 0) {
        setNameRenderer(getColumnModel().getColumn(0));
        TableColumn tColumn = getColumnModel().getColumn(1);
        // The name editor's TextField is sized 10 by default, 20 for multis and 8 for waves, card
        // waves and samples. For example, a multi table gets TextField(20).
        int size = 10;
        if (((SynthTableModel) model).getTableType() == SynthTableType.MULTI_TABLE) {
          size = 20;
        } else if (((SynthTableModel) model).getTableType() == SynthTableType.WAVE_TABLE) {
          size = 8;
        } else if (((SynthTableModel) model).getTableType() == SynthTableType.CARD_WAVE_TABLE) {
          size = 8;
        } else if (((SynthTableModel) model).getTableType() == SynthTableType.SAMPLE_TABLE) {
          size = 8;
        }
        TextField textField = new TextField(size);
        // Column 1 holds the name: it gets a text editor and a renderer whose tooltip invites
        // editing. Column 0 only receives the plain name renderer.
        tColumn.setCellEditor(new DefaultCellEditor(textField));
        TableCellRenderer renderer = new TableCellRenderer(this);
        renderer.setToolTipText("Click to edit the Name");
        tColumn.setCellRenderer(renderer);
        // The voice table also gets the plain renderer on column 2.
        if (model.getTableType() == SynthTableType.VOICE_TABLE) {
          setNameRenderer(getColumnModel().getColumn(2));
        }
      }
    }
  }

  /**
   * Renumbers references to voices after a sort, adding the resulting edits to the same group as
   * the sort.
   */
  private void addVoiceEdits(SortEdit ds, UndoGroup eg) {
    VoiceTransfer.sortVoices(synth, ds.getNewOrder(), ds.getOldOrder(), eg);
  }

  /**
   * Renumbers references to pans after a sort, adding the resulting edits to eg so they undo with
   * the sort.
   */
  final void addPanEdits(SortEdit ds, UndoGroup eg) {
    PanningTransfer.sortPannings(synth, ds.getOldOrder(), ds.getNewOrder(), eg);
  }

  /**
   * Renumbers references to microtunings after a sort, adding the resulting edits to eg so they
   * undo with the sort.
   */
  final void addMicrotuningEdits(SortEdit ds, UndoGroup eg) {
    MicroTuningPaste.sortMicroTunings(synth, ds.getOldOrder(), ds.getNewOrder(), eg);
  }

  /**
   * Clicks act only on the voice table and only over a row. A double click sends the selected
   * voice to the edit buffer, and a triple click opens the port editor.
   */
  @Override
  public final void mouseClicked(MouseEvent e) {
    JTable table = (JTable) e.getSource();
    Point point = e.getPoint();
    // The row under the pointer is tested only for -1; the voice itself comes from the current
    // selection below.
    int row = table.rowAtPoint(point);
    if (row != -1) {
      if (((SynthTableModel) model).getTableType() == SynthTableType.VOICE_TABLE) {
        VoiceBase voice = synth.getVoices().getVoice(getSelectedRow());
        PlaybackMode port = sysex.SampleTransfer.choosePort(voice, e);
        // SampleTransfer.choosePort decides the port from the voice and the event. A null port
        // makes every click count do nothing.
        if (port != null) {
          if (e.getClickCount() == 2) {
            exportToEditBuffer(voice, port);
          }
          // Swing delivers a click event for each count in turn, so a triple click has already
          // exported on its count-2 event before the editor opens here.
          if (e.getClickCount() == 3) {
            openPortEditor(port);
          }
        }
      }
    }

  }

  /**
   * Creates a new router dialog on every call and shows it over the owner frame for the given
   * port.
   */
  @Override
  public final void openPortEditor(PlaybackMode port) {
    MidiRouterDialog router = new MidiRouterDialog();
    router.showRouter(owner.getFrame(), port);
  }
}
