/*
 * Stand-in for WizardDisplayer of the wizard library (org.netbeans.api.wizard), which no package
 * registry serves: shows a wizard in a modal dialog (steps on the left, the page, Back / Next /
 * Finish / Cancel) and returns its result.
 */
package org.netbeans.api.wizard;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;

import org.netbeans.api.wizard.displayer.NavProgress;
import org.netbeans.modules.wizard.MergeMap;
import org.netbeans.spi.wizard.DeferredWizardResult;
import org.netbeans.spi.wizard.Summary;
import org.netbeans.spi.wizard.Wizard;

public final class WizardDisplayer {
	private final Wizard wizard;
	private final JDialog dialog;
	private final JPanel cards = new JPanel(new CardLayout());
	private final JList<String> steps;
	private final JLabel problem = new JLabel(" ");
	private final JButton back = new JButton("< Back");
	private final JButton next = new JButton("Next >");
	private final JButton finish = new JButton("Finish");
	private final JButton cancel = new JButton("Cancel");
	private final MergeMap settings = new MergeMap();
	private int index;
	private Object result;
	private DeferredWizardResult running;
	private boolean over;

	private WizardDisplayer(Wizard wizard, Rectangle bounds) {
		this.wizard = wizard;
		String[] names = new String[wizard.getPageCount()];
		for (int i = 0; i < names.length; i++) {
			names[i] = (i + 1) + ". " + wizard.getStepDescription(i);
			cards.add(wizard.getPage(i), String.valueOf(i));
		}
		steps = new JList<String>(names);
		steps.setEnabled(false);
		steps.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		steps.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		problem.setForeground(Color.RED);

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(back);
		buttons.add(next);
		buttons.add(finish);
		buttons.add(cancel);
		JPanel south = new JPanel(new BorderLayout());
		south.add(problem, BorderLayout.NORTH);
		south.add(buttons, BorderLayout.SOUTH);
		cards.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

		dialog = new JDialog((java.awt.Frame) null, wizard.getTitle(), true);
		dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		dialog.getContentPane().add(steps, BorderLayout.WEST);
		dialog.getContentPane().add(cards, BorderLayout.CENTER);
		dialog.getContentPane().add(south, BorderLayout.SOUTH);
		if (bounds != null) {
			dialog.setBounds(bounds);
		} else {
			dialog.pack();
			dialog.setLocationRelativeTo(null);
		}

		back.addActionListener(e -> show(index - 1));
		next.addActionListener(e -> {
			if (checkPage()) {
				show(index + 1);
			}
		});
		finish.addActionListener(e -> doFinish());
		cancel.addActionListener(e -> doCancel());
		dialog.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				if (over) {
					dialog.dispose();
				} else {
					doCancel();
				}
			}
		});
		show(0);
	}

	/**
	 * Shows the wizard and waits until it closes. Returns the wizard's result (for a deferred
	 * result, what it finished with; for a Summary, the Summary's result), or null when cancelled.
	 */
	public static Object showWizard(Wizard wizard, Rectangle bounds) {
		WizardDisplayer displayer = new WizardDisplayer(wizard, bounds);
		displayer.dialog.setVisible(true);
		return displayer.result;
	}

	public static Object showWizard(Wizard wizard) {
		return showWizard(wizard, null);
	}

	private void show(int page) {
		index = page;
		((CardLayout) cards.getLayout()).show(cards, String.valueOf(page));
		steps.setSelectedIndex(page);
		problem.setText(" ");
		back.setEnabled(page > 0);
		next.setEnabled(page < wizard.getPageCount() - 1);
		finish.setEnabled(page == wizard.getPageCount() - 1);
	}

	/** True when the current page has no problem; else shows the problem. */
	private boolean checkPage() {
		String text = wizard.getProblem(index);
		problem.setText(text == null ? " " : text);
		return text == null;
	}

	private Map collect() {
		settings.clear();
		wizard.collectSettings(settings);
		return settings;
	}

	private void doCancel() {
		if (running != null) {
			if (running.canAbort()) {
				running.abort();
				result = null;
				dialog.dispose();
			}
			return;
		}
		if (wizard.cancel(collect())) {
			result = null;
			dialog.dispose();
		}
	}

	private void doFinish() {
		if (!checkPage()) {
			return;
		}
		Object answer = wizard.finish(collect());
		if (answer instanceof DeferredWizardResult) {
			runDeferred((DeferredWizardResult) answer);
		} else {
			done(answer);
		}
	}

	private void runDeferred(final DeferredWizardResult deferred) {
		running = deferred;
		final NavProgress progress = new NavProgress(this::done, (message, canGoBack) -> {
			running = null;
			problem.setText(message == null ? "Failed" : message);
			if (canGoBack.booleanValue()) {
				show(index);
				problem.setText(message == null ? "Failed" : message);
			} else {
				closeOnly();
			}
		});
		cards.add(progress.getComponent(), "progress");
		((CardLayout) cards.getLayout()).show(cards, "progress");
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		cancel.setEnabled(deferred.canAbort());
		final Map data = settings;
		Thread worker = new Thread(() -> deferred.start(data, progress), "Wizard");
		worker.setDaemon(true);
		worker.start();
	}

	/** The work is done: a Summary is shown until the user closes it, anything else closes at once. */
	private void done(Object answer) {
		running = null;
		if (answer instanceof Summary) {
			Summary summary = (Summary) answer;
			result = summary.getResult();
			cards.add(summary.getSummaryComponent(), "summary");
			((CardLayout) cards.getLayout()).show(cards, "summary");
			closeOnly();
		} else {
			result = answer;
			dialog.dispose();
		}
	}

	/** Leaves one button that closes the wizard. */
	private void closeOnly() {
		over = true;
		back.setEnabled(false);
		next.setEnabled(false);
		finish.setEnabled(false);
		cancel.setEnabled(true);
		cancel.setText("Close");
		for (java.awt.event.ActionListener l : cancel.getActionListeners()) {
			cancel.removeActionListener(l);
		}
		cancel.addActionListener(e -> dialog.dispose());
	}
}
