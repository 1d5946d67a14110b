/*
 * Sets all three loop spinner models to the same step size, a power of ten chosen by the increment
 * combo box.
 */
package mitaVik.editor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StepSizeListener2 implements ActionListener
{
    // declare fields
    private SampleEditorDialog	owner;

    // define the constructor
    StepSizeListener2(SampleEditorDialog owner)
    {
	this.owner = owner;
    }

    public final void actionPerformed(ActionEvent e)
    {
        // Index 0 gives step 1 and index 2 gives 100; with no selection, index -1 gives 0.1, which
        // the int cast makes 0.
        Integer step = (int)Math.pow(10, owner.incrementCombo.getSelectedIndex());

        owner.loopStartModel.setStepSize(step);
        owner.loopLengthModel.setStepSize(step);
        owner.loopEndModel.setStepSize(step);
    }
}
