package mitaVik.editor;

import java.awt.Component;

/**
  * Options dialog whose panel is provided by {@link SyFileChooser}.
  */
public class OptionsDialog extends common.OptionsBase {

  public OptionsDialog(Component parent,
              String title,
              String appName) {
    super(parent, title, appName);
  }

  /**
   * Each call builds a new SyFileChooser; no panel instance is kept or shared.
   */
  protected final common.FormatFileChooser createPanel() {
    return new SyFileChooser();
  }
}
