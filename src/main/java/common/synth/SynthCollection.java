package common.synth;

/**
 * A node whose children are the items of a collection (voices, multis, waves, samples...).
 */
public class SynthCollection extends SampleNamer
{
	public SynthCollection(SampleNamer parent, int index)
	{
		super(parent, index);
	}

	@Override
	public boolean isContainer()
	{
		return true;
	}
}
