/*
 * Shows a screen for binding a WeChat or QQ account, but only when the incoming request has
 * operate code 12; any other request closes the activity at once. Tapping a binding button builds
 * a new Request with operate 9 (QQ) or 10 (WeChat) and passes it to ThirdManager. Its callback
 * shows any failure message, resets the loading view and closes the screen. Back or the title-left
 * button reports a cancel with code 8 and false to LoginDispatcher.
 */
package com.dortefen.loginsdk.activity.account;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseActivity;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.bind.LoginBindUtils;
import com.dortefen.loginsdk.thirdapi.FinishCallback;
import com.dortefen.loginsdk.thirdapi.ThirdManager;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

public class SocialBindActivity extends LoginBaseActivity implements View.OnClickListener {


    public static final String KEY_TRANSPARENT = "key_transparent";

    private ImageButton mTitleLeftButton;

    /**
     * Set by readBindData: "publish" when the intent carries a "bind_data_bean" bundle, otherwise
     * "".
     */
    private String mBindTypeTag;

    private String mBindSource;

    private final String mPublishTag = "publish";

    /**
     * Starts as the intent's "flag" extra (default 55), then readBindData may override it from the
     * bind types.
     */
    private int flag;

    /**
     * 请求对象
     */
    private Request mRequest;

    /**
     * Replaced in readBindData by LoginBindUtils.isSingleBind on the intent's bind bundle.
     */
    protected boolean mIsBindSingle = true;
    private RequestLoadingView mLoadingView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mRequest = LoginDispatcher.getRequest(getIntent());
        getIntent().getStringExtra("from_login");
        // The transparent theme has to be set before setContentView, so the layout inflates with
        // it.
        if(mRequest.getOperate() == 12){
            //设置透明主题
            setTheme(R.style.LoginSDK_Theme_Wuba_Splash);
        }

        setContentView(R.layout.loginsdk_account_login_bind_type);
        mLoadingView = (RequestLoadingView) findViewById(R.id.request_loading);
        mLoadingView.setOnButClickListener(null);

        // Only operate 12 reaches readBindData and initViews; any other code finishes without
        // wiring any button.
        if(mRequest.getOperate() == 12){
            findViewById(R.id.account_login_singlebind).setVisibility(View.GONE);
            findViewById(R.id.list_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.account_login_bind).setVisibility(View.VISIBLE);
            readBindData();
            initViews();
        }else{
            finish();
        }

    }

    private void initViews() {
        mTitleLeftButton = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleLeftButton.setVisibility(View.VISIBLE);
        mTitleLeftButton.setOnClickListener(this);

        TextView textView = (TextView) findViewById(R.id.title);
        textView.setVisibility(View.VISIBLE);
        textView.setText(R.string.login_bind_type);

        //微信绑定
        findViewById(R.id.wx_login_btn).setOnClickListener(this);
        //QQ绑定
        findViewById(R.id.qq_login_btn).setOnClickListener(this);

        findViewById(R.id.wx_login_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.qq_login_btn).setVisibility(View.VISIBLE);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.i("LOGIN_SDK", "BindWXActivity onActivityResult ");


    }

    /**
     * super.onBackPressed runs first and finishes the activity; the cancel is reported afterwards.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginDispatcher.notifyCallback(8, false, "绑定取消", null);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        final int id = v.getId();
        if (id == R.id.qq_login_btn) {
            requestBind(9);
        } else if (id == R.id.wx_login_btn) {
            requestBind(10);
        } else if (id == R.id.title_left_btn) {
            LoginDispatcher.notifyCallback(8, false, "绑定取消");
            finish();
        }
    }

    /**
     * The loading view stays in the loading state until the callback fires. The activity then
     * finishes on success and on failure alike, so each screen allows a single attempt.
     */
    private void requestBind(int operate) {
        mLoadingView.stateToLoading();
        Request request = new Request.Builder().setOperate(operate).create();
        ThirdManager.getInstance().dispatch(request, new FinishCallback() {
            @Override
            public void onFinish(boolean isSuccess, String msg) {
                // Only failures are shown to the user; on success the screen just closes.
                if (!isSuccess) {
                    ToastUtils.showToast(SocialBindActivity.this, msg);
                }
                mLoadingView.stateToNormal();
                finish();
            }
        });
    }

    /**
     * 读取绑定信息
     */
    private void readBindData() {
        // Mapping example: bind types "QQ" give 50 and "WEIXIN" gives 51. "QQ,WEIXIN" splits into
        // 2 parts and gives 55. An empty type string keeps the intent value.
        flag = getIntent().getIntExtra("flag", 55);
        final Bundle data = getIntent().getBundleExtra("bind_data_bean");
        if (data != null) {
            mBindTypeTag = mPublishTag;
        } else {
            mBindTypeTag = "";
        }
        mIsBindSingle = LoginBindUtils.isSingleBind(data);
        String thirdType = LoginBindUtils.getBindTypes(data);

        if (!TextUtils.isEmpty(thirdType)) {
            // A single entry that is neither "QQ" nor "WEIXIN" leaves flag at the intent value.
            if (thirdType.split(",").length == 1) {
                if ("QQ".equals(thirdType)) {
                    flag = 50;
                } else if ("WEIXIN".equals(thirdType)) {
                    flag = 51;
                }
            } else {
                flag = 55;
            }
        }
    }
}
