/*
 * Builds a fixed eleven-byte packet whose only variable byte is mode at index 9; index 2 is always
 * 0x10, whatever the primary channel.
 */
package sysex;

public final class ParameterSetup extends BaseMessage
{
	public ParameterSetup(int mode, int value)
	{
		super();
		data = new byte[11];
		length = data.length;
		data[0] = (byte) 0xf0;
		data[1] = 0x43;
		data[2] = 0x10;
		data[3] = 0x34;
		data[4] = 0x0f;
		data[5] = 0x00;
		data[6] = 0x00;
		data[7] = 0x34;
		data[8] = 0x00;
		data[9] = (byte) mode;
		data[10] = (byte) 0xf7;
	}
}
