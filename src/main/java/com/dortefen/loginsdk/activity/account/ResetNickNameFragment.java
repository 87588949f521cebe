/*
 * Lets the user edit the nickname, prefilled from LoginPrefs, and upload it. A text watcher undoes
 * any edit that pushes the byte length past 20. On save, isNickNameLegal checks the trimmed text
 * in a fixed order. A legal name is sent through a fresh ProfileEditController whose listener sets
 * RESULT_OK or RESULT_CANCELED and closes the activity. Any other result shows a dialog with the
 * text from getNickNameErrorMessage. The controller's tasks are cancelled before a new save and in
 * onDestroy.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.views.base.AnimatedDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ResetNickNameFragment extends Fragment {
    /**
     * Return codes of isNickNameLegal: -1 means legal, and each other code selects one message in
     * getNickNameErrorMessage.
     */
    private static final int NICK_NAME_LEGAL = -1;
    private static final int ILLEGAL_TYPE_NULL = 3;
    private static final int ILLEGAL_TYPE_SPACE = 2;
    private static final int ILLEGAL_TYPE_SPECIAL_CHAR = 1;
    private static final int ILLEGAL_TYPE_LENGTH = 0;
    private static final int NICK_NAME_MAX_BYTE_LENGTH = 20; //汉字用两个字节表示
    private Button saveButton;
    private EditText nickNameEditText;
    private InputMethodManager inputMethodManager;
    /**
     * Null until the first legal save; after that it always holds the most recent controller.
     */
    private ProfileEditController nickNameUploader = null;
    private ImageButton backButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.loginsdk_fragment_nickname_reset, container, false);
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        backButton = (ImageButton) view.findViewById(R.id.title_left_btn);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                getActivity().finish();
                // finish() only schedules closing, so getActivity() still gives the activity for
                // this log call.
                LoginActionLog.writeClientLog(getActivity(), "loginnickname", "goback", LoginSetting.clientType);
            }
        });
        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText("修改昵称");

        saveButton = (Button) view.findViewById(R.id.title_right_txt_btn);
        saveButton.setVisibility(View.VISIBLE);
        saveButton.setText("保存");
        saveButton.setTextColor(Color.BLACK);
        saveButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                LoginActionLog.writeClientLog(getActivity(), "loginnickname", "save", LoginSetting.clientType);
                // Trimming means leading or trailing spaces are dropped silently; only inner
                // spaces reach the space check.
                String nickName = nickNameEditText.getText().toString().trim();
                int illegalType = isNickNameLegal(nickName);
                if(illegalType == NICK_NAME_LEGAL) {
                    // A new controller is made on each valid save; the previous one is cancelled
                    // first, so onDestroy only needs to cancel the latest one.
                    if (nickNameUploader != null) {
                        nickNameUploader.cancelTasks();
                    }
                    nickNameUploader = new ProfileEditController(getActivity());
                    nickNameUploader.setUploadListener(new ProfileEditController.UploadListener() {

                        @Override
                        public void onUploadSuccess() {
                            // Lets the screen that opened this activity know the nickname was
                            // changed.
                            getActivity().setResult(Activity.RESULT_OK);
                            getActivity().finish();
                        }

                        @Override
                        public void onUploadFail() {
                            // A failed upload also closes the page, returning RESULT_CANCELED
                            // instead.
                            getActivity().setResult(Activity.RESULT_CANCELED);
                            getActivity().finish();
                        }
                    });

                    nickNameUploader.updateNickname(nickName, LoginSetting.clientType, true);

                } else {
                    AnimatedDialog.Builder mBuilder = new AnimatedDialog.Builder(getActivity());
                    mBuilder.setTitle("提示")
                    .setMessage(getNickNameErrorMessage(illegalType))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        	WmdaAgent.onDialogClick(dialog, which);
                            dialog.dismiss();
                        }
                    });
                    Dialog mDialog = mBuilder.create();
                    // The dialog can only be closed with its button, not by tapping outside.
                    mDialog.setCanceledOnTouchOutside(false);
                    mDialog.show();
                }
            }
            
        });
        nickNameEditText = (EditText) view.findViewById(R.id.nickname_edit_text);
        nickNameEditText.setText(LoginPrefs.getNickName());
        // Puts the cursor at the end of the prefilled nickname.
        nickNameEditText.setSelection(nickNameEditText.getText().toString().length());
        nickNameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Save is enabled when the field gains focus and is never disabled here;
                    // onResume requests focus, so it is normally enabled once the screen shows.
                    saveButton.setEnabled(true);
                }
            }
        });

        nickNameEditText.addTextChangedListener(new TextWatcher() {
            // Holds the text as it was just before the current change so that change can be
            // undone.
            String tempBeforeText = "";
            String tempAfterText = "";

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                tempBeforeText = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                tempAfterText = s.toString();
                int byteLength = StringUtils2.byteLength(tempAfterText);
                int textLength = StringUtils2.byteLength(tempBeforeText);
                // Example: 19 bytes of Latin text plus one Chinese character gives 21 > 20 while
                // the old text was 19, so the old text comes back; if the old text was already
                // over 20 (e.g. a long prefilled name), the edit is kept so the user can shorten
                // it.
                if (byteLength > NICK_NAME_MAX_BYTE_LENGTH) {
                    if (textLength > NICK_NAME_MAX_BYTE_LENGTH) {
                        return;
                    }
                    // 超出长度时恢复为修改前的内容
                    nickNameEditText.removeTextChangedListener(this);
                    nickNameEditText.setText(tempBeforeText);
                    nickNameEditText.setSelection(tempBeforeText.length());
                    nickNameEditText.addTextChangedListener(this);
                }
            }
        });

        return view;

    }

    @Override
    public void onResume() {
        WmdaAgent.onSupportFragmentResumed(this);
        super.onResume();
        // Requesting focus also fires the focus listener that enables the save button.
        nickNameEditText.requestFocus();
        inputMethodManager.showSoftInput(nickNameEditText, 0);
    }
    
    /**
     * 昵称格式校验
     */
    private int isNickNameLegal(String nickName) {
        // Checks run in order and the first failure wins: empty, then over 20 bytes, then a space,
        // then other characters; e.g. "a b" yields ILLEGAL_TYPE_SPACE although the space also
        // fails the pattern, and "ab!" yields ILLEGAL_TYPE_SPECIAL_CHAR.
        if(TextUtils.isEmpty(nickName)) {
            return ILLEGAL_TYPE_NULL;
        }

        int byteLength = StringUtils2.byteLength(nickName);
        if (byteLength > NICK_NAME_MAX_BYTE_LENGTH) {
            return ILLEGAL_TYPE_LENGTH;
        }

        if(StringUtils2.containsSpace(nickName)){
            return ILLEGAL_TYPE_SPACE;
        }

        if (matchesNickNamePattern(nickName)) {
            return ILLEGAL_TYPE_SPECIAL_CHAR;
        }

        return NICK_NAME_LEGAL;
    }

    private static boolean matchesNickNamePattern(String str) {
        String regex = "^[a-zA-Z0-9_\\u4e00-\\u9fa5]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(str);
        return !matcher.matches();
    }

    @Override
    public void onDestroy() {
        WmdaAgent.onSupportFragmentDestroy(this);
        super.onDestroy();
        // Only the latest controller needs cancelling here, since each new save cancels the one
        // before.
        if(nickNameUploader != null) {
            nickNameUploader.cancelTasks();
        }
    }
    
    private String getNickNameErrorMessage(int illegalType) {
        // Stays empty for NICK_NAME_LEGAL or any unknown code; the save handler only passes codes
        // that are not NICK_NAME_LEGAL.
        String nickNameErrorMessage = "";
        switch (illegalType) {
            case ILLEGAL_TYPE_LENGTH:
                nickNameErrorMessage = "昵称长度超过范围，最多20个字符或10个汉字";
                break;
            case ILLEGAL_TYPE_SPACE:
                nickNameErrorMessage = "昵称不能包含空格";
                break;
            case ILLEGAL_TYPE_SPECIAL_CHAR:
                nickNameErrorMessage = "昵称不能包含特殊字符";
                break;
            case ILLEGAL_TYPE_NULL:
                nickNameErrorMessage = "昵称不能为空，请重新填写";
                break;
            default:
                break;
        }
        return nickNameErrorMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        WmdaAgent.onSupportFragmentCreated(this);
        super.onCreate(savedInstanceState);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        WmdaAgent.setSupportFragmentUserVisibleHint(this, isVisibleToUser);
        super.setUserVisibleHint(isVisibleToUser);
    }
    
}
