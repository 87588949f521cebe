package com.dortefen.loginsdk.login.network.soter;

import android.content.Context;
import android.support.annotation.NonNull;

import com.tencent.soter.core.fingerprint.FingerprintManagerCompat;
import com.tencent.soter.wrapper.SoterWrapperApi;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.ElapsedTimer;

/**
 * Process-wide singleton that prepares SOTER and reports readiness to one listener. prepare
 * answers at once from enrolled fingerprints when SOTER is already initialized and a listener is
 * set. Otherwise it starts SoterWrapperApi.init with RemoteGetSupportSoter, and the answer arrives
 * later through mResultCallback. close stops any later prepare.
 */
public class SoterManager {

    private static SoterManager sInstance;

    /**
     * The application context taken in getInstance, not the caller's own context.
     */
    private Context mContext;
    /**
     * Holds a single listener, replaced by each setSoterInitListener; while it is null, results
     * are dropped.
     */
    private SoterInitListener mSoterInitListener;

    /**
     * Once close sets this to true, prepare returns at once; nothing in this class sets it back.
     */
    private boolean closed;

    private SoterProcessCallback<SoterProcessNoExtResult> mResultCallback = new SoterProcessCallback<SoterProcessNoExtResult>() {
        @Override
        public void onResult(@NonNull SoterProcessNoExtResult result) {
            handleSoterResult((SoterProcessNoExtResult) result);
        }

        // An error code of 0 is passed to the listener as supported=true, and any other code as
        // false. The timer label matches the one started in prepare.
        public void handleSoterResult(@NonNull SoterProcessNoExtResult result) {
            ElapsedTimer.end("初始化SOTER");
            LOGGER.log("InitWeixinSoter: get is support soter done. result: %s" + result.toString());
            if (result.getErrCode() == 0) {
                LOGGER.log("InitWeixinSoter: support回调支持！准备ASK过程，一个APP正常只需要准备一次");
            }
            if (mSoterInitListener != null) {
                mSoterInitListener.onSoterPrepared(result.getErrCode() == 0);
            }
        }
    };


    /**
     * The first caller's context wins; contexts passed in later calls are ignored.
     */
    public static synchronized SoterManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SoterManager(context.getApplicationContext());
        }
        return sInstance;
    }

    private SoterManager(Context context) {
        this.mContext = context;
    }

    public void setSoterInitListener(SoterInitListener listener) {
        this.mSoterInitListener = listener;
    }

    public void prepare() {
        if (closed) return;

        ElapsedTimer.start("初始化SOTER");
        // When SOTER is initialized but no listener is set, the check fails and init runs again
        // through the else branch.
        if (SoterDataCenter.getInstance().isInit() && mSoterInitListener != null) {
            if (FingerprintManagerCompat.from(mContext).hasEnrolledFingerprints()) {
                if (mSoterInitListener != null) {
                    mSoterInitListener.onSoterPrepared(true);
                }
            } else {
                if (mSoterInitListener != null) {
                    mSoterInitListener.onNoFingerprintEnrolled();
                }
            }

        } else {
            InitializeParam initializeParam = new InitializeParam.InitializeParamBuilder()
                    .setGetSupportNetWrapper(new RemoteGetSupportSoter(mContext))
                    .setScenes(SoterConstants.SOTER_SCENE).build();
            SoterWrapperApi.init(mContext, mResultCallback, initializeParam);
        }
    }

    /**
     * Only a missing enrollment triggers a callback; when fingerprints are enrolled, the listener
     * hears nothing.
     */
    public void checkFingerprintEnrolled() {
        FingerprintManagerCompat managerCompat = FingerprintManagerCompat.from(mContext);
        boolean fingerprintEnrolled = managerCompat.hasEnrolledFingerprints();
        LOGGER.d("FingerVerifyPresenter", "finger has enrolled: " + fingerprintEnrolled);
        if (!fingerprintEnrolled && mSoterInitListener != null) {
            mSoterInitListener.onNoFingerprintEnrolled();
        }
    }

    public void close() {
        closed = true;
    }

    /**
     * onSoterPrepared carries the support result; onNoFingerprintEnrolled means SOTER is usable
     * but no fingerprint is enrolled.
     */
    public interface SoterInitListener {
        void onSoterPrepared(boolean supported);

        void onNoFingerprintEnrolled();
    }
}
