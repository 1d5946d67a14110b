/*
 * Checks that each radio button of the File > New type panel leads to a file of its own type and
 * size. The panel's buttons are gathered recursively and clicked in turn; each click's format
 * becomes the dialog's selection, and a file is built from that selection and its counts.
 */
package mitaVik.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JRadioButton;

import org.junit.jupiter.api.Test;

import common.FileType;
import mitaVik.SynthDataFile;

/**
 * File > New: each choice the dialog offers, once confirmed, makes a file of that type and size.
 */
class NewFileDialogTest
{
	/**
	 * Depth-first collection; a radio button's own children are not searched.
	 */
	private static void buttons(Container c, List<JRadioButton> out)
	{
		for (Component k : c.getComponents())
		{
			if (k instanceof JRadioButton)
				out.add((JRadioButton) k);
			else if (k instanceof Container)
				buttons((Container) k, out);
		}
	}

	@Test
	void eachOfferedTypeMakesAFileOfThatType()
	{
		NewFileDialog dialog = new NewFileDialog();
		// Built directly so its buttons can be clicked without showing the dialog.
		dialog.typePanel = new FileTypePanel(dialog);
		List<JRadioButton> offered = new ArrayList<>();
		buttons(dialog.typePanel, offered);
		assertEquals(23, offered.size());

		Set<String> made = new HashSet<>();
		for (JRadioButton b : offered)
		{
			b.doClick();
			dialog.selectedType = dialog.typePanel.getFormat();
			SynthDataFile file = new SynthDataFile(null, dialog.getSelectedType(), dialog.getFirstCount(),
					dialog.getSecondCount());
			assertEquals(dialog.getSelectedType(), file.getFormat(), b.getText());
			// Keyed on format and first count, so 23 distinct keys means no two buttons made the
			// same type and size.
			made.add(file.getFormat() + "/" + dialog.getFirstCount());
		}
		assertEquals(23, made.size(), "every button picks its own type and size");
	}
}
