/*
 * Draws an animated live-wallpaper character over a themed background with drifting stars, and
 * makes it react to touches and settings. Each engine posts draw() on a Handler about every
 * millisecond while visible. draw() lets initImages build any null bitmap, layers the background,
 * body, eyes, mouth and accessories, and then picks the mouth, body and offsets for the current
 * double-tap effect. onTouchEvent moves the eyes and, on a double tap, starts one of seven random
 * effects with its own sound clip. Setting changes reach setters that null the affected bitmaps,
 * so the next frame rebuilds them at the current scale.
 */
package com.garrelor.lwp;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Calendar;
import java.util.Random;

public class MainActivity extends WallpaperService {

	/**
	 * Name of the private preference file that the engines read, listen to and write the theme's
	 * cap and goggles back into.
	 */
	public static String SHARED_PREFS_NAME = "wallpapersettings";
	/**
	 * The bitmaps are static, so all engines share them. A null bitmap means initImages builds it
	 * again on the next frame, which is how the setters and settheme swap images.
	 */
	static Bitmap gadgets;
	static Bitmap back;
	static Bitmap backwhole;
	static Bitmap cap;
	static Bitmap towel;
	static Bitmap body;
	static Bitmap gogals;
	static Bitmap star;
	static Bitmap base;
	static Bitmap sleepingz;
	static Bitmap eyeclose;
	static Bitmap eyeglow;
	static Bitmap mouth;
	static Bitmap bigmouth;
	static Bitmap teethmouth;
	static Bitmap smilymouth;
	static Bitmap toungmouth;
	static Bitmap scary;
	static Bitmap omouth;
	/**
	 * Canvas size, copied from the canvas at the start of every frame.
	 */
	float height;
	float h;
	float m;

	/**
	 * Millisecond within the current second, read each frame together with s. drawEyes blinks
	 * while s is a multiple of 6 and ms is below 200.
	 */
	float ms;
	static Bitmap eye;

	static Bitmap bigeye;
	static Bitmap bigbody;

	static Bitmap bodyback;
	float s;
	static Bitmap speakmouth;
	/**
	 * Frame counter that steps by 2 from 0 to 50 and then wraps to 0. During effect 5 the speaking
	 * mouth opens while it is above 25 and closes at or below 25.
	 */
	float incrementforblinking;
	/**
	 * When true, draw clears the eye offsets once 1200 ms have passed since the last touch, then
	 * sets it false.
	 */
	boolean touching = true;
	/**
	 * These strings pick resources in initImages and the draw helpers by exact match, such as
	 * "Halloween", "g2" or "c5". A value that matches no branch leaves the item undrawn.
	 */
	String theme = "Default";
	String gogal = "none";
	
	String caps = "Default";
	String towelstring = "Towel 1";
	String eyetype = "Natural";

	String bcolor = "body";
	boolean isallowdoubletap = true;
	float width = 0;
	float scale = 0;
	/**
	 * actionnumber picks the talking table in draw (2 short, 3 long, 8 smile). speak is 1 for the
	 * talking mouth, 0 for the plain big mouth and 3 for the smile.
	 */
	int actionnumber = 0, speak = 0;
	/**
	 * Overwritten with the current time on every frame, so timestart - timestop[0] is the time
	 * since a talking effect's tap.
	 */
	long timestart = 0;
	/**
	 * Only index 0 is read or written. It holds the tap time of the talking effects 2, 3 and 7.
	 */
	long timestop[] = new long[10];

	/**
	 * Set on visibility and offset changes so that the next frame puts both star layers back at
	 * their start rows.
	 */
	boolean resetstars = true;
	/**
	 * True while an effect's 1000 ms window runs. It blocks new double taps and the blink.
	 */
	boolean iseffectrun = false;
	/**
	 * True while a first tap waits for a second one.
	 */
	boolean doubletap = false;
	boolean drawtowel1 = false;
	boolean inc = true;

	/**
	 * Armed by each double tap and cleared by playclip, so the effect's clip starts once even
	 * though playclip is called every frame.
	 */
	boolean ismpallowplay = false;
	boolean isspeak = false;
	boolean speakoff = false;
	boolean isgift = false;
	boolean speakon = false;
	boolean sleepingzdirection = false;
	/**
	 * Jump phase: false while rising, true while falling back.
	 */
	boolean isbouncetop = false;
	boolean shakingz = true;
	MediaPlayer mp1;
	boolean allowsupereye = false;
	boolean issleep = false;
	boolean incforstaralpha = false;
	/**
	 * Eye offsets in pixels. tx moves the left eye, tx1 the right eye and ty both eyes. A touch
	 * sets each to -scale/40, 0 or scale/40.
	 */
	float tx = 0, ty = 0, tx1 = 0;
	/**
	 * bouncyy is the vertical shift of the body, eyes, cap and goggles during the jump; negative
	 * values move up.
	 */
	float bouncyy = 0, capy = 0;
	/**
	 * sleepx is the sideways sway while asleep. shakex is the wobble of the Z images and runs from
	 * 0 to 12 in steps of 3.
	 */
	float sleepx = 0, shakex = 0;
	/**
	 * Time of the last touch event. Sleep begins once more than sleepingtime ms have passed since
	 * then.
	 */
	long time = 0;
	long doubletouchlong = 0;
	/**
	 * Start of the current effect. The effect branches in draw run only within 1000 ms after it.
	 */
	long doubletaptime = 0;
	int alpha = 0;
	Random random = new Random();
	/**
	 * Effect from 1 to 7 chosen by the last double tap. draw rewrites 3 and 7 to 2 and sets 6 to 0
	 * when the jump lands.
	 */
	int doubletapaction = 0;
	/**
	 * Vertical shifts of the two star layers. Both move down 5 px per frame.
	 */
	float staroffset = 0, staroffset1 = 0;
	/**
	 * sx and sy place the effect-5 image. sleepingtime is the idle time in ms before sleep; 0
	 * turns sleep off.
	 */
	float sx = 0, sy = 0, sleepingtime = 15000;
	/**
	 * Position of the first sleeping Z. The other two are drawn offset from it.
	 */
	float szx = 0, szy = 0;
	/**
	 * Alpha of the Z images. It rises by 1 per frame and wraps to 0 at 255.
	 */
	float zalpha = 0;
	float capx = 0;

