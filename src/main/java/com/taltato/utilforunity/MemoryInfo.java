/*
 * Reads the device's available memory from ActivityManager through one shared instance that is
 * created lazily.
 */
package com.taltato.utilforunity;

import android.app.ActivityManager;
import android.content.Context;

public class MemoryInfo {
    private static MemoryInfo instance;

    /**
     * The first call creates the instance, and every later call returns that same object.
     */
    public static MemoryInfo getInstance() {
        if (instance == null) {
            instance = new MemoryInfo();
        }
        return instance;
    }

    /**
     * The available memory in bytes, as ActivityManager reports it.
     */
    public long getAvailMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // getMemoryInfo fills the passed object in place, so availMem is read from it only after
        // this call.
        manager.getMemoryInfo(info);
        return info.availMem;
    }
}
