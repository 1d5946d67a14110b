/*
 * Stand-in for NavProgress of the wizard library (org.netbeans.api.wizard.displayer), which no
 * package registry serves: the progress panel a wizard shows while a deferred result runs. Callers
 * may add their own components below the progress bar.
 */
package org.netbeans.api.wizard.displayer;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import org.netbeans.spi.wizard.ResultProgressHandle;

public class NavProgress implements ResultProgressHandle {
	private final JPanel panel = new JPanel();
	private final JLabel label = new JLabel(" ");
	private final JProgressBar bar = new JProgressBar();
	private final Consumer<Object> onFinished;
	private final BiConsumer<String, Boolean> onFailed;
	private volatile boolean running = true;

	/**
	 * @param onFinished told (on the event thread) the result when the work finishes
	 * @param onFailed told (on the event thread) the message and whether going back is allowed
	 */
	public NavProgress(Consumer<Object> onFinished, BiConsumer<String, Boolean> onFailed) {
		this.onFinished = onFinished;
		this.onFailed = onFailed;
		panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
		panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		label.setAlignmentX(Component.LEFT_ALIGNMENT);
		bar.setAlignmentX(Component.LEFT_ALIGNMENT);
		bar.setIndeterminate(true);
		panel.add(label);
		panel.add(bar);
	}

	/** The panel that shows the progress. */
	public JComponent getComponent() {
		return panel;
	}

	public boolean isRunning() {
		return running;
	}

	/** Adds a component below the progress display. */
	public void addComponent(final Component component) {
		invoke(new Runnable() {
			public void run() {
				if (component instanceof JComponent) {
					((JComponent) component).setAlignmentX(Component.LEFT_ALIGNMENT);
				}
				panel.add(component);
				panel.revalidate();
				panel.repaint();
			}
		});
	}

	public void setProgress(final String description, final int currentStep, final int totalSteps) {
		if (totalSteps >= 0 && (currentStep < 0 || currentStep > totalSteps)) {
			throw new IllegalArgumentException("Bad step values: " + currentStep + " out of " + totalSteps);
		}
		invoke(new Runnable() {
			public void run() {
				label.setText(description == null || description.isEmpty() ? " " : description);
				if (totalSteps < 0) {
					bar.setIndeterminate(true);
				} else {
					bar.setIndeterminate(false);
					bar.setMaximum(totalSteps);
					bar.setValue(currentStep);
					bar.setStringPainted(true);
				}
			}
		});
	}

	public void finished(final Object result) {
		running = false;
		invoke(new Runnable() {
			public void run() {
				onFinished.accept(result);
			}
		});
	}

	public void failed(final String message, final boolean canNavigateBack) {
		running = false;
		invoke(new Runnable() {
			public void run() {
				onFailed.accept(message, Boolean.valueOf(canNavigateBack));
			}
		});
	}

	private static void invoke(Runnable r) {
		if (EventQueue.isDispatchThread()) {
			r.run();
		} else {
			EventQueue.invokeLater(r);
		}
	}
}
