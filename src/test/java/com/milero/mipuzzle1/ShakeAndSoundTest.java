/*
 * Checks shake detection and its effect on the tile marks, sound resume after an unlock, and
 * drawing after the surface is destroyed. setUp adds a shadow accelerometer before launch, so that
 * ShakeHandler.resume finds a sensor to register with, and stores a completed mark for tile 2 in
 * the "MainActivity" preferences. reading builds events with z at 9.8, so x alone decides whether
 * a reading counts as a shake.
 */
package com.milero.mipuzzle1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.os.Looper;
import java.time.Duration;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Host.FrameSurfaceView.class, Host.Sounds.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShakeAndSoundTest {

	private static final int MARKED_TILE = 30 + 2 * 156;

	private final Context mContext = RuntimeEnvironment.getApplication();
	private final SensorManager mSensors = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
	private final Sensor mAccelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private final SharedPreferences mMarks = mContext.getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
	private ActivityController<MainActivity> mController;
	private Desktop mDesktop;

	@Before
	public void setUp() {
		shadowOf(mSensors).addSensor(mAccelerometer);
		mMarks.edit().putBoolean("puzzleCompleted2", true).commit();
		mController = Host.launch();
		mDesktop = Host.desktop(mController.get());
	}

	@After
	public void tearDown() {
		Host.finish(mController);
	}

	// Force is sqrt(x² + 9.8²) / 9.80665: x 0 gives about 1.0, x 12 about 1.58, both under 2.5,
	// and x 30 about 3.22, which counts as a shake.
	private SensorEvent reading(float x) {
		return SensorEventBuilder.newBuilder().setSensor(mAccelerometer).setValues(new float[] {x, 0.0F, 9.8F}).build();
	}

	private void shake() {
		shadowOf(mSensors).sendSensorEventToListeners(reading(30.0F));
		// One second passes after each shake, so a later shake in the same test is outside the
		// one-second window, and frames show the result.
		Host.advance(mDesktop, 1000);
	}

	@Test
	public void aShakeIsWellAboveGravityAndOneASecondAtMost() {
		int[] shakes = {0};
		ShakeHandler handler = new ShakeHandler() {
			@Override
			protected void onShake() {
				shakes[0]++;
			}
		};
		handler.onSensorChanged(reading(0.0F));
		handler.onSensorChanged(reading(12.0F));
		assertEquals(0, shakes[0]);
		handler.onSensorChanged(reading(30.0F));
		// A second shake at the same clock time falls inside the one-second window and is ignored.
		handler.onSensorChanged(reading(30.0F));
		assertEquals(1, shakes[0]);
		// Idling the main looper moves SystemClock on by 1000 ms, which meets the interval, so the
		// next shake counts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		handler.onSensorChanged(reading(30.0F));
		assertEquals(2, shakes[0]);
	}

	@Test
	public void aShakeOnTheMenuClearsTheMarks() {
		shake();
		Host.assertShows(0xFF808080, mDesktop, MARKED_TILE, 190);
		// The stored mark is read only after pause and stop, the point where the test expects the
		// cleared marks to be saved; start and resume restore the state that tearDown expects.
		mController.pause().stop();
		assertFalse(mMarks.getBoolean("puzzleCompleted2", true));
		mController.start().resume();
	}

	@Test
	public void aShakeOnTheBoardKeepsTheMenuMarks() {
		Host.tap(mDesktop, 88, 270);
		Host.settle(mDesktop);
		shake();
		Host.tap(mDesktop, 10, 10);
		Host.settle(mDesktop);
		Host.assertShows(0xFF30A030, mDesktop, MARKED_TILE, 190);
	}

	@Test
	public void noShakeIsHandledWhilePaused() {
		// While paused the listener is unregistered, so the shake reaches no handler and the mark
		// stays green.
		mController.pause();
		shake();
		mController.resume();
		Host.advance(mDesktop, 100);
		Host.assertShows(0xFF30A030, mDesktop, MARKED_TILE, 190);
	}

	@Test
	public void soundsHeldByTheKeyguardResumeOnUnlock() {
		KeyguardManager keyguard = (KeyguardManager) mContext.getSystemService(Context.KEYGUARD_SERVICE);
		// Under the keyguard, a resume must not resume paused sounds; the unlock broadcast,
		// delivered when the main looper idles, must resume them exactly once.
		shadowOf(keyguard).setinRestrictedInputMode(true);
		mController.pause().resume();
		assertEquals(0, Host.Sounds.sLatest.mResumes);

		shadowOf(keyguard).setinRestrictedInputMode(false);
		mContext.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, Host.Sounds.sLatest.mResumes);
	}

	@Test
	public void noFrameIsPostedOnceTheSurfaceIsDestroyed() {
		Host.FrameHolder holder = (Host.FrameHolder) mDesktop.getHolder();
		// With 200 ms frames, sleeping 300 ms leaves the drawing thread waiting in lockCanvas when
		// the surface is destroyed; no frame may be posted in the next 300 ms.
		holder.mFrameMillis = 200;
		Host.sleep(300);
		mDesktop.surfaceDestroyed(holder);
		int frames = holder.mFrames;
		Host.sleep(300);
		assertEquals(frames, holder.mFrames);
	}
}
