package com.taltato.utilforunity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lazily created singletons; getInstance has no synchronization, so the first call from two
 * threads at once can create two instances.
 */
public class AppManager {

	private static AppManager instance;

	public static AppManager getInstance() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	// 安裝
	public void installAPK(Context context, String filePath) {
		File file = new File(filePath);
		if (!file.exists())
			return;
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setAction(Intent.ACTION_VIEW);
		String type = "application/vnd.android.package-archive";
		intent.setDataAndType(Uri.parse("file://" + file.toString()), type);
		context.startActivity(intent);
	}
    //打開App
	public void startApp(Context context, String packageName, String activity) {
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(packageName, activity));
		context.startActivity(intent);
	}
	private void showLog(String str)
	{
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform","AndroidReceive","log|"+str);
	}
	//打開App，并加参数
	public void startApp(Context context, String packageName, String activity,  String arg) {
		showLog("startApp :arg = "+arg);

		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setComponent(new ComponentName(packageName, activity));

		showLog("startApp :arg = 1 ");

		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setAction(Intent.ACTION_VIEW);

		showLog("startApp :arg = 2 ");

		if(arg != null && !arg.isEmpty()) {

			showLog("startApp :arg = 3 ");

			// The regex "[|]" matches a literal pipe, since a bare "|" would split between every
			// character. Trailing empty fields are dropped, so the length checks below see only
			// the fields up to the last non-empty one; fields 2 to 4 read as empty when missing.
			String[] _arr = arg.split("[|]");

			showLog("startApp :arg = 4 ");

			if(_arr.length >1) {
				if(_arr.length <5) {
					int _len = _arr.length;
					_arr = Arrays.copyOf(_arr, 5);
					Arrays.fill(_arr, _len, 5, "");
				}

				Bundle _bundle = new Bundle();
				if(_arr[1].equals("Cinema")) {

					showLog("startApp :arg = 10");

					showLog("startApp :arg = 0 ="+_arr[0]);
					showLog("startApp :arg = 1 ="+_arr[1]);
					showLog("startApp :arg = 2 ="+_arr[2]);
					showLog("startApp :arg = 3 ="+_arr[3]);
					showLog("startApp :arg = 4 ="+_arr[4]);




					_bundle.putString("playurl", _arr[2]);

					// type: 1 = 2D, 2 = 3D left-right, 3 = other 3D
					if(_arr[3].equals("2D"))
					{
						_bundle.putInt("type",1);
					}
					else{
						if(_arr[4].equals("LR"))
						{
							_bundle.putInt("type",2);
						}else {
							_bundle.putInt("type",3);
						}
					}

					// Optional Cinema fields: 5 is the name, 6 the play time, 8 the movie id and 9
					// the episode. Field 7 is never read. A numeric field that is empty or not a
					// number is left out.
					if(_arr.length >5) {
						_bundle.putString("name",_arr[5]);
						showLog("startApp :arg = 5 ="+_arr[5]);
					}

					if(_arr.length>6 && _arr[6].matches("-?\\d+"))
					{
						_bundle.putInt("curplaytime", Integer.parseInt(_arr[6]));
						showLog("startApp :arg = 6 ="+_arr[6]);
					}

					if(_arr.length >8 && _arr[8].matches("-?\\d+"))
					{
						_bundle.putInt("movieid", Integer.parseInt(_arr[8]));
						showLog("startApp :arg = 8 ="+_arr[8]);
					}

					if(_arr.length >9 && _arr[9].matches("-?\\d+")) {

						_bundle.putInt("curepisode", Integer.parseInt(_arr[9]));
						showLog("startApp :arg = 9 =" + _arr[9]);
					}
					showLog("startApp :arg = 12");


					intent.putExtras(_bundle);

				}else if(_arr[1].equals("Pano"))
				{
					showLog("startApp :arg = 11");

					showLog("startApp :arg = 2 ="+_arr[2]);

					// images are passed as plain paths, everything else as video
					if(_arr[2].contains(".jpg")||_arr[2].contains(".png")) {
						_bundle.putInt("type", 1);
						_arr[2] = _arr[2].replace("file://","");
					}
					else
						_bundle.putInt("type", 2);



					showLog("startApp :arg = 13 ="+_arr[2]);
					_bundle.putString("playurl",_arr[2]);


					intent.putExtras(_bundle);

				}


			}



		}


		// This sets VIEW again and replaces the ACTION_MAIN set when the intent was built. The
		// LAUNCHER category stays.
		intent.setAction(Intent.ACTION_VIEW);
		context.startActivity(intent);
	}

	/**
	 * Returns "package|versionCode|versionName", or null when the package is not installed.
	 */
	public String isAppInstalled(Context context, String pakageName) {
		PackageInfo packageInfo = null;
		try {
            packageInfo = context.getPackageManager().getPackageInfo(pakageName, 0);
			if(packageInfo == null){
				return null;
			}else{
				return packageInfo.packageName + "|"+packageInfo.versionCode + "|" + packageInfo.versionName; 
			}			
        } catch (PackageManager.NameNotFoundException e) {
            // Package is not installed
			return null;
        } 
	}
	

	public void startApp(Context context, String packageName) {
		try{
	        PackageManager packageManager = context.getPackageManager();
	        // getLaunchIntentForPackage returns null for a package with no launcher entry. The
	        // failed start is then caught and only logged to Unity.
	        Intent intent = packageManager.getLaunchIntentForPackage(packageName);
	        context.startActivity(intent);
		}catch(Exception e){
			     showLog(e.toString());
		}
	}
	private Context mContext; 
	/**
	 * Runs asynchronously. userPackageInfos stays null until the first scan finishes, and until then
	 * getAppVersion returns null; a later scan replaces the list once it is complete.
	 */
	public void getAllApps(Context context) { 
	      mContext = context; 
	      new Thread(new SeachThread()).start();
	} 

	private List<PackageInfo> allPackageInfos; 
	private List<PackageInfo> sysPackageInfos; 
	private volatile List<PackageInfo> userPackageInfos;
	

	/**
	 * Only run() is used, wrapped in a plain Thread. The lists and appsLable are written from this
	 * background thread without synchronization; the user list is handed over only when complete.
	 */
	private class SeachThread extends Thread{ 
	  @Override 
	  
		public void run() { 
		  UnityPlayer.UnitySendMessage("ReceiveFromPlatform","Receive","SeachThread");
		  PackageInfo temp; 
	  
	      allPackageInfos = mContext.getPackageManager().getInstalledPackages(0); 
	      List<PackageInfo> users = new ArrayList<PackageInfo>(); 
	      sysPackageInfos = new ArrayList<PackageInfo>(); 
	  
	      for (int i = 0; i < allPackageInfos.size(); i++) { 
	        temp = allPackageInfos.get(i); 
	 
	        // 非系统程序 
	        if (((temp.applicationInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) == 0
	                && ((temp.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)) == 0) { 
	          users.add(temp);
	          appsLable +=("use "+mContext.getPackageManager().getApplicationLabel(temp.applicationInfo).toString()+"\n");
	          
	        } 
	        // 系统程序 
	        else { 
	          sysPackageInfos.add(temp); 
	          appsLable +=("sys "+mContext.getPackageManager().getApplicationLabel(temp.applicationInfo).toString()+"\n");
	        } 
	      } 
	      userPackageInfos = users;
	      UnityPlayer.UnitySendMessage("ReceiveFromPlatform","Receive","allsize = "+allPackageInfos.size()+" "+sysPackageInfos.size()+" "+userPackageInfos.size());
	    } 
	} 
    private String appsLable = "";

	// Method to get the version
	public String getAppVersion(String keyword) {
		String packageName = "";
		String appName = "";
		Boolean ifFind = false;
		PackageInfo packageInfo = null;
		String tmpStr = "";
		List<PackageInfo> userPackageInfos = this.userPackageInfos;

		// Search the user apps for a package name containing the keyword
		if ((keyword != null) && (!keyword.isEmpty()) &&(userPackageInfos!=null)&&(userPackageInfos.size()>0)) {
			for (int i = 0; i < userPackageInfos.size(); i++) {
				packageInfo = userPackageInfos.get(i);
				packageName = packageInfo.packageName;
				appName = mContext.getPackageManager().getApplicationLabel(packageInfo.applicationInfo).toString();
				tmpStr = tmpStr + appName + "    " + packageName + "\n";
				if ((packageName.indexOf(keyword) != -1) && (packageName.indexOf("widget") == -1)) {
					ifFind = true;
					break;
				}
			}
		}
		// The listing sent to Unity covers only the apps scanned before the match, or all of them
		// when nothing matched.
		UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", tmpStr);
		if (ifFind) {
			// returns packagename|version code|version name
			return packageName + "|" + packageInfo.versionCode + "|" + packageInfo.versionName;
		}
		return null;
	}
}
