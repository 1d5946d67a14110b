package common.synth;

/**
 * The tree view of a document window, as built by a document setup.
 */
public interface TreeView
{
}
