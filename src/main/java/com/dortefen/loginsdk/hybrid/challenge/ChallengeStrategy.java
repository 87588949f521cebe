/*
 * Single verification entry point; startVerify reports its outcome through the given callback.
 */
package com.dortefen.loginsdk.hybrid.challenge;

@SuppressWarnings("unused")
public interface ChallengeStrategy {
    void startVerify(ChallengeCallback verifyCallback);
}
