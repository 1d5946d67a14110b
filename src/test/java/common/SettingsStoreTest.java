/*
 * Checks that SettingsStore carries SynthSettings statics through a file under a temporary
 * user.home. It also checks that, with secondaryEnabled set on a newly built MitaVik window,
 * updateItems enables the secondary menu items. The fields capture the statics before each test,
 * and restore writes them back afterwards, because the statics outlive the test.
 */
package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import common.synth.SynthSettings;
import mitaVik.MitaVik;

/**
 * Preferences are kept across a restart: what the settings hold when they are saved is what the
 * next start loads.
 */
class SettingsStoreTest
{
	@TempDir
	File home;

	/**
	 * JUnit makes a new instance for each test, so these fields hold the values from just before
	 * that test.
	 */
	private final String oldHome = System.getProperty("user.home");
	private final String oldLibrary = SynthSettings.libraryDirectory;
	private final int oldDevice = SynthSettings.deviceTypePrimary;
	private final boolean oldToolBar = SynthSettings.viewToolBar;
	private final boolean oldTips = SynthSettings.showTipsOnStartup;
	private final boolean oldSecondary = SynthSettings.secondaryEnabled;

	@AfterEach
	void restore()
	{
		System.setProperty("user.home", oldHome);
		SynthSettings.libraryDirectory = oldLibrary;
		SynthSettings.deviceTypePrimary = oldDevice;
		SynthSettings.viewToolBar = oldToolBar;
		SynthSettings.showTipsOnStartup = oldTips;
		SynthSettings.secondaryEnabled = oldSecondary;
	}

	private static JMenuItem item(JMenuBar bar, String text)
	{
		for (int i = 0; i < bar.getMenuCount(); i++)
		{
			JMenu menu = bar.getMenu(i);
			// Only the top-level items of each menu are searched; getItem returns null for
			// separators, hence the null check.
			for (int j = 0; j < menu.getItemCount(); j++)
				if (menu.getItem(j) != null && text.equals(menu.getItem(j).getText()))
					return menu.getItem(j);
		}
		throw new AssertionError("no menu item " + text);
	}

	@Test
	void savedSettingsAreLoadedAtTheNextStart()
	{
		System.setProperty("user.home", home.getPath());
		// The store is loaded and reloaded under the same name, settings-test, so save and load
		// both use the file in the temporary home.
		SettingsStore.load("settings-test");
		SynthSettings.libraryDirectory = "/music/library";
		SynthSettings.deviceTypePrimary = 2;
		SynthSettings.viewToolBar = false;
		SettingsStore.save();

		// Each value differs from the saved one, so the assertions pass only if load brings back
		// what save wrote.
		SynthSettings.libraryDirectory = "";
		SynthSettings.deviceTypePrimary = 0;
		SynthSettings.viewToolBar = true;
		SettingsStore.load("settings-test");

		assertEquals("/music/library", SynthSettings.libraryDirectory);
		assertEquals(2, SynthSettings.deviceTypePrimary);
		assertFalse(SynthSettings.viewToolBar);
	}

	@Test
	void theSecondaryItemsFollowEnableSecondaryDevice() throws Exception
	{
		System.setProperty("user.home", home.getPath());
		SynthSettings.showTipsOnStartup = false;
		MitaVik app = new MitaVik();
		try
		{
			SynthSettings.secondaryEnabled = true; // Preferences > "Enable Secondary Device"
			// updateItems runs on the event thread and is waited for, so the enabled states are
			// read after it has finished.
			SwingUtilities.invokeAndWait(app.mainMenu::updateItems);
			assertTrue(item(app.getJMenuBar(), app.getSecondaryDeviceName() + " (Secondary)").isEnabled());
			assertTrue(item(app.getJMenuBar(), "MIDI Router (Secondary)...").isEnabled());
		}
		finally
		{
			app.dispose();
		}
	}
}
