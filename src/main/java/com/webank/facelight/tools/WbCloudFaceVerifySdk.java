/*
 * Holds one process-wide face verification session. The caller passes a Bundle and a login
 * listener to init, which configures HTTP and crash reporting, resets counters, asks for a light
 * score and validates the bundle. When every check passes, it builds device info, encrypts name
 * and ID number where it can, and sends a login request. Every validation failure goes to the
 * login listener as a params-domain error and stops the flow, so no login is sent. Login success
 * reaches the listener only after both the face and light flags are set. startWbFaceVeirifySdk
 * then opens the first screen, and the UI reads configuration and session flags through the
 * getters and setters here.
 */
package com.webank.facelight.tools;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;

import com.tencent.bugly.webank.crashreport.CrashReport;
import com.tencent.youtufacelive.tools.YTUtils;
import com.tencent.youtulivecheck.YoutuLiveCheck;
import com.webank.facelight.Request.GetReflcetLightScore;
import com.webank.facelight.Request.LoginRequest;
import com.webank.facelight.Request.Param;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.listerners.WbCloudFaceVeirfyLoginListner;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.ui.FaceProtocalActivity;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wehttp.WeHttp;
import com.webank.mbank.wehttp.WeLog;
import com.webank.normal.tools.WLogger;
import com.webank.normal.tools.secure.AESEncrypt;

import java.io.Serializable;

/**
 * Lazily created singleton whose fields outlive one verification, which is why initConfig resets
 * counters and flags at the start of each init.
 */
public class WbCloudFaceVerifySdk {
    private final static String TAG = "WbCloudFaceVerifySdk";

    private static WbCloudFaceVerifySdk instance;

    private String compareType;
    private String colorMode;
    private String srcPhotoType = "";
    private String srcPhotoString = "";
    /**
     * Empty until checkParams reads them from the bundle; the two model location strings are
     * accepted only as a pair.
     */
    private String ytUfdmtccLoc = "";
    private String ytUfatLoc = "";

    private boolean sitEnv = false;
    private boolean encrypt;

    private boolean hasUserInfo = false;
    private boolean checkVideo;
    private boolean uploadVideo;

    private boolean showSuccessPage;
    private boolean showFailPage;
    /**
     * Starts true while everFace starts false, so isEverOk is false until setIsEverFace(true) is
     * called.
     */
    private boolean everLight = true;
    private boolean everFace;
    private boolean finishedVerify;
    boolean inGreyList;

    /**
     * retryCount and controlCount go back to zero in initConfig on each init; controlCount
     * otherwise only grows through addControlCount.
     */
    private int retryCount;
    private int controlCount;

    private InputData inputData;

    private WbCloudFaceVeirfyResultListener wbFaceVerifyResultListener;
    WbCloudFaceVeirfyLoginListner loginListener;

    /**
     * When false, checkParams turns off video upload, and with it video check, whatever the bundle
     * asks for.
     */
    boolean videoSupported = true;
    /**
     * Light thresholds are kept as strings and handed out unchanged through the getters;
     * initConfig replaces the score 150 with 400 before requesting the light score.
     */
    String lightDiffType = "1";
    String lightDiffScore = "150";
    String lightFaceAreaMin = "0.2";
    String lightFaceAreaMax = "0.5";
    String lightFaceYawMin = "-15";
    String lightFaceYawMax = "15";
    String lightFacePitchMin = "-15";
    String lightFacePitchMax = "15";
    String lightFaceRollMin = "-10";
    String lightFaceRollMax = "10";

    /**
     * Chooses the first screen in startWbFaceVeirifySdk: "1" opens the protocol screen, and any
     * other value opens the verify screen.
     */
    String protocolMode = "0";
    String protocolName = "";
    String protocolCorpName = "";

    private String videoPath = "";
    private String picPath = "";

