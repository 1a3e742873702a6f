/*
 * Stand-in for Unity's com.unity3d.player.UnityPlayerActivity: a plain Activity, since the Unity
 * engine that the real one hosts is not rebuilt here.
 */
package com.unity3d.player;

import android.app.Activity;

/**
 * Unlike Unity's class, this stub creates no UnityPlayer in onCreate.
 */
public class UnityPlayerActivity extends Activity {
}
