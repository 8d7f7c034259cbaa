/*
 * Stand-in for Unity's player, the engine that loads this module; not rebuilt here. It holds only
 * what this module reads: the activity that Unity runs.
 */
package com.unity3d.player;

import android.app.Activity;

public class UnityPlayer {
    public static Activity currentActivity;
}
