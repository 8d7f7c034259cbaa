/* Stand-in for the channel SDK's init callback (a sign-in and billing service, not rebuilt here). */
package com.sqsdk.sdk.inter;

public interface SqInitCallBackListener {
    void onInitSuccess();

    void onInitFail(String mes);
}
