/*
 * Runs the gateway pre-fetch and login flows and reports their outcomes to listeners.
 * requestPreCode and requestPreStatus queue preGetInBackground on the shared pool. loginWithButton
 * installs a click handler that measures the button, checks it with Helper.vnebpro, then queues
 * runLogin and loginInternal. Each flow checks connectivity, then calls requestPreGet directly on
 * a mobile network or from a NetworkRouter callback otherwise. requestPreGet signs the request,
 * calls GatewayApi and falls back to returned urls on code 30002. Login then trades the access
 * code for a token in dispatchAuthResult. The uploadMessage field is shared by all flows on one
 * instance, reset at each flow's start and read by the report methods.
 */
package cn.com.chinatelecom.gateway.lib.login;

import android.content.Context;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import cn.com.chinatelecom.gateway.lib.auth.LoginListener;
import cn.com.chinatelecom.gateway.lib.auth.PreCodeListener;
import cn.com.chinatelecom.gateway.lib.auth.StatusListener;
import cn.com.chinatelecom.gateway.lib.common.Base64Utils;
import cn.com.chinatelecom.gateway.lib.common.CryptoUtils;
import cn.com.chinatelecom.gateway.lib.common.StringUtils2;
import cn.com.chinatelecom.gateway.lib.api.GatewayApi;
import cn.com.chinatelecom.gateway.lib.util.DeviceIdProvider;
import cn.com.chinatelecom.gateway.lib.util.DeviceInfo2;
import cn.com.chinatelecom.gateway.lib.util.ErrorMessages;
import cn.com.chinatelecom.gateway.lib.util.RsaKeyHolder;
import cn.com.chinatelecom.gateway.lib.model.AuthResultBean;
import cn.com.chinatelecom.gateway.lib.model.PreGetMobileResModel;
import cn.com.chinatelecom.gateway.lib.model.UploadMessage;
import cn.com.chinatelecom.gateway.lib.ui.BPro;
import cn.com.chinatelecom.gateway.lib.ui.CTGACCustomButton;
import cn.com.chinatelecom.gateway.lib.ui.Helper;

import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.List;

public class AuthManager extends TaskExecutor {
    private static final String tag = "a";
    private static long lastAuthTime;
    private static long lastPreTime;

    /**
     * Holds isSwitch ("0" direct mobile request, "1" routed through NetworkRouter, "2" routing
     * failed) and the router's elapsed time. The report methods copy both into every upload.
     */
    private UploadMessage uploadMessage = new UploadMessage();
    private Object lock = new Object();

    /**
     * Rebuilt with fixed sizes by each pre-get run; the click handler in loginWithButton uses its
     * own local BPro instead.
     */
    private BPro buttonPro = new BPro();


    /**
     * Set when the click handler is installed and on every click, so each click measures the time
     * since the previous click or since installation.
     */
    private long lastClickTime = 0L;


    public void requestPreCode(final Context context, final String appId, final String appKey, final PreCodeListener listener) {
        // "jy" is the only action that makes preGetInBackground set autoLogin false.
        String action = "jy";
        preGetInBackground(context, appId, appKey,action,listener,null,false);
    }


    public void requestPreStatus(final Context context, final String appId, final String appKey, final StatusListener listener) {
        // Only this path passes needCheckStatus true, which is what lets dispatchPreGetResult
        // report to the status listener.
        String action = "qhx";
        preGetInBackground(context, appId, appKey,action,null,listener,true);
    }

