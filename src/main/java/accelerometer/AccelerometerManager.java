/*
 * Turns accelerometer readings into callbacks for one listener. Every reading goes to
 * onAccelerationChanged, and a reading whose change from the previous one exceeds the threshold
 * goes to onShake first. All state is static, so there is one registration per process, and
 * startListening drops any earlier one before registering. SplashScreenVid.activityContext must be
 * set before any method that looks up the sensor.
 */
package accelerometer;

import ixredor.exp.SplashScreenVid;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Registers for the accelerometer and passes each reading, and each shake, to one listener.
 */
public class AccelerometerManager {

	private static SensorManager sensorManager;
	private static AccelerometerListener listener;
	private static boolean running = false;
	/**
	 * The one-argument startListening passes this current value on, so a threshold set by the
	 * three-argument form stays for later calls.
	 */
	private static float threshold = 15.0f;
	private static float lastX, lastY, lastZ;
	private static boolean hasLast = false;

	private static SensorEventListener sensorEventListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			float x = event.values[0];
			float y = event.values[1];
			float z = event.values[2];
			// No shake can fire on the first reading after a start, because there is nothing yet
			// to compare it with.
			if (hasLast) {
				float dx = x - lastX, dy = y - lastY, dz = z - lastZ;
				// Example: the previous reading is (0, 0, 9.8) and the new one is (9, 12, 9.8), so
				// the force is sqrt(81 + 144 + 0) = 15; the test is strictly greater, so 15 does
				// not fire at the default threshold.
				float force = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
				if (force > threshold)
					listener.onShake(force);
			}
			lastX = x;
			lastY = y;
			lastZ = z;
			hasLast = true;
			listener.onAccelerationChanged(x, y, z);
		}
	};

	private static Sensor getAccelerometer() {
		// Stores the service in the shared field, which stopListening later uses to unregister.
		sensorManager = (SensorManager) SplashScreenVid.activityContext.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public static boolean isSupported() {
		return getAccelerometer() != null;
	}

	public static boolean isListening() {
		return running;
	}

	public static void startListening(AccelerometerListener accelerometerListener) {
		startListening(accelerometerListener, SensorManager.SENSOR_DELAY_UI, threshold);
	}

	public static void startListening(AccelerometerListener accelerometerListener, int sensorRate, float shakeThreshold) {
		// Unregisters first so the one SensorEventListener is never registered twice.
		stopListening();
		Sensor sensor = getAccelerometer();
		if (sensor != null) {
			listener = accelerometerListener;
			threshold = shakeThreshold;
			// Cleared so the first reading of a new session is not compared with the last one of
			// an earlier session.
			hasLast = false;
			// If registration fails, running stays false; if there is no sensor, this is skipped
			// and the listener and threshold keep their old values.
			running = sensorManager.registerListener(sensorEventListener, sensor, sensorRate);
		}
	}

	public static void stopListening() {
		if (running && sensorManager != null)
			sensorManager.unregisterListener(sensorEventListener);
		running = false;
	}
}
