/*
 * Tests touch handling on a running wallpaper: eyes tracking a touch, double-tap effects, the
 * blink and sleep. choose replaces the service's random field so that a test gets a known effect.
 * Going by what each test expects, 1 is tongue, 2 and 3 are speech, 4 is angry, 5 is ghost, 6 is
 * jump and 7 is smile. Positions come from host.at and states come from single pixels of the last
 * frame.
 */
package com.garrelor.lwp;

import static com.garrelor.lwp.WallpaperHost.HEIGHT;
import static com.garrelor.lwp.WallpaperHost.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.PointF;
import android.media.MediaPlayer;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 2 to 5: eyes follow a touch, double-tap effects, blink and sleep. */
@RunWith(RobolectricTestRunner.class)
public class TouchTest {

	static final int PUPIL = 0xFF101010, CLOSED = 0xFF5D2E0C;
	static final int MOUTH = 0xFF6D1B1B, TONGUE = 0xFFFF6F91, SPEAK = 0xFFFF9800, TEETH = 0xFFF5F5F5, SMILE = 0xFFE53935;
	// Points between the stars' columns: of the left pupil at rest beside its glow, and of the mouth.
	static final int EYE_X = 116, EYE_Y = 284, MIDDLE_X = 175, MOUTH_Y = 365;

	final WallpaperHost host = new WallpaperHost();

	/**
	 * One pixel stands for the whole mouth, and each mouth state is expected to give it a
	 * different colour.
	 */
	int mouth() {
		return host.frame.getPixel(MIDDLE_X, MOUTH_Y);
	}

	/** Fixes the random choice of effect to action. */
	void choose(int action) {
		// Every nextInt call returns action whatever the bound, so any other draw the service
		// makes through this object gets action as well.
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
		// The taps are 100 ms apart, inside the 800 ms window that
		// tapsFartherApartThan800msStartNone checks.
		host.run(100);
		host.tap();
	}

	@Test
	public void eyesFollowATouchAndReturnToTheCentre() throws Exception {
		host.start(100);
		// Indices 0 and 1 are the first and second draws of the eye bitmap in the last frame,
		// taken as the resting positions.
		PointF left = host.at(MainActivity.eye, 0), right = host.at(MainActivity.eye, 1);
		// A touch near the top-left corner, after which both pupils are expected to move more than
		// 5 px up and to the left.
		host.touch(MotionEvent.ACTION_DOWN, 10, 10);
		host.run(100);
		assertTrue(host.at(MainActivity.eye, 0).x < left.x - 5 && host.at(MainActivity.eye, 0).y < left.y - 5);
		assertTrue(host.at(MainActivity.eye, 1).x < right.x - 5 && host.at(MainActivity.eye, 1).y < right.y - 5);
		// After 1200 ms with no further touch, PointF equality demands the exact resting
		// coordinates back.
		host.run(1200);
		assertEquals(left, host.at(MainActivity.eye, 0));
		assertEquals(right, host.at(MainActivity.eye, 1));
	}

	@Test
	public void doubleTapStartsAnEffectWithItsClip() throws Exception {
		host.start(100);
		PointF left = host.at(MainActivity.eye, 0), right = host.at(MainActivity.eye, 1);
		// Kept because the effect is expected to replace mp1 with a new player and release this
		// one.
		MediaPlayer before = host.service.mp1;
		doubleTap(1);
		host.run(50);
		assertTrue(host.service.mp1.isPlaying());
		// The player before is released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(before).getState());
		// Tongue and crossed eyes.
		assertEquals(TONGUE, mouth());
		assertTrue(host.at(MainActivity.eye, 0).x > left.x + 5);
		assertTrue(host.at(MainActivity.eye, 1).x < right.x - 5);
	}

	/** Double-taps for action, then expects the speaking mouth at the 1st, 3rd, ... ms given and the resting one at the others. */
	void assertSpeaks(int action, int... at) throws Exception {
		host.start(100);
		doubleTap(action);
		// ran is the time already run since the double tap, so each step runs only the difference;
		// for 400, 650 it runs 400 ms and then 250 ms.
		int ran = 0;
		for (int i = 0; i < at.length; i++) {
			host.run(at[i] - ran);
			ran = at[i];
			// Even indices expect SPEAK and odd ones expect MOUTH, so 400, 650, 900, 1200 reads as
			// speaking, resting, speaking, resting.
			assertEquals("at " + ran + " ms", i % 2 == 0 ? SPEAK : MOUTH, mouth());
		}
	}

