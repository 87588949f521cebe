/*
 * Chooses and builds the verification strategy for a challenge sent by the web page, based on the
 * verifyType string in ChallengeParams, using the activity and web listener held by
 * BaseChallengeWebHandler. Both strategies are built only when READ_PHONE_STATE is granted.
 * Without that permission, or for any other verify type, the caller gets null and must handle it.
 */
package com.dortefen.loginsdk.hybrid;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.dortefen.loginsdk.hybrid.challenge.ChallengeStrategy;
import com.dortefen.loginsdk.hybrid.challenge.FaceChallengeStrategy;
import com.dortefen.loginsdk.hybrid.challenge.GatewayChallengeStrategy;
import com.dortefen.loginsdk.log.LOGGER;

import java.lang.ref.WeakReference;

@SuppressWarnings("unused")
public class ChallengeStrategyFactory extends BaseChallengeWebHandler {
    private final String TAG = ChallengeStrategyFactory.class.getName();


    public ChallengeStrategyFactory(WeakReference<Activity> activity) {
        super(activity);
    }

    @Nullable
    @Override
    public ChallengeStrategy createStrategy(ChallengeParams params) {
        // A null params or an empty verifyType returns null before any permission check is made.
        if (params == null || TextUtils.isEmpty(params.verifyType)) {
            LOGGER.e("AuthorizeStateActivity", "error:face type current is null");
            return null;
        }

        // The compare ignores case: "6" gives the face strategy and "11" the gateway one. Each
        // strategy checks for a null activity itself in startVerify.
        if (params != null && params.verifyType.equalsIgnoreCase("6")) {
            return hasPhoneStatePermission()
                    ? new FaceChallengeStrategy(mActivity.get(), params.sessionId, params.verifyType, params.challengeToken, params.ext, params.jsCallback, mILoginWebAction) : null;
        } else if (params != null && params.verifyType.equalsIgnoreCase("11")) {
            return hasPhoneStatePermission()
                    ? new GatewayChallengeStrategy(mActivity.get(), params.challengeToken, params.ext, params.jsCallback, mILoginWebAction) : null;
        }
        return null;
    }

    private boolean hasPhoneStatePermission() {
        // A denied permission is only logged here; it is never requested.
        boolean isGranted = ContextCompat.checkSelfPermission(mActivity.get(), "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED;
        if (!isGranted) {
            LOGGER.d(TAG, "Current process has not android.permission.READ_PHONE_STATE");
        }
        return isGranted;
    }

}
