package common.synth.library;

/**
 * A library of sound entries kept by an application (what Application.getLibraryModel returns).
 */
public interface Library
{
}
