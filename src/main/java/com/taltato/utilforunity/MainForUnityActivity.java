/*
 * Unity player activity whose public methods wrap the package's singleton helpers: battery and
 * network receivers, memory and connection queries, APK install, app lookup and launch, model
 * check, time, dialogs, toasts and vibration. onCreate stores the activity as mContext and starts
 * AppManager's background app scan, so getAppPackageName returns null until that scan has
 * finished.
 */
package com.taltato.utilforunity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.widget.Toast;

import com.unity3d.player.UnityPlayerActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MainForUnityActivity extends UnityPlayerActivity {
    /**
     * Set to this activity in onCreate; every helper below uses it, so none may run before
     * onCreate.
     */
    private Context mContext = null;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        mContext = this;
        init();
    }
    
    private void init() {
    	
    	
        AppManager.getInstance().getAllApps(this);
    }

    // Register receive battery broadcast
    public void registerBattery(boolean isRegister) {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so a false call must follow a true one.
        if (isRegister == true) {
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            this.mContext.registerReceiver(BatteryInfo.getInstance(), iFilter);
        } else {
            this.mContext.unregisterReceiver(BatteryInfo.getInstance());
        }
    }

    // Register receive network broadcast
    public void registerNetWork(boolean isRegister) {
        if (isRegister == true) {
            IntentFilter iFilter = new IntentFilter();
            iFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // NetworkInfo here is the package's own class, not android.net.NetworkInfo, which is
            // not imported.
            mContext.registerReceiver(NetworkInfo.getInstance(), iFilter);
        } else {
            this.mContext.unregisterReceiver(NetworkInfo.getInstance());
        }

    }

    // Get system available memory
    public long getAvailMemory() {
        // Queries free memory twice, once for the formatted toast and once for the returned value,
        // so the two can differ slightly.
        ShowToast(Util.formatSize(MemoryInfo.getInstance().getAvailMemory(this.mContext)));
        return MemoryInfo.getInstance().getAvailMemory(this.mContext);
    }

    // getConnectedType
    public String getConnectedType() {
        return NetworkInfo.getInstance().GetNetworkType(this.mContext);
    }

    // Install APP
    public void installApk(String path) {
        AppManager.getInstance().installAPK(this.mContext, path);
    }

    //Getting APP's PackageName
    public String getAppPackageName(String appName) {
        // Despite the name, returns packagename|versioncode|versionname of the first user app
        // whose package name contains appName and not widget, or null.
        return AppManager.getInstance().getAppVersion(appName);
    }

    //OpenApp by package name
    public void openAppByPackageName(String packageName) {
        AppManager.getInstance().startApp(mContext, packageName);
    }

    //Does it have SamsungWorldVR
    public boolean isSamsungVrSupported(){
        return SystemInfo.getInstance().isSamsungVrSupported();
    }

    public String getSysTime(){

        // HH gives 24-hour time, e.g. 14:05:09, in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        return formatter.format(curDate);
    }

    // Create display Dialog
    public void ShowDialog(String mTitle, String mContent) {

        // Must be called on the UI thread; unlike MainActivity.ShowDialog it does not post itself
        // there.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
        mBuilder.setTitle(mTitle).setMessage(mContent).setPositiveButton("Down", null);
        mBuilder.show();

    }
    // Show a toast
    public void ShowToast(String mStr2Show) {
        Toast.makeText(mContext, mStr2Show, Toast.LENGTH_LONG).show();

    }

    public void openView(){
        ShowToast("android openView");
    }

    public void SetVibrator(){

        Vibrator mVibrator = (Vibrator) mContext.getSystemService(Context.VIBRATOR_SERVICE);
        // Durations are in milliseconds and alternate off and on, starting with a 200 ms wait;
        // repeat -1 plays the pattern once, 200+2000+2000+200+200+200 = 4800 ms in total.
        long [] mPattern={200,2000,2000,200,200,200}; // Vibration phase
        mVibrator.vibrate(mPattern,-1);
    }

    //just for example
    public static int getSum(int a,int b)
    {
        return a+b;
    }
}
