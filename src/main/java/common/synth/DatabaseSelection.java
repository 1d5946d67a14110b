/*
 * Each constructor passes its arguments unchanged to the matching SampleEvent constructor, and the
 * class adds no behaviour of its own.
 */
package common.synth;

import javax.swing.tree.TreePath;

/**
 * A selection of library entries.
 */
public class DatabaseSelection extends SampleEvent
{
	public DatabaseSelection(String name)
	{
		super(name);
	}

	public DatabaseSelection(String name, TreePath[] paths)
	{
		super(name, paths);
	}

	/**
	 * The list becomes the selection's parent, even when indexes is null and nothing is selected.
	 */
	public DatabaseSelection(String name, SynthObject list, int[] indexes)
	{
		super(name, list, indexes);
	}
}
