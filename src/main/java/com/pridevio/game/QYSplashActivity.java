/*
 * Shows a splash screen on a black background. When onSqSplashStop runs, it starts QYMainActivity
 * and finishes itself, leaving the game activity in front.
 */
package com.pridevio.game;

import android.content.Intent;
import android.graphics.Color;

import com.sqsdk.sdk.SqSplashActivity;

public class QYSplashActivity extends SqSplashActivity {

    public int getSqBackgroundColor() {
        return Color.BLACK;
    }

    public void onSqSplashStop() {
        Intent intent = new Intent(
                QYSplashActivity.this, QYMainActivity.class);
        startActivity(intent);
        finish();
    }

}
