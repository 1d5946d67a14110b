package common.synth;

/**
 * A node whose children are the items of a collection (voices, multis, waves, samples...).
 */
public class SynthCollection extends SynthObject
{
	public SynthCollection(SynthObject parent, int index)
	{
		super(parent, index);
	}

	@Override
	public boolean isContainer()
	{
		return true;
	}
}
