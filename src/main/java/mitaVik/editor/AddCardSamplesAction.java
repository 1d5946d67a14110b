package mitaVik.editor;

import common.synth.SynthTree;

/**
  * An action that adds a sample chosen in an import dialog
  * to the current library selection.
  */
final class AddCardSamplesAction extends common.synth.SampleAction {
  private SynthTree window;

  AddCardSamplesAction(SynthTree window) {
    super(window);
    this.window = window;
  }

  /**
   * On cancel the library is unchanged; otherwise the new sample is added under the current
   * library selection.
   */
  protected final void perform(common.synth.SampleEvent ev) {
    common.ImportDialog dialog = new common.ImportDialog(this.window.window.getFrame());
    dialog.setVisible(true);
    if (!dialog.isCancelled()) {
      common.synth.sample.SampleInput sample = new common.synth.sample.SampleInput(dialog.getValue());
      window.library.addEntry(window.library.currentItem(), sample);
    }
  }
}
