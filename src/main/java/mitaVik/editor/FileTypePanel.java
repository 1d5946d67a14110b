/*
 * Holds the choice of new data file as three package-private values, format, slotCount and
 * startIndex, so other classes in the package can read and write them. Each radio button gets its
 * own listener object, and a click overwrites all three values together. For the Sy77 and Sy99
 * listener classes, bulk dump and TNN, JNN and CNN formats give 64 slots, edit buffer formats give
 * 1, and KNN, BNN and the wave card give 0, always from index 0. All buttons share one
 * ButtonGroup, and the defaults match the preselected SY77 TNN button.
 */
package mitaVik.editor;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;

/**
  * A panel that provides a choice of file types to use
  * when creating a new SY77, TG77 or SY99 data file.
  * The selected format is kept together with a slot count
  * and a start index.
  */
final class FileTypePanel extends JPanel {
  /**
   * Created selected; it is the first button added to formatGroup, so it keeps the selection.
   */
  private JRadioButton   sy77TnnButton = new JRadioButton("New SY77 TNN (SY All) File", true);
  private JRadioButton   sy77JnnButton = new JRadioButton("New SY77 JNN (SY Synth All) File", false);
  private JRadioButton   sy77KnnButton = new JRadioButton("New SY77 KNN (SY Sequencer All) File", false);
  private JRadioButton   sy77BulkSyxButton = new JRadioButton("New SY77 Bulk Dump SYX (SY SYSEX) File", false);
  private JRadioButton   sy77EditSyxButton = new JRadioButton("New SY77 Edit Buffer SYX (SY SYSEX) File", false);
  private JRadioButton   sy77BulkMidButton = new JRadioButton("New SY77 Bulk Dump MID (SY MIDI) File", false);
  private JRadioButton   sy77EditMidButton = new JRadioButton("New SY77 Edit Buffer MID (SY MIDI) File", false);
  private JRadioButton   sy77WaveCardButton;
  private JRadioButton   tg77BulkSyxButton;
  private JRadioButton   tg77EditSyxButton;
  private JRadioButton   tg77BulkMidButton;
  private JRadioButton   tg77EditMidButton;
  private JRadioButton   sy99TnnButton;
  private JRadioButton   sy99JnnButton;
  private JRadioButton   sy99CnnButton;
  private JRadioButton   sy99KnnButton;
  private JRadioButton   sy99BnnButton;
  private JRadioButton   sy99WnnButton;
  private JRadioButton   sy99BulkSyxButton;
  private JRadioButton   sy99EditSyxButton;
  private JRadioButton   sy99BulkMidButton;
  private JRadioButton   sy99EditMidButton;
  private JRadioButton   sy77DataCardButton = new JRadioButton("New SY77 Data Card File", false);
  private ButtonGroup    formatGroup;
  /**
   * These defaults equal what Sy77TnnListener writes, so getFormat is right for the preselected
   * button even if no button is ever clicked.
   */
  common.FileType format = common.FileType.SY77_TNN;
  /**
   * The slot count for the chosen format, set by the listeners to 64, 1 or 0 depending on the
   * button.
   */
  int slotCount = 64;
  int startIndex = 0;
  private NewFileDialog ds;

  /**
   * Only the format has a getter; slotCount and startIndex are read as fields.
   */
  final common.FileType getFormat() {
    return format;
  }