    /**
     * faceChecked and lightChecked gate notifyLoginSuccess; they are package-private and no code
     * in this class sets them to true.
     */
    boolean faceChecked;
    boolean lightChecked;
    private static final String YTFaceReflectLibName = "YTFaceReflect";
    private static final String YTFaceReflectWrapLibName = "YTFaceReflectWrap";
    private static final String YTLiveCheckLibName = "youtulivecheck";
    private static final String YTNLPLibName = "YTNextCV";
    static {
        // The native libraries load once, when the class is initialised and before getInstance can
        // return; if one is missing, class initialisation fails with a linkage error.
        System.loadLibrary(YTLiveCheckLibName);
        System.loadLibrary(YTNLPLibName);
        System.loadLibrary(YTFaceReflectLibName);
        System.loadLibrary(YTFaceReflectWrapLibName);
    }


    private void initConfig() {
        // The instance is a singleton, so these resets keep counts and encryption state from an
        // earlier session out of the new one.
        retryCount = 0;
        controlCount = 0;
        encrypt = false;
        hasUserInfo = false;
        WLogger.d(TAG,"initConfig retryCount=" + retryCount + "; controlCount=" + controlCount);

        // The score is set to 400 before the request starts, so 400 rather than the field default
        // of 150 is in place; the callback receives this instance.
        lightDiffScore = "400";
        requestLightScore();
    }

    private void configHttp(Context context) {
        // Logging is switched off, and the timeouts, WebView cookies and base URL are set;
        // buildSsoLoginUrl later returns only a path with a query and no host.
        WLogger.setEnable(false, "cloud face");
        WeHttp
                .config()
                .timeout(10, 10, 10)
                .log(WeLog.Level.NONE, new HttpLogCallback(this))
                .cookieWebView(context.getApplicationContext())
                .baseUrl("https://ida.example/");
    }

