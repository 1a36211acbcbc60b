/*
 * Checks that a visible engine draws the scene, that hiding it stops frames, and that destroying
 * the surface stops the clip's player.
 */
package com.garrelor.lwp;

import static com.garrelor.lwp.WallpaperHost.HEIGHT;
import static com.garrelor.lwp.WallpaperHost.WIDTH;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Job 1: the wallpaper shows itself. */
@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	static final int BG1 = 0xFF1A237E, BODY = 0xFFFF8A3D;
	// A point of the body below the mouth, beside the stars' columns.
	static final int BODY_X = WIDTH / 2 - 5, BODY_Y = HEIGHT / 2 + WIDTH * 35 / 100;

	final WallpaperHost host = new WallpaperHost();

	@Test
	public void drawsFramesWhileVisibleAndStopsTheSoundWithTheSurface() throws Exception {
		host.start(500);
		assertEquals(BG1, host.frame.getPixel(WIDTH - 3, 3));
		assertEquals(BODY, host.frame.getPixel(BODY_X, BODY_Y));

		host.engine.onVisibilityChanged(false);
		// frames counts lockCanvas calls, so an unchanged count after 500 ms means no frame was
		// drawn while hidden.
		int frames = host.frames;
		host.run(500);
		assertEquals(frames, host.frames);

		host.engine.onSurfaceDestroyed(host.holder);
		// The expected state is STOPPED, not END: the player is stopped but not released.
		assertEquals(ShadowMediaPlayer.State.STOPPED, shadowOf(host.service.mp1).getState());
	}
}