	/**
	 * Every bitmap that depends on bcolor is cleared, so initImages decodes the new colour on the
	 * next frame.
	 */
	public void setbody(String value) {

		bcolor = value;
		body = null;
		bigbody = null;
		bodyback = null;
		eyeclose = null;

	}

	/**
	 * Clearing gogals makes initImages cut the new pair from the sprite sheet.
	 */
	public void setgogals(String value) {
		gogal = value;
		gogals = null;
	}

	/**
	 * Only eye is cleared. initImages then cuts it again from the sprite sheet for the new type.
	 */
	public void seteyetype(String value) {
		eyetype = value;
		eye = null;
	}

	public void settowelno(String value) {

		towelstring = value;
		towel = null;

	}

	/**
	 * Only the flag changes, and draw checks it every frame. The towel bitmap stays loaded.
	 */
	public void setiftowel(boolean value) {

		drawtowel1 = value;

	}

	public void setdoubletapallow(boolean value) {
		isallowdoubletap = value;
	}

	/**
	 * Clearing cap makes initImages build the new cap on the next frame.
	 */
	public void setcap(String value) {

		caps = value;
		cap = null;

	}

	@Override
	public void onCreate() {
		super.onCreate();

		mp1 = MediaPlayer.create(this, R.raw.funny);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mp1.release();

	}

	@Override
	public Engine onCreateEngine() {
		return new MyWallpaperEngine();
	}

	/**
	 * One engine per wallpaper instance. It runs the frame loop, takes touches and follows the
	 * settings, while the drawing state it uses lives in the enclosing service.
	 */
	class MyWallpaperEngine extends Engine implements SharedPreferences.OnSharedPreferenceChangeListener {

		/**
		 * Frames run by posting drawRunner to this handler. draw re-posts it at the end of each
		 * frame while visible.
		 */
		private final Handler handler = new Handler();
		private final Runnable drawRunner = new Runnable() {
			@Override
			public void run() {
				draw();
			}
		};
		private boolean visible = true;

