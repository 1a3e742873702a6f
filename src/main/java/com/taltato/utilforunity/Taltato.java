/*
 * Bridges a Unity app to Android services. Unity first calls SetUnityActivity, which stores the
 * activity in both fields; most other methods check that context and do nothing or return a
 * fallback when it is null. For head tracking, startTaltatoDeviceService creates the device
 * manager on first use and then resumes or pauses it, getSensorData polls it and turns its
 * quaternion into a 4x4 matrix, and destroyTaltatoDeviceService releases it. Other methods
 * delegate to singletons and register or unregister them as broadcast receivers on the stored
 * context. Results go back to Unity as messages to the "ReceiveFromPlatform" object.
 */
package com.taltato.utilforunity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import com.TaltaTo.sensor.TaltatoDeviceManager;
import com.unity3d.player.UnityPlayer;

public class Taltato {
    /**
     * Set only by SetUnityActivity; m_UnityContext refers to the same object, so both are null
     * until that call.
     */
    public Activity m_UnityActivity;
    public Context m_UnityContext;
    /**
     * Stays null until startTaltatoDeviceService runs with an activity present, and goes back to
     * null in destroyTaltatoDeviceService, so null means there is no tracking service.
     */
    private TaltatoDeviceManager mTaltatoDeviceManager = null;
    private TaltatoDeviceManager.SensorData mSensorData = null;

    /**
     * Last type read from the manager; a value below NO_POSE means a pose source is reporting.
     */
    private int sensorType = TaltatoDeviceManager.NO_POSE;
    private static final String ZTEVR = "ztevr";
    /**
     * One buffer reused by FromQuat, so each call overwrites the array handed out by the previous
     * call.
     */
    private float[] headData = new float[16];
    /**
     * A length-0 result tells the caller that no pose is available.
     */
    private float[] defaultFloat = new float[]{};

    public void SetUnityActivity(Activity main) {
        this.m_UnityActivity = main;
        m_UnityContext = m_UnityActivity;

        showLog(m_UnityActivity.getClass().getName() + " " + isSensorSupported());
    }

    public void initztevr(int code) {

    }

    /**
     * true resumes and false pauses. If the first call passes false, the manager is created but
     * not resumed. With no activity set, the call does nothing.
     */
    public void startTaltatoDeviceService(boolean flag) {
        if (mTaltatoDeviceManager != null) {

            if (flag) {
                mTaltatoDeviceManager.onResume();
            } else {
                mTaltatoDeviceManager.onPause();
            }
        } else {

            if (m_UnityActivity != null) {
                mTaltatoDeviceManager = new TaltatoDeviceManager(m_UnityActivity, isSensorSupported());
                if (flag) {
                    mTaltatoDeviceManager.onResume();
                }
            }
        }
    }

    /**
     * After this, the next startTaltatoDeviceService builds a fresh manager.
     */
    public void destroyTaltatoDeviceService() {
        if (mTaltatoDeviceManager != null) {
            mTaltatoDeviceManager.onDestroy();
            mTaltatoDeviceManager = null;
        }
    }

    private void initWasu(Context context) {

    }


    /**
     * Returns 16 floats forming a rotation matrix while a pose source is active, otherwise the
     * empty array.
     */
    public float[] getSensorData() {

        if (mTaltatoDeviceManager != null) {
            // sensorType starts at 9, so the first reading from a manager reporting another type
            // tells Unity. The value sent is the new type.
            if (sensorType != mTaltatoDeviceManager.getSensorType()) {
                //Notify the handle device
                UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "UsbWorked", Integer.toString(mTaltatoDeviceManager.getSensorType()));
            }
            // Stored after the comparison so the Unity message fires only once per change of type.
            sensorType = mTaltatoDeviceManager.getSensorType();
            if (sensorType < TaltatoDeviceManager.NO_POSE) {
                mSensorData = mTaltatoDeviceManager.getmSensorData();
                return FromQuat(mSensorData);
            }
        }

