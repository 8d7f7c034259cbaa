/* Stand-in for the channel SDK's exit callback (a sign-in and billing service, not rebuilt here). */
package com.sqsdk.sdk.inter;

public interface SqExitCallBackListener {
    void onGameExit();

    void onChannelExit();
}