		MyWallpaperEngine() {

			// Registers this engine so that later setting changes reach onSharedPreferenceChanged.
			SharedPreferences mPrefs = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Runs the listener once with a null key so every setting, the stored theme among
			// them, is loaded at start.
			onSharedPreferenceChanged(mPrefs, null);

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// A destroyed engine no longer follows the settings.
			getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE).unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onTouchEvent(MotionEvent touchevent) {

			time = System.currentTimeMillis();

			if (touchevent.getX() < width / 3.0f) {
				tx = -(scale / 40);
				tx1 = tx;
			}

			else if (touchevent.getX() > width / 1.5) {
				tx = scale / 40;

				tx1 = tx;
			}

			else {
				tx = 0;
				tx1 = tx;
			}

			if (touchevent.getY() < height / 3.0f) {
				ty = -(scale / 40);

			}

			else if (touchevent.getY() > height / 1.5) {
				ty = scale / 40;

			}

			else {

				ty = 0;
			}

			// A lift arms the timed reset of the eye offsets in draw.
			if (touchevent.getAction() == MotionEvent.ACTION_UP)
				touching = true;

			// The first ACTION_DOWN records a time. The second one starts an effect if it comes
			// within 800 ms and clears the pair.
			if ((touchevent.getAction() == MotionEvent.ACTION_DOWN) && iseffectrun == false && isallowdoubletap) {

				if (doubletap == false || System.currentTimeMillis() - doubletouchlong > 800) {
					// A tap more than 800 ms after the pending one starts a new pair.
					doubletouchlong = System.currentTimeMillis();
					doubletap = true;
				}

				else {
					if (System.currentTimeMillis() - doubletouchlong <= 800) {
						// Every action below creates its own player, so the one before is released.
						mp1.release();
						// nextInt(8) gives 0 to 7. The loop throws away 0, so the effect is one of
						// 1 to 7.
						doubletapaction = random.nextInt(8);
						while (doubletapaction == 0) {
							doubletapaction = random.nextInt(8);

						}

						// Effect 1: tongue out and crossed eyes in draw.
						if (doubletapaction == 1) {
							timestart = System.currentTimeMillis();

							mp1 = MediaPlayer.create(MainActivity.this, R.raw.funny);
						}

						else if (doubletapaction == 2) {

							// Effect 2: talking clip with the short mouth timing table.
							actionnumber = 2;
							timestop[0] = System.currentTimeMillis();
							mp1 = MediaPlayer.create(MainActivity.this, R.raw.ilikeyou);
						}

						else if (doubletapaction == 3) {
							// Effect 3 keeps actionnumber 3 for the long timing table, but draw's
							// talking branch only runs for doubletapaction 2, so it is rewritten
							// to 2.
							actionnumber = 3;
							doubletapaction = 2;
							timestart = System.currentTimeMillis();
							timestop[0] = System.currentTimeMillis();

							mp1 = MediaPlayer.create(MainActivity.this, R.raw.talkilike);

							doubletapaction = 2;

						}

						else if (doubletapaction == 4) {

							// Effect 4: teeth mouth.
							mp1 = MediaPlayer.create(MainActivity.this, R.raw.angry);
						}

						else if (doubletapaction == 5) {
							timestart = System.currentTimeMillis();
							// Effect 5: the image starts at the bottom edge and rises.
							sy = height;
							mp1 = MediaPlayer.create(MainActivity.this, R.raw.scray);
						}

						else if (doubletapaction == 6) {
							timestart = System.currentTimeMillis();
							// Effect 6: the jump starts from the resting position.
							bouncyy = 0;

							mp1 = MediaPlayer.create(MainActivity.this, R.raw.jump);

						}

						else if (doubletapaction == 7) {
							timestart = System.currentTimeMillis();
							timestop[0] = System.currentTimeMillis();
							// Effect 7: actionnumber 8 makes the talking branch show the smile.
							// draw rewrites doubletapaction to 2 on the first frame.
							actionnumber = 8;
							allowsupereye = true;
							mp1 = MediaPlayer.create(MainActivity.this, R.raw.smile);
						}

						// Lets playclip() start the new clip exactly once. The effect branches
						// call it every frame.
						ismpallowplay = true;

						// Opens the 1000 ms window in which draw runs the effect's branch.
						doubletaptime = System.currentTimeMillis();

					}

					// Clears the pending tap, so a third tap starts a new pair.
					doubletap = false;

				}

			}

		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {

			super.onCreate(surfaceHolder);
			// Android delivers no touch events to onTouchEvent until the engine asks for them.
			setTouchEventsEnabled(true);

		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			this.visible = visible;
			resetstars = true;
			if (visible) {
				handler.post(drawRunner);
			} else {
				handler.removeCallbacks(drawRunner);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			back = null;

		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			this.visible = false;
			mp1.stop();
			handler.removeCallbacks(drawRunner);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset, float xStep, float yStep, int xPixels, int yPixels) {
			resetstars = true;
			draw();
		}

		/**
		 * Draws one full frame and then queues the next. It reads the clock, the touch state and
		 * the effect state set by onTouchEvent. The canvas is posted in finally, so it is released
		 * even if drawing throws.
		 */
		void draw() {

			SurfaceHolder holder = getSurfaceHolder();

			Paint paint;
			if (holder != null) {

				paint = new Paint();

				Canvas canvas = holder.lockCanvas();

				if (canvas != null) {

					try {

						height = canvas.getHeight();
						width = canvas.getWidth();
						// The shorter side sets every size. On a 1080 x 1920 canvas, scale is
						// 1080, so the body is 900 px square.
						scale = Math.min(width, height);

						Calendar cal = Calendar.getInstance();
						s = cal.get(Calendar.SECOND);

						ms = cal.get(Calendar.MILLISECOND);

						timestart = System.currentTimeMillis();

						if (canvas != null) {

							// Must run before any drawing, because the setters and settheme may
							// have nulled bitmaps that the draw steps below use.
							initImages();

							// resetstars marks a fresh show. The two star layers restart one screen
							// height apart.
							if (resetstars) {

								staroffset = 0;
								staroffset1 = -height;
								resetstars = false;
							}

							drawBackground(canvas);

							if (drawtowel1 && !towelstring.equals("none")) {
								int twidth = towel.getWidth();

								// The towel's top sits at height / 1.6, the same row as the base
								// and the gadgets.
								canvas.drawBitmap(towel, ((width / 2) - (twidth / 2)), (int) (height / 1.6), paint);
							}

							int bwidth = body.getWidth();

							// The vertical position also uses the width, because the body is
							// square. sleepx and bouncyy carry the sway and the jump.
							canvas.drawBitmap(body, (int) (width / 2 - bwidth / 2) + sleepx, (int) (height / 2 - bwidth / 2) + bouncyy, paint);

							drawEyes(canvas);

							drawEyeClose(canvas);

							// The mouth's top edge sits at the middle of the screen.
							canvas.drawBitmap(mouth, (width / 2 - mouth.getWidth() / 2) + sleepx, (int) (height / 2) + bouncyy, paint);
							canvas.drawBitmap(gadgets, 0, (int) (height / 1.6), paint);

							// 1200 ms after a touch ends, the eyes return to center.
							if (touching && (System.currentTimeMillis() - time >= 1200)) {
								touching = false;
								tx = 0;
								tx1 = 0;
								ty = 0;

							}

							// Goggles, cap and Z images come after the face so that they are drawn
							// over it.
							drawGogals(canvas);

							drawCap(canvas);

							drawSleepingZ(canvas);

							// handling of touch events for images

							if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 2)) {
								// Effects 2, 3 and 7 all reach this branch as doubletapaction 2.
								// Their mouth movement is chosen later from the clip's timing
								// tables.
								isspeak = true;
								iseffectrun = true;
								playclip();
							}

							else if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 1)) {
								// The left eye shifts right by scale/20 and the right eye left by
								// scale/20, while the tongue mouth shows.
								mouth = Bitmap.createScaledBitmap(toungmouth, (int) (scale / 3.0f), (int) (scale / 3 / 1.31), visible);
								tx = scale / 20;
								tx1 = -(scale / 20);
								ty = -2;
								iseffectrun = true;
								playclip();

							}

							else if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 4)) {
								// The body is replaced by a copy of the same size, and the teeth
								// mouth is shown.
								mouth = teethmouth;
								body = Bitmap.createScaledBitmap(body, body.getWidth(), body.getHeight(), visible);
								iseffectrun = true;
								playclip();
							}

							else if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 5)) {

								// The image moves right by scale/80 and up by scale/30 per frame.
								// With scale 1080 that is 13.5 px and 36 px. Once it is more than
								// twice its own height above the top, it restarts below the
								// screen.
								canvas.drawBitmap(scary, (0) + sx, (0) + sy, paint);
								sx = sx + scale / 80;
								sy = sy - scale / 30;
								if (sy < -(scary.getHeight() * 2)) {
									sx = 0;
									sy = height + scary.getHeight();
								}

								iseffectrun = true;
								playclip();

							}

