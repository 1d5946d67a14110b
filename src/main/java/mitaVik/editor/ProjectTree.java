/*
 * Shows a data file as a tree and routes its editing actions, transfers and drops. A right-click
 * builds a popup of tree actions picked by the clicked node's type, each action taking this tree.
 * Copying and dragging go through NodeTransferHandler, which wraps a multi-node selection in a
 * selection object of the node's type. Both a paste and a drop reach runDrop, which reads a file
 * list if the transfer carries one and then starts a DropTransferAction with the target point, or
 * none for a paste.
 */
package mitaVik.editor;

import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.TransferHandler;
import javax.swing.tree.TreePath;
import javax.swing.undo.UndoableEditSupport;

import app.edit.ExportToEditBuffer;
import app.sequencer.Pattern;
import app.sequencer.PatternChain;
import app.sequencer.Song;
import app.sequencer.TimeSignature;
import app.sequencer.Track;
import app.synth.card.CardSample;
import app.synth.card.CardWave;
import app.synth.card.CardWaveCollection;
import app.voice.DrumElement;
import app.voice.SyOperator;
import app.voice.VoiceBase;
import app.voice.VoiceControllers;
import app.voice.VoiceElement;
import app.voice.VoiceMicrotuning;
import common.DragFeedback;
import common.Features;
import common.FileType;
import common.SynthWindow;
import common.synth.SynthObject;
import common.synth.SynthSettings;
import common.synth.SynthTree;
import common.synth.TreeTransferHandler;
import common.synth.midi.PlaybackMode;
import effects.Effect;
import effects.EffectUnit1;
import effects.EffectUnit2;
import mitaVik.SynthDataFile;
import mitaVik.selection.CardSampleSelection;
import mitaVik.selection.CardWaveSelection;
import mitaVik.selection.DrumElementSelection;
import mitaVik.selection.EffectUnitSelection;
import mitaVik.selection.MasterSelection;
import mitaVik.selection.MasterZoneSelection;
import mitaVik.selection.MicroTuningDataSelection;
import mitaVik.selection.MidiDataRecordingSelection;
import mitaVik.selection.MultiPartSelection;
import mitaVik.selection.MultiSelection;
import mitaVik.selection.NormalVoiceElementSelection;
import mitaVik.selection.NormalVoiceOperatorSelection;
import mitaVik.selection.PanDataSelection;
import mitaVik.selection.SampleSelection;
import mitaVik.selection.SequencerPatternChainSelection;
import mitaVik.selection.SequencerPatternSelection;
import mitaVik.selection.SequencerSelection;
import mitaVik.selection.SequencerTimeSignatureSelection;
import mitaVik.selection.SequencerTrackSelection;
import mitaVik.selection.VoiceSelection;
import mitaVik.selection.WaveSelection;
import sample.Sample;
import sample.SampleCollection;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningData;
import synth.multi.MultiPart;
import synth.multi.MultiPatch;
import synth.pandata.PanData;
import synth.system.SystemSettings;
import synth.wave.IntWave;
import sysex.master.MasterPart;
import sysex.master.MasterZone;

/**
 * The tree of a data file window. Selected nodes can be copied and dragged (several nodes of one
 * kind travel as a selection); data and WAV files dropped on a node are pasted or imported in the
 * background by a DropTransferAction.
 */
public final class ProjectTree extends SynthTree
{
	private static final long serialVersionUID = 1L;

	/** The data file shown. */
	final SynthDataFile root;
	/** The same undo support as undoSupport, under the name the tree actions use. */
	final UndoableEditSupport editSupport;
	/** The window the tree's dialogs are shown over. */
	final SynthWindow parent;

	public ProjectTree(SynthDataFile root, UndoableEditSupport undoSupport, SynthWindow window, SynthWindow parent)
	{
		// The model is built over the data file; undoSupport goes to SynthTree and is also kept as
		// editSupport.
		super(new TableTreeModel(root), undoSupport, window);
		this.root = root;
		this.editSupport = undoSupport;
		this.parent = parent;
		setCellRenderer(new SampleTreeRenderer(this));
		// The handler serves copy, paste and drag export; drops are taken by the DropTarget below
		// instead, and the handler's importData refuses any drop that reaches it.
		setTransferHandler(new NodeTransferHandler());
		// A drop target needs a display; without one the view takes no drops.
		if (!GraphicsEnvironment.isHeadless())
			setDropTarget(new DropTarget(this, DnDConstants.ACTION_COPY_OR_MOVE, new NodeDropListener(), true));
		// Both press and release are checked, since platforms differ on which of them is the popup
		// trigger.
		addMouseListener(new MouseAdapter()
		{
			@Override
			public void mousePressed(MouseEvent e)
			{
				showPopup(e);
			}

			@Override
			public void mouseReleased(MouseEvent e)
			{
				showPopup(e);
			}
		});
	}

