/*
 * Reports the system clock to Unity as a single broadcast receiver. Once registered for
 * ACTION_TIME_TICK, it sends "curtime|" plus the formatted time each minute, and sendCurSystime
 * sends the same message on demand. getCurSysTime replaces the stored pattern with any non-null
 * format, so later tick messages use the last format asked for.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;

//Gets the current system time
public class TimeInfo extends BroadcastReceiver {
	/**
	 * Created on the first getInstance call. The same object must be passed to both
	 * registerReceiver and unregisterReceiver.
	 */
	private static TimeInfo instance;
	private String m_sformat = "HH:mm";// 24 hour format

	public static TimeInfo getInstance() {
		if (instance == null) {
			instance = new TimeInfo();
		}
		return instance;
	}

	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		if (action.equals(Intent.ACTION_TIME_TICK)){
			UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive","curtime|" + getCurSysTime(m_sformat));
		}

	}
	
	public void sendCurSystime()
	{
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive","curtime|" + getCurSysTime(m_sformat));
	}

	/**
	 * A null format keeps the stored pattern. With the default "HH:mm" the result at 2:05 pm is
	 * "14:05". Passing "yyyy-MM-dd" makes the following ticks send dates.
	 */
	public String getCurSysTime(String format) {
		if(format != null)
		{
			this.m_sformat = format;
		}
		SimpleDateFormat formatter = new SimpleDateFormat(m_sformat);
		Date curDate = new Date(System.currentTimeMillis());// Get the current time
		return formatter.format(curDate);
	}
}
