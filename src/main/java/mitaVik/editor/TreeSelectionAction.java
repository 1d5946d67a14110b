package mitaVik.editor;

import javax.swing.tree.TreePath;

import common.synth.SampleAction;
import common.synth.SampleEvent;
import common.synth.library.LibraryPane;
import mitaVik.MitaVik;
import mitaVik.SynthDataFile;

final class TreeSelectionAction extends SampleAction {
 
    private ProjectTree tree;

    TreeSelectionAction(ProjectTree projectTree)
        {
        super(projectTree);
        tree = projectTree;
        }
    
    //  A selected data file contributes all of its lists before the library pane is shown
    
    @Override
    protected final void perform(SampleEvent parent)
        {
        // The owner frame must be a MitaVik, or the cast throws.
        LibraryPane libpane = ((MitaVik)tree.parent.getFrame()).getSyLibrary();
        TreePath[] selects;
        
        // getSelectionPaths returns null when nothing is selected, which is treated like any other
        // node; otherwise only the first path is looked at.
        selects = tree.getSelectionPaths();
        Object selObject = (selects == null) ? null : selects[0].getLastPathComponent();
        // A data file node replaces the event contents with every list the root holds, in this
        // fixed order. Any other node passes the event to the library pane unchanged.
        if (selObject instanceof SynthDataFile)
            {
            parent.clear();
            if (tree.root.hasSequencer())
                parent.add(tree.root.getSequencer());
            if (tree.root.hasMicroTunings())
                parent.add(tree.root.getMicroTunings());
            if (tree.root.hasPans())
                parent.add(tree.root.getPans());
            if (tree.root.hasVoices())
                parent.add(tree.root.getVoices());
            if (tree.root.hasMultis())
                parent.add(tree.root.getMultis());
            if (tree.root.hasMasters())
                parent.add(tree.root.getMasters());
            if (tree.root.hasWaves())
                parent.add(tree.root.getWaves());
            if (tree.root.hasSampleList())
                parent.add(tree.root.getSampleList());
            }

        libpane.show(tree.parent.getFrame(),parent);
        }
    }