							else if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 6)) {
								// Rises width/50 per frame until bouncyy reaches -height/5, then
								// falls back. When it passes 0, the jump ends by setting
								// doubletapaction to 0. On 1080 x 1920 the step is 21.6 px and the
								// top, at -388.8, comes after 18 frames.
								mouth = omouth;
								if (isbouncetop == false) {
									if (bouncyy <= -(height / 5.0f)) {
										isbouncetop = true;
									}

									else

										bouncyy = bouncyy - (width / 50);

								}

								else {
									if (bouncyy <= 0) {
										bouncyy = bouncyy + width / 50;
									}

									else {
										bouncyy = 0;
										doubletapaction = 0;
										isbouncetop = false;
									}

								}

								iseffectrun = true;
								playclip();
							}

							else if ((System.currentTimeMillis() - doubletaptime <= 1000) && (doubletapaction == 7)) {

								// Rewritten to 2 so that later frames take the talking branch,
								// where actionnumber 8 shows the smile.
								iseffectrun = true;

								doubletapaction = 2;

								playclip();
							}

							else {

								// Outside any effect window, every frame puts back the resting
								// state: no bounce, plain big mouth, body from bigbody, and the
								// effect-5 image parked at the bottom.
								bouncyy = 0;
								allowsupereye = false;
								touching = true;
								sx = 0;
								sy = height;

								mouth = Bitmap.createScaledBitmap(bigmouth, (int) (scale / 3.0f), (int) (scale / 3 / 1.31), visible);
								body = bigbody;
								iseffectrun = false;
								isspeak = false;

							}

							// While effect 5's clip plays, the mouth switches between talking and
							// closed on the incrementforblinking cycle, 25 frames each way.
							if (mp1.isPlaying() && doubletapaction == 5) {

								if (speakoff) {
									mouth = Bitmap.createScaledBitmap(speakmouth, (int) (scale / 2.7), (int) (scale / 3 / 1.31), visible);

									if (incrementforblinking <= 25) {
										speakoff = false;
									}
								} else {
									mouth = Bitmap.createScaledBitmap(bigmouth, (int) (scale / 3.0f), (int) (scale / 3 / 1.31), visible);
									if (incrementforblinking > 25) {
										speakoff = true;
									}

								}

							}

							// With no clip playing, the plain big mouth is always shown.
							if (mp1.isPlaying() == false)
								mouth = Bitmap.createScaledBitmap(bigmouth, (int) (scale / 3.0f), (int) (scale / 3 / 1.31), visible);

							// end of handling of touch events for images

							if (sleepingzdirection) {
								// The Z images drift sideways in the chosen direction and rise by
								// scale/240 per frame.
								szx = szx + scale / 240;
							}

							else {
								szx = szx - scale / 240;
							}
							szy = szy - scale / 240;
							zalpha = zalpha + 1;
							if (zalpha == 255)
								zalpha = 0;
							// Once the Z images have risen past -width/3, they restart at the
							// screen's middle column, one third down, fully transparent, with a
							// random drift direction.
							if (szy < -(width / 3.0f)) {
								szy = height / 3.0f;
								szx = width / 2.0f;
								zalpha = 0;

								sleepingzdirection = random.nextBoolean();

							}

							// While a talking clip plays, the mouth follows fixed windows of time
							// since the tap. With actionnumber 2, 400 ms gives the talking mouth,
							// 600 ms the plain mouth and 900 ms the talking mouth again.
							if ((mp1.isPlaying()) && (doubletapaction == 2)) {

								// start of handling
								// interval for speak animation based on touch time interval

								if (actionnumber == 2) {

									if (timestart - timestop[0] >= 300 && timestart - timestop[0] <= 500) {
										speak = 1;
									}

									else if (timestart - timestop[0] >= 800 && timestart - timestop[0] <= 1100) {
										speak = 1;
									}

									else
										speak = 0;

								}

								else if (actionnumber == 3) {

									Log.e("", "***********************************************************");

									if (timestart - timestop[0] >= 300 && timestart - timestop[0] <= 500) {
										speak = 1;
									}

									else if (timestart - timestop[0] >= 800 && timestart - timestop[0] <= 1000) {
										speak = 1;
									}

									else if (timestart - timestop[0] >= 1700 && timestart - timestop[0] <= 2100) {
										speak = 1;
									}

									else if (timestart - timestop[0] >= 2600 && timestart - timestop[0] <= 3200) {
										speak = 1;
									}

									else
										speak = 0;

								}

								else if (actionnumber == 8) {
									speak = 3;
								}

								if (speak == 1)
									mouth = Bitmap.createScaledBitmap(speakmouth, (int) (scale / 2.7), (int) (scale / 3 / 1.31), visible);

								else if (speak == 0)
									mouth = Bitmap.createScaledBitmap(bigmouth, (int) (scale / 3.0f), (int) (scale / 3 / 1.31), visible);

								// end of handling interval for speak animation based on touch time.

								else
									mouth = smilymouth;

							}

							if (incrementforblinking == 50)
								incrementforblinking = 0;
							else
								incrementforblinking = incrementforblinking + 2;

							// Stars come last, so they are drawn over everything else.
							drawstar(canvas);

						}

					}

					finally {

						if (canvas != null) {
							try {
								// Any exception from posting the canvas is dropped, so the frame
								// loop still re-posts below.
								holder.unlockCanvasAndPost(canvas);
							}

							catch (Exception e) {

							}
						}

					}

					// Removing the queued runner first keeps only one frame queued, even when draw
					// was called directly from onOffsetsChanged.
					handler.removeCallbacks(drawRunner);
					if (visible) {
						handler.postDelayed(drawRunner, 1);
					}

				}

			}

		}

		/**
		 * Starts the clip only on the first call after a double tap armed ismpallowplay.
		 */
		private void playclip() {
			if (ismpallowplay == true) {
				mp1.start();
				ismpallowplay = false;
			}
		}

		/**
		 * Draws the same 11 positions in two layers, one screen height apart and moving down
		 * together, so one layer fills the gap the other leaves. The two paints take turns across
		 * the positions.
		 */
		private void drawstar(Canvas canvas) {
			Paint starpaint = new Paint();
			Paint starpaint1 = new Paint();
			starpaint.setAlpha(alpha);
			starpaint1.setAlpha(-alpha);

			canvas.drawBitmap(star, width / 12.0f, (height / 2.0f) + staroffset, starpaint);
			canvas.drawBitmap(star, width / 6.0f, (height / 3.0f) + staroffset, starpaint1);
			canvas.drawBitmap(star, width / 4.0f, (height / 5.0f) + staroffset, starpaint);
			canvas.drawBitmap(star, width / 3.0f, (height / 4.0f) + staroffset, starpaint1);
			canvas.drawBitmap(star, (int) (width / 2.4), (int) (height / 5.6) + staroffset, starpaint);
			canvas.drawBitmap(star, width / 2.0f, (int) (height / 3.5) + staroffset, starpaint1);
			canvas.drawBitmap(star, (int) (width / 1.71428), (int) (height / 1.8) + staroffset, starpaint);
			canvas.drawBitmap(star, (int) (width / 1.5), (int) (height) + staroffset, starpaint1);
			canvas.drawBitmap(star, (int) (width / 1.3333), (int) (height / 1.6) + staroffset, starpaint);
			canvas.drawBitmap(star, (int) (width / 1.2), (int) (height / 1.3) + staroffset, starpaint1);
			canvas.drawBitmap(star, (int) (width / 1.090909), (int) (height / 1.9) + staroffset, starpaint);

			canvas.drawBitmap(star, width / 12.0f, (height / 2.0f) + staroffset1, starpaint1);
			canvas.drawBitmap(star, width / 6.0f, (height / 3.0f) + staroffset1, starpaint);
			canvas.drawBitmap(star, width / 4.0f, (height / 5.0f) + staroffset1, starpaint1);
			canvas.drawBitmap(star, width / 3.0f, (height / 4.0f) + staroffset1, starpaint);
			canvas.drawBitmap(star, (int) (width / 2.4), (int) (height / 5.6) + staroffset1, starpaint1);
			canvas.drawBitmap(star, width / 2.0f, (int) (height / 3.5) + staroffset1, starpaint);
			canvas.drawBitmap(star, (int) (width / 1.71428), (int) (height / 1.8) + staroffset1, starpaint1);
			canvas.drawBitmap(star, (int) (width / 1.5), (int) (height) + staroffset1, starpaint);
			canvas.drawBitmap(star, (int) (width / 1.3333), (int) (height / 1.6) + staroffset1, starpaint1);
			canvas.drawBitmap(star, (int) (width / 1.2), (int) (height / 1.3) + staroffset1, starpaint);
			canvas.drawBitmap(star, (int) (width / 1.090909), (int) (height / 1.9) + staroffset1, starpaint1);

			// Alpha rises by 5 up to 250, then falls by 10 until it is 11 or less. Starting from
			// 0, it flips to rising at once, reaches 250 after 50 frames, then falls 240, 230 and
			// so on down to 10 before rising again.
			if (incforstaralpha == true) {
				if (alpha < 250) {
					alpha = alpha + 5;

				}

				else

					incforstaralpha = false;

			}

			else {
				if (alpha > 11) {
					alpha = alpha - 10;
				} else {
					incforstaralpha = true;
				}

			}

			// The first layer runs from -height to just past height and then jumps back. The
			// second runs up to twice height and restarts at 0.
			if (staroffset > (height)) {
				staroffset = -(height);
			}

			else
				staroffset = staroffset + 5;

			if (staroffset1 > (height * 2)) {
				staroffset1 = 0;
			}

			else
				staroffset1 = staroffset1 + 5;
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

			setsleeptime(sharedPreferences.getString("sleepkey", "0"));
			setbody(sharedPreferences.getString("bcolor", "body"));
			setgogals(sharedPreferences.getString("gogals", "none"));
			setcap(sharedPreferences.getString("caps", "none"));
			setdoubletapallow(sharedPreferences.getBoolean("doubletap", true));
			setiftowel(sharedPreferences.getBoolean("towelkey", false));
			settowelno(sharedPreferences.getString("towelk", "Towel 1"));
			seteyetype(sharedPreferences.getString("eye", "Natural"));

			// Only a theme change runs settheme, which overwrites the cap and goggles chosen
			// before.
			if ("themekey".equals(key)) {

				settheme(sharedPreferences.getString("themekey", "Default"));

			}
			// A new engine takes the stored theme and keeps the stored cap and goggles.
			else if (key == null)
				theme = sharedPreferences.getString("themekey", "Default");

		}

		/**
		 * Picks the cap and goggles that go with the theme and writes them back to the
		 * preferences. commit notifies the registered listeners, so onSharedPreferenceChanged runs
		 * again for each changed key and reapplies the same values.
		 */
		private void settheme(String value) {
			theme = value;
			isgift = false;

			SharedPreferences preferences = getSharedPreferences(SHARED_PREFS_NAME, MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();

			// A theme that matches no branch gets no cap and keeps its goggles.
			caps = "none";
			if (theme.equals("Default")) {
				caps = "none";
				gogal = "none";

			}

			else if (theme.equals("Halloween")) {
				caps = "c5";
				gogal = "g2";

			}

			else if (theme.equals("Valentine")) {
				caps = "c4";
				gogal = "g4";

			}

			else if (theme.equals("Merry Christmas")) {
				caps = "c2";
				gogal = "g1";

			}

			else if (theme.equals("Birthday")) {
				caps = "c3";
				gogal = "g3";
				// Only Birthday sets isgift.
				isgift = true;
			}

			editor.putString("gogals", gogal);
			editor.putString("caps", caps);

			editor.commit();

			// Clears every bitmap whose look depends on the theme.
			star = null;
			back = null;
			gadgets = null;
			cap = null;

		}

		private void setsleeptime(String value) {

			sleepingtime = Integer.parseInt(value);

		}

	}

	private void initImages() {

		if (body == null) {
			// The body resource is found by its drawable name, which is bcolor itself, so any
			// colour in the preference works if a drawable with that name exists.
			body = BitmapFactory.decodeResource(getResources(), getResources().getIdentifier(bcolor, "drawable", getPackageName()));
			body = Bitmap.createScaledBitmap(body, (int) (scale / 1.2), (int) (scale / 1.2), true);
		}

		if (bigbody == null) {
			// bigbody points to the same bitmap as body, so setbody clears both.
			bigbody = body;
		}

		if (bodyback == null) {
			if ("body_blue".equals(bcolor)) {
				bodyback = BitmapFactory.decodeResource(getResources(), R.drawable.bodyback_blue);
			} else if ("body_yellow".equals(bcolor)) {
				bodyback = BitmapFactory.decodeResource(getResources(), R.drawable.bodyback_yellow);
			} else if ("body_green".equals(bcolor)) {
				bodyback = BitmapFactory.decodeResource(getResources(), R.drawable.bodyback_green);
			} else {
				bodyback = BitmapFactory.decodeResource(getResources(), R.drawable.bodyback);
			}
			// Width is scale/1.15 and height that width divided by 2.46341. With scale 1080 this
			// gives 939 x 381.
			bodyback = Bitmap.createScaledBitmap(bodyback, (int) (scale / 1.15), (int) ((scale / 1.15) / 2.46341), true);
		}

		if (base == null) {
			base = BitmapFactory.decodeResource(getResources(), R.drawable.base);
			base = Bitmap.createScaledBitmap(base, (int) (scale / 1.3333), (int) ((scale / 1.3333) / 1.87878), true);
		}

		if (eyeglow == null) {
			eyeglow = BitmapFactory.decodeResource(getResources(), R.drawable.eyeglow);
			eyeglow = Bitmap.createScaledBitmap(eyeglow, (int) (scale / 5.0f), (int) (scale / 5.0f), true);
		}

		if (eyeclose == null) {

			if ("body_blue".equals(bcolor)) {
				eyeclose = BitmapFactory.decodeResource(getResources(), R.drawable.closeeye_blue);
			} else if ("body_yellow".equals(bcolor)) {
				eyeclose = BitmapFactory.decodeResource(getResources(), R.drawable.closeeye_yellow);
			} else if ("body_green".equals(bcolor)) {
				eyeclose = BitmapFactory.decodeResource(getResources(), R.drawable.closeeye_green);
			} else {
				eyeclose = BitmapFactory.decodeResource(getResources(), R.drawable.closeeye);
			}

			// Height is scale/3.2 and width 2.6829 times that. With scale 1080 this gives 905 x
			// 337.
			eyeclose = Bitmap.createScaledBitmap(eyeclose, (int) ((scale / 3.2) * 2.6829), (int) (scale / 3.2), true);
		}

		if (teethmouth == null) {
			teethmouth = BitmapFactory.decodeResource(getResources(), R.drawable.teethmouth);
			teethmouth = Bitmap.createScaledBitmap(teethmouth, (int) (scale / 2.0f), (int) ((scale / 2.0f) / 1.7), true);
		}

		if (mouth == null) {
			mouth = BitmapFactory.decodeResource(getResources(), R.drawable.mouth);

			mouth = Bitmap.createScaledBitmap(mouth, (int) (scale / 3.0f), (int) ((scale / 3.0f) / 1.31), true);

		}

		if (bigmouth == null) {
			bigmouth = BitmapFactory.decodeResource(getResources(), R.drawable.mouth);

			bigmouth = Bitmap.createScaledBitmap(bigmouth, (int) (scale / 3.0f), (int) ((scale / 3.0f) / 1.31), true);

		}

		if (toungmouth == null) {
			toungmouth = BitmapFactory.decodeResource(getResources(), R.drawable.toungue);

			toungmouth = Bitmap.createScaledBitmap(toungmouth, (int) (scale / 3.0f), (int) ((scale / 3.0f) / 1.31), true);

		}

		if (smilymouth == null) {
			smilymouth = BitmapFactory.decodeResource(getResources(), R.drawable.smilymouth);

			smilymouth = Bitmap.createScaledBitmap(smilymouth, (int) (scale / 3.0f), (int) ((scale / 3.0f) / 1.3), true);

		}

		if (omouth == null) {
			omouth = BitmapFactory.decodeResource(getResources(), R.drawable.openmouth);

			omouth = Bitmap.createScaledBitmap(omouth, (int) (scale / 3.0f), (int) ((scale / 3.0f) / 1.31), true);

		}

		if (speakmouth == null) {
			// Kept at its decoded size. draw scales it each time it is shown.
			speakmouth = BitmapFactory.decodeResource(getResources(), R.drawable.speakmouth);
		}

		if (scary == null) {
			scary = BitmapFactory.decodeResource(getResources(), R.drawable.bhoot);

			scary = Bitmap.createScaledBitmap(scary, (int) (scale / 2.0f), (int) (scale / 2.0f), true);
		}

		if (backwhole == null) {
			backwhole = BitmapFactory.decodeResource(getResources(), R.drawable.wholeback);

			// Resizing to 1000 x 1000 gives the fixed pixel rectangles cut below a known grid,
			// whatever density the resource is decoded at.
			backwhole = Bitmap.createScaledBitmap(backwhole, 1000, 1000, true);// whole backimage 1000 x 1000
		}

		if (star == null) {

			// The Valentine theme swaps the stars for hearts.
			if (theme.equals("Valentine")) {
				star = BitmapFactory.decodeResource(getResources(), R.drawable.heart);
			} else {
				star = BitmapFactory.decodeResource(getResources(), R.drawable.star);
			}

			star = Bitmap.createScaledBitmap(star, (int) (scale / 17.0f), (int) (scale / 17.0f), true);

		}

		if (back == null) {
			// Decoded at its own size, because drawBackground stretches it to the whole canvas.
			if (theme.equals("Halloween")) {
				back = BitmapFactory.decodeResource(getResources(), R.drawable.bg2);
			} else if (theme.equals("Valentine")) {
				back = BitmapFactory.decodeResource(getResources(), R.drawable.bg4);
			}

			else if (theme.equals("Merry Christmas")) {
				back = BitmapFactory.decodeResource(getResources(), R.drawable.bg3);
			} else if (theme.equals("Birthday")) {
				back = BitmapFactory.decodeResource(getResources(), R.drawable.bg5);
			} else if (theme.equals("Default")) {
				back = BitmapFactory.decodeResource(getResources(), R.drawable.bg1);
			}

		}

		// Halloween and any unknown theme use the blank gadget image. Valentine, Merry Christmas
		// and Birthday cut their gadgets from the sprite sheet.
		if (gadgets == null) {
			if (theme.equals("Halloween")) {
				gadgets = BitmapFactory.decodeResource(getResources(), R.drawable.blankgadget); // gadgets full image size

				gadgets = Bitmap.createScaledBitmap(gadgets, (int) scale, (int) (scale / 1.9), true);
			}

			else if (theme.equals("Valentine")) {

				gadgets = Bitmap.createBitmap(backwhole, 0, 870, 298, 130);

				gadgets = Bitmap.createScaledBitmap(gadgets, (int) (scale / 1.35), (int) ((scale / 1.35) / 2.293), true);

			}

			else if (theme.equals("Merry Christmas")) {
				gadgets = Bitmap.createBitmap(backwhole, 300, 650, 10, 10);
				gadgets = Bitmap.createScaledBitmap(gadgets, (int) (scale / 1.35), (int) ((scale / 1.35) / 1.9), true);
			} else if (theme.equals("Birthday")) {
				gadgets = Bitmap.createBitmap(backwhole, 400, 772, 200, 184);
				gadgets = Bitmap.createScaledBitmap(gadgets, (int) (scale / 1.5), (int) (scale / 1.98), true);
			} else {
				gadgets = BitmapFactory.decodeResource(getResources(), R.drawable.blankgadget); // gadgets full image size

				gadgets = Bitmap.createScaledBitmap(gadgets, (int) scale, (int) (scale / 1.9), true);

			}

		}

		if (eye == null) {

			// eyes are cut from the sprite sheet, 120x122 each
			if (eyetype.equals("Natural"))
				eye = Bitmap.createBitmap(backwhole, 880, 0, 120, 122);
			else if (eyetype.equals("Red"))
				eye = Bitmap.createBitmap(backwhole, 880, 122, 120, 122);
			else if (eyetype.equals("Pink"))
				eye = Bitmap.createBitmap(backwhole, 880, 240, 120, 122);
			else if (eyetype.equals("Brown"))
				eye = Bitmap.createBitmap(backwhole, 880, 362, 120, 122);

			// Scaled to scale/9 square, which is 120 px at scale 1080.
			eye = Bitmap.createScaledBitmap(eye, (int) (scale / 9.0f), (int) (scale / 9.0f), true);

		}

		if (bigeye == null) {

			// Built from eye at scale/5 square.
			bigeye = Bitmap.createScaledBitmap(eye, (int) (scale / 5.0f), (int) (scale / 5.0f), true);

		}

		if (sleepingz == null) {

			sleepingz = Bitmap.createBitmap(backwhole, 288, 432, 80, 80);
			// Scaled to scale/8 square, which is 135 px at scale 1080.
			sleepingz = Bitmap.createScaledBitmap(sleepingz, (int) (scale / 8.0f), (int) (scale / 8.0f), true);
		}

		// For "none" the bitmap stays null. drawGogals allows that, since it only draws g1 to g4.
		if (gogals == null) {
			if (gogal.equals("g1")) {
				gogals = Bitmap.createBitmap(backwhole, 600, 200, 242, 97); // glasses 242x97
				gogals = Bitmap.createScaledBitmap(gogals, (int) (scale / 1.4), (int) ((scale / 1.3) / 2.48484), true);

			}

			else if (gogal.equals("g2")) {
				gogals = Bitmap.createBitmap(backwhole, 600, 297, 242, 97); // glasses 242x97
				gogals = Bitmap.createScaledBitmap(gogals, (int) (scale / 1.4), (int) ((scale / 1.3) / 2.48484), true);

			}

			else if (gogal.equals("g3")) {
				gogals = Bitmap.createBitmap(backwhole, 600, 394, 242, 97); // glasses 242x97
				gogals = Bitmap.createScaledBitmap(gogals, (int) (scale / 1.4), (int) ((scale / 1.3) / 2.48484), true);

			}

			else if (gogal.equals("g4")) {
				gogals = Bitmap.createBitmap(backwhole, 600, 491, 242, 97); // glasses 242x97
				gogals = Bitmap.createScaledBitmap(gogals, (int) (scale / 1.4), (int) ((scale / 1.3) / 2.48484), true);

			}
		}

		// For "none" the bitmap stays null. drawCap allows that, since it only draws c1 to c6.
		if (cap == null) {

			if (caps.equals("c1")) {
				cap = Bitmap.createBitmap(backwhole, 0, 200, 288, 232); // cap 288x232
				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.2), (int) ((scale / 1.2) / 1.24137), true);

			}

			else if (caps.equals("c2")) {
				cap = Bitmap.createBitmap(backwhole, 0, 432, 288, 232); // cap 288x232
				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.15), (int) ((scale / 1.3) / 1.24137), true);
			}

			else if (caps.equals("c3")) {
				cap = Bitmap.createBitmap(backwhole, 0, 660, 288, 200); // cap 288x200
				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.05), (int) ((scale / 1.3) / 1.24137), true);
			}

			else if (caps.equals("c4")) {
				cap = Bitmap.createBitmap(backwhole, 288, 200, 288, 232); // cap 288x232
				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.15), (int) ((scale / 1.3) / 1.24137), true);
			}

			else if (caps.equals("c5")) {
				cap = BitmapFactory.decodeResource(getResources(), R.drawable.cap_halloween); // halloween cap wholeimage
				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.2), (int) ((scale / 1.3) / 1.6), true);
			}

			else if (caps.equals("c6")) {
				cap = BitmapFactory.decodeResource(getResources(), R.drawable.cap_bant);

				cap = Bitmap.createScaledBitmap(cap, (int) (scale / 1.7), (int) ((scale / 1.3) / 2.2), true);
			}

		}

		if (towel == null) {
			// The towel image is first set to 300 x 160 so that its top half (Towel 1) or bottom
			// half (Towel 2) can be cut at row 80. The cut is then stretched to scale x scale/3.5.
			if (towelstring.equals("Towel 1")) {
				towel = BitmapFactory.decodeResource(getResources(), R.drawable.towel1); // towel whole image 300x160
				towel = Bitmap.createScaledBitmap(towel, 300, 160, true);
				towel = Bitmap.createBitmap(towel, 0, 0, 300, 80);
				towel = Bitmap.createScaledBitmap(towel, (int) scale, (int) (scale / 3.5), true);
			}

			else if (towelstring.equals("Towel 2")) {

				towel = BitmapFactory.decodeResource(getResources(), R.drawable.towel1); // towel whole image 300x160
				towel = Bitmap.createScaledBitmap(towel, 300, 160, true);
				towel = Bitmap.createBitmap(towel, 0, 80, 300, 80);
				towel = Bitmap.createScaledBitmap(towel, (int) scale, (int) (scale / 3.5), true);
			}
		}

	}

	private void drawEyeClose(Canvas canvas) {

		if (sleepingtime != 0) {
			if (System.currentTimeMillis() - time > sleepingtime) {
				int ewidth = eyeclose.getWidth();
				int eheight = eyeclose.getHeight();
				canvas.drawBitmap(eyeclose, (int) (width / 2 - ewidth / 2) + sleepx, (int) (height / 2 - eheight * 0.85), null);

				if (inc) {
					if (sleepx < width / 32.0f) {
						sleepx = sleepx + (width / 480.0f) / 2;
					} else
						inc = false;
				} else {
					if (sleepx > 0) {
						sleepx = sleepx - (width / 480.0f) / 2;
					}

					else
						inc = true;

				}

				issleep = true;
			}

			else {

				sleepx = 0;
				issleep = false;
			}
		}

		else
			issleep = false;
	}

	private void drawSleepingZ(Canvas canvas) {
		// While asleep, draws three Z images on a diagonal, each 50 px further sideways and 80 px
		// lower, drifting the way sleepingzdirection picks. shakex runs 0, 3, 6, 9, 12 and back
		// down, added and subtracted in turns so neighbouring Zs sway apart.
		Paint sleepingzpaint = new Paint();
		sleepingzpaint.setAlpha((int) zalpha);
		if (sleepingtime != 0) {
			if (System.currentTimeMillis() - time > sleepingtime) {

				if (sleepingzdirection == false) {
					// draw sleepimages from left to right

					canvas.drawBitmap(sleepingz, szx + 0 + shakex, szy + 0, sleepingzpaint);
					canvas.drawBitmap(sleepingz, szx + 50 - shakex, szy + 80, sleepingzpaint);
					canvas.drawBitmap(sleepingz, szx + 100 + shakex, szy + 160, sleepingzpaint);

				}

				else {

					// draw sleepimages from right to left

					canvas.drawBitmap(sleepingz, szx + 0 - shakex, szy + 0, sleepingzpaint);
					canvas.drawBitmap(sleepingz, szx + -50 + shakex, szy + 80, sleepingzpaint);
					canvas.drawBitmap(sleepingz, szx + -100 - shakex, szy + 160, sleepingzpaint);

				}

				// start of code to shake the Z and mimic blowing

				if (shakingz) {
					if (shakex < 10) {
						shakex = shakex + 3;
					}

					else {
						shakingz = false;
					}
				}

				else {
					if (shakex > 0) {
						shakex = shakex - 3;
					}

					else {
						shakingz = true;
					}
				}

				// end of code to shake the Z and mimic blowing

			}

		}

	}

	private void drawBackground(Canvas canvas) {

		Rect backfullrect = new Rect(0, 0, back.getWidth(), back.getHeight());
		Rect backscaledrect = new Rect(0, 0, (int) width, (int) height);

		canvas.drawBitmap(back, backfullrect, backscaledrect, null);

		int backwidth = base.getWidth();
		canvas.drawBitmap(base, (int) ((width / 2) - (backwidth / 2)), (int) (height / 1.6), null);
	}

	private void drawCap(Canvas canvas) {
		// Each cap is centered and raised above the middle by its width divided by 1.1 or 1.3, and
		// follows the sway and the jump. For c2 at scale 1080 the width is 939, so capy is 960 -
		// 722 = 238 on a 1920 px tall screen.
		if (caps.equals("c1")) {

			int capwidth = cap.getWidth();
			capy = ((height / 2) - (int) (capwidth / 1.1));

			capx = ((width / 2) - (capwidth / 2));
			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);
		}

		else if (caps.equals("c2")) {

			int capwidth = cap.getWidth();
			capy = ((height / 2) - (int) (capwidth / 1.3));

			capx = ((width / 2) - (capwidth / 2));

			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);
		}

		if (caps.equals("c3")) {

			int capwidth = cap.getWidth();

			capy = ((height / 2) - (int) (capwidth / 1.3));

			capx = ((width / 2) - (capwidth / 2));

			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);

		}

		if (caps.equals("c4")) {

			int capwidth = cap.getWidth();
			capy = ((height / 2) - (int) (capwidth / 1.3));

			capx = ((width / 2) - (capwidth / 2));

			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);
		}

		if (caps.equals("c5")) {

			int capwidth = cap.getWidth();

			capy = ((height / 2) - (int) (capwidth / 1.3));

			capx = ((width / 2) - (capwidth / 2));

			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);

		}

		if (caps.equals("c6")) {

			int capwidth = cap.getWidth();

			capy = ((height / 2) - (int) (capwidth / 1.1));

			capx = ((width / 2) - (capwidth / 2));

			canvas.drawBitmap(cap, capx + sleepx, capy + bouncyy, null);

		}

	}

	private void drawGogals(Canvas canvas) {

		if (gogal.equals("g1")) {

			int gwidth = gogals.getWidth();

			canvas.drawBitmap(gogals, (int) ((width / 2) - (gwidth / 2)) + sleepx, (int) ((height / 2) - (gwidth / 2.9)) + bouncyy, null);
		}

		else if (gogal.equals("g2")) {

			int gwidth = gogals.getWidth();

			canvas.drawBitmap(gogals, (int) ((width / 2) - (gwidth / 2.1)) + sleepx, (int) ((height / 2) - (gwidth / 2.8)) + bouncyy, null);
		}

		else if (gogal.equals("g3")) {

			int gwidth = gogals.getWidth();

			canvas.drawBitmap(gogals, (int) ((width / 2) - (gwidth / 2)) + sleepx, (int) ((height / 2) - (gwidth / 2.8)) + bouncyy, null);
		}

		else if (gogal.equals("g4")) {

			int gwidth = gogals.getWidth();

			canvas.drawBitmap(gogals, (int) ((width / 2) - (gwidth / 2)) + sleepx, (int) ((height / 2) - (gwidth / 2.8)) + bouncyy, null);
		}

	}

	private void drawEyes(Canvas canvas) {

		// blink: eyes closed during the first 200 milliseconds of every sixth second

		// During an effect the blink is skipped and the open eyes are drawn.
		if ((s % 6.0f == 0) && ms < 200 && iseffectrun == false) {

			int ewidth = eyeclose.getWidth();
			int eheight = eyeclose.getHeight();
			// Unlike the sleeping closed eyes, this one ignores sleepx and bouncyy.
			canvas.drawBitmap(eyeclose, (int) (width / 2 - ewidth / 2), (int) (height / 2 - eheight * 0.85), null);

			speakoff = false;

		} else {

			// While asleep, drawEyeClose supplies the eyes instead.
			if (!issleep) {
				int bwidth = bodyback.getWidth();
				int bheight = bodyback.getHeight();
				canvas.drawBitmap(bodyback, (int) (width / 2 - bwidth / 2), (int) (height / 2 - bheight / 1.2) + (bouncyy), null);

				int ewidth = eye.getWidth();

				// Both eyes sit 1.65 eye widths above the middle. The left one is shifted 1.3
				// widths left and the right one 1.4 widths right. At scale 1080 the eye is 120 px,
				// so the left eye's x is 540 - 60 - 156 = 324, plus tx.
				canvas.drawBitmap(eye, (int) ((width / 2 - ewidth / 2) - ewidth * 1.3) + tx, (int) ((height / 2 - ewidth * 1.65)) + bouncyy + ty, null);

				canvas.drawBitmap(eye, (int) ((width / 2 - ewidth / 2) + ewidth * 1.4) + tx1, (int) ((height / 2 - ewidth * 1.65)) + bouncyy + ty, null);

				int gwidth = eyeglow.getWidth();

				// The glow images do not follow tx, tx1 or ty, so only the eyes move toward a
				// touch.
				canvas.drawBitmap(eyeglow, (int) ((width / 2 - gwidth / 2) - ewidth * 1.2), (int) (height / 2 - ewidth * 1.9) + bouncyy, null);

				canvas.drawBitmap(eyeglow, (int) ((width / 2 - gwidth / 2) + ewidth * 1.5), (int) (height / 2 - ewidth * 1.9) + bouncyy, null);

			}
		}
	}

}