    public void loginWithButton(final Context context, final String appId, final String appKey, final CTGACCustomButton button, final LoginListener listener) {

        lastClickTime= System.currentTimeMillis();

        // The handler is installed only when both button and listener exist. A null button with a
        // listener fails at once with -8103, and a null listener does nothing at all.
        if (button != null && listener != null) {
            button.setButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);

                    if (listener != null) {
                        listener.onClick();
                    }

                    // Button and listener are non-null here because the handler was only installed
                    // in that case, so this fails only for a null context.
                    boolean isInvalid = (context == null || button == null) && listener != null;
                    if (isInvalid) {
                        listener.onFail(-8103, ErrorMessages.describeError(-8103));
                        return;
                    }

                    if (!DeviceInfo2.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onFail(-8100, ErrorMessages.describeError(-8100));
                        }
                        return;
                    }
                    if (context != null && button != null || listener != null) {

                        // Example: installed at 1000 ms and clicked at 4500 ms gives diff 3500.
                        // lastClickTime becomes 4500, so a second click at 5000 gives 500.
                        long cur= System.currentTimeMillis();
                        long diff =cur-lastClickTime;
                        lastClickTime =cur;

                        BPro buttonPro = new BPro();
                        buttonPro.height = button.getButtonHeight();
                        buttonPro.width = button.getButtonWidth();


                        boolean isVisible=false;
                        // Both the view and the button's own flag must report
                        // visible.
                        if(button.getVisibility()==View.VISIBLE&&button.getButtonIsVisible()){
                            isVisible=true;
                        }else{
                            isVisible=false;
                        }

                        buttonPro.isVisible=isVisible;

                        int[] location = new int[2];
                        // Fills location with the button's on-screen x and y in pixels.
                        button.getLocationOnScreen(location);

                        // These are fallback sizes if reading the screen size throws.
                        int width= 1000;
                        int height= 1000;
                        try{
                            Point point = DeviceIdProvider.getScreenSize(context);
                             width= point.x;
                             height= point.y;
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                        buttonPro.screenHeight = height;
                        buttonPro.screenWidth = width;


                        buttonPro.posX = location[0];
                        buttonPro.posY = location[1];


                        buttonPro.minBtnHeight = CTGACCustomButton.getStaticMinH;
                        buttonPro.minBtnWidth = CTGACCustomButton.getStaticMinW;

                        buttonPro.btnLength = StringUtils2.measureLength(button.getButtonText());

                        float btnTitleSize = 0f;
                        float authTvTextSize = 0f;
                        try{
                            float density = context.getResources().getDisplayMetrics().density;
                            float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;

                             // Divides by the smaller of density and scaledDensity. Example: text
                             // 48 px, density 3.0, scaledDensity 3.3 gives 48 / 3.0 + 0.5 = 16.5.
                             // The 0.5 is added to a float, so it is not rounded.
                             if(scaledDensity>density){
                                 btnTitleSize=button.getButtonTextSize()/density+(float)0.5;
                                 authTvTextSize=button.getTextViewSize()/density+(float)0.5;
                             }else{
                                 btnTitleSize=button.getButtonTextSize()/scaledDensity+(float)0.5;
                                 authTvTextSize=button.getTextViewSize()/scaledDensity+(float)0.5;
                             }

                        }catch (Exception e){
                            e.printStackTrace();
                        }

                        buttonPro.btnTitleSize = btnTitleSize;
                        buttonPro.authTvTextSize = authTvTextSize;

                        String millis= Long.toString(System.currentTimeMillis());
                        // Session id for the login path is the hash of the click time, unlike the
                        // pre-get path, which joins appId and millis.
                        String sessionId= CryptoUtils.hash(millis);
                        String errorAction="dl";
                        int actionType=5;
                        String msg = CTGACCustomButton.getButtonMsg(button);

                        // errorAction is fixed to "dl", so the last argument is always true here.
                        String ret = Helper.vnebpro(sessionId,buttonPro,appId,actionType,"dl".equals(errorAction));

                        // Only a returned "1" starts the login; any other value, including null,
                        // reports the click with its time gap and fails with -8103.
                        if("1".equals(ret)){
                            runLogin(context, appId, appKey, listener,buttonPro,sessionId,actionType,true);
                        }else{
                            if(listener!=null){
                                reportEvent(context, appId, appKey, ErrorMessages.describeError(-8103), "1", "djandl", msg,Long.toString(diff),"","");
                                listener.onFail(-8103, ErrorMessages.describeError(-8103));
                            }
                        }

                        return;
                    } else {
                        return;
                    }
                }
            });
        } else if (button == null && listener != null) {
            // Reported with an empty button message and duration, since there is no button to
            // read.
            reportEvent(context, appId, appKey, ErrorMessages.describeError(-8103), "1", "djandl", "", "", "", "");
            listener.onFail(-8103, ErrorMessages.describeError(-8103));
        }
    }


    private void preGetInBackground(final Context context, final String appId, final String appKey, final String action,final PreCodeListener listener, final StatusListener statusListener,boolean needCheckStatus) {
        // The whole pre-get, including the listener callbacks, runs on a pool thread, not the main
        // thread.
        execute(new Runnable() {
            @Override
            public void run() {

                PreGetMobileResModel model;
                // Overwrites the shared field with fixed 300x100 values; no real button is
                // measured on this path.
                buttonPro = new BPro();
                buttonPro.height = 100;
                buttonPro.width = 300;


                final String sessionId = appId+ System.currentTimeMillis();

                boolean actionAutoLogin=true;
                // Any action other than "jy", including null, counts as auto-login.
                if(action!=null&&action.equals("jy")){
                    actionAutoLogin=false;
                }else {
                    actionAutoLogin=true;
                }

                uploadMessage = new UploadMessage();

                // A null context fails with -8104 for whichever listener is set. If both listeners
                // are null, none of the checks below match and the task ends silently.
                if (context == null && listener != null) {
                    if(listener!=null){
                        listener.onFail(-8104, ErrorMessages.describeError(-8104));
                    }
                    return;
                }

                if (context == null && statusListener != null) {
                    if(statusListener!=null){
                        statusListener.onFail(-8104, ErrorMessages.describeError(-8104));
                    }
                    return;
                }

                if (context != null && (listener != null || statusListener != null)) {
                    if (!DeviceInfo2.isNetworkAvailable(context)) {
                        if (listener != null) {
                            listener.onFail(-8100, ErrorMessages.describeError(-8100));
                        }
                        if (statusListener != null) {
                            statusListener.onFail(-8100, ErrorMessages.describeError(-8100));
                        }
                        return;
                    }

                    // On a mobile network the request goes out with a null Network, and isSwitch
                    // records "0".
                    if (DeviceInfo2.isMobileNetwork(context)) {
                        //没有跳转
                        model = requestPreGet(context, appId,appKey,action,false, null,buttonPro,sessionId,3,actionAutoLogin);
                        if(uploadMessage!=null){
                            uploadMessage.isSwitch = "0";
                        }
                        dispatchPreGetResult(context, appId, appKey, model, null, listener, statusListener, action,needCheckStatus);


                    } else {

                        // Not on mobile, so NetworkRouter is asked to reach the pre-get url; the
                        // request is made from its callback on the Network it supplies.
                        String url = GatewayApi.preGetMobileUrl;
                        final NetworkRouter router = new NetworkRouter();

                        final boolean finalActionAutoLogin = actionAutoLogin;
                        NetworkRouter.RouteListener routeListener = new NetworkRouter.RouteListener() {
                            @Override
                            public void onNetworkAvailable(Network network) {
                                if(uploadMessage!=null){
                                    uploadMessage.isSwitch = "1";
                                }

                                if(uploadMessage!=null&&router !=null){
                                    uploadMessage.time = Long.toString(router.elapsedTime);
                                }

                                PreGetMobileResModel model1;
                                // On API 21 and up the Network is passed with isRouter false.
                                // Below 21, isRouter true makes requestPreGetFromUrls request a
                                // host route on the high-priority mobile network.
                                if (Build.VERSION.SDK_INT >= 21) {
                                    model1 = requestPreGet(context, appId,appKey,action,false, network,buttonPro,sessionId,3, finalActionAutoLogin);
                                }else{
                                    model1 = requestPreGet(context, appId,appKey,action, true, network,buttonPro,sessionId,3, finalActionAutoLogin);
                                }

                                // The router is released only for the status action on API 21 and
                                // up; for other actions it is left as is.
                                if(action.equals("qhx") && router !=null && Build.VERSION.SDK_INT >= 21){
                                    router.release();
                                }
                                dispatchPreGetResult(context, appId, appKey, model1, network, listener, statusListener, action,needCheckStatus);
                            }

                            @Override
                            public void onError(int errCode, String errMsg) {
                                // Records "2" and the elapsed time before reporting. The message
                                // itself comes from NetworkRouter.
                                if(uploadMessage!=null&&router !=null){
                                    uploadMessage.isSwitch = "2";
                                    uploadMessage.time = Long.toString(router.elapsedTime);
                                }
                                // When both listeners are set, only the code listener hears the
                                // error.
                                if (listener != null) {
                                    reportPreGetResult(context, appId, appKey, null, action, Integer.toString(errCode), errMsg);
                                    listener.onFail(errCode, errMsg);
                                } else if (statusListener != null) {
                                    reportPreGetFailure("切换失败", context, appId, appKey);
                                    statusListener.onFail(errCode, errMsg);
                                }
                            }
                        };

                        router.connect(context, url, routeListener);
                    }
                }
            }
        });
    }


    private void dispatchPreGetResult(Context context, String appId, String appKey, PreGetMobileResModel model, Network network, PreCodeListener listener, StatusListener statusListener, String action,boolean needCheckStatus) {
        String result;
        String accessCode;
        // Each of the two branches needs exactly one listener set, so a call with both or neither
        // listener sends no callback.
        if (statusListener != null && listener == null) {
            if (model != null) {
                result = model.msg;
                // With a model, the status listener hears back only for "qhx" with needCheckStatus
                // true; requestPreStatus always passes both.
                if(action.equals("qhx")){
                    if(needCheckStatus){
                        reportPreGetFailure(result, context, appId, appKey);
                        // Result 0 is the only success; onSuccess gets the model's masked phone
                        // and operator type.
                        if (model.result == 0) {
                            statusListener.onSuccess(model.result, model.msg, model.desenPhone, model.operatorType);
                        } else {
                            statusListener.onFail(model.result, model.msg);
                        }
                    }

                }
            } else {
                // A null model comes from any failure in requestPreGet and is reported as -8102.
                reportPreGetFailure("获取失败", context, appId, appKey);
                statusListener.onFail(-8102, ErrorMessages.describeError(-8102));
            }
        }
        if (statusListener == null && listener != null) {
            if (model != null) {
                reportPreGetResult(context, appId, appKey, null, action, Integer.toString(model.result), model.msg);
                if (model.result == 0) {
                    long currentTime = System.currentTimeMillis();
                    accessCode = model.accessCode;
                    // Turns the model's expiry in seconds into an absolute time in milliseconds.
                    // Example: now 1,000,000 and expiredTime 600 gives 1,600,000. The 1000L keeps
                    // the product in long arithmetic.
                    long expiredTime = currentTime + model.expiredTime * 1000L;
                    listener.onSuccess(model.result, accessCode, model.msg, model.operatorType, expiredTime);
                } else {
                    listener.onFail(model.result, model.msg);
                }
            } else {
                reportPreGetResult(context, appId, appKey, null, action, Integer.toString(-8102), ErrorMessages.describeError(-8102));
                listener.onFail(-8102, ErrorMessages.describeError(-8102));
            }
        }
    }


    /**
     * Every call in this class passes a null model, so the status and msg arguments are what get
     * uploaded. Any exception during upload is printed and swallowed.
     */
    private void reportPreGetResult(Context context,String appId, String appKey, PreGetMobileResModel model, String errorAction, String status, String msg){
        try{
            String isSwitch="";
            String time="";
            if(uploadMessage!=null){
                isSwitch=uploadMessage.isSwitch;
                time=uploadMessage.time;
            }
            if (model != null) {
                LogUploader.uploadResult(context,appId, appKey, "handlePreGetMobileResult", "2", "", "","",isSwitch,time, "", Integer.toString(model.result), model.msg, model.accessCode,errorAction);
            } else {
                LogUploader.uploadResult(context,appId, appKey, "handlePreGetMobileResult", "2", "", "","",isSwitch,time, "", status, msg, "",errorAction);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Uploads with the fixed codes "1" and "yqh" and duration "0", plus the current switch state
     * and router time.
     */
    private void reportPreGetFailure(String msg, Context context,String appId, String appKey) {

        String isSwitch="";
        String time="";
        if(uploadMessage!=null){
            isSwitch=uploadMessage.isSwitch;
            time=uploadMessage.time;
        }
        LogUploader.upload(context,appId, appKey, isSwitch,time, msg, "1", "yqh", "", "", "", "0");

    }

    /**
     * Both callers pass empty encryptKey and encryptData, so the encrypted field uploads as "".
     */
    private void reportEvent(Context context,String appId, String appKey,String msg, String androidAd, String actionAb, String btnMsg, String duration,String encryptKey,String encryptData) {

        String isSwitch="";
        String time="";
        if(uploadMessage!=null){
            isSwitch=uploadMessage.isSwitch;
            time=uploadMessage.time;
        }

        LogUploader.upload(context, appId, appKey, isSwitch,time, msg, androidAd, actionAb, btnMsg, "", encryptParam(encryptKey,encryptData), duration);
    }


    /**
     * 使用publicKey加密数据
     */
    private String encryptParam(String key, String data) {
        // Stays "" when either input is empty or any step throws.
        String result  ="";
        try {
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(data)) {
                // Data is first encrypted with the given key; that output and RsaKeyHolder's
                // public key then go to Base64Utils.encode.
                String paramEncode = CryptoUtils.encrypt(data,key);
                result = Base64Utils.encode(paramEncode, RsaKeyHolder.getPublicKey());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private PreGetMobileResModel requestPreGet(final Context context, final String appId, final String appKey, final String action, final boolean isRouter, final Network network, final BPro buttonPro, final String sessionId, final int actionType, final boolean autoLogin) {

        try {
            // This is the current millis. The sign is the hash of appKey
            // followed by that value.
            String timestamp = Long.toString(System.currentTimeMillis());
            String signText = appKey + timestamp;

            String sign = CryptoUtils.hash(signText);
            // The button data, session id, action type and autoLogin flag travel only with this
            // first request, not with the fallback urls.
            PreGetMobileResModel model = GatewayApi.preGetMobile(context,appId, appKey, sign, action, isRouter,network,buttonPro,sessionId,actionType,autoLogin);

            // 30002: retry on the returned fallback urls
            if (model != null && model.result == 30002) {
                // 30002 with no urls yields null, which the dispatch methods turn into -8102.
                // Fallback requests reuse the same sign.
                if (model.urls != null && !model.urls.isEmpty()) {
                    return requestPreGetFromUrls(context,appId,appKey,model.urls,sign,isRouter,network);
                } else {
                    return null;
                }
            } else if(model!=null){
                return model;
            }else{
                return null;
            }

        } catch (Exception e) {
            // Any exception, including from signing, gives null.
            e.printStackTrace();
        }

        return null;
    }

    private PreGetMobileResModel requestPreGetFromUrls(Context context,final String appId, final String appKey,List<String> urls, String sign, boolean isRouter, Network network) {
        // Tries the urls in order and returns the first non-null model. An exception on one url,
        // including from the routing step, moves on to the next, and null comes back only when all
        // fail.
        int i = 0;
        while (i < urls.size()) {
            try {
                String dataUrl = urls.get(i);
                // Host routing happens only in the below-21 routed case with a context. The route
                // is requested only when the high-priority mobile network is already connected.
                if (!TextUtils.isEmpty(urls.get(i)) && context != null && isRouter && Build.VERSION.SDK_INT < 21 ) {
                    dataUrl = urls.get(i);
                    ConnectivityManager mConnectivityManager =  (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
                    NetworkInfo nai = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE_HIPRI);
                    if (nai.getState().compareTo(NetworkInfo.State.CONNECTED) == 0) {
                        mConnectivityManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI, NetworkRouter.resolveHost(NetworkRouter.extractHost(dataUrl)));
                    }
                }

                // Passes the same Network, so on API 21 and up each fallback stays bound to the
                // routed network.
                PreGetMobileResModel model = GatewayApi.preGetMobileOnNetwork(context,appId, appKey, urls.get(i), sign, network);
                if (model != null) {
                    return model;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            i++;
        }
        return null;
    }


    public void runLogin(final Context context,  String appId, String appKey, final LoginListener listener, BPro buttonPro, String sessionId, int actionType, boolean validateAction) {
        // Runs on the shared pool. A null listener makes the task do nothing, and a null context
        // fails with -8104.
        execute(new Runnable() {
            public void run() {
                if (listener != null) {
                    if (context == null && listener != null) {
                        if(listener!=null){
                            listener.onFail(-8104, ErrorMessages.describeError(-8104));
                        }
                    } else {
                        AuthManager.this.loginInternal(context, appId, appKey,"dl",null,listener,buttonPro,sessionId,actionType,validateAction);
                    }
                }
            }
        });
    }


        /**
         * runLogin always passes a null PreCodeListener, so results reach loginListener.
         */
        private void loginInternal(Context context, String appId, String appKey, String action ,PreCodeListener listener,LoginListener loginListener,  BPro buttonPro, String sessionId, int actionType, boolean validateAction) {

            // Resets the shared report state, so a pre-get still running on the same instance
            // loses its values.
            uploadMessage = new UploadMessage();

            // Checked again on the pool thread even though the click handler already checked; the
            // network can change in between.
            boolean deviceSwitch = DeviceInfo2.isNetworkAvailable(context);
            if (!deviceSwitch) {
                if(listener!=null){
                    listener.onFail(-8100, ErrorMessages.describeError(-8100));
                }

                if(loginListener!=null){
                    loginListener.onFail(-8100, ErrorMessages.describeError(-8100));
                }

                return;
            }

            // True means a mobile network is active; only in the false case is NetworkRouter used.
            boolean isRouter = DeviceInfo2.isMobileNetwork(context);
            if (!isRouter) {
                if(uploadMessage!=null){
                    // Marked as switched before routing starts. A routing error keeps "1" here,
                    // unlike the pre-get path, which records "2".
                    uploadMessage.isSwitch = "1";
                }
                //进行网络库切换
                String url = GatewayApi.preGetMobileUrl;
                final NetworkRouter router = new NetworkRouter();

                NetworkRouter.RouteListener routeListener = new NetworkRouter.RouteListener() {
                    @Override
                    public void onNetworkAvailable(Network network) {
                        if(uploadMessage!=null&&router!=null){
                            uploadMessage.time = Long.toString(router.elapsedTime);
                        }
                        PreGetMobileResModel model1;
                        if (Build.VERSION.SDK_INT >= 21) {
                            // validateAction goes in as the autoLogin flag.
                            model1 = requestPreGet(context, appId,appKey,action,false, network,buttonPro,sessionId,actionType,validateAction);
                        }else{
                            model1 = requestPreGet(context, appId,appKey,action, true, network,buttonPro,sessionId,actionType,validateAction);
                        }
                        dispatchLoginResult(context, appId, appKey, model1, network, listener, loginListener);
                    }

                    @Override
                    public void onError(int errCode, String errMsg) {
                        if(uploadMessage!=null&&router!=null){
                            uploadMessage.time = Long.toString(router.elapsedTime);
                        }

                            if(listener!=null){
                                listener.onFail(errCode, errMsg);
                            }

                            if(loginListener!=null){
                                loginListener.onFail(errCode, errMsg);
                            }
                    }
                };

                router.connect(context, url, routeListener);

            } else {
                if(uploadMessage!=null){
                    uploadMessage.isSwitch = "0";
                }
                PreGetMobileResModel model1;
                model1 = requestPreGet(context, appId,appKey,action,  false, null,buttonPro, sessionId, actionType,validateAction);
                dispatchLoginResult(context, appId, appKey, model1, null, listener, loginListener);
            }
        }

    private void dispatchLoginResult(Context context,String appId, String appKey, PreGetMobileResModel model, Network network, PreCodeListener listener, LoginListener loginListener) {
        // A PreCodeListener gets the access code with its absolute expiry and returns; the token
        // exchange below is skipped.
        if (listener != null) {
            if (model != null) {
                if (model.result == 0) {
                    listener.onSuccess(model.result, model.accessCode, model.msg, model.operatorType, System.currentTimeMillis() + model.expiredTime * 1000L);
                } else {
                    listener.onFail(model.result, model.msg);
                }
            } else {
                listener.onFail(-8102, ErrorMessages.describeError(-8102));
            }
            return;
        }
        // With a null loginListener, a null model still goes to dispatchAuthResult.
        if (model != null || loginListener == null) {
            dispatchAuthResult(context,appId, appKey, model, network, loginListener);
        } else {
            loginListener.onFail(-8102, ErrorMessages.describeError(-8102));
        }
    }


    private void dispatchAuthResult(Context context,String appId, String appKey, PreGetMobileResModel model, Network network, LoginListener loginListener) {
        // Example: model result 0 with code "x" calls networkAuth. A bean with result 0 but an
        // empty accessToken fails with -8102, while a bean with result 5 fails with 5 and its msg.
        boolean isAuthSuccess;
        String authToken;

        AuthResultBean bean = null;

        // No token request is made unless the pre-get succeeded with a non-empty access code;
        // otherwise bean stays null and the listener gets -8102.
        if (model != null && model.result == 0 && !TextUtils.isEmpty(model.accessCode)) {
            bean = GatewayApi.networkAuth(context, appId, appKey, model.accessCode, true,network);
            // Queued before the listener callback, so device binding runs on its own pool thread
            // whatever the listener does.
            confirmAuth(context,appId, appKey, bean);
        }
        if (bean == null || bean.result != 0 || TextUtils.isEmpty(bean.accessToken)) {
            isAuthSuccess = false;
        } else {
            isAuthSuccess = true;
        }

        if (isAuthSuccess) {
            authToken = bean.accessToken;
            if (loginListener != null) {
                loginListener.onSuccess(bean.result, authToken, bean.msg);
                return;
            }
            return;
        } else if (bean != null) {
            if (loginListener != null && bean.result != 0) {
                loginListener.onFail(bean.result, bean.msg);
                return;
            }
            if (loginListener != null) {
                loginListener.onFail(-8102, ErrorMessages.describeError(-8102));
            }
            return;
        } else if (loginListener != null) {
            loginListener.onFail(-8102, ErrorMessages.describeError(-8102));
        }

    }

    private void confirmAuth(final Context context,final String appId, final String appKey, AuthResultBean bean) {
        // Binding runs only for a successful bean with a non-empty confirm code, and its result is
        // not checked.
        if (bean != null && bean.result == 0) {
            final String confirmCode = bean.confirmCode;
            if (!TextUtils.isEmpty(confirmCode)) {
                execute(new Runnable() {
                    public void run() {
                        GatewayApi.bindUserDevice(context,appId, appKey, confirmCode);

                    }
                });
            }
        }
    }

}
