package common.synth.library;

import common.synth.SynthObject;

/**
 * A manufacturer record of the library; entries refer to it by id (its position in the list).
 */
public class Manufacturer extends SynthObject
{
	public Manufacturer(String name)
	{
		super(null, 0);
		this.name = name;
	}

	public final int getId()
	{
		return getIndex();
	}

	@Override
	public String getTypeName()
	{
		return "Manufacturer";
	}
}
