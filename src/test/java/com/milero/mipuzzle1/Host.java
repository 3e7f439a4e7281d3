package com.milero.mipuzzle1;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.media.SoundPool;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Plays the Android host for the tests: a surface that draws on a bitmap, the surface change that
 * starts Desktop's drawing thread, the clock of the curtain transition, and the user's touches.
 */
public final class Host {

	public static final int WIDTH = 800;
	public static final int HEIGHT = 480;

	private Host() {
	}

	/** A SurfaceView whose holder's canvas draws on a bitmap, as a device's surface would. */
	@Implements(SurfaceView.class)
	public static class FrameSurfaceView extends ShadowSurfaceView {
		private final FrameHolder mHolder = new FrameHolder();

		@Implementation
		@Override
		protected SurfaceHolder getHolder() {
			return mHolder;
		}
	}

	/** A SoundPool that also counts how often its paused sounds were resumed. */
	@Implements(SoundPool.class)
	public static class Sounds extends ShadowSoundPool {
		public static Sounds sLatest;
		public int mResumes;

		{
			sLatest = this;
		}

		@Implementation
		protected void autoResume() {
			mResumes++;
		}
	}

	public static class FrameHolder extends ShadowSurfaceView.FakeSurfaceHolder {
		private final Bitmap mFrame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		volatile int mFrames;
		volatile long mFrameMillis = 5;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// A frame about every 5 ms, as a display would pace it.
			sleep(mFrameMillis);
			return new Canvas(mFrame);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			mFrames++;
		}
	}

	/** Creates, starts and resumes MainActivity, then shows its surface. */
	public static ActivityController<MainActivity> launch() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		Desktop desktop = desktop(controller.get());
		desktop.surfaceChanged(desktop.getHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		settle(desktop);
		return controller;
	}

	/** Stops MainActivity as the host does: the surface goes with the window, then destroy. */
	public static void finish(ActivityController<MainActivity> controller) {
		Desktop desktop = desktop(controller.get());
		FrameHolder holder = (FrameHolder) desktop.getHolder();
		controller.pause().stop();
		desktop.surfaceDestroyed(holder);
		controller.destroy();
	}

	public static Desktop desktop(MainActivity activity) {
		return (Desktop) activity.findViewById(R.id.DesktopContainer);
	}

	/** Waits until a whole frame has been drawn after this call. */
	private static void nextFrame(Desktop desktop) {
		FrameHolder holder = (FrameHolder) desktop.getHolder();
		int frames = holder.mFrames;
		long end = System.currentTimeMillis() + 10000;
		while (holder.mFrames < frames + 2) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("no frame drawn");
			}
			sleep(1);
		}
	}

	/** Moves the clock on in steps of 100 ms, each seen by a frame. */
	public static void advance(Desktop desktop, long millis) {
		for (long step = 0; step < millis; step += 100) {
			nextFrame(desktop);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		nextFrame(desktop);
	}

	/** Moves the clock on until the curtain transition is over. */
	public static void settle(Desktop desktop) {
		do {
			advance(desktop, 100);
		} while (desktop.isAnimating() || !desktop.mHasBeenInitialized);
	}

	/** The colour shown at x, y in the last whole frame. */
	public static int pixel(Desktop desktop, int x, int y) {
		FrameHolder holder = (FrameHolder) desktop.getHolder();
		synchronized (holder) {
			return holder.mFrame.getPixel(x, y);
		}
	}

	/** Fails unless the colour shown is the expected one, within the surface's colour depth. */
	public static void assertShows(int expected, Desktop desktop, int x, int y) {
		int shown = pixel(desktop, x, y);
		for (int shift = 0; shift < 24; shift += 8) {
			if (Math.abs((expected >> shift & 0xFF) - (shown >> shift & 0xFF)) > 8) {
				throw new AssertionError(String.format("expected #%08X at %d,%d but was #%08X", expected, x, y, shown));
			}
		}
	}

	private static void touch(Desktop desktop, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		desktop.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	public static void tap(Desktop desktop, float x, float y) {
		touch(desktop, MotionEvent.ACTION_DOWN, x, y);
		touch(desktop, MotionEvent.ACTION_UP, x, y);
	}

	/** Presses at (x, y), moves to (toX, toY) and lets go there. */
	public static void drag(Desktop desktop, float x, float y, float toX, float toY) {
		touch(desktop, MotionEvent.ACTION_DOWN, x, y);
		touch(desktop, MotionEvent.ACTION_MOVE, toX, toY);
		touch(desktop, MotionEvent.ACTION_UP, toX, toY);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