	/** Selects the node under the pointer (keeping a selection it is part of) and shows its popup. */
	private void showPopup(MouseEvent e)
	{
		if (!e.isPopupTrigger())
			return;
		// A click on empty space shows nothing.
		TreePath path = getPathForLocation(e.getX(), e.getY());
		if (path == null)
			return;
		// A node outside the current selection replaces it, while a node inside a multi-selection
		// keeps the selection whole for the action.
		if (!isPathSelected(path))
			setSelectionPath(path);
		JPopupMenu menu = createPopupMenu((SynthObject) path.getLastPathComponent());
		// Node types with no matching action give an empty menu, which is not shown.
		if (menu.getComponentCount() > 0)
			menu.show(this, e.getX(), e.getY());
	}

	/** The tree actions that apply to the kind of node clicked. */
	private JPopupMenu createPopupMenu(SynthObject node)
	{
		JPopupMenu menu = new JPopupMenu();
		// The tests below are not exclusive: a node passing several gets every matching item, in
		// this order; a card wave, for example, gets Edit, Add Card Sample and Import.
		if (node instanceof SynthDataFile && root.getFormat() == FileType.SY_WAVE_CARD)
			addItem(menu, "Edit Wave Card Parameters...", new EditWaveCardAction(this));
		if (node instanceof CardWaveCollection)
			addItem(menu, "Add Card Wave", new AddWaveAction(this));
		if (node instanceof CardWave)
		{
			addItem(menu, "Edit...", new EditWaveAction(this));
			addItem(menu, "Add Card Sample", new AddSampleAction(this));
			addItem(menu, "Import...", new ImportCardSampleAction(this));
		}
		if (node instanceof CardSample)
			addItem(menu, "Edit...", new EditSampleDialogAction(this));
		// A card sample or a wave collection gets its Import item here; a card wave has its own
		// above.
		if (node instanceof CardSample || node instanceof CardWaveCollection)
			addItem(menu, "Import...", new ImportCardSampleAction(this));
		if (node instanceof IntWave)
			addItem(menu, "Edit...", new EditWaveMAction(this));
		if (node instanceof Sample)
		{
			addItem(menu, "Edit...", new EditSampleAction(this));
			addItem(menu, "Import...", new ImportSampleAction(this));
		}
		if (node instanceof Sample || node instanceof SampleCollection)
			addItem(menu, "Export...", new ExportSamplesAction(this));
		if (node instanceof VoiceBase || node instanceof MultiPatch)
		{
			// The item carries its target port under the client property "Port"; a second item for
			// the secondary port appears only while SynthSettings.secondaryEnabled is set.
			JMenuItem item = addItem(menu, "Export to Edit Buffer", new PortSelectAction(this));
			item.putClientProperty("Port", PlaybackMode.PRIMARY);
			if (SynthSettings.secondaryEnabled)
			{
				item = addItem(menu, "Export to Edit Buffer (S)", new PortSelectAction(this));
				item.putClientProperty("Port", PlaybackMode.SECONDARY);
			}
		}
		// References are listed for one selected node only, and only when the data file reports
		// that node as linked.
		if ((node instanceof VoiceBase || node instanceof IntWave || node instanceof Sample || node instanceof PanData
				|| node instanceof MicrotuningData) && getSelectionCount() == 1 && root.isLinked(node))
			addItem(menu, "List References ...", new ListReferencesAction(this));
		if (node instanceof VoiceElement || node instanceof DrumElement || node instanceof VoiceControllers
				|| node instanceof VoiceMicrotuning || node instanceof SystemSettings)
			addItem(menu, "Default Values", new ApplyDefaultAction(this, "Default Values"));
		// Delete is withheld from nodes without a parent, from data files and from direct children
		// of the root.
		if (node.getParent() != null && !(node instanceof SynthDataFile) && node.getParent() != root)
			addItem(menu, "Delete", new SampleEditAction(this, "Delete"));
		// Offered for any node while the library feature is enabled.
		if (Features.isLibraryEnabled())
			addItem(menu, "Add to Library", new TreeSelectionAction(this));
		return menu;
	}

	/**
	 * Returns the item so the caller can attach client properties to it.
	 */
	private static JMenuItem addItem(JPopupMenu menu, String label, ActionListener action)
	{
		JMenuItem item = new JMenuItem(label);
		item.addActionListener(action);
		menu.add(item);
		return item;
	}

	/**
	 * Sends an item to the edit buffer of the synthesizer on a port. Like the table's export,
	 * this is not undoable.
	 */
	void sendToPort(SynthObject item, PlaybackMode port)
	{
		// A null item or port does nothing.
		if (item == null || port == null)
			return;
		// redo performs the export at once; the edit is never handed to editSupport.
		new ExportToEditBuffer(this, port, item).redo();
	}

