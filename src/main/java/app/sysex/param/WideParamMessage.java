package app.sysex.param;

public final class WideParamMessage extends ParamMessage
{
	public WideParamMessage(int deviceId)
	{
		super(deviceId);
		
		data[4] = 0xE; // PCE
		data[6] = 6;
	}

	/**
	 * Set a value inside this WideParam message.
	 * @param group The group number.
	 * @param index The parameter index inside the group.
	 * @param value The parameter value.
	 */
	public final void setValue(int group, int index, int value)
	{
		data[5] = (byte)group;
		data[7] = (byte)index;
		// The value is split into two 7-bit bytes, high first: 300 gives 0x02, then 0x2C.
		data[8] = (byte)((value >> 7) & 0x7F);
		data[9] = (byte)(value & 0x7F);
	}
}
