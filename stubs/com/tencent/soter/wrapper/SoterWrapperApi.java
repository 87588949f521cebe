// Stand-in for Tencent Soter (fingerprint key and signing SDK), which no registry serves. It acts as
// a device with no enrolled finger unless a test enrols one (FingerprintManagerCompat.setEnrolled).
// Keys are real RSA keys made on the JVM; the enrolled finger is recognised at once; signatures are
// checked by the app's own server calls (the IWrap* wrappers it passes in).
package com.tencent.soter.wrapper;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.tencent.soter.core.fingerprint.FingerprintManagerCompat;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessAuthenticationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessCallback;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessKeyPreparationResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessNoExtResult;
import com.tencent.soter.wrapper.wrap_callback.SoterProcessResultBase;
import com.tencent.soter.wrapper.wrap_core.SoterDataCenter;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintCanceller;
import com.tencent.soter.wrapper.wrap_fingerprint.SoterFingerprintStateCallback;
import com.tencent.soter.wrapper.wrap_net.ISoterNetCallback;
import com.tencent.soter.wrapper.wrap_net.IWrapGetChallengeStr;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadKeyNet;
import com.tencent.soter.wrapper.wrap_net.IWrapUploadSignature;
import com.tencent.soter.wrapper.wrap_task.AuthenticationParam;
import com.tencent.soter.wrapper.wrap_task.InitializeParam;

import org.json.JSONObject;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

public class SoterWrapperApi {
    private static volatile SoterFingerprintCanceller current;

    public static void init(Context context, final SoterProcessCallback<SoterProcessNoExtResult> callback,
                            InitializeParam param) {
        final SoterDataCenter data = SoterDataCenter.getInstance();
        data.setInit(true);
        if (param == null || param.getGetSupportNetWrapper() == null) {
            data.setSupportSoter(true);
            deliver(callback, new SoterProcessNoExtResult(SoterProcessResultBase.ERR_OK, "ok"));
            return;
        }
        com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportRequest request =
                new com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportRequest();
        request.requestJson = "{\"brand\":\"" + Build.BRAND + "\",\"model\":\"" + Build.MODEL + "\"}";
        param.getGetSupportNetWrapper().setRequest(request);
        param.getGetSupportNetWrapper().setCallback(new ISoterNetCallback<com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportResult>() {
            @Override
            public void onNetEnd(com.tencent.soter.wrapper.wrap_net.IWrapGetSupportNet.GetSupportResult result) {
                boolean supported = result != null && result.isSupport;
                data.setSupportSoter(supported);
                deliver(callback, supported ? new SoterProcessNoExtResult(SoterProcessResultBase.ERR_OK, "ok")
                        : new SoterProcessNoExtResult(SoterProcessResultBase.ERR_NOT_SUPPORT, "server does not support this device"));
            }
        });
        param.getGetSupportNetWrapper().execute();
    }