	/** Pastes or imports a drop (or a paste, when point is null) in the background. */
	private void runDrop(Transferable t, Point point, int mode)
	{
		// importFiles is set only when the transfer carries a file list, which is then passed as
		// files; otherwise files stays null and importFiles false, and the transferable is passed
		// either way.
		Object files = null;
		boolean importFiles = false;
		try
		{
			if (t.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				files = (List<?>) t.getTransferData(DataFlavor.javaFileListFlavor);
				importFiles = true;
			}
		}
		catch (Exception e)
		{
			// Any failure reading the file list, including a failed cast, ends the transfer here
			// with no action started.
			return;
		}
		// For a paste point is null; mode is the drop's action, or copy for a paste.
		new DropTransferAction(this, window.getFrame(), importFiles, files, point, mode, t).start();
	}

	/** Passes drops on the tree to a DropTransferAction and shows where they go. */
	private final class NodeDropListener extends DropTargetAdapter
	{
		@Override
		public void dragOver(DropTargetDragEvent dtde)
		{
			Point p = dtde.getLocation();
			// A drag over empty space is refused; over a node it is accepted with its own action,
			// and the indicator is redrawn only when the point has moved.
			if (getPathForLocation(p.x, p.y) == null)
			{
				dtde.rejectDrag();
				return;
			}
			dtde.acceptDrag(dtde.getDropAction());
			// Feedback is drawn for drags started in the program (they have a drag label).
			if (DragFeedback.isDragging() && !p.equals(DragFeedback.getLastPoint()))
				DragFeedback.showTreeDropIndicator(p, ProjectTree.this, getRowForLocation(p.x, p.y), true, false, true, false);
		}

		@Override
		public void dragExit(DropTargetEvent dte)
		{
			DragFeedback.repaintDrag(ProjectTree.this);
		}

		public void drop(DropTargetDropEvent dtde)
		{
			// The drop must be accepted before the transferable's data can be read in runDrop.
			dtde.acceptDrop(dtde.getDropAction());
			runDrop(dtde.getTransferable(), dtde.getLocation(), dtde.getDropAction());
			// Completion is reported as soon as the background work starts, whatever its outcome.
			dtde.dropComplete(true);
		}
	}

	/** Exports the selected node, or a selection of the selected nodes; a paste goes to DropTransferAction. */
	private final class NodeTransferHandler extends TreeTransferHandler
	{
		private static final long serialVersionUID = 1L;

		NodeTransferHandler()
		{
			super(window, ProjectTree.this);
		}

		@Override
		protected boolean isSupportedFlavor(DataFlavor flavor)
		{
			// Every flavor is accepted here; what a transfer carries is left to runDrop and
			// DropTransferAction.
			return true;
		}

		@Override
		protected SynthObject filterSelection(SynthObject node)
		{
			// A single node goes out as itself; with several, the node's type picks a selection
			// built from every selected path.
			if (getSelectionCount() == 1)
				return node;
			TreePath[] paths = getSelectionPaths();
			// The tests run in order and the first match wins, so a node matching more than one
			// type gets the earlier selection class.
			if (node instanceof VoiceBase)
				return new VoiceSelection(paths);
			if (node instanceof MultiPatch)
				return new MultiSelection(paths);
			if (node instanceof MasterPart)
				return new MasterSelection(paths);
			if (node instanceof IntWave)
				return new WaveSelection(paths);
			if (node instanceof CardWave)
				return new CardWaveSelection(paths);
			if (node instanceof CardSample)
				return new CardSampleSelection(paths);
			if (node instanceof Sample)
				return new SampleSelection(paths);
			if (node instanceof PanData)
				return new PanDataSelection(paths);
			if (node instanceof MicrotuningData)
				return new MicroTuningDataSelection(paths);
			if (node instanceof MdrData)
				return new MidiDataRecordingSelection(paths);
			if (node instanceof Song)
				return new SequencerSelection(paths);
			if (node instanceof MultiPart)
				return new MultiPartSelection(paths);
			if (node instanceof MasterZone)
				return new MasterZoneSelection(paths);
			if (node instanceof VoiceElement)
				return new NormalVoiceElementSelection(paths);
			if (node instanceof SyOperator)
				return new NormalVoiceOperatorSelection(paths);
			if (node instanceof DrumElement)
				return new DrumElementSelection(paths);
			// The three effect types share one selection class.
			if (node instanceof Effect || node instanceof EffectUnit1 || node instanceof EffectUnit2)
				return new EffectUnitSelection(paths);
			if (node instanceof Track)
				return new SequencerTrackSelection(paths);
			if (node instanceof Pattern)
				return new SequencerPatternSelection(paths);
			if (node instanceof PatternChain)
				return new SequencerPatternChainSelection(paths);
			if (node instanceof TimeSignature)
				return new SequencerTimeSignatureSelection(paths);
			// Other node types give no selection.
			return null;
		}

		@Override
		protected void handleUnknown(SynthObject node, String source)
		{
			// An unknown node only beeps.
			getToolkit().beep();
		}

		@Override
		public boolean importData(TransferHandler.TransferSupport support)
		{
			// Drops arrive through NodeDropListener, so one reaching the handler is refused; a
			// paste goes to runDrop as a copy with no point and is reported as imported.
			if (support.isDrop())
				return false;
			runDrop(support.getTransferable(), null, DnDConstants.ACTION_COPY);
			return true;
		}
	}
}
