package common.synth.library;

import common.synth.SynthObject;
import common.synth.SynthCollection;

/**
 * A list of the library that holds records other than sound entries (files, manufacturers,
 * authors). The library saves these lists whole.
 */
public class AuxiliaryList extends SynthCollection
{
	public AuxiliaryList(SynthObject parent, String name)
	{
		super(parent, 0);
		this.name = name;
	}

	/**
	 * @return the record with the id (its position), or null
	 */
	public final SynthObject findById(int id)
	{
		return id >= 0 && id < getCount() ? getChild(id) : null;
	}
}
