/*
 * Checks that the Taltato bridge and MainForUnityActivity report the same active network type and
 * available memory. It also checks that either one can register and unregister for connectivity
 * broadcasts, and that the memory call leaves the size as a readable toast.
 */
package com.taltato.utilforunity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;

import org.junit.Test;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;

public class NetworkMemoryTest extends UnityBridgeTestBase {
    @Test
    public void bothBridgesTellTheActiveNetwork() {
        ShadowConnectivityManager connectivity = shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE));
        android.net.NetworkInfo wifi = ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, true);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI"); // the shadow leaves the name unset
        connectivity.setActiveNetworkInfo(wifi);
        // Both bridges read the same ConnectivityManager, so they agree on "WIFI".
        assertEquals("WIFI", taltato.getConnectedType());
        assertEquals("WIFI", activity.getConnectedType());

        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        taltato.registerNetWork(true);
        // With the receiver registered through taltato, one connectivity broadcast yields exactly
        // one Unity message.
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: network|WIFI"), broadcast(change));
        taltato.registerNetWork(false);
        assertEquals(Collections.emptyList(), broadcast(change));

        // With no active network, both the direct call and the broadcast report "none", this time
        // through the activity's registration.
        connectivity.setActiveNetworkInfo(null);
        assertEquals("none", taltato.getConnectedType());
        activity.registerNetWork(true);
        assertEquals(Collections.singletonList("ReceiveFromPlatform.Receive: network|none"), broadcast(change));
        activity.registerNetWork(false);
        assertEquals(Collections.emptyList(), broadcast(change));
    }

    @Test
    public void bothBridgesGiveTheAvailableMemory() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // 1610612736 bytes is 1.5 × 1024³, so the expected toast is "1.50 GB".
        info.availMem = 1610612736L;
        shadowOf(manager).setMemoryInfo(info);
        assertEquals(1610612736L, taltato.getAvailMemory());
        assertEquals(1610612736L, activity.getAvailMemory());
        assertEquals("1.50 GB", ShadowToast.getTextOfLatestToast());

        // The same MemoryInfo object is set again. Under 1024 bytes the toast keeps whole bytes,
        // "512 B".
        info.availMem = 512;
        shadowOf(manager).setMemoryInfo(info);
        assertEquals(512, taltato.getAvailMemory());
        assertEquals(512, activity.getAvailMemory());
        assertEquals("512 B", ShadowToast.getTextOfLatestToast());
    }
}