        return defaultFloat;
    }

    /**
     * Converts a unit quaternion to a column-major rotation matrix, where index = column*4 + row.
     * For w=1 and x=y=z=0 the diagonal is 1 and the rest is 0, which is the identity. For a 90°
     * turn about z (w=z≈0.7071), headData[0]=0.5-0.5=0, headData[1]=2*0.5=1 and headData[4]=-1, so
     * the x axis maps onto y. A non-unit quaternion gives a scaled matrix.
     */
    private float[] FromQuat(TaltatoDeviceManager.SensorData quat) {
        float ww = quat.w * quat.w;
        float xx = quat.x * quat.x;
        float yy = quat.y * quat.y;
        float zz = quat.z * quat.z;

        headData[0] = ww + xx - yy - zz;
        headData[4] = 2 * (quat.x * quat.y - quat.w * quat.z);
        headData[8] = 2 * (quat.x * quat.z + quat.w * quat.y);
        headData[12] = 0;

        headData[1] = 2 * (quat.x * quat.y + quat.w * quat.z);
        headData[5] = ww - xx + yy - zz;
        headData[9] = 2 * (quat.y * quat.z - quat.w * quat.x);
        headData[13] = 0;

        headData[2] = 2 * (quat.x * quat.z - quat.w * quat.y);
        headData[6] = 2 * (quat.y * quat.z + quat.w * quat.x);
        headData[10] = ww - xx - yy + zz;
        headData[14] = 0;

        // Slots 12–14 (translation) were zeroed above and the bottom row is 0,0,0,1, so the matrix
        // carries orientation only.
        headData[3] = 0;
        headData[7] = 0;
        headData[11] = 0;
        headData[15] = 1;

        return headData;
    }

    private void showLog(String str) {
        // The "log|" prefix and the "AndroidReceive" method keep log text separate from the
        // "Receive" data messages.
        UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "AndroidReceive", "log|" + str);
    }

    public void SensorReset() {
    }

    /**
     * true registers and false unregisters. Calls must alternate, because Android's
     * unregisterReceiver throws IllegalArgumentException for a receiver that is not registered.
     */
    public void registerBattery(boolean isRegister) {
        // The subsequent message return
        if (m_UnityContext != null) {
            if (isRegister) {
                IntentFilter battery = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
                m_UnityContext.registerReceiver(BatteryInfo.getInstance(), battery);
            } else {
                m_UnityContext.unregisterReceiver(BatteryInfo.getInstance());
            }
        }
    }

    public void registerTime(boolean isRegister) {
        if (m_UnityContext != null) {
            if (isRegister) {
                IntentFilter time = new IntentFilter(Intent.ACTION_TIME_TICK);
                m_UnityContext.registerReceiver(TimeInfo.getInstance(), time);
                // ACTION_TIME_TICK fires only at minute boundaries, so the current time is sent at
                // once instead of leaving Unity waiting up to a minute.
                TimeInfo.getInstance().sendCurSystime();
            } else {
                m_UnityContext.unregisterReceiver(TimeInfo.getInstance());
            }
        }
    }

    public void initAllApps() {
        if (m_UnityContext != null) {
            AppManager.getInstance().getAllApps(m_UnityContext);
        }
    }


    public void registerNetWork(boolean isRegister) {
        if (m_UnityContext != null) {
            if (isRegister) {
                IntentFilter network = new IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
                m_UnityContext.registerReceiver(NetworkInfo.getInstance(), network);
            } else {
                m_UnityContext.unregisterReceiver(NetworkInfo.getInstance());
            }
        }
    }

    /**
     * Returns 0 when there is no context.
     */
    public long getAvailMemory() {
        if (m_UnityContext != null)
            return MemoryInfo.getInstance().getAvailMemory(m_UnityContext);

        return 0;
    }

    /**
     * Returns null when there is no context.
     */
    public String getConnectedType() {
        if (m_UnityContext != null)
            return NetworkInfo.getInstance().GetNetworkType(m_UnityContext);
        else return null;
    }

    public void installApk(String name) {
        if (m_UnityContext != null) {
            AppManager.getInstance().installAPK(m_UnityContext, name);
        }
    }

    /**
     * The name goes straight to AppManager's getAppVersion and needs no context.
     */
    public String getAppPackageName(String name) {

        return AppManager.getInstance().getAppVersion(name);
    }

    public void openAppByPackageName(String packageName) {
        if (m_UnityContext != null) {
            AppManager.getInstance().startApp(m_UnityContext, packageName);
        }
    }

    public void openAppByPackageName(String packageName, String activity) {
        if (m_UnityContext != null) {
            AppManager.getInstance().startApp(m_UnityContext, packageName, activity);
        }
    }

    /**
     * Unlike the shorter overloads, this one logs to Unity when there is no context.
     */
    public void openAppByPackageName(String packageName, String activity, String extral_data) {
        if (m_UnityContext != null) {
            AppManager.getInstance().startApp(m_UnityContext, packageName, activity, extral_data);
        } else {
            showLog("error openAppByPackageName =" + extral_data);
        }
    }

    public boolean isSamsungVrSupported() {
        return SystemInfo.getInstance().isSamsungVrSupported();
    }

    public int isSensorSupported() {
        return SystemInfo.getInstance().isSensorSupported();
    }

    public String getSysTime(String format) {
        return TimeInfo.getInstance().getCurSysTime(format);
    }

    public String[] getSystemInfo() {

        return SystemInfo.getInstance().getVersion();
    }

    /**
     * Reads m_UnityContext without a check, so SetUnityActivity must have run first. Returns
     * whether a default gyroscope sensor exists.
     */
    public boolean isHaveGYROSCOPE() {
        SensorManager mSensorManager = (SensorManager) m_UnityContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor gyroSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        if (gyroSensor != null)
            return true;
        else return false;

    }

    /**
     * -1 marks "no context" and is kept apart from real volume values.
     */
    public int getAudioMaxValue() {
        if (m_UnityContext != null)
            return AudioInfo.getInstance().getAudioMaxValue(m_UnityContext);
        else return -1;
    }

    public int getAudioCurrentValue() {
        if (m_UnityContext != null)
            return AudioInfo.getInstance().getAudioCurrentValue(m_UnityContext);
        else return -1;
    }


    public void toPlayMoiveForNoUrl(int type, String video_title,
                                    String topiccode, String direction, String picurl, String videoPath) {

    }


    public boolean getMyDownload() {
        return true;
    }


    /**
     * Whether the support head focus model
     */
    public boolean isSupportFocusModel() {
        return SystemInfo.getInstance().isSupportFocusModel();
    }

    /**
     * Whether using the usb headset
     */
    public boolean isUsbUsered() {
        // Uses the same test getSensorData applies before reading a pose.
        if (mTaltatoDeviceManager != null && mTaltatoDeviceManager.getSensorType() < TaltatoDeviceManager.NO_POSE) {
            return true;
        }
        return false;
    }

    /**
     * Registers when flag is true and unregisters otherwise, passing the stored context to
     * BleService.
     */
    public void registerBoradcastReceiver(boolean flag) {
        if (flag) {
            BleService.getInstance().registerBoradcastReceiver(m_UnityContext);
        } else {
            BleService.getInstance().unregisterReceiver(m_UnityContext);
        }
    }


    public String getSystemLanguage() {
        showLog("to getSystemLanguage----");
        return SystemInfo.getInstance().getSystemLanguage(m_UnityActivity);
    }

    public String isAppInstalled(String pakageName) {

        return AppManager.getInstance().isAppInstalled(m_UnityActivity,pakageName);
    }

    public int mySum(int a, int b) {
        return a + b;
    }

    /**
     * Sends the context's class name to Unity as a "Receive" message and also returns it; returns
     * null with no context.
     */
    public String getMyContextName() {

        if (m_UnityContext != null) {
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", m_UnityContext.getClass().getName());
            return m_UnityContext.getClass().getName();
        } else
            return null;

    }

}
