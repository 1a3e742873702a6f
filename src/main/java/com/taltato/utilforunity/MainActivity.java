/*
 * Test activity that shows whether a gyroscope exists, builds a TaltatoDeviceManager and polls its
 * sensor data two ways on the main thread. A Handler runnable logs the data every second, and a
 * Timer sends message 1 every two seconds so that handler logs and toasts it. It also starts
 * AppManager's background app scan. onDestroy stops the timer, queued messages and the runnable
 * before releasing the device manager, since both pollers read from it.
 */
package com.taltato.utilforunity;

import android.app.AlertDialog;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.Toast;

import com.TaltaTo.sensor.TaltatoDeviceManager;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends AppCompatActivity {
	
	TaltatoDeviceManager mTaltatoDeviceManager = null;
	TaltatoDeviceManager.SensorData mSensorData = null;
	/**
	 * Set in onCreate before the timer starts, because handleMessage uses it as the Toast context.
	 */
	private MainActivity _MainActivity = null;
	private Handler _handler = new Handler();
	/**
	 * Re-posts itself every second before calling logSensorData, so it keeps polling until
	 * onDestroy removes it.
	 */
	Runnable runnable = new Runnable() {
		public void run() {
			_handler.postDelayed(this, 1000);
			logSensorData();
		}
	};
	/**
	 * Bound to the main looper because the activity is constructed on the main thread, so the
	 * Toast in handleMessage runs on the UI thread even though the Timer thread sends the message.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			
			if(msg.what == 1) {
				mSensorData = mTaltatoDeviceManager.getmSensorData();
				String reading = "type = "+mTaltatoDeviceManager.getSensorType() + " "+mSensorData.x + " " + mSensorData.y + " " + mSensorData.z + " " + mSensorData.w;
				Log.e("sesor", reading);
				Toast.makeText(_MainActivity,reading, Toast.LENGTH_SHORT).show();
			}
			super.handleMessage(msg);
		}
	};
	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread and only sends message 1, leaving all UI work to handler.
	 */
	TimerTask task = new TimerTask() {

		@Override
		public void run() {

			Message message = new Message();
			message.what = 1;
			handler.sendMessage(message);

		}

	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		
		

		// The gyroscope check result is shown as true or false in a dialog before any polling
		// starts.
		ShowDialog("SystemInfo", isHaveGYROSCOPE().toString());
		
		
		
		_MainActivity = this;
	
		
		if(SystemInfo.getInstance().isSamsungVrSupported()) {
			mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity,1);
		} else {
			mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity,0);
		}
		
		// The first logSensorData call runs one second after onCreate, then once a second from the
		// runnable's own re-post.
		_handler.postDelayed(runnable, 1000);
		
		//for test app
		AppManager.getInstance().getAllApps(this);

		// Creates a second TaltatoDeviceManager and replaces the first. Model 1 is used on Samsung
		// VR models and 0 on the rest.
		if(SystemInfo.getInstance().isSamsungVrSupported()) {
			mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity,1);
		} else {
			mTaltatoDeviceManager = new TaltatoDeviceManager(_MainActivity,0);
		}
		
		// Sends message 1 to handler every 2 s, starting after 1 s, until onDestroy cancels it.
		timer.schedule(task, 1000, 2000);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer first stops further scheduled runs before the queued message 1
		// entries are purged; the device manager is released only after both pollers are stopped.
		timer.cancel();
		handler.removeMessages(1);
		_handler.removeCallbacks(runnable);
		mTaltatoDeviceManager.onDestroy();
		super.onDestroy();
	}


	private void logSensorData() {

		// Logging is skipped only while the manager is null; the result of getmSensorData is used
		// as returned.
		if(mTaltatoDeviceManager != null) {
			mSensorData = mTaltatoDeviceManager.getmSensorData();
			Log.e("==============","x = "+mSensorData.x +"y = "+ mSensorData.y + " z = "+mSensorData.z + " w = "+mSensorData.w);
		}
	}
	
	public Boolean isHaveGYROSCOPE() {
		SensorManager mSensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
		Sensor sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		if (sensor == null) {
			// gyroscope missing
			return false;
		} else {
			return true;
		}
	}
	
	
	
	/**
	 * Posts to the UI thread, so it may be called from any thread; the single button just
	 * dismisses the dialog.
	 */
	public void ShowDialog(final String mTitle, final String mContent)
	{
		runOnUiThread(new Runnable() {
			@Override
			public void run() {

				AlertDialog.Builder mBuilder = new AlertDialog.Builder(MainActivity.this);
				mBuilder.setTitle(mTitle).setMessage(mContent).setPositiveButton("Down", null);
				mBuilder.show();
				}
			});

	}


}
