package com.garrelor.lwp;

import static com.garrelor.lwp.WallpaperHost.HEIGHT;
import static com.garrelor.lwp.WallpaperHost.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 5: eyes follow a touch, double-tap effects, blink and sleep. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

	static final int PUPIL = 0xFF101010, CLOSED = 0xFF5D2E0C, BODY = 0xFFFF8A3D, GHOST = 0xFFE1E1FF;
	static final int MOUTH = 0xFF6D1B1B, TONGUE = 0xFFFF6F91, SPEAK = 0xFFFF9800, TEETH = 0xFFF5F5F5, SMILE = 0xFFE53935;
	// A point of the left pupil at rest beside its glow, and points beside the stars' columns.
	static final int EYE_X = 136, EYE_Y = 282, MIDDLE_X = 175, MOUTH_Y = 365;

	final WallpaperHost host = new WallpaperHost();

	/** The mean position of the pixels of a colour between columns x0 and x1, NaN where none. */
	float[] centroid(int color, int x0, int x1) {
		float sx = 0, sy = 0;
		int n = 0;
		for (int y = 0; y < HEIGHT; y++) {
			for (int x = x0; x < x1; x++) {
				if (host.frame.getPixel(x, y) == color) {
					sx += x;
					sy += y;
					n++;
				}
			}
		}
		return new float[] { sx / n, sy / n };
	}

	int mouth() {
		return host.frame.getPixel(MIDDLE_X, MOUTH_Y);
	}

	/** Fixes the random choice of effect to action. */
	void choose(int action) {
		host.service.random = new Random() {
			@Override
			public int nextInt(int bound) {
				return action;
			}
		};
	}

	/** Taps twice 100 ms apart with the random choice fixed to action. */
	void doubleTap(int action) {
		choose(action);
		host.tap();
		host.run(100);
		host.tap();
	}

	void prefs(String key, Object value) {
		var editor = RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
		if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value).commit();
		} else {
			editor.putString(key, (String) value).commit();
		}
	}

	@Test
	public void eyesFollowATouchAndReturnToTheCentre() throws Exception {
		host.start(100);
		float[] rest = centroid(PUPIL, 0, WIDTH / 2);
		host.touch(MotionEvent.ACTION_DOWN, 10, 10);
		host.run(100);
		float[] moved = centroid(PUPIL, 0, WIDTH / 2);
		assertTrue(moved[0] < rest[0] - 5 && moved[1] < rest[1] - 5);
		assertTrue(centroid(PUPIL, WIDTH / 2, WIDTH)[0] > 0);
		host.run(1200);
		assertEquals(rest[0], centroid(PUPIL, 0, WIDTH / 2)[0], 0.5);
		assertEquals(rest[1], centroid(PUPIL, 0, WIDTH / 2)[1], 0.5);
	}

	@Test
	public void doubleTapStartsAnEffectWithItsClip() throws Exception {
		host.start(100);
		float[] left = centroid(PUPIL, 0, WIDTH / 2), right = centroid(PUPIL, WIDTH / 2, WIDTH);
		doubleTap(1);
		host.run(50);
		assertTrue(host.service.mp1.isPlaying());
		// Tongue and crossed eyes.
		assertEquals(TONGUE, mouth());
		assertTrue(centroid(PUPIL, 0, WIDTH / 2)[0] > left[0] + 5);
		assertTrue(centroid(PUPIL, WIDTH / 2, WIDTH)[0] < right[0] - 5);
	}

	@Test
	public void speakingMouthFollowsItsSchedule() throws Exception {
		host.start(100);
		doubleTap(2);
		int[] at = { 400, 650, 900, 1200 };
		int[] expected = { SPEAK, MOUTH, SPEAK, MOUTH };
		int ran = 0;
		for (int i = 0; i < at.length; i++) {
			host.run(at[i] - ran);
			ran = at[i];
			assertEquals("at " + ran + " ms", expected[i], mouth());
		}
	}

	@Test
	public void longerSpeechFollowsTheLongerSchedule() throws Exception {
		host.start(100);
		doubleTap(3);
		int[] at = { 400, 1300, 1900, 2300, 2900, 3400 };
		int[] expected = { SPEAK, MOUTH, SPEAK, MOUTH, SPEAK, MOUTH };
		int ran = 0;
		for (int i = 0; i < at.length; i++) {
			host.run(at[i] - ran);
			ran = at[i];
			assertEquals("at " + ran + " ms", expected[i], mouth());
		}
	}

	@Test
	public void angryShowsTeethAndSmileShowsTheSmile() throws Exception {
		host.start(100);
		doubleTap(4);
		host.run(50);
		assertEquals(TEETH, mouth());
		host.run(1500);
		assertEquals(MOUTH, mouth());
		doubleTap(7);
		host.run(50);
		assertEquals(SMILE, mouth());
	}

	@Test
	public void ghostFliesUpAcross() throws Exception {
		host.start(100);
		doubleTap(5);
		host.run(30);
		float[] before = centroid(GHOST, 0, WIDTH);
		host.run(20);
		float[] after = centroid(GHOST, 0, WIDTH);
		assertTrue(after[1] < before[1] - 100 && after[0] > before[0]);
	}

	@Test
	public void jumpRisesAndLands() throws Exception {
		host.start(100);
		float rest = centroid(BODY, MIDDLE_X, MIDDLE_X + 4)[1];
		doubleTap(6);
		host.run(15);
		assertTrue(centroid(BODY, MIDDLE_X, MIDDLE_X + 4)[1] < rest - 50);
		host.run(100);
		assertEquals(rest, centroid(BODY, MIDDLE_X, MIDDLE_X + 4)[1], 0.5);
	}

	@Test
	public void tapsFartherApartThan800msStartNone() throws Exception {
		host.start(100);
		choose(4);
		host.tap();
		host.run(900);
		host.tap();
		host.run(50);
		assertEquals(MOUTH, mouth());
		assertFalse(host.service.mp1.isPlaying());
	}

	@Test
	public void doubletapOffStartsNone() throws Exception {
		prefs("doubletap", false);
		host.start(100);
		doubleTap(4);
		host.run(50);
		assertEquals(MOUTH, mouth());
	}

	@Test
	public void doubleTapAfterALoneTapStartsAnEffect() throws Exception {
		host.start(100);
		host.tap();
		host.run(2000);
		doubleTap(4);
		host.run(50);
		assertEquals(TEETH, mouth());
	}

	@Test
	public void eyesCloseForTheBlink() throws Exception {
		host.start(100);
		host.blinkFrame();
		assertEquals(CLOSED, host.frame.getPixel(EYE_X, EYE_Y));
		assertTrue(Float.isNaN(centroid(PUPIL, 0, WIDTH)[0]));
	}

	@Test
	public void anEffectKeepsTheEyesOpenThroughTheBlink() throws Exception {
		host.start(100);
		doubleTap(4);
		host.run(10);
		host.blinkFrame();
		assertEquals(TEETH, mouth());
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
	}

	@Test
	public void sleepsAfterSleepkeyWithoutATouchAndATouchWakesIt() throws Exception {
		prefs("sleepkey", "1000");
		host.start(100);
		host.touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
		host.run(500);
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
		assertFalse(host.drawn.contains(MainActivity.sleepingz));

		host.run(700);
		assertEquals(CLOSED, host.frame.getPixel(EYE_X, EYE_Y));
		assertTrue(host.drawn.contains(MainActivity.sleepingz));
		float sway = 0;
		for (int i = 0; i < 60; i++) {
			host.run(1);
			sway = Math.max(sway, host.service.sleepx);
		}
		assertTrue(sway > 0);

		host.touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
		host.run(10);
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
		assertFalse(host.drawn.contains(MainActivity.sleepingz));
	}

	@Test
	public void neverSleepsWithSleepkeyZero() throws Exception {
		prefs("sleepkey", "0");
		host.start(3000);
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
		assertFalse(host.drawn.contains(MainActivity.sleepingz));
	}

	@Test
	public void theServicesEngineAsksForTouchEvents() throws Exception {
		host.start(0);
		MainActivity.MyWallpaperEngine engine = (MainActivity.MyWallpaperEngine) host.service.onCreateEngine();
		engine.onCreate(host.holder);
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
