/*
 * Profile-filling form that lets the user pick an avatar, enter a nickname, choose a sex and a
 * birthday, and save them. Each edit is handed to a FillProfileComponent, which the fragment
 * creates in onCreate, attaches in onCreateView and detaches in onDestroy, and which reports back
 * through the FillProfileListener callbacks below. Sex and birthday changes start an immediate
 * upload with fillUserProfile(false), while the save button calls fillUserProfile(true) and, once
 * that succeeds, finishes the host activity with RESULT_OK. The save button is enabled or disabled
 * from canDataBeUpload() after every edit.
 */
package com.dortefen.loginsdk.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.NameAvatarResponse;
import com.dortefen.loginsdk.router.FillProfileComponent;
import com.dortefen.loginsdk.router.FillProfileListener;
import com.dortefen.loginsdk.utils.ErrorCode;
import com.dortefen.loginsdk.utils.SimpleTextWatcher;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FillProfileFragment extends Fragment implements FillProfileListener {

    public static Fragment newInstance() {
        return new FillProfileFragment();
    }

    /**
     * Created in onCreate with the host activity and this fragment as listener, so it exists
     * before onCreateView calls attach on it.
     */
    private FillProfileComponent mFillProfileComponent;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.loginsdk_fill_profile_fragment, container, false);
        mFillProfileComponent.attach(this);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindTopButtons(view);
        bindFormViews(view);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // WmdaAgent is notified of each lifecycle step before the super call, here and in the
        // other lifecycle overrides below.
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
        mFillProfileComponent = new FillProfileComponent(getActivity(), this);
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        mFillProfileComponent.detach();
    }

    /**
     * Close and skip both end the screen with RESULT_CANCELED and differ only in the action they
     * log; either view may be absent from the layout.
     */
    private void bindTopButtons(View root) {
        final View close = root.findViewById(R.id.login_left_close);
        if (close != null) {
            close.setVisibility(View.VISIBLE);
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.log("Close fill profile");

                    LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "close");

                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });
        }

        final View skip = root.findViewById(R.id.login_skip_menu);
        if (skip != null) {
            skip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LOGGER.log("Skip fill profile");

                    LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "ignore");

                    getActivity().setResult(Activity.RESULT_CANCELED);
                    getActivity().finish();
                }
            });
        }
    }

    private TextView mBirthdayTxt;
    private Button mSaveProfileBtn;
    private ImageView mAvatarImg;
    private RequestLoadingView mRequestLoadingView;
    private Button mSyncWeixinButton;

    /**
     * Pattern used by onBirthdaySelected to render the birthday text, placing a Chinese character
     * after the year, month and day.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");

    private void bindFormViews(View root) {
        final View cameraBtn = root.findViewById(R.id.login_fill_avatar_camera);
        if (cameraBtn != null) {
            cameraBtn.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "photo");

                    // The photo picker opens only when checkViewDataStatus() returns false; a true
                    // result leaves the tap with no further effect here.
                    final boolean hasDirty = mFillProfileComponent.checkViewDataStatus();
                    if (!hasDirty) {
                        mFillProfileComponent.showPhotoPicker();
                    }
                }
            });
        }

        final EditText et = (EditText) root.findViewById(R.id.login_input_nickname);
        if (et != null) {
            et.addTextChangedListener(new SimpleTextWatcher() {
                public void afterTextChanged(Editable s) {
                    // Every keystroke pushes the full current text to the component, then
                    // recomputes whether save may be enabled.
                    mFillProfileComponent.updateNickname(s.toString());

                    updateSaveButtonState();
                }
            });

            et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "nickname");

                        // Gaining focus runs checkViewDataStatus() without using its return value.
                        mFillProfileComponent.checkViewDataStatus();
                    }
                }
            });

        }

        final LinearLayout layout = (LinearLayout) root.findViewById(R.id.login_input_nickname_content);
        if (layout != null) {
            layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    // Tapping anywhere in the nickname row focuses the field and raises the soft
                    // keyboard.
                    et.requestFocus();
                    DeviceUtils.showSoftInput(getActivity(), et);
                }
            });
        }


        final ImageView manBtn = (ImageView) root.findViewById(R.id.loginsdk_profile_male);
        final ImageView womenBtn = (ImageView) root.findViewById(R.id.loginsdk_profile_female);
        // The two sex buttons work as a toggle pair: each listener keeps its own checked flag, and
        // choosing one hides the other, so only one flag can be true at a time.
        if (manBtn != null && womenBtn != null) {
            manBtn.setOnClickListener(new View.OnClickListener() {
                boolean checked = false;

                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    checked = updateSexSelection(checked, womenBtn, FillProfileComponent.SEX.SEX_MAN);
                }
            });

            womenBtn.setOnClickListener(new View.OnClickListener() {
                boolean checked = false;

                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    checked = updateSexSelection(checked, manBtn, FillProfileComponent.SEX.SEX_WOMEN);
                }
            });

        }

        mBirthdayTxt = (TextView) root.findViewById(R.id.loginsdk_profile_birthday);
        if (mBirthdayTxt != null) {
            // Any change of the birthday text, which onBirthdaySelected makes after a date is
            // picked, shows the loading view and starts a non-final upload.
            mBirthdayTxt.addTextChangedListener(new SimpleTextWatcher() {
                public void afterTextChanged(Editable s) {
                    mRequestLoadingView.stateToLoading();
                    mFillProfileComponent.fillUserProfile(false);

                    updateSaveButtonState();
                }
            });
            mBirthdayTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    mFillProfileComponent.showDatePickerDialog();
                }
            });
        }

        mSaveProfileBtn = (Button) root.findViewById(R.id.login_save);
        mSaveProfileBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "enter");

                mRequestLoadingView.stateToLoading();
                // Unlike the sex and birthday uploads, this one is final: requestSave is set so
                // onFillProfileResult shows the outcome and finishes on success.
                requestSave = true;
                mFillProfileComponent.fillUserProfile(true);
            }
        });


        mSyncWeixinButton = (Button) root.findViewById(R.id.login_sync_weixin);
        // The Weixin sync button is shown and wired only in offline mode; without a network
        // connection a tap shows a toast instead of syncing.
        if (LoginSetting.offlineMode && mSyncWeixinButton != null) {
            mSyncWeixinButton.setVisibility(View.VISIBLE);
            mSyncWeixinButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    LoginActionLog.writeClientLog(v.getContext(), "personalprofile", "wechatclick");

                    if (!DeviceUtils.isNetworkAvailable(getActivity())) {
                        showToast(getActivity(), getResources().getString(R.string.net_unavailable_exception_msg));
                    } else {
                        mFillProfileComponent.syncWXUserProfile();
                    }
                }
            });
        }

        // Set to normal at bind time; the loading state is entered before each upload and cleared
        // again in onFillProfileResult.
        mRequestLoadingView = (RequestLoadingView) root.findViewById(R.id.request_loading);
        mRequestLoadingView.stateToNormal();

        mAvatarImg = (ImageView) root.findViewById(R.id.login_avatar_preview);

        // Sets the initial enabled state of the save button from the component's data before any
        // edit.
        updateSaveButtonState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results forwarded here by the activity are handed to the component unfiltered.
        mFillProfileComponent.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Toggles one sex button and returns the new checked flag for the caller to store. Example: a
     * first tap on male turns false into true, hides the female button, sets SEX_MAN and starts a
     * non-final upload; a second tap turns it back to false, shows the female button again and
     * sets SEX_RESET without uploading. Both paths then refresh the save button, log the tap and
     * hide the keyboard.
     */
    private boolean updateSexSelection(boolean isChecked, ImageView targetView, FillProfileComponent.SEX sex) {
        if (!isChecked) {
            isChecked = true;
            targetView.setVisibility(View.GONE);

            mFillProfileComponent.updateSex(sex);
            mRequestLoadingView.stateToLoading();
            mFillProfileComponent.fillUserProfile(false);
        } else {
            isChecked = false;
            targetView.setVisibility(View.VISIBLE);

            mFillProfileComponent.updateSex(FillProfileComponent.SEX.SEX_RESET);
        }

        updateSaveButtonState();

        LoginActionLog.writeClientLog(getContext(), "personalprofile", "sex");

        DeviceUtils.hideSoftInputFromWindow(getActivity());

        return isChecked;
    }

    /**
     * Set to true by the save button; until then upload results show only error toasts and never
     * finish the screen.
     */
    private boolean requestSave = false;

    /**
     * Shows a short toast anchored to the top of the screen 180 dp down; applyDimension converts
     * that to pixels, for example 360 px at a display density of 2.0.
     */
    void showToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        int topOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                180, getResources().getDisplayMetrics());
        LOGGER.log("topOffset:" + topOffset);
        toast.setGravity(Gravity.TOP, 0, topOffset);
        toast.show();
    }

    private void updateSaveButtonState() {
        mSaveProfileBtn.setEnabled(mFillProfileComponent.canDataBeUpload());
    }

    /**
     * Stores the picked date in the component first; setting the text afterwards fires the
     * birthday watcher, which starts the upload with that date already in place.
     */
    @Override
    public void onBirthdaySelected(Date date) {
        mFillProfileComponent.updateBirthday(date);

        String dateText = format.format(date);
        mBirthdayTxt.setText(dateText);
    }

    /**
     * A non-null ErrorCode is always toasted; otherwise a null response or a non-zero code counts
     * as failure and a zero code as success, both reported only after the save button was pressed.
     * Example: code 0 with requestSave true toasts a success text, sets RESULT_OK and finishes; a
     * failed save toasts the response message, or a fixed text when the response is null.
     */
    @Override
    public void onFillProfileResult(NameAvatarResponse response, ErrorCode errorMsg) {
        mRequestLoadingView.stateToNormal();
        if (errorMsg != null) {
            LOGGER.d("LOGIN_SDK", "onFillProfileResult : " + errorMsg.description);
            showToast(getActivity(), errorMsg.description);
        } else {
            if (response == null || response.getCode() != 0) {
                if (requestSave) {
                    showToast(getActivity(), (response != null) ? response.getMsg() : "保存失败");
                }
            } else {
                if (requestSave) {
                    showToast(getActivity(), "保存成功");
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        }
    }

    /**
     * Error code 0 sets RESULT_OK; any other code toasts its description and sets RESULT_CANCELED;
     * a null ErrorCode leaves the result as it was. The screen finishes in all three cases.
     */
    @Override
    public void onSyncWeixinResult(ErrorCode errorMsg) {
        if (errorMsg != null && errorMsg.errCode == 0) {
            getActivity().setResult(Activity.RESULT_OK);
        } else if (errorMsg != null) {
            showToast(getActivity(), errorMsg.description);
            getActivity().setResult(Activity.RESULT_CANCELED);
        }
        getActivity().finish();
    }

    @Override
    public void onCheckPhotoResult(Uri uri) {
        // A null Uri is ignored; otherwise the preview and the component are updated before the
        // save button is re-evaluated.
        if (uri != null) {
            mAvatarImg.setImageURI(uri);
            mFillProfileComponent.updateAvatar(uri);

            updateSaveButtonState();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        WmdaAgent.onSupportFragmentHiddenChanged(this, hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        WmdaAgent.onSupportFragmentPaused(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
}
