package common;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.Transferable;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;

import common.synth.SynthObject;
import common.synth.SynthFile;
import common.synth.SynthObjectTable;
import common.synth.SynthTree;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

/**
 * A class used to draw the position feedback when drop items are moved around
 * trees and tables.
 */
public class DragFeedback {

    /**
     * All state is static, so only one drag can be in progress at a time, and it is shared by
     * every tree and table.
     */
    private static Transferable transferable = null;
    private static SynthFile dragSource = null;
    private static boolean dragging = false;
    /**
     * Thickness in pixels of the insert line and of each edge of the box.
     */
    private static int lineWidth = 2;
    private static BufferedImage dragImage;
    private static JLabel label;
    private static Point imageOffset = new Point();
    private static TreePath treePath = null;
    private static Rectangle2D insertLine = new Rectangle2D.Float();
    private static Rectangle2D topEdge = new Rectangle2D.Float();
    private static Rectangle2D bottomEdge = new Rectangle2D.Float();
    private static Rectangle2D leftEdge = new Rectangle2D.Float();
    private static Rectangle2D rightEdge = new Rectangle2D.Float();
    /**
     * Area covered by the last feedback. It is repainted before each new paint to erase the old
     * drawing.
     */
    private static Rectangle2D dirtyRect = new Rectangle2D.Float();
    private static Point lastPoint = new Point();
    private static Rectangle labelBounds;
    /**
     * Pointer rows above this row put the line at the bottom of the row; other rows put it at the
     * top.
     */
    private static int dropRow = 0;
    /**
     * Number of rows being dragged. It is 1 after startDrag, and it scales the box height and the
     * label height.
     */
    private static int rowSpan = 0;
    private static Color indicatorColor = new Color(Color.red.getRed(),
            Color.red.getGreen(), Color.red.getBlue(), 255);

	/**
	 * Get bounds of a particular row within the table.
	 * 
	 * @param table
	 *            table containing row
	 * @param location
	 *            used to identify the row
	 * @return bounds of row within the table
	 */
    private static Rectangle getRowBounds(JTable table, Point location) {

        // Width is the sum of all column widths in the row; x, y and height come from the first
        // cell.
        int r = table.rowAtPoint(location);
        Rectangle rect = table.getCellRect(r, 0, false);
        Rectangle rect2;
        for (int i = 1; i < table.getColumnCount(); i++) {

            rect2 = table.getCellRect(r, i, false);
            rect.width += rect2.width;

        }

        return rect;

    }

	/**
	 * Remove drag feedback.
	 */
	public static void stopDragging() {
		
		dragging = false;
		
	}

	/**
	 * Show the text label being dragged.
	 * 
	 * @param text
	 *            label to render
	 * @param dropRow
	 *            row used to decide whether items go above or below the row
	 *            under the pointer
	 * @param height
	 *            height to size drop feedback to
	 */
	public static void showDragLabel(String text, int dropRow, int height) {

        label = new JLabel(text);
        label.setHorizontalAlignment(JLabel.CENTER);

        FontMetrics metrics = label.getFontMetrics(label.getFont());
        // Adds 40 pixels to the text width, 20 on each side of the centered text. For example, 100
        // pixels of text gives a 140-pixel label.
        label.setSize(metrics.stringWidth(label.getText()) + 40, height);
        labelBounds = new Rectangle();
        labelBounds.width = label.getWidth();
        labelBounds.height = label.getHeight();
        DragFeedback.dropRow = dropRow;
        renderDragImage();

	}

	/**
	 * Render the label or other info above the cursor.
	 */
	private static void renderDragImage() {

        // A zero offset puts the image's top-left corner at the pointer.
        imageOffset.setLocation(0,0);
        
        // Uses a premultiplied alpha type so the half-alpha composites below blend correctly.
        dragImage = new BufferedImage((int) labelBounds.getWidth(),
                (int) labelBounds.getHeight(), BufferedImage.TYPE_INT_ARGB_PRE);

        Graphics2D graphics = dragImage.createGraphics();
        // SRC at 0.5 writes the label's pixels at half opacity, replacing whatever is there.
        graphics
                .setComposite(AlphaComposite.getInstance(AlphaComposite.SRC,
                        0.5f));

        label.paint(graphics);

        Icon icon = label.getIcon();
        int offset = (icon == null) ? 0 : icon.getIconWidth()
                + label.getIconTextGap();

        // DST_OVER puts the gray fill behind the label's pixels. The fill starts after the icon,
        // so the icon area gets no gray.
        graphics
                .setComposite(AlphaComposite.getInstance(AlphaComposite.DST_OVER,
                        0.5f));

        graphics.setPaint(Color.lightGray);
        graphics.fillRect(offset, 0, (int) labelBounds.getWidth(),
                dragImage.getHeight());
        graphics.dispose();

	}
	