    /**
     * deleteIfExists, prepareAskIfMissing and askNet are ignored here. No ASK is made or uploaded,
     * and each call makes a fresh auth key, whereas Soter uses these arguments to remove an old
     * key and to prepare the ASK first.
     */
    public static void prepareAuthKey(final SoterProcessCallback<SoterProcessKeyPreparationResult> callback,
                                      boolean deleteIfExists, boolean prepareAskIfMissing, int scene,
                                      IWrapUploadKeyNet authKeyNet, IWrapUploadKeyNet askNet) {
        final SoterDataCenter data = SoterDataCenter.getInstance();
        if (!data.isInit()) {
            deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_NOT_INIT, "not initialised"));
            return;
        }
        if (!data.isSupportSoter()) {
            deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_NOT_SUPPORT, "not supported"));
            return;
        }
        final KeyPair key;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            key = generator.generateKeyPair();
        } catch (Exception e) {
            deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_AUTH_KEY_NOT_FOUND, e.toString()));
            return;
        }
        if (authKeyNet == null) {
            // The key pair lives only in process memory in SoterDataCenter and is lost when the
            // process ends, unlike Soter, which keeps its keys in the device keystore across
            // restarts.
            data.setAuthKey(key);
            deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_OK, "ok"));
            return;
        }
        IWrapUploadKeyNet.UploadRequest request = new IWrapUploadKeyNet.UploadRequest();
        request.keyJson = "{\"scene\":" + scene + ",\"pub_key\":\""
                + Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP) + "\"}";
        // The uploaded key JSON is signed with the new key's own private key, whereas Soter signs
        // the auth key's data with the ASK.
        request.keySignature = sign(key, request.keyJson);
        authKeyNet.setRequest(request);
        authKeyNet.setCallback(new ISoterNetCallback<IWrapUploadKeyNet.UploadResult>() {
            @Override
            public void onNetEnd(IWrapUploadKeyNet.UploadResult result) {
                if (result != null && result.isUploadAndVerified) {
                    data.setAuthKey(key);
                    deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_OK, "ok"));
                } else {
                    deliver(callback, new SoterProcessKeyPreparationResult(SoterProcessResultBase.ERR_UPLOAD_KEY, "key upload refused"));
                }
            }
        });
        authKeyNet.execute();
    }

    public static void requestAuthorizeAndSign(final SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                               final AuthenticationParam param) {
        final SoterDataCenter data = SoterDataCenter.getInstance();
        if (!data.isInit()) {
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_NOT_INIT, "not initialised", null));
            return;
        }
        if (data.getAuthKey() == null) {
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_AUTH_KEY_NOT_FOUND, "auth key not prepared", null));
            return;
        }
        if (!FingerprintManagerCompat.from(param.getContext()).hasEnrolledFingerprints()) {
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_NO_FINGERPRINT_ENROLLED, "no fingerprint enrolled", null));
            return;
        }
        current = param.getFingerprintCanceller();
        String prefilled = param.getPrefilledChallenge();
        if (prefilled != null && prefilled.length() > 0) {
            authenticate(callback, param, prefilled);
            return;
        }
        IWrapGetChallengeStr challengeNet = param.getIWrapGetChallengeStr();
        if (challengeNet == null) {
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_GET_CHALLENGE, "no challenge", null));
            return;
        }
        challengeNet.setRequest(new IWrapGetChallengeStr.GetChallengeRequest());
        challengeNet.setCallback(new ISoterNetCallback<IWrapGetChallengeStr.GetChallengeResult>() {
            @Override
            public void onNetEnd(IWrapGetChallengeStr.GetChallengeResult result) {
                if (result == null || result.challenge == null || result.challenge.isEmpty()) {
                    deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_GET_CHALLENGE, "get challenge failed", null));
                } else {
                    authenticate(callback, param, result.challenge);
                }
            }
        });
        challengeNet.execute();
    }

    private static void authenticate(final SoterProcessCallback<SoterProcessAuthenticationResult> callback,
                                     AuthenticationParam param, String challenge) {
        // Only the start, succeed and cancelled state callbacks are ever called here; the help,
        // failed and error callbacks never fire, although a real fingerprint sensor reports them.
        SoterFingerprintStateCallback state = param.getSoterFingerprintStateCallback();
        SoterFingerprintCanceller canceller = param.getFingerprintCanceller();
        if (state != null) {
            state.onStartAuthentication();
        }
        if (canceller != null && canceller.isCancelled()) {
            if (state != null) {
                state.onAuthenticationCancelled();
            }
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_CANCELLED, "cancelled", null));
            return;
        }
        if (state != null) {
            state.onAuthenticationSucceed();
        }
        String json;
        try {
            json = new JSONObject().put("raw", challenge).put("scene", param.getScene())
                    .put("counter", System.currentTimeMillis()).toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        final SoterProcessAuthenticationResult.SignatureResult signed =
                new SoterProcessAuthenticationResult.SignatureResult(json, sign(SoterDataCenter.getInstance().getAuthKey(), json));
        IWrapUploadSignature upload = param.getIWrapUploadSignature();
        if (upload == null) {
            deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_OK, "ok", signed));
            return;
        }
        IWrapUploadSignature.UploadSignatureRequest request = new IWrapUploadSignature.UploadSignatureRequest();
        request.signatureJson = signed.signatureJson;
        request.signatureData = signed.signature;
        upload.setRequest(request);
        upload.setCallback(new ISoterNetCallback<IWrapUploadSignature.UploadSignatureResult>() {
            @Override
            public void onNetEnd(IWrapUploadSignature.UploadSignatureResult result) {
                if (result != null && result.isVerified) {
                    deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_OK, "ok", signed));
                } else {
                    deliver(callback, new SoterProcessAuthenticationResult(SoterProcessResultBase.ERR_UPLOAD_SIGNATURE, "signature refused", signed));
                }
            }
        });
        upload.execute();
    }

    /**
     * Only the canceller saved by the latest requestAuthorizeAndSign is cancelled, and only before
     * authenticate reads it; key preparation and pending network calls are not stopped, unlike
     * Soter, which stops every running task.
     */
    public static void tryStopAllSoterTask() {
        SoterFingerprintCanceller canceller = current;
        current = null;
        if (canceller != null) {
            canceller.asyncCancelFingerprintAuthentication();
        }
    }

    private static String sign(KeyPair key, String text) {
        try {
            Signature signature = Signature.getInstance("SHA256withRSA");
            signature.initSign(key.getPrivate());
            signature.update(text.getBytes("UTF-8"));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends SoterProcessResultBase> void deliver(SoterProcessCallback<T> callback, T result) {
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
