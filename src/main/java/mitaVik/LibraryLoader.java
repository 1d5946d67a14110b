package mitaVik;

import common.BackgroundTask;
import common.ProgressWindow;

/**
This class establishes and reads the content of the SY library.
*/


final class LibraryLoader extends BackgroundTask {

  ////////////////////  VARIABLES  ////////////////////

  private MitaVik factory = null;

  ////////////////////  INITIALISER  ////////////////////

  /**
    Create a new library loader.

    @param parentFrame  The parent frame of this loader
    @param library      The application that runs the task.

  */

  LibraryLoader (MitaVik parentFrame, MitaVik library) {
    // The application passed to super runs the task; parentFrame only owns the progress window.
    super (library);
    factory = parentFrame;
  }

  ////////////////////  BACKGROUND TASK  ////////////////////

  /**
    This method actually performs the load of the contents
    of the library from the disk.

    It should not be called directly.

  */

  @Override
  public final void doInBackground () {

    // Show the dialog
    ProgressWindow image =
      new ProgressWindow (factory, "Creating Library");

    // Do the necessary set-up
    MitaVik.library.prepare ();

    // If prepare leaves the library unconnected, the read and both pauses are skipped, and the
    // dialog simply closes.
    image.setStatus ("Connecting to Library");
    
    if (MitaVik.library.isConnected ()) {

      // Wait for a short period
      try {
        // A one-second pause; an interrupt only shortens it, and the load carries on.
        Thread.sleep (1000);
        }

      catch (Exception e) {
        }

      // readContents runs on this background thread, so the UI may see a partly read library until
      // it finishes.
      image.setStatus ("Reading Library");

      // Read the contents of the directory
      MitaVik.library.readContents ();

      // Wait for a short period
      try {
        // A second one-second pause after reading, before the dialog is hidden.
        Thread.sleep (1000);
        }

      catch (Exception e) {
        }
      }

    // Close the dialog
    image.setVisible (false);
  }

  ////////////////////  BACKGROUND TIDY UP  ////////////////////

  /**
    This method performs a post load process.
    Called when a load process has finished.

  */

  @Override
  public final void onFinished () {

    // Tidy up the library
    MitaVik.library.save ();

    // Tidy up the library
    MitaVik.library.close ();
  }
}