	public static SynthFile getDragSource() {
		return dragSource;
	}

	public static Transferable getTransferable() {
		return transferable;
	}

	public static TreePath getTreePath() {
		return treePath;
	}

	public static Point getLastPoint() {
		return lastPoint;
	}

	public static boolean isDragging() {
		return dragging;
	}

	/**
	 * Compares by reference, not equals.
	 */
	public static boolean isDragSource(SynthFile source) {

		if (dragSource == source)
			return true;
		return false;

	}

	/**
	 * Do the actual painting of the feedback.
	 * 
	 * @param c
	 *            component to paint in
	 * @param location
	 *            location to render at
	 * @param r
	 *            box to indicate any item
	 * @param y
	 *            y position of the insert line
	 * @param snap
	 *            are we "snapping" to items
	 * @param gap
	 *            draw an insert line instead of a box around the item
	 * @param showIndicator
	 *            show an indication of where items are dropped within or between items
	 */
    private static void paintDragFeedback(JComponent c, Point location,
            Rectangle r, int y, boolean snap, boolean gap,
            boolean showIndicator) {

		// Draws straight onto the component outside its normal paint. Anything drawn here is lost
		// on the next repaint, which is why dirtyRect is tracked.
		Graphics2D g2d = (Graphics2D) c.getGraphics();
		// The previous feedback is erased first, before dirtyRect is moved to the new spot.
		c.paintImmediately(dirtyRect.getBounds());
		
		// When snapping, the image top aligns with the row, so only x follows the pointer.
		if (snap)
			dirtyRect.setRect(location.x - imageOffset.x, r.getY(), dragImage
					.getWidth(), dragImage.getHeight());
		else
			dirtyRect.setRect(location.x - imageOffset.x, location.y
					- imageOffset.y, dragImage.getWidth(), dragImage.getHeight());
		
		g2d.drawImage(dragImage, AffineTransform.getTranslateInstance(dirtyRect
				.getX(), dirtyRect.getY()), null);
		
		if (snap && showIndicator) {
			
			if (gap) {
				
				insertLine.setRect(0, y, c.getWidth(), lineWidth);
				
				g2d.setColor(indicatorColor);
				g2d.fill(insertLine);			
				
				// dirtyRect grows to cover the indicator, so the next call erases it as well.
				dirtyRect = dirtyRect.createUnion(insertLine);
				
			}else {
				
				g2d.setColor(indicatorColor);
				topEdge.setRect(r.x,r.y,r.width,lineWidth);		
				bottomEdge.setRect(r.x,r.y+r.height-lineWidth, r.width, lineWidth);
				leftEdge.setRect(r.x,r.y,lineWidth,r.height-lineWidth);
				rightEdge.setRect(r.x+r.width-lineWidth,r.y,lineWidth,r.height-lineWidth);
				
				g2d.fill(topEdge);
				g2d.fill(bottomEdge);
				g2d.fill(leftEdge);
				g2d.fill(rightEdge);				
				
				// The union covers all four edges, so the next erase clears the whole box.
				dirtyRect = dirtyRect.createUnion(topEdge);
				dirtyRect.add(bottomEdge);
				dirtyRect.add(leftEdge);
				dirtyRect.add(rightEdge);
				
			}
			
		}
		g2d.dispose();
		
	}