    private void checkParams(Context context, Bundle b) {
        // A null bundle returns silently: no error reaches the listener and no login is sent.
        if (b == null) return;
        inputData = (InputData) b.getSerializable("inputData");
        // Both result pages and video upload default to on, video check defaults to off, and
        // colour mode defaults to black.
        showSuccessPage = b.getBoolean("showSuccessPage", true);
        showFailPage = b.getBoolean("showFailPage", true);
        colorMode = b.getString("colorMode", "black");
        checkVideo = b.getBoolean("videoCheck", false);
        uploadVideo = b.getBoolean("videoUpload", true);

        WLogger.e(TAG, "======checkParams deviceModel=" + Build.MODEL);
        // On these device models video upload is switched off, whatever the bundle says.
        if ((Build.MODEL.equalsIgnoreCase("vivo Y928")
                || Build.MODEL.equalsIgnoreCase("HUAWEI MT2-C00")
                || Build.MODEL.equalsIgnoreCase("Coolpad Y70-C")
                || Build.MODEL.equalsIgnoreCase("Philips I928")
                || Build.MODEL.equalsIgnoreCase("TCL S720T")
                || Build.MODEL.equalsIgnoreCase("HUAWEI G750-T01")
        )) {
            WLogger.e(TAG, "not support record video");
            uploadVideo = false;
        }
        if (!videoSupported) {
            uploadVideo = false;
        }
        // Video check is forced off whenever upload is off. For example, videoCheck=true with
        // videoSupported false ends with both flags false.
        if (!uploadVideo) {
            checkVideo = false;
        }

        // This runs after the overrides above, so preview frames are saved only when upload
        // survived them.
        FaceVerifyConfig.getInstance().setSavePreviewData(uploadVideo);

        // The default is idCard. A value other than idCard or sourceImage skips the identity
        // checks below and goes straight to device info and login.
        compareType = b.getString("compareType", "idCard");
        // For sourceImage, photo type and photo must come together: a type without a photo, or a
        // photo without a type, gives 11000, while neither is allowed.
        if (compareType.equals("sourceImage")) {
            srcPhotoType = b.getString("sourcePhotoType");
            srcPhotoString = b.getString("sourcePhotoStr");
            if (!TextUtils.isEmpty(srcPhotoType)) {
                if (TextUtils.isEmpty(srcPhotoString)) {
                    WLogger.e(TAG, "srcPhotoString is null");
                    reportError("11000", "传入参数为空", "未传入比对源图片，传入srcPhotoString为空");
                    return;
                } else {
                    // A base64 photo longer than 3,000,000 characters is rejected as 11004, while
                    // exactly 3,000,000 passes; text that is not base64 is rejected as 11003.
                    if (CommonUtils.isBase64(srcPhotoString)) {
                        if (srcPhotoString.length() > 3000000) { // 3M
                            WLogger.e(TAG, "srcPhotoString is tooLarge，the length is " + srcPhotoString.length());
                            reportError("11004", "使用自带对比源，传入参数错误(超过3M)", "传入srcPhotoString超过3M，太大！");
                            return;
                        }
                    } else {
                        WLogger.e(TAG, "srcPhotoString is not BASE64 encoded!");
                        reportError("11003", "使用自带对比源，传入参数错误(非base64)", "传入srcPhotoString不是base64 string");
                        return;
                    }
                }
            } else {
                if (!TextUtils.isEmpty(srcPhotoString)) {
                    WLogger.e(TAG, "srcPhotoType is null");
                    reportError("11000", "传入参数为空", "传入srcPhotoType为空");
                    return;
                }
            }
        }


        // The two model locations must both be set or both be empty; if exactly one is set, the
        // result is 11000.
        ytUfdmtccLoc = b.getString("ytUfdmtccLoc");
        ytUfatLoc = b.getString("ytUfatLoc");

        if (TextUtils.isEmpty(ytUfdmtccLoc)) {
            if (!TextUtils.isEmpty(ytUfatLoc)) {
                WLogger.e(TAG, "ytUfdmtccLoc is null!");
                reportError("11000", "传入参数为空", "传入ytUfdmtccLoc为空");
                return;
            }
        } else {
            if (TextUtils.isEmpty(ytUfatLoc)) {
                WLogger.e(TAG, "ytUfatLoc is null!");
                reportError("11000", "传入参数为空", "传入ytUfatLoc为空");
                return;
            }
        }

        // App id and version are copied into Param, which holds the request values that the later
        // login and URL building read.
        if (inputData != null) {
            if (!TextUtils.isEmpty(inputData.openApiAppId)) {
                Param.setAppId(inputData.openApiAppId);
            } else {
                WLogger.e(TAG, "openApiAppId is null!");
                reportError("11000", "传入参数为空", "传入openApiAppId为空");
                return;
            }

            if (!TextUtils.isEmpty(inputData.openApiAppVersion)) {
                Param.setVersion(inputData.openApiAppVersion);
            } else {
                WLogger.e(TAG, "openApiAppVersion is null!");
                reportError("11000", "传入参数为空", "传入openApiAppVersion为空");
                return;
            }
        } else {
            WLogger.e(TAG, "InputData is null!");
            reportError("11000", "传入参数为空", "传入InputData对象为空");
            return;
        }

        if (TextUtils.isEmpty(inputData.keyLicence)) {
            WLogger.e(TAG, "keyLicence is null!");
            reportError("11000", "传入参数为空", "传入keyLicence为空");
            return;
        } else {
            // A non-zero return from the licence check counts as an unusable licence and is
            // reported as 11001.
            int initRet = YoutuLiveCheck.initLicenceStr(context, inputData.keyLicence);
            if (initRet != 0) {
                WLogger.e(TAG, "keyLicence is not valid!");
                reportError("11001", "传入keyLicence不可用", "传入keyLicence不可用");
                return;
            }
        }

        YTUtils.setAppVersion("v2.1.8");
        // The reporter gets idNo and agreementNo before they are validated, so even values
        // rejected later are recorded.
        FaceVerifyReporter.getInstance().setIdNo(inputData.idNo);
        FaceVerifyReporter.getInstance().setOrderNo(inputData.agreementNo);
        if (!TextUtils.isEmpty(inputData.agreementNo)) {
            // Order numbers longer than 32 characters fail with 11006: 33 characters fails and 32
            // passes.
            if (inputData.agreementNo.length() > 32 || inputData.agreementNo.length() == 0) {
                reportError("11006", "订单号异常", "订单号不能为0或者超过32位");
                return;
            } else {
                Param.setOrderNo(inputData.agreementNo);
            }
        } else {
            WLogger.e(TAG, "agreementNo is null!");
            reportError("11000", "传入参数为空", "传入agreementNo为空");
            return;
        }

        if (inputData.verifyMode != null) {
            // Only REFLECTION sets a compare mode; other modes leave Param's compare mode as it
            // already stands.
            if (inputData.verifyMode == FaceVerifyStatus.Mode.REFLECTION) {
                Param.setCompareMode("lightDiff");
            }
        } else {
            WLogger.e(TAG, "verifyMode is null!");
            reportError("11000", "传入参数为空", "传入verifyMode为空");
            return;
        }

        // In idCard mode, name, id type and id number are all required, and each missing one gives
        // 11000.
        if (compareType.equals("idCard")) {
            if (!TextUtils.isEmpty(inputData.userName)) {
                Param.setName(inputData.userName);
            } else {
                WLogger.e(TAG, "userName is null!");
                reportError("11000", "传入参数为空", "传入userName为空");
                return;
            }

            if (!TextUtils.isEmpty(inputData.idType)) {
                Param.setIdType(inputData.idType);
            } else {
                WLogger.e(TAG, "idType is null!");
                reportError("11000", "传入参数为空", "传入idType为空");
                return;
            }

            if (!TextUtils.isEmpty(inputData.idNo)) {
                String idNo = inputData.idNo;
                // A lowercase x becomes X before validation, so an id ending in 2x is checked and
                // stored ending in 2X. The validator's result must equal the input; any other
                // string is logged and sent as the reason, with code 11002.
                if (idNo.contains("x")) {
                    idNo = idNo.replace('x','X');
                }
                String resultIDNO = IdentifyCardValidate.validate_effective(idNo);
                if (resultIDNO.equals(idNo)) {
                    Param.setIdNo(idNo);
                } else {
                    WLogger.e(TAG, resultIDNO);
                    reportError("11002", "身份证格式不正确", resultIDNO);
                    return;
                }
            } else {
                WLogger.e(TAG, "idNo is null!");
                reportError("11000", "传入参数为空", "传入idNo为空");
                return;
            }

        } else if (compareType.equals("sourceImage")) {
            // With no name and no id number, sourceImage compares without user info: name and id
            // are blanked and login goes out with hasUserInfo false. No name with an id number
            // present is an error.
            if (!TextUtils.isEmpty(inputData.userName)) {
                Param.setName(inputData.userName);
            } else {
                if (TextUtils.isEmpty(inputData.idNo)) {
                    Param.setName("");
                    Param.setIdNo("");

                    // A blank name and id make encryptUserInfo return early, so encrypt stays
                    // false for this login.
                    prepareDeviceInfo(context);
                    requestLogin();
                    return;
                } else {
                    WLogger.e(TAG, "userName is null!");
                    reportError("11000", "传入参数为空", "传入userName为空");
                    return;
                }
            }

            if (!TextUtils.isEmpty(inputData.idType)) {
                Param.setIdType(inputData.idType);
            } else {
                WLogger.e(TAG, "idType is null!");
                reportError("11000", "传入参数为空", "传入idType为空");
                return;
            }

            if (!TextUtils.isEmpty(inputData.idNo)) {
                String idNo = inputData.idNo;
                if (idNo.contains("x")) {
                    idNo = idNo.replace('x','X');
                }
                String resultIDNO = IdentifyCardValidate.validate_effective(idNo);
                if (resultIDNO.equals(idNo)) {
                    // Only this branch sets hasUserInfo; in idCard mode it stays false after
                    // initConfig.
                    hasUserInfo = true;
                    Param.setIdNo(idNo);
                } else {
                    WLogger.e(TAG, resultIDNO);
                    reportError("11002", "身份证格式不正确", resultIDNO);
                    return;
                }
            } else {
                WLogger.e(TAG, "idNo is null!");
                reportError("11000", "传入参数为空", "传入idNo为空");
                return;
            }
        }

        // Reached only when every check above passed, or when compareType matched neither branch.
        prepareDeviceInfo(context);
        requestLogin();
    }

