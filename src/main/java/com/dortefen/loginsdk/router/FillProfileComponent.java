/*
 * Drives the fill-profile screen: nickname, avatar, sex and birthday are kept in a
 * FillProfilePresenter, an optional name check runs, the profile is uploaded, and the outcomes go
 * to a FillProfileListener. The constructor runs onCreate, creates and subscribes the presenter
 * and builds the dialog used for the Weixin sync prompt, so the instance is ready as soon as it is
 * built. The photo and birthday pickers hand their picks to the handler without storing them;
 * values enter the presenter only through the update methods. Save failures arrive as an ErrorCode
 * with a null response, and successes as a response with a null ErrorCode.
 */
package com.dortefen.loginsdk.router;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.profile.AvatarPicker;
import com.dortefen.loginsdk.profile.FillProfilePresenter;
import com.dortefen.loginsdk.profile.NameChecker;
import com.dortefen.loginsdk.thirdapi.FinishCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.views.base.BirthdayPickerDialog;
import com.dortefen.loginsdk.views.base.RequestLoadingDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

import rx.Subscriber;

public class FillProfileComponent extends BaseComponment<FillProfileListener> implements ICommonActivityResult {

    private static final String TAG = FillProfileComponent.class.toString();

    /**
     * updateSex translates each choice to a presenter code: SEX_MAN to 1, SEX_WOMEN to 2 and
     * SEX_RESET to -1.
     */
    public enum SEX {
        SEX_RESET,
        SEX_MAN,
        SEX_WOMEN
    }

    private AvatarPicker photoHelper = new AvatarPicker();
    /**
     * Stays true until checkViewDataStatus has shown the sync tips once, and is never set back to
     * true.
     */
    private boolean profileChecked = true;
    /**
     * Cleared on the first confirm in the sync dialog, so the dialog starts syncWXUserProfile at
     * most once per component, even if that sync fails.
     */
    private boolean wxSyncPending = true;
    /**
     * Birthdays reach the presenter as eight digits, year then month then day, each zero-padded.
     */
    private SimpleDateFormat birthdayFormat = new SimpleDateFormat("yyyyMMdd");
    private OnBackListener backListener = new OnBackListener() {
        @Override
        public boolean onBack() {
            return false;
        }
    };

    /**
     * Logs the confirm and forwards a non-null date to the handler without storing it; the date
     * reaches the presenter only through updateBirthday.
     */
    private BirthdayPickerDialog.OnBirthdaySelectListener birthdaySelectListener = new BirthdayPickerDialog.OnBirthdaySelectListener() {

        @Override
        public void onUserBirthdaySelect(Date date) {
            LoginActionLog.writeClientLog(getActivity(), "personalprofile", "birthdaysure");
            if (date != null && handler != null) {
                handler.onBirthdaySelected(date);
            }
        }
    };

    /**
     * Handles the buttons of the sync tips dialog. The right button only returns the dialog to
     * normal; the left one also logs and starts the Weixin sync while wxSyncPending is still true.
     */
    private RequestLoadingDialog.OnButtonClickListener loadingDialogListener = new RequestLoadingDialog.OnButtonClickListener() {

        @Override
        public void onRight(RequestLoadingDialog.State state, Object tag) {
            loadingDialog.stateToNormal();
        }

        @Override
        public void onLeft(RequestLoadingDialog.State state, Object tag) {
            LoginActionLog.writeClientLog(getActivity(), "personalprofile", "towechatclick");
            loadingDialog.stateToNormal();
            if (wxSyncPending) { // wx not sync
                wxSyncPending = false;
                syncWXUserProfile();
            }
        }
    };

    private RequestLoadingDialog loadingDialog;

    /**
     * Holds the profile being edited; this class's getters, update methods and canDataBeUpload all
     * delegate to it.
     */
    FillProfilePresenter presenter;

    public FillProfileComponent(@NonNull Activity activity, FillProfileListener handler) {
        super(handler);
        // onCreate must come first, because the loading dialog below is built from getActivity,
        // which stays null until onCreate stores the activity.
        onCreate(activity);
        presenter = new FillProfilePresenter();

        loadingDialog = new RequestLoadingDialog(getActivity());
        loadingDialog.setOnButtonClickListener(loadingDialogListener);
        loadingDialog.setOnBackListener(backListener);
        // The presenter receives the Activity passed in, not the weak reference, and is subscribed
        // at once; detach unsubscribes it.
        presenter.setActivity(activity).subscribe();
    }

