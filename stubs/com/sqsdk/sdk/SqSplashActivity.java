/*
 * Stand-in for the channel SDK's splash screen (a sign-in and billing service, not rebuilt here):
 * it paints the window in the subclass's colour and ends the splash by posting onSqSplashStop()
 * to the main looper.
 */
package com.sqsdk.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public abstract class SqSplashActivity extends Activity {
    public abstract int getSqBackgroundColor();

    public abstract void onSqSplashStop();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setBackgroundColor(getSqBackgroundColor());
        new Handler(Looper.getMainLooper()).post(this::onSqSplashStop);
    }
}