    /**
     * The error domain is always the params domain; errorDesc becomes the error's
     * description. With no login listener the error is dropped.
     */
    private void reportError(String errorCode, String errorDesc, String errorReason) {
        if (loginListener != null) {
            WbFaceError error = new WbFaceError();
            error.setDomain("WBFaceErrorDomainParams");
            error.setCode(errorCode);
            error.setDesc(errorDesc);
            error.setReason(errorReason);

            // Called directly, so the listener runs inside init before init returns; each caller
            // still returns on its own after reporting.
            loginListener.onLoginFailed(error);
        }
    }

    private void requestLightScore() {
        // The result goes to a LightScoreCallback that holds this instance, which has package
        // access to the light fields.
        String url = "https://ics.example/faceid/LightScore.json";
        GetReflcetLightScore.requestExec(url, new LightScoreCallback(WbCloudFaceVerifySdk.this));
    }

    private static void initCrashReport(Context context) {
        // Switched to the application context so the crash reporter keeps no reference to an
        // Activity.
        context = context.getApplicationContext();
        String appChannel = "pro";
        CrashReport.setSdkExtraData(context, "YOUR_BUGLY_APP_ID", "v2.1.8");
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(context);
        strategy.setAppChannel(appChannel);
        strategy.setAppPackageName(context.getApplicationContext().getPackageName());
        strategy.setAppVersion("v2.1.8");
        CrashReport.putUserData(context, "webank", appChannel);
        CrashReport.initCrashReport(context, "YOUR_BUGLY_APP_ID", false, strategy);
    }

