/*
 * Receives the redirect URL and page callback name after a successful challenge.
 */
package com.dortefen.loginsdk.hybrid.challenge;

@SuppressWarnings("unused")
public interface ChallengeCallback {
    void onChallengeResult(String directUrl, String callbackFunction);
}
