// Stand-in for the push SDK's XGPushRegisterResult: the outcome of a registration, holding the device's token.
package com.tencent.android.tpush;

public class XGPushRegisterResult {
    private final String token;

    public XGPushRegisterResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
