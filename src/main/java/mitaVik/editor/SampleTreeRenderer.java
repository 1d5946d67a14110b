/*
 * Colours each tree row by what its node holds, in a fixed priority. Blue marks nodes the project
 * root reports active, and red marks some drum elements and pan and microtuning entries past set
 * indices. Dark green marks tracks and patterns with data, red marks empty waves, samples,
 * MdrData, songs, tracks and patterns, and black covers the rest. Selected rows get a yellow
 * background and border, and with transparent trees on, the unselected background is see-through.
 */
package mitaVik.editor;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import common.synth.SynthObject;
import common.synth.SynthSettings;
import synth.mdr.MdrData;
import synth.microtuning.MicrotuningData;
import synth.pandata.PanData;
import sample.Sample;
import app.sequencer.Pattern;
import app.sequencer.Song;
import app.sequencer.Track;
import app.voice.DrumCommon;
import app.voice.DrumElement;
import synth.wave.IntWave;

final class SampleTreeRenderer extends DefaultTreeCellRenderer
{
    private ProjectTree tree;

    public SampleTreeRenderer(ProjectTree tree)
    {
        super();
        this.tree = tree;
        // The unselected background keeps the tree's RGB with alpha 0, and the label stops
        // painting its own background, so the tree's background shows through.
        if (SynthSettings.transparentTrees)
        {
            Color dummy = tree.getBackground();
            setBackgroundNonSelectionColor(new Color(dummy.getRed(), dummy.getGreen(), dummy.getBlue(), 0));
            setOpaque(false);
        }
    }

    @Override
    public final Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
    {
        // super sets the text, icon and default colours first; the foreground chosen below always
        // replaces that colour, for selected rows too.
        super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);
        // Every node value must be a SynthObject, or the cast throws.
        SynthObject e = (SynthObject)value;
        boolean specialPadHighlight = false;
        // this.tree is the ProjectTree given to the constructor, not the JTree parameter; with no
        // root loaded, no row is blue.
        specialPadHighlight = (this.tree.root != null) ? this.tree.root.isActive(e) : false;
        if (specialPadHighlight)
        {
            setForeground(Color.blue);
        }
        else
        {
            boolean highlightRed = false;
            if (value instanceof DrumElement)
            {
                DrumElement padElem = (DrumElement)value;
                // The element's grandparent must be a DrumCommon, or the cast throws.
                DrumCommon drum = (DrumCommon)padElem.getParent().getParent();

                if (drum.isEnabled())
                {
                    int dp = drum.getIndex();
                    if (dp < 48)
                    {
                        // In an enabled drum below index 48, elements 0 to 7 and 69 upward turn
                        // red: with drum 10, element 5 or 70 is red, while element 30 falls
                        // through to the later checks.
                        if ((padElem.getIndex() < 8) || (padElem.getIndex() >= 69))
                        {
                            highlightRed = true;
                        }
                    }
                }
            }
            if (highlightRed)
            {
                setForeground(Color.red);
            }
            else
            {
                SynthObject panTemp = (SynthObject)value;
                boolean highlightRed2 = false;
                // Pan entries from index 32 and microtuning entries from index 2 are red; lower
                // ones fall through.
                if (panTemp instanceof PanData)
                {
                    if (panTemp.getIndex() >= 32)
                    {
                        highlightRed2 = true;
                    }
                }
                else if (panTemp instanceof MicrotuningData)
                {
                    if (panTemp.getIndex() >= 2)
                    {
                        highlightRed2 = true;
                    }
                }
                if (highlightRed2)
                {
                    setForeground(Color.red);
                }
                else
                {
                    SynthObject sampdummy = (SynthObject)value;
                    boolean dataPresent = false;
                    if (sampdummy instanceof Track)
                    {
                        // A Track or Pattern with data is dark green, so the Track and Pattern
                        // checks below only ever see empty ones, which turn red.
                        dataPresent = sampdummy.isEmpty() ? false : true;
                    }
                    else if (sampdummy instanceof Pattern)
                    {
                        dataPresent = sampdummy.isEmpty() ? false : true;
                    }
                    if (dataPresent)
                    {
                        setForeground(Color.green.darker());
                    }
                    else
                    {
                        boolean emptyElement = false;
                        sampdummy = (SynthObject)value;
                        // Only these six types can turn red here; any other node that reaches this
                        // point, and any non-empty one, is black.
                        if (sampdummy instanceof IntWave)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        else if (sampdummy instanceof Sample)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        else if (sampdummy instanceof MdrData)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        else if (sampdummy instanceof Song)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        else if (sampdummy instanceof Track)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        else if (sampdummy instanceof Pattern)
                        {
                            emptyElement = sampdummy.isEmpty();
                        }
                        if (emptyElement)
                        {
                            setForeground(Color.red);
                        }
                        else
                        {
                            setForeground(Color.black);
                        }
                    }
                }
            }
        }
        // Set on every call, so the selection colours hold whatever the renderer was configured
        // with before.
        setBackgroundSelectionColor(Color.yellow);
        setBorderSelectionColor(Color.yellow);
        return this;
    }
}
