/*
 * Drives the settings screen from the explorer menu: its three tabs and their pages, the Back
 * action, and the light and dark theme buttons. The theme is read in two places: the activity
 * theme's themeName attribute and the "style" flag in .brief/BSE.dat under root. A change must
 * show in both places and must survive a new process.
 */
package run.brief.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Fragment;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import run.brief.browse.R;
import run.brief.host.AppTestBase;
import run.brief.host.MainActivity;
import run.brief.util.explore.ExploreFragment;

public class SettingsTest extends AppTestBase {

	/**
	 * The current tab's page is the fragment held in the viewpager container.
	 */
	private Fragment page() {
		return activity.getFragmentManager().findFragmentById(R.id.viewpager);
	}

	private TabHost tabs() {
		return (TabHost) activity.findViewById(android.R.id.tabhost);
	}

	private String themeName() {
		TypedValue value = new TypedValue();
		// The true argument follows references until the final string value is reached.
		activity.getTheme().resolveAttribute(R.attr.themeName, value, true);
		return value.string.toString();
	}

	private String settingsFile() throws Exception {
		return new String(Files.readAllBytes(new File(root, ".brief/BSE.dat").toPath()), StandardCharsets.UTF_8);
	}

	@Test
	public void tabsShowTheirPagesAndTheBarGoesBack() throws Exception {
		start();
		clickMenu(R.id.action_settings);
		assertTrue(shown() instanceof SettingsFragment);
		// The three tabs hold the theme, help and general pages, in that order.
		assertEquals(3, tabs().getTabWidget().getTabCount());
		assertTrue(page() instanceof ThemeSettingsFragment);

		tabs().setCurrentTab(1);
		idle();
		assertTrue(page() instanceof HelpFragment);
		assertEquals(activity.getString(R.string.settings_help_text),
				((TextView) ((ViewGroup) page().getView()).getChildAt(0)).getText().toString());
		tabs().setCurrentTab(2);
		idle();
		assertTrue(page() instanceof GeneralSettingsFragment);
		// The general page shows the device id, which contains "GP".
		assertTrue(text(R.id.settings_device_id).contains("GP"));

		clickActionItem("Back");
		assertTrue(shown() instanceof ExploreFragment);
	}

	/**
	 * Re-reads the activity from the controller after the click, because a theme change can
	 * replace the activity.
	 */
	private void pressTheme(int button) {
		activity.findViewById(button).performClick();
		idle();
		activity = controller.get();
	}

	@Test
	public void themeIsStoredAppliedAndKept() throws Exception {
		start();
		// The first start writes the file with "style" set to false.
		assertEquals("false", new JSONObject(settingsFile()).get("style").toString());
		clickMenu(R.id.action_settings);
		MainActivity light = activity;
		pressTheme(R.id.settings_theme_light);
		// Light is already the theme, so pressing it keeps the same activity instance.
		assertSame(light, activity);

		pressTheme(R.id.settings_theme_dark);
		// Pressing dark replaces the activity and stores true under "style".
		assertNotSame(light, activity);
		assertEquals("dark", themeName());
		assertEquals(true, new JSONObject(settingsFile()).getBoolean("style"));
		back();
		// Back in the explorer, the dark theme draws the folder title in white.
		assertEquals(Color.WHITE, ((TextView) activity.findViewById(R.id.files_directory_title)).getCurrentTextColor());

		// After a new process, dark is read back from the file. Switching to light then stores
		// false.
		newProcess();
		start();
		assertEquals("dark", themeName());
		clickMenu(R.id.action_settings);
		pressTheme(R.id.settings_theme_light);
		assertEquals("light", themeName());
		assertEquals(false, new JSONObject(settingsFile()).getBoolean("style"));
	}

	@Test
	public void emptySettingsFileGetsTheDefaults() throws Exception {
		// An empty settings file is treated as the defaults: the light theme, with "style" written
		// as false.
		file(".brief/BSE.dat", 0);
		start();
		assertEquals("light", themeName());
		assertEquals(false, new JSONObject(settingsFile()).getBoolean("style"));
	}
}
