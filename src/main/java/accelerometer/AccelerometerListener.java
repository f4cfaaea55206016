/*
 * Callback for three-axis acceleration changes and shake events with a force.
 */
package accelerometer;

public interface AccelerometerListener {

	public void onAccelerationChanged(float x, float y, float z);

	public void onShake(float force);

}
