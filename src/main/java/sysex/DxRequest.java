package sysex;

// Base class for the DX sysex request messages.
public class DxRequest extends common.synth.midi.SysexRequest
{
}