    /**
     * Fires only when both flags are true and a listener exists. Clearing them afterwards means
     * the next success needs both to be set again.
     */
    final void notifyLoginSuccess() {
        if (faceChecked && lightChecked && loginListener != null) {
            loginListener.onLoginSuccess();
            faceChecked = false;
            lightChecked = false;
        }
    }

    private void prepareDeviceInfo(Context context) {
        String deviceId = CommonUtils.getDeviceId(context);
        String version = String.valueOf(Build.VERSION.SDK_INT);
        String model = Build.MODEL;
        WLogger.d("ForYouTuTest","deviceModel=" + model);
        // gps and clientIp are appended with no key, exactly as the caller gave them.
        String gps = inputData.gps;

        // The result looks like di=<device id>;dt=Android;dv=<SDK
        // level>;dm=<model>;<clientIp>;<gps>;st=<status>;wv=v2.1.8.
        StringBuilder deviceInfo = new StringBuilder("di=");
        deviceInfo.append(deviceId);
        deviceInfo.append(";dt=").append("Android");
        deviceInfo.append(";dv=").append(version);
        deviceInfo.append(";dm=").append(model);
        deviceInfo.append(";").append(inputData.clientIp);
        deviceInfo.append(";").append(gps);
        deviceInfo.append(";st=").append(CommonUtils.getStatus(context));
        deviceInfo.append(";wv=").append("v2.1.8");
        Param.setDeviceInfo(deviceInfo.toString());

        // Runs after checkParams has stored the name and id number in Param, because
        // encryptUserInfo reads them from there.
        encryptUserInfo(context);
    }

