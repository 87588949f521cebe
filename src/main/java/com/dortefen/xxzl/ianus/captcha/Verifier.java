/*
 * Common verify contract for V3Verifier and SessionVerifier; results arrive as a code, message and
 * token through VerifyCallback.
 */
package com.dortefen.xxzl.ianus.captcha;

public interface Verifier {

    void verify(String sessionId,String responseId,
                final String mobileNo,
                final String usrInput,
                String channel,String accessToken,
                final VerifyCallback callback);

    interface VerifyCallback {
        void onResult(int code, String message, String token);
    }
}
