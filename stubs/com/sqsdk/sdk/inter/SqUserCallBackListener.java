/* Stand-in for the channel SDK's sign-in callback (a sign-in and billing service, not rebuilt here). */
package com.sqsdk.sdk.inter;

import com.sqsdk.sdk.bean.SqUser;

public interface SqUserCallBackListener {
    void onLogout(Object params);

    void onLoginSuccess(SqUser user, Object params);

    void onLoginFailed(String reason, Object customParams);
}