    /**
     * Returns a path and query, or returns null after reporting 11000 for the first missing nonce,
     * user id or sign.
     */
    private String buildSsoLoginUrl() {
        String nonce;
        String userId;
        String sign;

        if (!TextUtils.isEmpty(inputData.openApiNonce)) {
            nonce = inputData.openApiNonce;
        } else {
            WLogger.e(TAG, "openApiNonce is null!");
            reportError("11000", "传入参数为空", "传入openApiNonce为空");
            return null;
        }

        if (!TextUtils.isEmpty(inputData.openApiUserId)) {
            userId = inputData.openApiUserId;
        } else {
            WLogger.e(TAG, "openApiUserId is null!");
            reportError("11000", "传入参数为空", "传入openApiUserId为空");
            return null;
        }

        if (!TextUtils.isEmpty(inputData.openApiSign)) {
            sign = inputData.openApiSign;
        } else {
            WLogger.e(TAG, "openApiSign is null!");
            reportError("11000", "传入参数为空", "传入openApiSign为空");
            return null;
        }

        // Values are inserted as given. For example, app id A, version 1.0, nonce N, user U and
        // sign S give api/idap/v2/ssoLogin?app_id=A&version=1.0&nonce=N&user_id=U&sign=S.
        return "api/idap/v2/ssoLogin?" +
                "app_id=" + Param.getAppId() +
                "&version=" + Param.getVersion() +
                "&nonce=" + nonce +
                "&user_id=" + userId +
                "&sign=" + sign;
    }

