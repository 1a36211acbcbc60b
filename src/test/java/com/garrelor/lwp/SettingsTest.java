/*
 * Tests the settings screen and how a running engine reacts to preference changes. Each test
 * writes values into the shared preferences the host's engine reads, runs the main looper so
 * frames are drawn, and then compares pixels of the host's bitmap with expected ARGB colours. The
 * theme tests also read the preferences back, because a theme is expected to overwrite the stored
 * cap and goggles choices.
 */
package com.garrelor.lwp;

import static com.garrelor.lwp.WallpaperHost.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.preference.Preference;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 8: the settings screen, look settings applied live, and the theme. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * These are expected colours, compared with getPixel results as whole ARGB ints, so the alpha
	 * byte must match too.
	 */
	static final int BG2 = 0xFF311B3F, BG4 = 0xFF4A1030, BODY_BLUE = 0xFF2979FF, RED_PUPIL = 0xFFD50000;
	static final int TOWEL2 = 0xFFEC407A, GOGGLES1 = 0xFF00BFA5, CAP1 = 0xFF1E88E5, CAP_HALLOWEEN = 0xFFFF6D00;
	static final int HEART = 0xFFFF4081, VALENTINE_GADGETS = 0xFFF8BBD0;

	final WallpaperHost host = new WallpaperHost();

	int pixel(int x, int y) {
		return host.frame.getPixel(x, y);
	}

	void set(String key, String value) {
		// commit writes synchronously, unlike apply, so the value is stored before the next run
		// draws a frame.
		WallpaperHost.prefs().edit().putString(key, value).commit();
	}

	@Test
	public void settingsScreenStoresAChoiceUnderTheEnginesKey() {
		SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		for (String key : new String[] { "themekey", "bcolor", "eye", "gogals", "caps", "towelkey", "towelk", "doubletap", "sleepkey" }) {
			assertNotNull(key, activity.findPreference(key));
		}
		// The row is found by identity among the adapter's items and clicked, which opens the
		// preference's choice dialog that is read back below.
		ListView list = activity.getListView();
		Preference bcolor = activity.findPreference("bcolor");
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) == bcolor) {
				list.performItemClick(null, i, i);
			}
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// Picks the second entry, which is expected to be stored as body_blue.
		shadowOf(dialog).clickOnItem(1);
		// The list posts its dismiss to the dialog's window, which Robolectric never runs.
		dialog.dismiss();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("body_blue", WallpaperHost.prefs().getString("bcolor", null));
	}

	@Test
	public void lookSettingsChangeWhatIsDrawnAtOnce() throws Exception {
		// Starting first and changing values afterwards tests that a live engine picks them up
		// without a restart.
		host.start(100);
		set("bcolor", "body_blue");
		set("eye", "Red");
		set("towelk", "Towel 2");
		WallpaperHost.prefs().edit().putBoolean("towelkey", true).commit();
		host.run(50);
		assertEquals(BODY_BLUE, pixel(WallpaperTest.BODY_X, WallpaperTest.BODY_Y));
		assertEquals(RED_PUPIL, pixel(TouchTest.EYE_X, TouchTest.EYE_Y));
		// A point near the bottom-left that the towel is expected to cover once towelkey is on.
		assertEquals(TOWEL2, pixel(5, 450));

		set("gogals", "g1");
		set("caps", "c1");
		host.run(50);
		assertEquals(GOGGLES1, pixel(TouchTest.EYE_X, TouchTest.EYE_Y));
		assertEquals(CAP1, pixel(TouchTest.MIDDLE_X, 100));
	}

	@Test
	public void themeSwapsTheSceneAndStoresItsCapAndGoggles() throws Exception {
		host.start(100);
		set("themekey", "Halloween");
		host.run(50);
		assertEquals(BG2, pixel(WIDTH - 3, 3));
		// The theme is expected to store its own cap and goggles, overwriting whatever caps and
		// gogals held.
		assertEquals("c5", WallpaperHost.prefs().getString("caps", null));
		assertEquals("g2", WallpaperHost.prefs().getString("gogals", null));
		assertEquals(CAP_HALLOWEEN, pixel(TouchTest.MIDDLE_X, 150));

		set("themekey", "Valentine");
		host.run(50);
		assertEquals(BG4, pixel(WIDTH - 3, 3));
		assertEquals(HEART, MainActivity.star.getPixel(MainActivity.star.getWidth() / 2, MainActivity.star.getHeight() / 2));
		assertEquals(VALENTINE_GADGETS, pixel(20, 458));
		assertEquals("c4", WallpaperHost.prefs().getString("caps", null));
	}

	@Test
	public void newEngineKeepsTheStoredThemeAndCap() throws Exception {
		host.start(100);
		set("themekey", "Halloween");
		set("caps", "c1");
		host.run(50);
		// The first engine is torn down before the second starts, and start clears MainActivity's
		// static bitmaps, but the preferences stay as they would across processes.
		host.engine.onSurfaceDestroyed(host.holder);

		WallpaperHost next = new WallpaperHost();
		next.start(100);
		assertEquals(BG2, next.frame.getPixel(WIDTH - 3, 3));
		// A cap chosen after the theme is kept, so the new engine must not reapply the theme's
		// cap.
		assertEquals("c1", WallpaperHost.prefs().getString("caps", null));
		assertEquals(CAP1, next.frame.getPixel(TouchTest.MIDDLE_X, 100));
	}
}
