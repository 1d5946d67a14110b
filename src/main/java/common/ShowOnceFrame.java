/*
 * Frame whose setVisible(true) only shows it while it is hidden, so repeated calls leave an open
 * frame alone; hiding always passes through.
 */
package common;

import javax.swing.JFrame;

public final class ShowOnceFrame extends JFrame {

	@Override
	public final void setVisible(boolean b) {
		
		if (b) {
			
			if (!isVisible()) {
				
	            super.setVisible(true);

	            getSize();
			
			}
			
		} else
			super.setVisible(false);
		
	}

}
