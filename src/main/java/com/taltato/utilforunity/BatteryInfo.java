/*
 * Receives battery-change broadcasts and forwards level, scale and a health label to the Unity
 * object ReceiveFromPlatform as one pipe-separated message. MainForUnityActivity.registerBattery
 * registers and unregisters the shared instance, so both must use the same object.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.unity3d.player.UnityPlayer;

public class BatteryInfo extends BroadcastReceiver {
    private static BatteryInfo instance;

    public static BatteryInfo getInstance() {
        if (instance == null) {
            instance = new BatteryInfo();
        }
        return instance;
    }

    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {

            // Missing extras read as 0, so a scale of 0 can reach Unity; level over scale gives
            // the charge fraction, e.g. 50|100 is half.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);

            // Stays empty for every health except dead, so the message then ends in a bare pipe,
            // e.g. battery|80|100|.
            String bh = "";
            switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                bh = "dead";
                break;
            }

            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "battery" + "|" + level + "|" + scale + "|" + bh);

        }
    }

}
