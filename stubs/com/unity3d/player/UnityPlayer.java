/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayer. Unity is a whole engine and is not
 * rebuilt here: UnitySendMessage prints each message on one line and keeps them in order, so that
 * a reader can see what Unity would get.
 */
package com.unity3d.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer {
    /** Every message sent so far, as "gameObject.method: message", oldest first. */
    public static final List<String> messages = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Only records and prints; no GameObject receives it.
     */
    public static void UnitySendMessage(String gameObject, String method, String message) {
        String line = gameObject + "." + method + ": " + message;
        messages.add(line);
        System.out.println(line);
    }
}
