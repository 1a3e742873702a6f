/*
 * Reports the type of the active network to callers. As a broadcast receiver, it also sends that
 * type to Unity's "ReceiveFromPlatform" object as "network|<type>" each time a connectivity change
 * arrives.
 */
package com.taltato.utilforunity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.unity3d.player.UnityPlayer;

public class NetworkInfo extends BroadcastReceiver {
    private static NetworkInfo instance;

    public static NetworkInfo getInstance() {
        if (instance == null) {
            instance = new NetworkInfo();
        }
        return instance;
    }

    /**
     * The type name of the active, connected network ("WIFI", "MOBILE", ...), or "none".
     */
    public String GetNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, and the check below turns
        // that case into "none".
        android.net.NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return info.getTypeName();
        }
        return "none";
    }

    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored. With Wi-Fi connected the message is "network|WIFI", and with
        // no active network it is "network|none".
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            UnityPlayer.UnitySendMessage("ReceiveFromPlatform", "Receive", "network|" + GetNetworkType(context));
        }
    }
}
