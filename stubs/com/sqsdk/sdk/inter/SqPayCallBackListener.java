/* Stand-in for the channel SDK's pay callback (a sign-in and billing service, not rebuilt here). */
package com.sqsdk.sdk.inter;

public interface SqPayCallBackListener {
    void onSuccess(String sucessInfo);

    void onFail(String failInfo);
}
