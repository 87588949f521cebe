/*
 * Shows the user's signing status and the actions that fit it. When the screen opens, it asks the
 * presenter for the status, shows a loading view, and posts the "suicide" tag so the ID card
 * screen closes. The presenter answers through one of the CheckSingView callbacks, each of which
 * stores a status code under "sign_status" in the "user_info" store. Except for rescission, each
 * callback then calls showType to choose which buttons appear, while errors show a retry view. The
 * buttons open the contract, go home, restart the ID card upload, or dial customer service after a
 * permission check and a confirmation.
 */
package com.dortefen.magicalinsurance.checksign.activity;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.backbarviewlib.BackBarView;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.dialog.customdialog.MessageShowDialog;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.financia.pdfviewlib.PDFActivity;
import com.dortefen.financia.pdfviewlib.utils.HtmlUtil;
import com.dortefen.magicalinsurance.biz_common.permission.PermissionAdapter;
import com.dortefen.magicalinsurance.checksign.R;
import com.dortefen.magicalinsurance.checksign.presenter.CheckSingPresenter;
import com.dortefen.magicalinsurance.checksign.view.CheckSingView;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog;

import java.util.List;

@Route(path = "/CheckSign/check_sign")
public class CheckSingActivity extends BaseActivity implements CheckSingView {

    private BackBarView mCheckSignBack;
    private SmartRefreshLayout mCheckSignRefresh;
    private LinearLayout mCheckSignLay;
    private TextView mCheckSignTitle;
    private TextView mCheckSignMsg;
    private FrameLayout mCheckSignCardlay;
    private TextView mCheckSignName;
    private TextView mCheckSignIdcard;
    private TextView mCheckSignNumber;
    private TextView mCheckSignContract;
    private TextView mCheckSignOrder;
    private TextView mCheckSignReset;
    private TextView mCheckSignPhone;
    private CheckSingPresenter presenter;
    private LoadingDialog loadingDialog;
    private EmptyView emptyView;

    private void assignViews() {
        mCheckSignBack = (BackBarView) findViewById(R.id.check_sign_back);
        mCheckSignRefresh = (SmartRefreshLayout) findViewById(R.id.check_sign_refresh);
        mCheckSignLay = (LinearLayout) findViewById(R.id.check_sign_lay);
        mCheckSignTitle = (TextView) findViewById(R.id.check_sign_title);
        mCheckSignMsg = (TextView) findViewById(R.id.check_sign_msg);
        mCheckSignCardlay = (FrameLayout) findViewById(R.id.check_sign_cardlay);
        mCheckSignName = (TextView) findViewById(R.id.check_sign_name);
        mCheckSignIdcard = (TextView) findViewById(R.id.check_sign_idcard);
        mCheckSignNumber = (TextView) findViewById(R.id.check_sign_number);
        mCheckSignContract = (TextView) findViewById(R.id.check_sign_contract);
        mCheckSignOrder = (TextView) findViewById(R.id.check_sign_order);
        mCheckSignReset = (TextView) findViewById(R.id.check_sign_reset);
        mCheckSignPhone = (TextView) findViewById(R.id.check_sign_phone);
        // Both pull gestures are switched off, so reloading the status normally goes through the
        // empty view's retry button.
        mCheckSignRefresh.setEnableLoadMore(false);
        mCheckSignRefresh.setEnableRefresh(false);
        ViewHelper.click(this, mCheckSignContract, mCheckSignOrder, mCheckSignReset, mCheckSignPhone);
    }