    @Override
    public void attach(Object target) {

    }

    @Override
    public void detach() {
        presenter.unSubscribe();
        photoHelper.clearCache();
    }

    /**
     * 同步微信用户信息
     */
    public void syncWXUserProfile() {
        if (!activityValid()) {
            LOGGER.d(TAG, "getActivity is null");
            return;
        }
        // Only failure is reported: the handler gets error 200117 with a message saying Weixin
        // binding failed and can be done from the personal center. Success produces no callback.
        Request request = new Request.Builder()
                .setOperate(10).create();
        ThirdManager.getInstance().dispatch(request, new FinishCallback() {
            @Override
            public void onFinish(boolean success, String msg) {
                if (!success && handler != null) {
                    ErrorCode error = new ErrorCode();
                    error.errCode = 200117;
                    error.description = "对不起，绑定微信失败\n可前往个人中心绑定";
                    handler.onSyncWeixinResult(error);
                }
            }
        });
    }

    public boolean checkViewDataStatus() {
        // Returns true only on the first call while offline mode is on, after showing the sync
        // tips. For example, with offlineMode true the first call returns true and the next
        // returns false; with offlineMode false the flag is not used up and the result is false.
        if (LoginSetting.offlineMode && profileChecked) {
            profileChecked = false;
            showSyncWeixinTips();
            return true;
        }
        return false;
    }

    /**
     * 设置头像
     */
    public void showPhotoPicker() {
        if (!activityValid()) {
            LOGGER.d(TAG, "getActivity is null");
            return;
        }
        // Cropping is skipped; a null Uri is dropped, and any other Uri is passed to the handler,
        // not to the presenter.
        photoHelper.setSkipCrop(true).showPicker(getActivity(), new AvatarPicker.PhotoCallback() {
            @Override
            public void onPhotoReturn(@Nullable Uri uri) {
                if (uri == null) {
                    return;
                }
                if (handler != null)
                    handler.onCheckPhotoResult(uri);
            }
        });
    }

    public void showDatePickerDialog() {
        if (!activityValid()) {
            LOGGER.d(TAG, "getActivity is null");
            return;
        }
        // The chosen date arrives later through birthdaySelectListener.
        LoginActionLog.writeClientLog(getActivity(), "personalprofile", "birthday");
        BirthdayPickerDialog dialog = new BirthdayPickerDialog(getActivity(), R.style.LoginSDK_user_info_dialog);
        dialog.setTitleText(getActivity().getResources().getString(R.string.lgoinsdk_profile_birthday));
        dialog.setOnBirthdaySelectListener(birthdaySelectListener);
        dialog.show();
    }

    private void showSyncWeixinTips() {
        if (!activityValid()) {
            LOGGER.d(TAG, "getActivity is null");
            return;
        }
        LoginActionLog.writeClientLog(getActivity(), "personalprofile", "wechattipsshow");
        // Reuses the loading dialog as a two-button prompt whose buttons loadingDialogListener
        // handles.
        loadingDialog.setLoadingVisibility(8);
        loadingDialog.showMessage("", getActivity().getString(R.string.loginsdk_fill_profile_sync_weixin_dialog), "确定", "取消");
    }

