package com.garrelor.lwp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The wallpaper's host under Robolectric, in the place of Android's wallpaper system: it sets up the
 * MainActivity service, hands its engine a surface whose canvas draws into a bitmap, makes the engine
 * visible and lets the main looper run its frames. MediaPlayer has no real player here: every clip is
 * registered with ShadowMediaPlayer as playing for CLIP_MS. Run as a test (see README), it saves the
 * last frame to target/wallpaper.png.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	static final int WIDTH = 360, HEIGHT = 640, CLIP_MS = 4000;

	MainActivity service;
	MainActivity.MyWallpaperEngine engine;
	final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
	int frames;
	// The bitmaps drawn at a position on the last frame, and where.
	final List<Bitmap> drawn = new ArrayList<>();
	final List<PointF> where = new ArrayList<>();

	private final Canvas canvas = new Canvas(frame) {
		@Override
		public void drawBitmap(Bitmap bitmap, float left, float top, Paint paint) {
			drawn.add(bitmap);
			where.add(new PointF(left, top));
			super.drawBitmap(bitmap, left, top, paint);
		}
	};

	final SurfaceHolder holder = new SurfaceHolder() {
		public Canvas lockCanvas() {
			frames++;
			drawn.clear();
			where.clear();
			return canvas;
		}

		public Canvas lockCanvas(Rect dirty) {
			return lockCanvas();
		}

		public void unlockCanvasAndPost(Canvas c) {
		}

		public Rect getSurfaceFrame() {
			return new Rect(0, 0, WIDTH, HEIGHT);
		}

		public Surface getSurface() {
			return null;
		}

		public boolean isCreating() {
			return false;
		}

		public void addCallback(Callback callback) {
		}

		public void removeCallback(Callback callback) {
		}

		public void setType(int type) {
		}

		public void setFixedSize(int width, int height) {
		}

		public void setSizeFromLayout() {
		}

		public void setFormat(int format) {
		}

		public void setKeepScreenOn(boolean screenOn) {
		}
	};

	/** The preferences that the engine reads. */
	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(MainActivity.SHARED_PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Starts the wallpaper as Android does, in a new process, and lets it draw for ms milliseconds.
	 */
	void start(long ms) throws IllegalAccessException {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(CLIP_MS, 0));
		// A new process starts with none of MainActivity's static bitmaps.
		for (Field field : MainActivity.class.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) && field.getType() == Bitmap.class) {
				field.set(null, null);
			}
		}
		service = Robolectric.setupService(MainActivity.class);
		engine = service.new MyWallpaperEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};
		engine.onCreate(holder);
		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		engine.onVisibilityChanged(true);
		run(ms);
	}

	/**
	 * Lets ms milliseconds of frames run. The blink follows the real clock, so a last frame that fell
	 * on it is drawn again once it is over.
	 */
	void run(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
		while (service.s % 6 == 0 && service.ms < 200) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		}
	}

	/**
	 * Draws frames until one falls on the blink, the first 200 ms of every sixth second of the real
	 * clock.
	 */
	void blinkFrame() throws InterruptedException {
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		} while (!(service.s % 6 == 0 && service.ms < 200));
	}

	/** Where the last frame drew bitmap for the nth time, from 0. */
	PointF at(Bitmap bitmap, int nth) {
		for (int i = 0; i < drawn.size(); i++) {
			if (drawn.get(i) == bitmap && nth-- == 0) {
				return where.get(i);
			}
		}
		return null;
	}

	void touch(int action, float x, float y) {
		engine.onTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	void tap() {
		touch(MotionEvent.ACTION_DOWN, WIDTH / 2, HEIGHT / 2);
		touch(MotionEvent.ACTION_UP, WIDTH / 2, HEIGHT / 2);
	}

	void save(File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	@Test
	public void show() throws Exception {
		start(3000);
		save(new File("target/wallpaper.png"));
	}
}
