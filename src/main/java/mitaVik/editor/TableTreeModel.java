/*
 * Tree model over the objects of a synth file, which asks each SynthObject for its children, child
 * count and index.
 */
package mitaVik.editor;

import javax.swing.tree.TreePath;

import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.SynthTreeModel;

public final class TableTreeModel extends SynthTreeModel {

	//-----------------------------------------------------
	//  constructor
	//-----------------------------------------------------

	public TableTreeModel(SynthFile synth) {
		super(synth);
	}
			
	//-----------------------------------------------------
	//  implementation of TreeModel
	//-----------------------------------------------------
	
    @Override
    public final Object getChild(Object parent, int index) {

        // The parent must be a SynthObject; any other node throws ClassCastException.
        SynthObject e = (SynthObject)parent;
        return e.getChild(index);
    }

    @Override
    public final int getChildCount(Object parent) {

        SynthObject e = (SynthObject)parent;
        // Casts like getChild, so parent must be a SynthObject.
        return e.getChildCount();
    }
	
	@Override
	public final int getIndexOfChild(Object parent, Object child) {

		// Either argument null gives -1.
		if (parent == null || child == null) return -1;
	
		SynthObject e = (SynthObject)child;
		// The index comes from the child alone and the parent is not consulted, so a child of
		// another parent still reports its own index.
		return e.getIndex();
	}

	@Override
	public final Object getRoot() {

		return super.getRootItem();
	}

	@Override
	public final boolean isLeaf(Object e) {

		// Containers, and nodes that hold children (a multi's parts, a song's tracks), expand.
		if (((SynthObject)e).isContainer() || !((SynthObject)e).isLeaf()) return false;
		// Only objects that are neither containers nor hold children are leaves.
		return true;
	}

	@Override
	public final void valueForPathChanged(TreePath path, Object e) {
	
	    // Edits from the tree are printed to standard output and not applied to any object.
	    System.out.println("*** valueForPathChanged : "
		    + path + " --> " + e);
	}
}