	/**
	 * Show the drop indicator above a table, always showing the line.
	 * 
	 * @param point
	 *            the point to draw the indicator
	 * @param pane
	 *            the table being dropped into
	 * @param row
	 *            the row the point is over
	 * @param snap
	 *            snap to the row instead of just float over it
	 * @param gap
	 *            show a gap between rows
	 * @param anchorBottom
	 *            anchor the line to the bottom of the row if we're inserting a series of rows
	 */
	public static void showDropIndicator(Point point, SynthObjectTable pane,
			int row, boolean snap, boolean gap, boolean anchorBottom) {
		showTableDropIndicator(point, pane, row, snap, gap, true, anchorBottom);		
	}

	/**
	 * Show the table drop indicator.
	 * 
	 * @param location
	 *            the point to draw the indicator
	 * @param table
	 *            the table being dropped into
	 * @param row
	 *            the row the point is over
	 * @param snap
	 *            snap to the row instead of just float over it
	 * @param betweenRows
	 *            show a gap between rows
	 * @param showLine
	 *            show the line showing where items will be dropped
	 * @param anchorBottom
	 *            anchor the line to the bottom of the row if we're inserting a series of rows
	 */
    public static void showTableDropIndicator(Point location, JTable table,
            int row, boolean snap, boolean betweenRows, boolean showLine,
            boolean anchorBottom) {

		// on Java 1.6 and later the feedback is offset by one pixel
		int yPos = 0;
		int diff = 0;
		float f;		
		// The specification version is parsed as a float. For example, "1.8" gives 1.8 and "11"
		// gives 11.0, and both set diff to 1.
		if ( (f=Float.valueOf(System.getProperties().getProperty(
				"java.specification.version"))) >= 1.6)
			diff = 1;

		// bounds of the whole row under the pointer
		Rectangle r = getRowBounds(table, location);
		
		// in-between row means we get a different look
		if (betweenRows) {
			
			// different drawing depending on whether we are inserting items
			// before or after the current row (in a chunk).
			if (row > dropRow) {
				// For example, with diff 1, lineWidth 2, r.y 40 and height 16, yPos is 40 + 16 - 2
				// + 2 = 56.
				yPos = r.y + r.height - lineWidth + (diff << 1);
				// Moves the box down one row. When snapping, this also moves the image.
				if (anchorBottom)
					r.y += r.height;
			} else {
				// Rows at or above dropRow put the line at the row top, 2 pixels higher when diff
				// is 1.
				yPos = r.y - (diff << 1);				
			}
			
		} else {
			r.y -= 3*diff;
			// Each row counts as height + 1. For example, height 16 with rowSpan 3 gives 51, or 56
			// when diff is 1.
			r.height = (r.height + 1)*rowSpan;
			if (diff != 0)
				r.height += 5;
		}

		// Keeps the caller's Point object itself, so later changes to it show in getLastPoint.
		lastPoint = location;

		paintDragFeedback(table, location, r, yPos, snap, betweenRows,
				showLine);

    }	
	
	/**
	 * Show the drop indicator above a tree, always showing the line.
	 * 
	 * @param location
	 *            location to draw at
	 * @param item
	 *            the tree being dragged over
	 * @param row
	 *            the row the pointer is over
	 * @param snap
	 *            snap to the item instead of just float over it
	 * @param betweenRows
	 *            show a gap between rows
	 * @param anchorBottom
	 *            anchor the line to the bottom of the row if we're inserting a series of rows
	 */
	public static void showItemDropIndicator(Point location, SynthTree item,
			int row, boolean snap, boolean betweenRows, boolean anchorBottom) {
		showTreeDropIndicator(location, item, row, snap, betweenRows, true, anchorBottom);
	}

