package app.sysex.param;

import sysex.BaseMessage;

public class ParamMessage extends BaseMessage// Param change
{
	public ParamMessage(int deviceId) {
		super();
		// Fixed 11-byte frame; subclasses fill bytes 4 to 9 before sending.
		data = new byte[11];
		length = data.length;
		data[0] = (byte)0xF0; // F0
		data[1] = (byte)0x43; // Manuf YAMAHA
		data[2] = (byte)(0x10 | deviceId); // Subgroup 0, Dev ID:deviceid 
		data[3] = (byte)0x34; // SY99
		data[10] = (byte)0xF7; // F7
	}
}
