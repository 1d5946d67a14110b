package common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.File;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import common.synth.SynthSettings;

/**
 * Preferences are kept across a restart: what the settings hold when they are saved is what the
 * next start loads.
 */
class SettingsStoreTest
{
	@TempDir
	File home;

	private final String oldHome = System.getProperty("user.home");
	private final String oldLibrary = SynthSettings.libraryDirectory;
	private final int oldDevice = SynthSettings.deviceTypePrimary;
	private final boolean oldToolBar = SynthSettings.viewToolBar;

	@AfterEach
	void restore()
	{
		System.setProperty("user.home", oldHome);
		SynthSettings.libraryDirectory = oldLibrary;
		SynthSettings.deviceTypePrimary = oldDevice;
		SynthSettings.viewToolBar = oldToolBar;
	}

	@Test
	void savedSettingsAreLoadedAtTheNextStart()
	{
		System.setProperty("user.home", home.getPath());
		SettingsStore.load("settings-test");
		SynthSettings.libraryDirectory = "/music/library";
		SynthSettings.deviceTypePrimary = 2;
		SynthSettings.viewToolBar = false;
		SettingsStore.save();

		SynthSettings.libraryDirectory = "";
		SynthSettings.deviceTypePrimary = 0;
		SynthSettings.viewToolBar = true;
		SettingsStore.load("settings-test");

		assertEquals("/music/library", SynthSettings.libraryDirectory);
		assertEquals(2, SynthSettings.deviceTypePrimary);
		assertFalse(SynthSettings.viewToolBar);
	}
}
