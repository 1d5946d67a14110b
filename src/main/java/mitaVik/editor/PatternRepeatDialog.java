/*
 * Asks how many times a pattern chain should repeat. The constructor builds a one-row form around
 * a number spinner, packs the dialog, centres it on the parent and binds its help topic. Callers
 * then read the chosen value through getRepeatCount.
 */
package mitaVik.editor;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import common.AppDialog;
import common.Application;
import common.LabeledPanel;

public final class PatternRepeatDialog extends AppDialog 
{

    private LabeledPanel form;

    private SpinnerNumberModel repeatModel;
    private JSpinner repeatSpinner;     //  Pattern repetition count
    
    //  Constructor - initialise LabeledPanel for UI settings
    
    public PatternRepeatDialog(Application parent)
        {
        super(parent,"Pattern Chain Repeat Count");
        
        //  Initialise the LabeledPanel holding the repeat count
        
        form = new LabeledPanel();

        // The spinner starts at 1, steps by 1 and is bounded to 1..99, so the count read back is
        // never below one.
        repeatModel = new SpinnerNumberModel(1,1,99,1);
        repeatSpinner = new JSpinner(repeatModel);
        form.addRow("Number of Repeats",repeatSpinner);
        form.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder()));

        //  Create a padding JPanel to hold everything
        
        JPanel padding;
        padding = new JPanel();
        padding.setBorder(BorderFactory.createEmptyBorder(10,10,10,10));
        padding.add(form);
        padding.setOpaque(false);

        //  Render this dialog
        
        setContentPane(padding);
        setResizable(false);
        pack();
        Dimension dialogSize = this.getSize();
        // Centres the dialog over the parent. For a parent at x=100 that is 800 wide and a dialog
        // 400 wide, x = 100 + 400 - 200 = 300; the same sum sets y.
        this.setLocation((int)(parent.getLocationOnScreen().getX()+(parent.getWidth()/2)-(dialogSize.width/2)),(int)(parent.getLocationOnScreen().getY()+(parent.getHeight()/2)-(dialogSize.height/2)));
        // Only the left edge is pulled back onto the screen; a negative y is kept.
        if (this.getX() < 0)
            this.setLocation(0,this.getY());
        Application.setHelpId(this.getRootPane(),"PatternRepeat");
        }

    //  Retrieve the repetition count settings
    
    public final int getRepeatCount()
        {
        // Returns whatever the spinner model currently holds, so it is meant to be read after the
        // user has closed the dialog.
        return(repeatModel.getNumber().intValue());
        }
    }
