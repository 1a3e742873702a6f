package com.TaltaTo.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tracks the head pose from the phone's rotation-vector sensor. Tracking starts when the manager
 * is created; the newest reading is kept as a unit quaternion.
 */
public class TaltatoDeviceManager implements SensorEventListener {

	/** Sensor type reported while there is no pose. */
	public static final int NO_POSE = 9;

	/**
	 * The defaults are the identity quaternion (w = 1), so a manager that has had no reading yet
	 * reports no rotation.
	 */
	public static class SensorData {
		public float x, y, z;
		public float w = 1;
	}

	private final SensorManager mSensorManager;
	private final Sensor mRotationSensor;
	private final int mModel;
	private SensorData mSensorData = new SensorData();
	private int mSensorType = NO_POSE;
	private boolean mListening = false;
	private boolean mDestroyed = false;

	/**
	 * model is the code from SystemInfo.isSensorSupported(): 0 other phones, 1 Samsung VR models,
	 * 2 ZTE A2017. It is the sensor type reported while readings arrive.
	 */
	public TaltatoDeviceManager(Context context, int model) {
		mModel = model;
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		mRotationSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR);
		onResume();
	}

	public void onResume() {
		if (!mDestroyed && !mListening && mRotationSensor != null) {
			// registerListener returns false when it cannot register; mListening then stays false,
			// so a later onResume tries again.
			mListening = mSensorManager.registerListener(this, mRotationSensor, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void onPause() {
		mSensorManager.unregisterListener(this);
		mListening = false;
		// Only the type is reset. mSensorData keeps the last reading, so callers go by NO_POSE to
		// tell that the pose is stale.
		mSensorType = NO_POSE;
	}

	public void onDestroy() {
		onPause();
		// This is set after onPause has unregistered, and onResume checks it, so a destroyed
		// manager never listens again.
		mDestroyed = true;
	}

	public SensorData getmSensorData() {
		return mSensorData;
	}

	public int getSensorType() {
		return mSensorType;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] q = new float[4];
		// The array is filled w first, then x, y and z, which is the order of the assignments
		// below.
		SensorManager.getQuaternionFromVector(q, event.values);
		SensorData data = new SensorData();
		data.w = q[0];
		data.x = q[1];
		data.y = q[2];
		data.z = q[3];
		// A new object is built for each event and then swapped in, so an object a caller already
		// holds is never changed afterwards.
		mSensorData = data;
		mSensorType = mModel;
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
