package app.sysex.param;

//Parameter change format
public final class ShortParamMessage extends ParamMessage
{
	public ShortParamMessage(int deviceId)
	{
		super(deviceId);

		data[4] = 0xE; // PCE
		data[6] = 5;
		data[8] = 0; // MSB unused
	}

	/**
	 * Set a value inside this ShortParam message.
	 * @param group The group number.
	 * @param index The parameter index inside the group.
	 * @param value The parameter value.
	 */
	public final void setValue(int group, int index, int value)
	{
		data[5] = (byte)group;
		data[7] = (byte)index;
		// Single value byte, neither split nor masked to 7 bits; byte 8 stays 0.
		data[9] = (byte)value;
	}
}
