/*
 * Static helpers for native calls: the activity Unity currently reports, its TelephonyManager
 * device ID, and the device model name, which GetPlatformVersion returns in place of an OS
 * version.
 */
package com.pridevio.game;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.unity3d.player.UnityPlayer;

public class ToolActivity {
    static public String GetIMEI() {
        Activity act = ToolActivity.GetActivity();
        TelephonyManager telephonyManager = (TelephonyManager) act.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager.getDeviceId();
    }

    static public String GetPlatformVersion() {
        return Build.MODEL;
    }

    static public Activity GetActivity() {
        return UnityPlayer.currentActivity;
    }
}
