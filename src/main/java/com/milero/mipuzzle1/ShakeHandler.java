package com.milero.mipuzzle1;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer between resume and pause, and calls onShake once per shake: an
 * acceleration well above gravity, at most one a second.
 */
public abstract class ShakeHandler implements SensorEventListener {

	// A shake is an acceleration of more than this many times gravity.
	private static final float SHAKE_THRESHOLD = 2.5F;

	private static final long SHAKE_INTERVAL_MS = 1000L;

	private long mLastShake = -SHAKE_INTERVAL_MS;

	protected abstract void onShake();

	public void resume(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
	}

	public void pause(Context context) {
		SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		manager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		double force = Math.sqrt(x * x + y * y + z * z) / SensorManager.GRAVITY_EARTH;
		long now = SystemClock.elapsedRealtime();

		if (force > SHAKE_THRESHOLD && now - mLastShake >= SHAKE_INTERVAL_MS) {
			mLastShake = now;
			onShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
