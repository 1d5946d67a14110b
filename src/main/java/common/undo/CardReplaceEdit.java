package common.undo;

import common.synth.SynthObject;

import java.util.Arrays;

/**
 * Moves the data of one node (or of the selected nodes) onto another: the data is copied onto
 * the target, as CardEdit does, and the source nodes are set back to their empty state. Undo
 * puts back the data of both.
 */
public class CardReplaceEdit extends CardEdit {

	/** The nodes the data is moved from. */
	private final SynthObject[] sources;

	/** The sources' states before the edit. */
	private final SynthObject[] sourceStates;

	/**
	 * @param source node the data is moved from, or a selection of nodes
	 * @param destination node the data is moved onto
	 */
	public CardReplaceEdit(SynthObject source, SynthObject destination) {
		this(nodesOf(source), destination);
	}

	private CardReplaceEdit(SynthObject[] sources, SynthObject destination) {
		super(sources, destination);
		this.sources = Arrays.copyOf(sources, items.length);
		this.sourceStates = new SynthObject[this.sources.length];
		for (int i = 0; i < this.sources.length; i++)
			sourceStates[i] = (SynthObject) this.sources[i].clone();
		this.description = "move " + destination.getTypeName() + (items.length > 1 ? "s" : "");
	}

	@Override
	public void redo() {
		// The sources are emptied first: where a source is also a target, the moved data copied
		// afterwards takes its place.
		for (SynthObject source : sources)
			source.reset();
		changed(sources);
		super.redo();
	}

	@Override
	public void undo() {
		for (int i = 0; i < sources.length; i++)
			copy(sourceStates[i], sources[i]);
		changed(sources);
		super.undo();
	}

}
