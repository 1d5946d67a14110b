package common.synth.library;

import common.synth.SampleEvent;

import java.awt.Frame;

/**
 * The part of a library that takes items picked elsewhere (a project tree, a table).
 */
public interface LibraryPane
{
	/**
	 * Adds the items (a list stands for all its items) to the library, showing the progress.
	 *
	 * @param parent the frame the progress and questions are shown over
	 * @param items the items picked
	 */
	void show(Frame parent, SampleEvent items);
}
