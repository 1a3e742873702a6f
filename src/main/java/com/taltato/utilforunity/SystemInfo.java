/*
 * Reads device facts from Build and /proc/version, and tests Build.MODEL against fixed substrings
 * to choose device-specific behaviour. isSamsungVrSupported and isSensorSupported check the same
 * six model substrings, so any model accepted by the first makes the second return 1.
 */
package com.taltato.utilforunity;

import android.content.Context;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class SystemInfo {
	private static SystemInfo instance;
	public static SystemInfo getInstance() {
		if (instance == null) {
			instance = new SystemInfo();
		}
		return instance;
	}
	
	/**
	 * Slot 0 is the third whitespace token of /proc/version, e.g. Linux version 4.4.21 gives
	 * 4.4.21; slots 1 to 3 are release, model and display build. Slot 0 keeps the string null if
	 * reading the file throws an IOException.
	 */
	public String[] getVersion() {
		String[] version = new String[4];
		version[0] = "null";
		version[1] = "null";
		version[2] = "null";
		version[3] = "null";
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/version"), 8192);
			String line = reader.readLine();
			String[] tokens = line.split("\\s+");
			version[0] = tokens[2];

			reader.close();
		} catch (IOException e) {
		}
		
		version[1] = Build.VERSION.RELEASE;
		version[2] = Build.MODEL;
		version[3] = Build.DISPLAY;
	
		return version;
	}
	
	
	public boolean isSamsungVrSupported() {
		if(Build.MODEL.contains("SM-N910")||Build.MODEL.contains("SM-N916")||Build.MODEL.contains("SM-N920")||Build.MODEL.contains("SM-G920")||Build.MODEL.contains("SM-G925")||Build.MODEL.contains("SM-G928")) {
			
			return true;
		} else {
			return false;
		}
	}
	
	
	
	/**
	 * Returns 1 for the six models the first test accepts, 2 for the one other listed model, 0
	 * otherwise; the order of tests means a model string matching both lists gets 1. Each call
	 * logs the model to Unity, and logs it again when returning 0.
	 */
	public int isSensorSupported() {
		 UnityPlayer.UnitySendMessage("ReceiveFromPlatform","AndroidReceive","log|"+ Build.MODEL);
		 if(Build.MODEL.contains("SM-N910")||Build.MODEL.contains("SM-N916")||Build.MODEL.contains("SM-N920")||Build.MODEL.contains("SM-G920")
		 ||Build.MODEL.contains("SM-G925")||Build.MODEL.contains("SM-G928")) {
			return 1;
		} else if(Build.MODEL.contains("ZTE A2017")){
			return 2;
		} else {
			UnityPlayer.UnitySendMessage("ReceiveFromPlatform","AndroidReceive","log|"+ Build.MODEL+" false");
			return 0;
		}
	}
	
	public boolean isSupportFocusModel() {
		 if(Build.MODEL.contains("ZTE A2015")){
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Logs the full locale string, e.g. zh_TW, but returns only the language code, e.g. zh.
	 */
	public String getSystemLanguage(Context context) {
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform","AndroidReceive","log|getSystemLanguage");
		Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.toString();
        UnityPlayer.UnitySendMessage("ReceiveFromPlatform","AndroidReceive","log|getSystemLanguage="+language);
        return locale.getLanguage();
	}
}
