/*
 * Shared setup for the bridge tests. It clears the Unity message log, starts MainForUnityActivity,
 * waits for its start-up app scan and wires a fresh Taltato to it. The helpers then read and drain
 * that log around broadcasts.
 */
package com.taltato.utilforunity;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Starts MainForUnityActivity and hands it to Taltato, as Unity's script does. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityBridgeTestBase {
    protected MainForUnityActivity activity;
    protected Taltato taltato;

    @Before
    public void startUnity() throws InterruptedException {
        // The message list is static, so without this clear, messages from an earlier test would
        // leak into this one.
        UnityPlayer.messages.clear();
        activity = Robolectric.buildActivity(MainForUnityActivity.class).setup().get();
        waitForMessage("allsize = "); // the start's app scan runs on its own thread
        taltato = new Taltato();
        taltato.SetUnityActivity(activity);
    }

    /** The messages Unity received since the last call, in order. */
    protected List<String> received() {
        // Copying and clearing under the list's lock means a message added by another thread
        // between the two steps is not lost.
        synchronized (UnityPlayer.messages) {
            List<String> copy = new ArrayList<>(UnityPlayer.messages);
            UnityPlayer.messages.clear();
            return copy;
        }
    }

    protected List<String> broadcast(Intent intent) {
        received();
        activity.sendBroadcast(intent);
        // Receivers run on the main looper, and idling it delivers the broadcast before the
        // messages are read.
        shadowOf(Looper.getMainLooper()).idle();
        return received();
    }

    protected void waitForMessage(String part) throws InterruptedException {
        // Polls up to 100 times at 50 ms each, about 5 s, and returns quietly on timeout, leaving
        // the caller's asserts to fail.
        for (int i = 0; i < 100 && !UnityPlayer.messages.toString().contains(part); i++) {
            Thread.sleep(50);
        }
    }
}