	@Test
	public void speakingMouthFollowsItsSchedule() throws Exception {
		assertSpeaks(2, 400, 650, 900, 1200);
	}

	@Test
	public void longerSpeechFollowsTheLongerSchedule() throws Exception {
		assertSpeaks(3, 400, 1300, 1900, 2300, 2900, 3400);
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
		// The ghost is sampled 30 and 50 ms after the second tap, and in those 20 ms it must rise
		// more than 100 px and move right.
		host.run(30);
		PointF before = host.at(MainActivity.scary, 0);
		host.run(20);
		PointF after = host.at(MainActivity.scary, 0);
		assertTrue(after.y < before.y - 100 && after.x > before.x);
	}

	@Test
	public void jumpRisesAndLands() throws Exception {
		host.start(100);
		PointF rest = host.at(MainActivity.body, 0);
		doubleTap(6);
		// At 15 ms the body must be over 50 px above rest, and 100 ms later it must be back
		// exactly at rest.
		host.run(15);
		assertTrue(host.at(MainActivity.body, 0).y < rest.y - 50);
		host.run(100);
		assertEquals(rest, host.at(MainActivity.body, 0));
	}

	@Test
	public void tapsFartherApartThan800msStartNone() throws Exception {
		host.start(100);
		// With effect 4 chosen, a started effect would show teeth, so the resting mouth and no
		// clip playing after a 900 ms gap show that no effect started.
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
		WallpaperHost.prefs().edit().putBoolean("doubletap", false).commit();
		host.start(100);
		doubleTap(4);
		host.run(50);
		assertEquals(MOUTH, mouth());
	}

	@Test
	public void doubleTapAfterALoneTapStartsAnEffect() throws Exception {
		host.start(100);
		host.tap();
		// The 2000 ms puts the lone tap far outside the window, so the next pair must count on its
		// own rather than pair with it.
		host.run(2000);
		doubleTap(4);
		host.run(50);
		assertEquals(TEETH, mouth());
	}

	@Test
	public void eyesCloseForTheBlink() throws Exception {
		host.start(100);
		// blinkFrame waits on the real clock, up to about six seconds, for a frame in the blink;
		// the eyes are expected closed and the eye bitmap not drawn at all.
		host.blinkFrame();
		assertEquals(CLOSED, host.frame.getPixel(EYE_X, EYE_Y));
		assertNull(host.at(MainActivity.eye, 0));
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
		// sleepkey is stored as a string. With 1000, the touch at 100 ms starts the count, so the
		// engine is awake 500 ms later and asleep 1200 ms later.
		WallpaperHost.prefs().edit().putString("sleepkey", "1000").commit();
		host.start(100);
		host.touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
		host.run(500);
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
		assertFalse(host.drawn.contains(MainActivity.sleepingz));

		host.run(700);
		assertEquals(CLOSED, host.frame.getPixel(EYE_X, EYE_Y));
		assertTrue(host.drawn.contains(MainActivity.sleepingz));
		// sleepx is sampled over 60 one-millisecond steps and only has to go above zero once.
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
		WallpaperHost.prefs().edit().putString("sleepkey", "0").commit();
		host.start(3000);
		assertEquals(PUPIL, host.frame.getPixel(EYE_X, EYE_Y));
		assertFalse(host.drawn.contains(MainActivity.sleepingz));
	}

	@Test
	public void theServicesEngineAsksForTouchEvents() throws Exception {
		host.start(0);
		// A plain engine from onCreateEngine, not the host's subclass, so its own setup decides
		// the window flags read here by reflection; a clear FLAG_NOT_TOUCHABLE bit means its
		// window takes touches.
		MainActivity.MyWallpaperEngine engine = (MainActivity.MyWallpaperEngine) host.service.onCreateEngine();
		engine.onCreate(host.holder);
		int flags = ReflectionHelpers.getField(engine, "mWindowFlags");
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}
}
