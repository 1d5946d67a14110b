package common.synth.library;

/**
 * The library of a synthesizer program (what Application.getLibrary returns): the SY library
 * (LibraryBase and its subclass) or the DX7 library.
 */
public interface SynthLibrary extends Library
{
}