    @Override
    public void doBusiness() {
        // Uses emptyView, which initView creates, so this relies on initView having already run.
        mCheckSignBack.setBackClickCallback(new BackBarView.BackClickCallback() {
            @Override
            public void onBackClick() {
                finish();
            }
        });
        emptyView.setOnRetryClickListener(new EmptyView.OnRetryClickListener() {
            @Override
            public void onRetryClick() {
                postStaus();
            }
        });
        mCheckSignRefresh.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // The refresh indicator is closed at once, and the empty view's loading state
                // shows progress instead.
                mCheckSignRefresh.finishRefresh();
                postStaus();
            }
        });
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        RxBus.get().register(this);
        presenter = new CheckSingPresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_check_sign;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        assignViews();
        // The empty view wraps the refresh layout and switches it between loading, retry and
        // content. showType calls showContent once a status arrives.
        emptyView = EmptyView.inject(mCheckSignRefresh);
        emptyView.setEmptyResource(R.layout.layout_empty_view);
        emptyView.setRetryResource(R.layout.layout_empty_network_error);
        emptyView.setEmptyTxt("暂无数据");
        loadingDialog = new LoadingDialog(this);
        postStaus();
        // Closes CheckIDcardActivity, which finishes itself on any String posted with this tag.
        RxBus.get().post("suicide", "Bye");
    }

    private void postStaus() {
        // Fires the status request, then shows loading. A result callback later replaces the
        // loading view with content or the retry view.
        presenter.getSignStaus();
        emptyView.showLoading();
    }

    @Override
    public void onWidgetClick(View v) {
        int id = v.getId();
        if (id == R.id.check_sign_contract) {
            // The dialog is dismissed by whichever of the two contract callbacks runs.
            showLoading();
            presenter.getContractUrl();
        }
        if (id == R.id.check_sign_order) {
            // ShowProductEvent is posted before navigating home so that subscribers can react, and
            // then this screen finishes.
            RxBus.get().post(new ShowProductEvent());
            ARouter.getInstance().build("/home/index").navigation();
            finish();
        }
        if (id == R.id.check_sign_reset) {
            // Reopens the ID card upload route. That screen is closed again by the "suicide" post
            // the next time this screen opens.
            ARouter.getInstance().build("/CheckSign/idcard").navigation();
            finish();
        }
        if (id == R.id.check_sign_phone) {
            // The dial flow runs only if the phone permission group is granted. Otherwise a short
            // toast reports the denial.
            PermissionAdapter permissionAdapter = new PermissionAdapter();
            permissionAdapter.adapter(this, new Runnable() {
                @Override
                public void run() {
                    MessageShowDialog.newConfirmBuilder().setMessage("确定拨打客服电话400-123-4567吗？").isHideTitle(true).build().setDialogResultListener(new DialogClickResultListener<Integer>() {
                        @Override
                        public void result(Integer value, BaseDialogFragment dialogFragment) {

                            // A confirm result of 1 opens the dialer with the number filled in;
                            // ACTION_DIAL does not place the call itself. Any other value only
                            // dismisses the dialog.
                            if (value == 1) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4001234567"));
                                startActivity(intent);
                                dialogFragment.dismiss();
                            } else {
                                dialogFragment.dismiss();
                            }

                        }
                    }).show(getFragmentManager(), "");
                }
            }, new Runnable() {
                @Override
                public void run() {
                    CToast.showShort("权限被拒绝");
                }
            }, Manifest.permission_group.PHONE);

        }

    }

    @Override
    public void chcekSigning(String title, String msg) {
        mCheckSignTitle.setText(title);
        mCheckSignMsg.setText(msg);
        // The stored codes match the showType argument: 1 here, 2 in checkSignFail and 4 in
        // checkSignSuccess. checkSignRescission stores 3 and closes the screen instead.
        KV.getInstance("user_info").put("sign_status", "1");
        showType(1);
    }

    @Override
    public void checkSignSuccess(String title, String msg, String name, String idCard, String number) {
        mCheckSignTitle.setText(title);
        mCheckSignMsg.setText(msg);
        mCheckSignName.setText(name);
        mCheckSignIdcard.setText(idCard);
        mCheckSignNumber.setText(number);
        KV.getInstance("user_info").put("sign_status", "4");
        showType(4);
    }

    @Override
    public void checkSignFail(String title, String msg) {
        mCheckSignTitle.setText(title);
        mCheckSignMsg.setText(msg);
        KV.getInstance("user_info").put("sign_status", "2");
        showType(2);
    }

    @Override
    public void checkSignRescission() {
        KV.getInstance("user_info").put("sign_status", "3");
        // No layout is shown for this status; the screen closes right after saving it.
        finish();
    }

    @Override
    public void checkSignError(String errorMsg) {
        CToast.showLong(errorMsg);
        // The retry view's button calls postStaus to request the status again.
        emptyView.showRetry();
    }

    @Override
    public void getContractUrlSuccess(List<String> href) {
        Intent pdf = new Intent(this, PDFActivity.class);
        // The list of contract addresses becomes a single HTML string, which is passed with
        // urlType 1 to the PDF viewer.
        String htmlString = HtmlUtil.buildHtmlString(href);
        pdf.putExtra("url", htmlString);
        pdf.putExtra("urlType", 1);
        startActivity(pdf);
        dismissLoading();
    }

    @Override
    public void getContractUrlError(String errorMsg) {
        CToast.showLong(errorMsg);
        dismissLoading();
    }

    private void showType(int type) {
        // Type 4 shows the card details and the contract and order buttons. Type 2 shows reset and
        // a hollow phone button with green text, and type 1 shows only a green phone button with
        // white text. For example, showType(2) hides the card layout and shows reset and phone.
        mCheckSignCardlay.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        mCheckSignContract.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        mCheckSignOrder.setVisibility(type == 4 ? View.VISIBLE : View.GONE);
        mCheckSignReset.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        mCheckSignPhone.setVisibility(type == 1 || type == 2 ? View.VISIBLE : View.GONE);
        mCheckSignPhone.setBackground(ContextCompat.getDrawable(this, type == 1 ? R.drawable.but_background_green : R.drawable.but_background_hollow));
        mCheckSignPhone.setTextColor(ContextCompat.getColor(this, type == 1 ? R.color.color_fff : R.color.color_65DB7F));
        emptyView.showContent();
    }

    private void showLoading() {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering keeps bus events from reaching a destroyed activity. The presenter is
        // released only if initData created it.
        RxBus.get().unregister(this);
        if (presenter != null) {
            presenter.onDestroy();
        }
    }
}