    public void fillUserProfile(boolean hasToCheckName) {
        // With hasToCheckName the name is validated first, and a passing profile is uploaded with
        // true; without it the upload runs at once with false. Errors from either stream end in
        // reportSaveFailed.
        if (hasToCheckName) {
            presenter.checkName(new Subscriber<NameChecker.CheckResult2>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    reportSaveFailed("checkName", e);
                }

                @Override
                public void onNext(NameChecker.CheckResult2 result) {
                    // An illegal name is reported as error 200117 carrying the checker's message,
                    // and nothing is uploaded.
                    if (!result.legal) {
                        if (handler != null) {
                            ErrorCode error = new ErrorCode();
                            if (result != null) {
                                error.errCode = 200117;
                                error.description = result.message;
                            } else {
                                LOGGER.d(TAG, "callUploadAPI NameChecker is not Valid");
                                error.errCode = 200117;
                                error.description = "保存失败";
                            }
                            handler.onFillProfileResult(null, error);
                        }
                    } else {
                        // A legal name is not enough: the presenter's data check must also pass,
                        // otherwise error 200117 with an invalid-parameters message is sent.
                        if (presenter.canDataBeUpload()) {
                            uploadProfile(true);
                        } else {
                            if (handler != null) {
                                ErrorCode error = new ErrorCode();
                                LOGGER.d(TAG, "callUploadAPI NameChecker is not Valid");
                                error.errCode = 200117;
                                error.description = "参数不合法";
                                handler.onFillProfileResult(null, error);
                            }
                        }
                    }
                }
            });
        } else {
            uploadProfile(false);
        }
    }

    private void uploadProfile(boolean isInputOrSyncProfile) {
        presenter.upload(isInputOrSyncProfile, new Subscriber<NameAvatarResponse>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                reportSaveFailed("callUploadAPI", e);
            }

            @Override
            public void onNext(NameAvatarResponse response) {
                // Only code 0 counts as success. The presenter's local data is then overwritten
                // with the nickname, image URL, sex and birthday from the response before the
                // handler is told.
                if (response != null && response.getCode() == 0) {
                    LoginActionLog.writeClientLog(getActivity(), "personalprofile", "entersuc");
                    presenter.updateLocalData(response.nickName, response.getImageUrl(), response.sex, response.birthday);
                    if (handler != null) {
                        handler.onFillProfileResult(response, null);
                    }
                } else {
                    if (handler != null) {
                        ErrorCode error = new ErrorCode();
                        // A non-zero code passes the response's own code and message through; a
                        // null response becomes 200117 with a save-failed message.
                        if (response != null) {
                            error.errCode = response.getCode();
                            error.description = response.getMsg();
                        } else {
                            LOGGER.d(TAG, "callUploadAPI response is null");
                            error.errCode = 200117;
                            error.description = "保存失败";
                        }
                        handler.onFillProfileResult(null, error);
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Returns without forwarding when the activity is gone. Only request codes 102, 103 and
        // 104 go to the avatar picker; others are ignored here.
        if (!activityValid()) {
            LOGGER.d(TAG, "getActivity is null");
            return;
        }
        if (requestCode == 102
                || requestCode == 103
                || requestCode == 104) {
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void updateNickname(String nickname) {
        presenter.updateNickname(nickname);
    }

    public void updateAvatar(Uri bitmapUri) {
        presenter.updateAvatar(bitmapUri);
    }

    public void updateSex(SEX sex) {
        // A null or unlisted value calls nothing, so the presenter's sex stays as it was.
        if (sex == SEX.SEX_MAN) {
            presenter.updateSex(1);
        } else if (sex == SEX.SEX_WOMEN) {
            presenter.updateSex(2);
        } else if (sex == SEX.SEX_RESET) {
            presenter.updateSex(-1);
        }
    }

    public void updateBirthday(Date date) {
        // Stores the formatted eight-digit string, not the Date itself.
        presenter.updateBirthday(birthdayFormat.format(date));
    }

    public boolean canDataBeUpload() {
        return presenter.canDataBeUpload();
    }

    public String getNickName() {
        return presenter.getNickName();
    }

    public Uri getAvatarUri() {
        return presenter.getAvatarUri();
    }

    public SEX getSex() {
        // Any presenter code other than 1 or 2 maps to SEX_RESET, for example -1, as written for
        // SEX_RESET, or 0.
        if (presenter.getSex() == 2) {
            return SEX.SEX_WOMEN;
        } else if (presenter.getSex() == 1) {
            return SEX.SEX_MAN;
        } else {
            return SEX.SEX_RESET;
        }
    }

    /**
     * Tells the handler that the profile was not saved (200117) after a failed request.
     */
    private void reportSaveFailed(String step, Throwable e) {
        // Nothing is logged or reported when no handler is set; step names the failing call in the
        // log line, for example checkName or callUploadAPI.
        if (handler != null) {
            LOGGER.d(TAG, step + " : " + e.getMessage());
            ErrorCode error = new ErrorCode();
            error.errCode = 200117;
            error.description = "保存失败";
            handler.onFillProfileResult(null, error);
        }
    }

    public String getBirthday() {
        return presenter.getBirthday();
    }
}
