/*
 * Stand-in for Unity's player activity, the engine's host activity; not rebuilt here. It only
 * makes itself UnityPlayer.currentActivity when created, as Unity does.
 */
package com.unity3d.player;

import android.app.Activity;
import android.os.Bundle;

public class UnityPlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Unlike Unity's, it creates no UnityPlayer view.
        super.onCreate(savedInstanceState);
        UnityPlayer.currentActivity = this;
    }
}