    private void encryptUserInfo(Context context) {
        String originName = Param.getName();
        String originId = Param.getIdNo();

        WLogger.d(TAG, "originName=" + originName + "; originId=" + originId);
        // Nothing is encrypted when either value is empty, as in the sourceImage case with no name
        // and no id.
        if (TextUtils.isEmpty(originName) || TextUtils.isEmpty(originId)) {
            return;
        }

        //生成key
        String AESKey = AESEncrypt.generateKey();


        String enAESKey = null;
        try {
            // The random AES key is itself encrypted and stored in Param. If that throws, enAESKey
            // stays null, the name and id stay plain, and encrypt stays false.
            enAESKey = CommonUtils.encryptAESKey(context, AESKey.getBytes("utf8"));
            WLogger.d(TAG, "enAESKey=" + enAESKey);
            Param.setEncryptedAESKey(enAESKey);
        } catch (Exception e) {
            e.printStackTrace();
            WLogger.e(TAG, "encryptClientRandomKey failed:" + e.getLocalizedMessage());
        }

        if (enAESKey != null) {
            // base64编码
            try {
                // Each value is turned into UTF-8 bytes and then base64. That base64 text is
                // AES-encrypted with the key and base64-encoded again, and the result replaces the
                // plain value in Param.
                String originNameStr = Base64.encodeToString(originName.getBytes("utf8"), Base64.DEFAULT);
                WLogger.d(TAG, "originNameStr=" + originNameStr);
                String originIdStr = Base64.encodeToString(originId.getBytes("utf8"), Base64.DEFAULT);
                WLogger.d(TAG, "originIdStr=" + originIdStr);

                String encryNameStr = Base64.encodeToString(AESEncrypt.encrypt(originNameStr, "utf8", AESKey.getBytes("utf8")), Base64.DEFAULT);
                String encryIdStr = Base64.encodeToString(AESEncrypt.encrypt(originIdStr, "utf8", AESKey.getBytes("utf8")), Base64.DEFAULT);
                WLogger.d(TAG, "encryNameStr=" + encryNameStr + "; encryIdStr =" + encryIdStr);
                Param.setName(encryNameStr);
                Param.setIdNo(encryIdStr);
                // Set only after both values are replaced; any exception during encoding or
                // encryption leaves the plain values in Param and encrypt false.
                encrypt = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void requestLogin() {
        // A null url means an error was already reported, so no request is sent. compareType,
        // encrypt and hasUserInfo go along as checkParams left them.
        String url = buildSsoLoginUrl();
        if (url != null) {
            LoginRequest.requestExec(
                    url,
                    compareType,
                    encrypt,
                    hasUserInfo,
                    new LoginCallback2(this));
        }
    }


    /**
     * Double-checked lazy creation: the lock is taken only while no instance exists yet.
     */
    public static WbCloudFaceVerifySdk getInstance() {
        if (instance == null) {
            synchronized (WbCloudFaceVerifySdk.class) {
                if (instance == null) {
                    instance = new WbCloudFaceVerifySdk();
                }
            }
        }
        return instance;
    }

    public void addControlCount() {
            controlCount++;
    }

    public String getColorMode() {
        return colorMode;
    }

    public String getCompareType() {
        return  compareType;
    }

    public int getControlCount() {
        return controlCount;
    }

    /**
     * Needs init to have stored inputData first; until then inputData is null and this call
     * throws.
     */
    public FaceVerifyStatus.Mode getFaceMode() {
        return inputData.verifyMode;
    }

    public String getLightDiffScore() {
        return lightDiffScore;
    }

    public String getLightDiffType() {
        return lightDiffType;
    }

    public String getLightFaceAreaMax() {
        return lightFaceAreaMax;
    }

    public String getLightFaceAreaMin() {
        return lightFaceAreaMin;
    }

    public String getLightFacePitchMax() {
        return lightFacePitchMax;
    }

    public String getLightFacePitchMin() {
        return lightFacePitchMin;
    }

    public String getLightFaceRollMax() {
        return lightFaceRollMax;
    }

    public String getLightFaceRollMin() {
        return lightFaceRollMin;
    }

    public String getLightFaceYawMax() {
        return lightFaceYawMax;
    }

    public String getLightFaceYawMin() {
        return lightFaceYawMin;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getProtocolCorpName() {
        return protocolCorpName;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public String getSrcPhotoString() {
        return srcPhotoString;
    }


    public String getSrcPhotoType() {
        return srcPhotoType;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public WbCloudFaceVeirfyResultListener getWbFaceVerifyResultListener() {
        return wbFaceVerifyResultListener;
    }

    /**
     * Like getFaceMode, this reads inputData and needs a completed checkParams.
     */
    public String getYoutuLicence() {
        return  inputData.keyLicence;
    }

    public String getYtUfatLoc() {
        return ytUfatLoc;
    }

    public String getYtUfdmtccLoc() {
        return ytUfdmtccLoc;
    }

    /**
     * The order matters: the listener is stored first so any error reported during checkParams can
     * reach it, and the configuration reset runs before the bundle is validated.
     */
    public void init(Context context, Bundle bundle, WbCloudFaceVeirfyLoginListner loginListener) {
        WLogger.d(TAG, "init");
        this.loginListener = loginListener;
        if (bundle != null) {
            // sitEnv is read here on its own, so it is set even when checkParams later stops on an
            // error.
            sitEnv = bundle.getBoolean("isSitEnv", false);
        }
        configHttp(context);
        initCrashReport(context);
        initConfig();
        checkParams(context, bundle);

        WLogger.d(TAG,"sdkInfo=" + "proreleasev2.1.8(release)");
        FaceVerifyReporter.getInstance().setSdkInfo("proreleasev2.1.8(release)");

        // The value is treated as bytes and divided twice: for example, 3,221,225,472 becomes
        // 3,145,728 KB and then 3072 MB, which is what the reporter stores.
        long freeStartSize = CommonUtils.getMemorySize(context);
        long freeStartSizeKb = freeStartSize/1024;
        long freeStartSizeMb = freeStartSizeKb/1024;
        WLogger.d(TAG,"startMemorySize=" + freeStartSize +
                ";startMemorySizeKb =" + freeStartSizeKb +
                ";startMemorySizeMb =" + freeStartSizeMb);
        FaceVerifyReporter.getInstance().setMemorySize(freeStartSizeMb);
    }

    public boolean isCheckVideo() {
        return  checkVideo;
    }

    public boolean isEncrypt() {
        return encrypt;
    }

    public boolean isEverFace() {
        return everFace;
    }

    public boolean isEverLight() {
        return everLight;
    }

    /**
     * True only when both face and light have been marked, for example after setIsEverFace(true)
     * while everLight is still at its default.
     */
    public boolean isEverOk() {
        return isEverFace() && isEverLight();
    }

    public boolean isFinishedVerify() {
        return finishedVerify;
    }

    public boolean isHasUserInfo() {
        return hasUserInfo;
    }

    public boolean isInGreyList() {
        return inGreyList;
    }

    public boolean isShowFailPage(){
        return showFailPage;
    }

    public boolean isShowSuccessPage(){
        return showSuccessPage;
    }

    public boolean isSitEnv() {
        return sitEnv;
    }

    public boolean isUploadVideo() {
        return  uploadVideo;
    }

    public void setInGreyList(boolean inGreyList) {
        this.inGreyList = inGreyList;
    }

    public void setIsEverFace(boolean isEverFace) {
        this.everFace = isEverFace;
    }

    public void setIsEverLight(boolean isEverLight) {
        this.everLight = isEverLight;
    }

    public void setIsFinishedVerify(boolean finishedVerify) {
        this.finishedVerify = finishedVerify;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    /**
     * The result listener is stored before the screen starts, so the UI can fetch it through
     * getWbFaceVerifyResultListener.
     */
    public void startWbFaceVeirifySdk(Context context, WbCloudFaceVeirfyResultListener wbFaceVeirfyResultListener) {
        wbFaceVerifyResultListener = wbFaceVeirfyResultListener;

        Intent intent;
        if (protocolMode.equals("1")) {
            intent = new Intent();
            intent.setClass(context, FaceProtocalActivity.class);
        }
        else {
            intent = new Intent();
            intent.setClass(context, FaceVerifyActivity.class);
        }
        context.startActivity(intent);
    }

    /**
     * Serializable so it can travel in the init Bundle under the key inputData, which checkParams
     * reads back.
     */
    public static class InputData implements Serializable {

        public InputData(String userName, String idType, String idNo, String agreementNO,String clientIp, String gps,
                         String openApiAppId, String openApiAppVersion, String openApiNonce,
                         String openApiUserId, String openApiSign, FaceVerifyStatus.Mode verifyMode, String keyLicence) {
            this.userName = userName;
            this.idType = idType;
            this.idNo = idNo;
            this.agreementNo = agreementNO;
            this.clientIp = clientIp;
            this.gps = gps;
            this.openApiAppId = openApiAppId;
            this.openApiAppVersion = openApiAppVersion;
            this.openApiNonce = openApiNonce;
            this.openApiUserId = openApiUserId;
            this.openApiSign = openApiSign;
            this.verifyMode = verifyMode;
            this.keyLicence = keyLicence;
        }

        public final String userName, idType, idNo, agreementNo, clientIp, gps;
        public final String openApiAppId, openApiAppVersion, openApiNonce, openApiUserId, openApiSign;
        public final String keyLicence;
        public final FaceVerifyStatus.Mode verifyMode;

        @Override
        public String toString() {
            // Lists every field by name, including the licence and sign.
            return "InputData{" +
                    "userName='" + userName + '\'' +
                    ", idType='" + idType + '\'' +
                    ", idNo='" + idNo + '\'' +
                    ", agreementNo='" + agreementNo + '\''+
                    "，clientIp=" + clientIp + '\'' +
                    ", gps='" + gps + '\'' +
                    ", openApiAppId='" + openApiAppId + '\'' +
                    ", openApiAppVersion='" + openApiAppVersion + '\'' +
                    ", openApiNonce='" + openApiNonce + '\'' +
                    ", openApiUserId='" + openApiUserId + '\'' +
                    ", openApiSign='" + openApiSign + '\'' +
                    ", verifyMode=" + verifyMode +
                    ", keyLicence='" + keyLicence  + '\'' +
                    '}';
        }
    }

}
