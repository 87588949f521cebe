/*
 * Requests a phone verification code through LoginApi on an IO thread and delivers the result on
 * the main thread, both to the UI action stored under a key and to LoginDispatcher listeners. The
 * public requestPhoneCode stores the phone, code type and warn key, clears earlier subscriptions
 * and builds the request with callPhoneCodeAPI. checkCode then turns the response code into a
 * success flag and may open a web page. When the image/slider verify helper later succeeds, the
 * private overload resends using the stored values plus the verification data, so a public request
 * has to come first. The channel set by changeToVoiceType/changeToSmsType is read each time a
 * request is built.
 */
package com.dortefen.loginsdk.login;

import android.app.Activity;
import android.os.Bundle;
import android.util.Pair;

import com.dortefen.loginsdk.activity.account.UserCommonWebActivity;
import com.dortefen.loginsdk.api.LoginApi;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.toolbox.LoginImageVerifyHelper;
import com.dortefen.loginsdk.model.ParamsModifier;
import com.dortefen.loginsdk.model.UserCenter;
import com.dortefen.loginsdk.model.VerifyMsgBean;
import com.dortefen.loginsdk.mvp.UIAction;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.views.CommonTipsDialog;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class PhoneCodeSenderPresenter extends LoginRxBasePresenter {
    /**
     * Key under which the Pair<Boolean, VerifyMsgBean> result action is stored and invoked;
     * addSMSCodeSentAction and both subscriber paths have to use this same key.
     */
    private final int ACTION_KEY_SMS_CODE_SENT = 10;

    private CommonTipsDialog mCommonTipsDialog;

    /* 验证码类型 */
    private String mCodeType;
    /**
     * mCodeType and mPhone keep the values from the last public request so the verify helper
     * callbacks can resend with them.
     */
    private String mPhone;

    /**
     * Starts as "" rather than null; bindData may replace it from the arguments, and the
     * three-argument requestPhoneCode overwrites it.
     */
    private String mWarnKey = "";

    /**
     * Channel passed to LoginApi.sendVerifyMsg; callPhoneCodeAPI reads it once per request, so a
     * change affects only later requests.
     */
    private int mVoiceType = SMS;

    /**
     * 发送短信验证码
     */
    private static final int SMS = 0;
    /**
     * 58认证通道
     */
    private static final int VOICE_58 = 1;
    /**
     * 用户中心认证通道
     */
    private static final int VOICE_USER = 2;

    /**
     * 获取语音验证码
     */
    public void changeToVoiceType() {
        // The voice channel chosen here is VOICE_58 (1).
        this.mVoiceType = VOICE_58;
    }

    /**
     * 获取短信验证码
     */
    public void changeToSmsType() {
        this.mVoiceType = SMS;
    }

    /**
     * 返回true为短信验证码,返回false为语音验证码
     */
    public boolean isSmsType() {
        return mVoiceType == SMS;
    }

    /**
     * constructor
     *
     * @param activity
     */
    public PhoneCodeSenderPresenter(Activity activity) {
        setActivity(activity);

        // 处理滑条验证结果
        mLoginImageVerifyHelper.setOnBtnClickListener(new LoginImageVerifyHelper.ImageVerifyListener() {
            @Override
            public void onConfirm(String input, String vodeKey, Object data) {
                // Text captcha path: the typed input and its key are forwarded and reqBean is
                // null.
                requestPhoneCode(mPhone, input, vodeKey, mWarnKey, null);
            }

            @Override
            public void onSliderVerify(int result, ParamsModifier reqBean) {
                // Only result 1 triggers a resend; other values are ignored, as are cancel and
                // error.
                if (result == 1) {
                    requestPhoneCode(mPhone, "", "", mWarnKey, reqBean);
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onError(Object data) {
            }
        });
    }

    /**
     * 这里是获取短信验证码结果的回调
     *
     * @param action
     * @see UIAction
     * @see Pair
     * @see VerifyMsgBean
     */
    public void addSMSCodeSentAction(UIAction<Pair<Boolean, VerifyMsgBean>> action) {
        addActionWith(ACTION_KEY_SMS_CODE_SENT, action);
    }

    @Override
    public void attach(Object object) {
        super.attach(object);
    }

    @Override
    public void bindData(Bundle bundle) {
        super.bindData(bundle);
        if (bundle != null) {
            // The warn key is read from getArguments() with "" as the default, and only when a
            // bundle was passed.
            mWarnKey = getArguments().getString("warnkey", "");
        }
    }


    /**
     * 请求短信验证码
     *
     * @param phone    手机号
     * @param codeType 验证码类型
     */
    public void requestPhoneCode(String phone, String codeType) {
        // Reuses the current mWarnKey, so a key bound earlier or set by a previous call is sent
        // again.
        requestPhoneCode(phone, codeType, mWarnKey);
    }

    public void requestPhoneCode(String phone, String codeType, String mWarnKey) {
        // Clears earlier subscriptions through the base unSubscribe before the new one is tracked;
        // the private captcha overload does not do this.
        unSubscribe();
        mPhone = phone;
        mCodeType = codeType;
        // The parameter shadows the field, hence the explicit this.
        this.mWarnKey = mWarnKey;

        // The first attempt sends empty captcha fields and a null reqBean; those are filled only
        // on a resend after verification.
        Observable<Pair<Boolean, VerifyMsgBean>> observable = callPhoneCodeAPI(phone, mCodeType, "", "", this.mWarnKey, null);
        track(observable.subscribe(new Subscriber<Pair<Boolean, VerifyMsgBean>>() {
            @Override
            public void onNext(Pair<Boolean, VerifyMsgBean> booleanBaseBeanPair) {
                handleResult(booleanBaseBeanPair);
            }

            @Override
            public void onError(Throwable throwable) {
                LOGGER.log("Request Code failed", throwable);
                // Errors become (false, null) so both receivers get the same shape;
                // dispatcherReulst then falls back to the local error message.
                Pair<Boolean, VerifyMsgBean> pair = new Pair<>(false, null);
                callActionWith(ACTION_KEY_SMS_CODE_SENT, pair);
                dispatcherReulst(pair);
            }

            @Override
            public void onCompleted() {

            }

            public void handleResult(Pair<Boolean, VerifyMsgBean> result) {
                // The UI action is called first, then the global dispatcher.
                LOGGER.log("Request Code completed:" + result.first + "|" + result.second.getCode() + "|" + result.second.getMsg());
                callActionWith(ACTION_KEY_SMS_CODE_SENT, result);
                dispatcherReulst(result);
            }

        }));
    }

    /**
     * 请求短信验证码
     */
    private void requestPhoneCode(String phone, String imgVerifyCode, String vcodeKey, String warnKey, ParamsModifier reqBean) {
        // Uses mCodeType from the last public call, since the verify helper callbacks do not
        // supply a code type.
        track(callPhoneCodeAPI(phone, mCodeType, imgVerifyCode, vcodeKey, warnKey, reqBean)
                .subscribe(new Subscriber<Pair<Boolean, VerifyMsgBean>>() {
                    @Override
                    public void onNext(Pair<Boolean, VerifyMsgBean> booleanBaseBeanPair) {
                        handleResult(booleanBaseBeanPair);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        LOGGER.log("Request Code failed", throwable);
                        Pair<Boolean, VerifyMsgBean> pair = new Pair<>(false, null);
                        callActionWith(ACTION_KEY_SMS_CODE_SENT, pair);
                        dispatcherReulst(pair);
                    }

                    @Override
                    public void onCompleted() {

                    }

                    public void handleResult(Pair<Boolean, VerifyMsgBean> result) {
                        LOGGER.log("Request Code completed:" + result.first + "|" + result.second.getCode() + "|" + result.second.getMsg());
                        callActionWith(ACTION_KEY_SMS_CODE_SENT, result);
                        dispatcherReulst(result);
                    }

                }));
    }


    /**
     * 执行请求短信验证码操作
     *
     * @param phone
     * @param codeType
     * @param imgVerifyCode
     * @param vcodeKey
     * @param warnKey
     * @return Observable-{@link Observable}：返回Pair的是否成功数据 Boolean true 请求成功 false失败
     */
    private Observable<Pair<Boolean, VerifyMsgBean>> callPhoneCodeAPI(
            final String phone,
            final String codeType,
            final String imgVerifyCode,
            final String vcodeKey,
            final String warnKey,
            final ParamsModifier reqBean) {
        // Copied before Observable.create so the request uses the channel in effect at call time,
        // even though the API runs later on an IO thread.
        final int voiceTypeParam = mVoiceType;
        return Observable.create(new Observable.OnSubscribe<VerifyMsgBean>() {

            @Override
            public void call(Subscriber<? super VerifyMsgBean> subscriber) {
                final String clientType = LoginSetting.clientType;
                try {
                    VerifyMsgBean baseBean = LoginApi.sendVerifyMsg(clientType, phone, codeType, imgVerifyCode, vcodeKey, warnKey, voiceTypeParam,
                            reqBean);
                    // Skips emitting when the subscriber has already unsubscribed; errors,
                    // however, are still passed on.
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(baseBean);
                        subscriber.onCompleted();
                    }
                } catch (Throwable e1) {
                    LOGGER.log("request code failed", e1);
                    subscriber.onError(e1);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<VerifyMsgBean, Pair<Boolean, VerifyMsgBean>>() {

                    @Override
                    public Pair<Boolean, VerifyMsgBean> call(VerifyMsgBean verifyMsgBean) {
                        // This map runs after observeOn, so checkCode runs on the main thread,
                        // where it may start an activity.
                        return toPair(verifyMsgBean);
                    }

                    private Pair<Boolean, VerifyMsgBean> toPair(VerifyMsgBean verifyMsgBean) {
                        return checkCode(verifyMsgBean);
                    }

                });
    }


    /**
     * Check BaseBean.code.
     */
    public Pair<Boolean, VerifyMsgBean> checkCode(VerifyMsgBean bean) {
        // The base checkCode runs first, then the switch decides the flag.
        super.checkCode(bean);
        // Only 0 gives success; for example 514 or 545 returns (false, bean) without opening a
        // page, while an unlisted code such as 3 falls through to default.
        switch (bean.getCode()) {
            case 0:
                return mapResponse(true, bean);
            case 514:
                return mapResponse(false, bean);
            // 以下错误码不跳转网页
            case -2:
            case -1:
            case 1:
            case 5:
            case 6:
            case 7:
            case 8:
            case 513:
            case 531:
            case 545:
            case 546:
            case 547:
            case 548:
            case 549:
            case 550:
                return mapResponse(false, bean);

            default:
                // Only the default branch can open a web page, and only when the bean requests it,
                // using its title and URL.
                if (bean.isJumpToWebByCode()) { //跳转的独立webview
                    UserCommonWebActivity.startWebActivity(getActivity(), bean.getTitle(), bean.getUrl());
                }

                return mapResponse(false, bean);
        }

    }

    /**
     * whether activity is valid at this moment
     */
    private boolean isActivityValid() {
        return getActivity() != null && !getActivity().isFinishing();
    }

    private Pair<Boolean, VerifyMsgBean> mapResponse(boolean bool, VerifyMsgBean bean) {
        return new Pair<Boolean, VerifyMsgBean>(bool, bean);
    }


    /**
     * 分发请求结果
     */
    private void dispatcherReulst(Pair<Boolean, VerifyMsgBean> result) {
        // Success needs both a true flag and a non-null bean.
        if (result.first && result.second != null) {
            LoginDispatcher.notifySmsCodeSentBean(true, result.second.getMsg(), result.second);
            LoginDispatcher.notifySmsCodeSent(true, result.second.getMsg(), result.second.getCode(), result.second.getTokenCode());
        } else {
            // On failure the bean-style notification gets the bean's message or the local text.
            // The plain notification always gets the local text, with code -1 and an empty token
            // when there is no bean; for example onError's (false, null) gives the local message
            // and -1.
            String msg = result.second != null ? result.second.getMsg() : ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_SMS_CODE_FAILED);

            LoginDispatcher.notifySmsCodeSentBean(false, msg, result.second);
            LoginDispatcher.notifySmsCodeSent(false, ErrorCode.getErrorMsg(ErrorCode.EC_LOCAL_SMS_CODE_FAILED), result.second != null ? result.second.getCode() : -1, "");
        }
    }

    @Override
    public void onExit() {
        super.onExit();
        // On exit, clears the jump-to-other exception held by UserCenter.
        UserCenter.getUserInstance(getActivity()).setJumpToOtherException(null);

    }


}
