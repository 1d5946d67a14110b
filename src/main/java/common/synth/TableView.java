package common.synth;

/**
 * The table view of a document window, as built by a document setup.
 */
public interface TableView
{
}