	/**
	 * Show the tree drop indicator.
	 * 
	 * @param location
	 *            location to draw at
	 * @param tree
	 *            the tree being dragged over
	 * @param row
	 *            the row the pointer is over
	 * @param snap
	 *            snap to the row instead of just float over it
	 * @param betweenRows
	 *            show a gap between rows
	 * @param showLine
	 *            show the line showing where items will be dropped
	 * @param anchorBottom
	 *            anchor the line to the bottom of the row if we're inserting a series of rows
	 */
	public static void showTreeDropIndicator(Point location, JTree tree,
			int row, boolean snap, boolean betweenRows, boolean showLine,
			boolean anchorBottom) {
		
		int yPos = 0;
		int diff = 0;
		float f;
		
		if ( (f=Float.valueOf(System.getProperties().getProperty(
				"java.specification.version"))) >= 1.6)
			diff = 1;
		
		// Closest path and row are used, so a pointer below the last row still resolves to that
		// row.
		TreePath parentPath = tree.getClosestPathForLocation(location.x,location.y);
		int parentRow = tree.getClosestRowForLocation(location.x,location.y);
		Rectangle r = tree.getPathBounds(parentPath);
		if (r == null)
			return;

		// find the largest row
		for (int i = 0; i < rowSpan; i++) {
			TreePath tempPath = tree.getPathForRow(parentRow+i);
			if (tempPath == null)
				continue;
			Rectangle r2 = tree.getPathBounds(tempPath);
			if (r2.width > r.width)
				r.width = tree.getPathBounds(tempPath).width;
		}			
		
		// in-between row means we get a different look
		if (betweenRows) {

			// different drawing depending on whether we are inserting items
			// before or after the current row (in a chunk).
			if (row > dropRow) {
				// Unlike the table, the tree line sits exactly at the row's bottom edge.
				yPos = r.y + (int) r.getHeight();
				if (anchorBottom)
					r.y += r.height;
			} else {
				yPos = r.y - (diff << 1);
			}
			
		} else {
			r.y -= (diff<<1);
			r.x -= (3*diff);
			// For example, height 18 with rowSpan 2 and diff 1 gives 36 + 4 = 40, with y moved up
			// by 2 and x left by 3.
			r.height *= rowSpan;
			r.height += (diff << 2);
			r.width += 3*diff;
		}

		lastPoint = location;
		
		// This is the path exactly under the pointer, which can differ from the closest path used
		// for the box.
		treePath = tree.getPathForLocation(location.x,location.y);		
		paintDragFeedback(tree, location, r, yPos, snap, betweenRows,
				showLine);
		
	}

	/**
	 * Repaints the area last covered by the drag feedback.
	 */
	public static void repaintDrag(JComponent c) {
		
		// Clears whatever the last feedback call drew.
		c.paintImmediately(dirtyRect.getBounds());
		
	}

	/**
	 * Has no effect.
	 * 
	 * @param spacing
	 *            ignored
	 */
	public static void setSpacing(int spacing) {

	}

	/**
	 * Set the drag height.
	 * 
	 * @param height
	 *            height of a single row
	 */
    public static void setDragHeight(int height) {
        // showDragLabel must have run first, since it creates label and labelBounds. The image
        // height becomes height times rowSpan.
        label.setSize(label.getWidth(), height*rowSpan);
        labelBounds.height = height*rowSpan;
        renderDragImage();
        
    }

	/**
	 * Start a drag.
	 * 
	 * @param data
	 *            data representing information about the thing being dragged
	 * @param source
	 *            the thing being dragged
	 */
    public static void startDrag(Transferable data, SynthFile source) {
        // These checks run only when assertions are enabled.
        assert (source != null);
        assert (data != null);
        transferable = data;
        dragSource = source;
        // Does not set dragging; isDragging stays false until startDragging is called.
        rowSpan = 1;
    }

	/**
	 * Start a drag with a known number of rows.
	 * 
	 * @param data
	 *            data representing information about the thing being dragged
	 * @param source
	 *            the thing being dragged
	 * @param rows
	 *            number of rows being dragged
	 */
    public static void startDragWithRows(Transferable data, SynthFile source, int rows) {
        assert (source != null);
        assert (data != null);
        transferable = data;
        dragSource = source;
        rowSpan = rows;
    }

	/**
	 * Start the drop or paste of the current transfer onto an item. Data can only be moved within
	 * the file it was dragged from; data from another file (or copied) is pasted as a copy.
	 * 
	 * @param target
	 *            the item the data is dropped or pasted on
	 * @param file
	 *            the file holding the target
	 */
    public static void startDragFor(SynthObject target, SynthFile file) {
        if (dragSource != file)
            dragging = false;
    }

	/**
	 * Start actual dragging.
	 */
	public static void startDragging() {
		
		// stopDragging clears only this flag. Source, transferable and feedback state stay as they
		// were.
		dragging = true;
		
	}

}
