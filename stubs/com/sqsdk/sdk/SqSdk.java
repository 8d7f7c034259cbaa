/*
 * Stand-in for the channel SDK (sign-in, billing, exit and lifecycle hand-over), a service that is
 * not rebuilt here. Each lifecycle hook writes one line under the log tag SqSdk so that the
 * hand-over can be seen; sign-in is a local guest; pay answers unpaid unless a test's own call
 * sets it to answer paid; exit has no dialog of its own and answers onGameExit.
 */
package com.sqsdk.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.sqsdk.sdk.bean.SqPayParams;
import com.sqsdk.sdk.bean.SqUser;
import com.sqsdk.sdk.inter.SqExitCallBackListener;
import com.sqsdk.sdk.inter.SqInitCallBackListener;
import com.sqsdk.sdk.inter.SqPayCallBackListener;
import com.sqsdk.sdk.inter.SqUserCallBackListener;

public class SqSdk {
    private static final String TAG = "SqSdk";
    private static SqSdk instance;

    private SqUserCallBackListener userListener;
    private boolean answersPaid = false;

    public static synchronized SqSdk getInstance(Context context) {
        if (instance == null) {
            instance = new SqSdk();
        }
        return instance;
    }

    /** For tests only: makes pay answer paid (true) or unpaid (false, the default). */
    public void setAnswersPaid(boolean paid) {
        answersPaid = paid;
    }

    public void onCreate(Activity activity) {
        Log.i(TAG, "onCreate");
    }

    public void initSDK(Activity activity, SqInitCallBackListener listener) {
        Log.i(TAG, "initSDK");
        listener.onInitSuccess();
    }

    public void onStart(Activity activity) {
        Log.i(TAG, "onStart");
    }

    public void onResume(Activity activity) {
        Log.i(TAG, "onResume");
    }

    public void onPause(Activity activity) {
        Log.i(TAG, "onPause");
    }

    public void onStop(Activity activity) {
        Log.i(TAG, "onStop");
    }

    public void onRestart(Activity activity) {
        Log.i(TAG, "onRestart");
    }

    public void onDestroy(Activity activity) {
        Log.i(TAG, "onDestroy");
    }

    public void onNewIntent(Intent intent) {
        Log.i(TAG, "onNewIntent");
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult");
    }

    public void onConfigurationChanged(Configuration newConfig) {
        Log.i(TAG, "onConfigurationChanged");
    }

    public void onSaveInstanceState(Bundle outState) {
        Log.i(TAG, "onSaveInstanceState");
    }

    public void onRestoreInstanceState(Bundle savedInstanceState) {
        Log.i(TAG, "onRestoreInstanceState");
    }

    public void onBackPressed() {
        Log.i(TAG, "onBackPressed");
    }

    public void applicationDestory(Activity activity) {
        Log.i(TAG, "applicationDestory");
    }

    public void setUserInfo(Activity activity, String userInfo) {
        Log.i(TAG, "setUserInfo " + userInfo);
    }

    public void setUserListener(Activity activity, SqUserCallBackListener listener) {
        userListener = listener;
    }

    public void login(Activity activity, String customParams) {
        if (userListener != null) {
            userListener.onLoginSuccess(
                    new SqUser("guest", System.currentTimeMillis() / 1000, ""), customParams);
        }
    }

    public void logout(Activity activity, String params) {
        if (userListener != null) {
            userListener.onLogout(params);
        }
    }

    public void pay(Activity activity, SqPayParams params, SqPayCallBackListener listener) {
        if (answersPaid) {
            listener.onSuccess("paid");
        } else {
            listener.onFail("unpaid");
        }
    }

    public void exit(Activity activity, SqExitCallBackListener listener) {
        listener.onGameExit();
    }
}