  /**
   * Every button must exist before the listener, layout and group code below uses it; the buttons
   * with field initializers are already built when this body starts.
   */
  FileTypePanel(NewFileDialog dialog) {
    ds = dialog;
    sy77WaveCardButton = new JRadioButton("New SY77 Wave Card File", false);
    tg77BulkSyxButton = new JRadioButton("New TG77 Bulk Dump SYX (TG SYSEX) File", false);
    tg77EditSyxButton = new JRadioButton("New TG77 Edit Buffer SYX (TG SYSEX) File", false);
    tg77BulkMidButton = new JRadioButton("New TG77 Bulk Dump MID (TG MIDI) File", false);
    tg77EditMidButton = new JRadioButton("New TG77 Edit Buffer MID (TG MIDI) File", false);
    // Also created selected, but ButtonGroup.add clears a selected button when the group already
    // has a selection, and sy77TnnButton joins the group first, so this button ends up unselected.
    sy99TnnButton = new JRadioButton("New SY99 TNN (SY All) File", true);
    sy99JnnButton = new JRadioButton("New SY99 JNN (SY Synth All) File", false);
    sy99CnnButton = new JRadioButton("New SY99 CNN (SY Card All) File", false);
    sy99KnnButton = new JRadioButton("New SY99 KNN (SY Sequencer All) File", false);
    sy99BnnButton = new JRadioButton("New SY99 BNN (SY MIDI Data Recording) File", false);
    sy99WnnButton = new JRadioButton("New SY99 WNN (SY Sample) File", false);
    sy99BulkSyxButton = new JRadioButton("New SY99 Bulk Dump SYX (SY SYSEX) File", false);
    sy99EditSyxButton = new JRadioButton("New SY99 Edit Buffer SYX (SY SYSEX) File", false);
    sy99BulkMidButton = new JRadioButton("New SY99 Bulk Dump MID (SY MIDI) File", false);
    sy99EditMidButton = new JRadioButton("New SY99 Edit Buffer MID (SY MIDI) File", false);

    // Listeners run on ActionEvent, which a user click or doClick fires but setSelected does not,
    // so selecting a button in code leaves format, slotCount and startIndex unchanged.
    sy77TnnButton.addActionListener(new Sy77TnnListener(this));
    sy77JnnButton.addActionListener(new Sy77JnnListener(this));
    sy77KnnButton.addActionListener(new Sy77KnnListener(this));
    sy77BulkSyxButton.addActionListener(new Sy77BulkSyxListener(this));
    sy77EditSyxButton.addActionListener(new Sy77EditSyxListener(this));
    sy77BulkMidButton.addActionListener(new Sy77BulkMidListener(this));
    sy77EditMidButton.addActionListener(new Sy77EditMidListener(this));
    sy77DataCardButton.addActionListener(new SelectSYDataCard(this));
    sy77WaveCardButton.addActionListener(new Sy77WaveCardListener(this));
    tg77BulkSyxButton.addActionListener(new SelectTG77Syx64(this));
    tg77EditSyxButton.addActionListener(new SelectTG77Syx1(this));
    tg77BulkMidButton.addActionListener(new SelectTG77Mid64(this));
    tg77EditMidButton.addActionListener(new SelectTG77Mid1(this));
    sy99TnnButton.addActionListener(new SelectSY99Tnn64(this));
    sy99JnnButton.addActionListener(new SelectSY99Jnn64(this));
    sy99CnnButton.addActionListener(new Sy99CnnListener(this));
    sy99KnnButton.addActionListener(new SelectSY99Knn0(this));
    sy99BnnButton.addActionListener(new Sy99BnnListener(this));
    sy99WnnButton.addActionListener(new SelectSY99Wnn1(this));
    sy99BulkSyxButton.addActionListener(new Sy99BulkSyxListener(this));
    sy99EditSyxButton.addActionListener(new SelectSY99Syx1(this));
    sy99BulkMidButton.addActionListener(new Sy99BulkMidListener(this));
    sy99EditMidButton.addActionListener(new SelectSY99Mid1(this));
    // Axis 1 is BoxLayout.Y_AXIS: one column, with 10-pixel struts separating SY77 files, SY77
    // dumps, TG77 dumps, SY99 files, SY99 dumps and the card files.
    setLayout(new BoxLayout(this, 1));
    {
      Border b1 = BorderFactory.createEtchedBorder();
      setBorder(BorderFactory.createTitledBorder(b1, "File Types"));
    }
    {
      add(Box.createHorizontalStrut(5));
      add(sy77TnnButton);
      add(sy77JnnButton);
      add(sy77KnnButton);
      add(Box.createVerticalStrut(10));
      add(sy77BulkSyxButton);
      add(sy77EditSyxButton);
      add(sy77BulkMidButton);
      add(sy77EditMidButton);
      add(Box.createVerticalStrut(10));
      add(tg77BulkSyxButton);
      add(tg77EditSyxButton);
      add(tg77BulkMidButton);
      add(tg77EditMidButton);
      add(Box.createVerticalStrut(10));
      add(sy99TnnButton);
      add(sy99JnnButton);
      add(sy99CnnButton);
      add(sy99KnnButton);
      add(sy99BnnButton);
      add(sy99WnnButton);
      add(Box.createVerticalStrut(10));
      add(sy99BulkSyxButton);
      add(sy99EditSyxButton);
      add(sy99BulkMidButton);
      add(sy99EditMidButton);
      add(Box.createVerticalStrut(10));
      add(sy77DataCardButton);
      add(sy77WaveCardButton);
    }
    // Every button, including the two card buttons, joins this group, so only one stays selected
    // at a time.
    formatGroup = new ButtonGroup();
    {
      formatGroup.add(sy77TnnButton);
      formatGroup.add(sy77JnnButton);
      formatGroup.add(sy77KnnButton);
      formatGroup.add(sy77BulkSyxButton);
      formatGroup.add(sy77EditSyxButton);
      formatGroup.add(sy77BulkMidButton);
      formatGroup.add(sy77EditMidButton);
      formatGroup.add(sy77DataCardButton);
      formatGroup.add(sy77WaveCardButton);
      formatGroup.add(tg77BulkSyxButton);
      formatGroup.add(tg77EditSyxButton);
      formatGroup.add(tg77BulkMidButton);
      formatGroup.add(tg77EditMidButton);
      formatGroup.add(sy99TnnButton);
      formatGroup.add(sy99JnnButton);
      formatGroup.add(sy99CnnButton);
      formatGroup.add(sy99KnnButton);
      formatGroup.add(sy99BnnButton);
      formatGroup.add(sy99WnnButton);
      formatGroup.add(sy99BulkSyxButton);
      formatGroup.add(sy99EditSyxButton);
      formatGroup.add(sy99BulkMidButton);
      formatGroup.add(sy99EditMidButton);
    }
    // Non-opaque buttons let the panel's titled background show through.
    sy77TnnButton.setOpaque(false);
    sy77JnnButton.setOpaque(false);
    sy77KnnButton.setOpaque(false);
    sy77BulkSyxButton.setOpaque(false);
    sy77EditSyxButton.setOpaque(false);
    sy77BulkMidButton.setOpaque(false);
    sy77DataCardButton.setOpaque(false);
    sy77WaveCardButton.setOpaque(false);
    sy77EditMidButton.setOpaque(false);
    tg77BulkSyxButton.setOpaque(false);
    tg77BulkSyxButton.setOpaque(false);
    tg77EditSyxButton.setOpaque(false);
    tg77BulkMidButton.setOpaque(false);
    tg77EditMidButton.setOpaque(false);
    sy99TnnButton.setOpaque(false);
    sy99JnnButton.setOpaque(false);
    sy99CnnButton.setOpaque(false);
    sy99KnnButton.setOpaque(false);
    sy99BnnButton.setOpaque(false);
    sy99WnnButton.setOpaque(false);
    sy99BulkSyxButton.setOpaque(false);
    sy99EditSyxButton.setOpaque(false);
    sy99BulkMidButton.setOpaque(false);
    sy99EditMidButton.setOpaque(false);
  }
}
