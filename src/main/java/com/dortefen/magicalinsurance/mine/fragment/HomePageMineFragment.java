/*
 * Shows the signed-in agent's "mine" page: profile header, income figures, unread message badge,
 * order and service entrances, and the signing status. Each resume, pull-to-refresh or RxBus event
 * runs checkLoginStatus, which reads the login and hide-income flags from KV and asks
 * HomePageMinePresenter for data. The presenter answers through the IHomePageMineView callbacks,
 * which fill the views, cache the income figures and sign status in fields, and write user details
 * back to the "user_info" KV store. Click handlers use the cached login flag and sign status to
 * choose between the login page, the signing dialog and the target screen.
 */
package com.dortefen.magicalinsurance.mine.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.dialog.customdialog.CustomDialog;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseFragment;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.net.DomainUtil;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.biz_common.util.StringUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.activity.AboutActivity;
import com.dortefen.magicalinsurance.mine.activity.InviteRegisterActivity;
import com.dortefen.magicalinsurance.mine.adapter.MyServiceAdapter;
import com.dortefen.magicalinsurance.mine.adapter.OrderEntranceAdapter;
import com.dortefen.magicalinsurance.mine.bean.AgentInfoBean;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyServiceBean;
import com.dortefen.magicalinsurance.mine.presenter.HomePageMinePresenter;
import com.dortefen.magicalinsurance.mine.view.IHomePageMineView;
import com.dortefen.magicalinsurance.res_lib.bean.PushDevAndExpBean;
import com.dortefen.magicalinsurance.res_lib.bean.ReloadEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UnsignedEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UserBean;
import com.dortefen.magicalinsurance.res_lib.widget.CircleImageView;
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The route path lets ARouter find and create this fragment by name, in the same way this class
 * opens other screens with build(path).navigation().
 */
@Route(path = "/my/homepage")
public class HomePageMineFragment extends BaseFragment implements IHomePageMineView {

    /**
     * Cached copy of the "is_login" KV flag, refreshed by checkLoginStatus; every click handler
     * reads this field instead of KV.
     */
    private boolean mIsLogin;
    private TextView mGoLoginOrRegister;
    private TextView mUserName;
    private TextView mUserMobile;
    private CircleImageView mUserAvatar;
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mOrderEntranceList;
    private OrderEntranceAdapter mOrderEntranceAdapter;
    private RecyclerView mServiceEntranceList;
    private MyServiceAdapter mServiceEntranceAdapter;
    /**
     * Copy of the last service list from onGetServiceInfo; the service click handler indexes it by
     * adapter position, so it must hold the same items in the same order as the adapter.
     */
    private List<MyServiceBean> myServiceBeanList = new ArrayList<>();
    private HomePageMinePresenter mPresenter;

    /**
     * True means the three income figures are masked; it is loaded from KV on each refresh and
     * toggled by the hide-income icon.
     */
    private boolean mIncomeIsHide;
    private ImageView mHideIncome;
    private TextView mIncomeBalanceTv;
    private TextView mIncomeDealingTv;
    private TextView mIncomeAmountTv;
    private TextView mMessageCountTv;

    /**
     * Last balance figures from onGetUserInfo; setIncomeVisible reads them when it shows unmasked
     * values, so they stay 0 until user info first arrives.
     */
    private double mIncomeBalance = 0;
    private double mIncomeDealing = 0;
    private double mIncomeAmount = 0;

    /**
     * Sign status as a string code, as documented in checkSignStatus; only "4" opens the
     * withdrawal and income lists, so the initial "-1" shows the signing dialog until user info
     * arrives.
     */
    private String mSignStatus = "-1";

    public static HomePageMineFragment getInstance() {
        return new HomePageMineFragment();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the page reloads login state and data; the RxBus handlers below also
        // route through here.
        checkLoginStatus();
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Registration is paired with the unregister in onDestroy; without it the @Subscribe
        // methods never receive events.
        RxBus.get().register(this);
        // checkLoginStatus calls this presenter, so it must exist before the first onResume or
        // refresh.
        mPresenter = new HomePageMinePresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.mine_fragment_homepage;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        mGoLoginOrRegister = ViewHelper.f(contentView, R.id.tv_mine_register_or_login);
        mUserName = ViewHelper.f(contentView, R.id.tv_mine_user_name);
        mUserMobile = ViewHelper.f(contentView, R.id.tv_mine_user_phone);
        mUserAvatar = ViewHelper.f(contentView, R.id.ci_mine_avatar);
        mRefreshLayout = ViewHelper.f(contentView, R.id.rl_mine_homepage_refresh);
        // Pull-to-refresh runs the same path as onResume; the spinner is stopped only by the
        // service-info callbacks.
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                checkLoginStatus();
            }
        });

        mOrderEntranceList = ViewHelper.f(contentView, R.id.recycler_mine_order);
        // Three-column grid; nested scrolling is off so the list scrolls with the page's outer
        // scroll instead of on its own.
        mOrderEntranceList.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mOrderEntranceList.setNestedScrollingEnabled(false);
        mOrderEntranceAdapter = new OrderEntranceAdapter();
        // The tapped position is ignored: any order tile opens the order page when logged in,
        // otherwise the login page.
        mOrderEntranceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops a tap that FastClickHelper judges too close to the previous one, so one
                // press does not open two screens.
                if (FastClickHelper.isFastClick()) return;
                if (mIsLogin) {
                    ARouter.getInstance().build("/order/homepage").navigation();
                } else {
                    ARouter.getInstance().build("/login/homepage").navigation();
                }
            }
        });
        mOrderEntranceList.setAdapter(mOrderEntranceAdapter);
        // The order grid always holds this single fixed entry; no response from the presenter
        // changes it.
        mOrderEntranceAdapter.setNewData(new ArrayList<>(Collections.singletonList("个险订单")));

        mServiceEntranceList = ViewHelper.f(contentView, R.id.recycler_mine_service);
        mServiceEntranceList.setNestedScrollingEnabled(false);
        mServiceEntranceList.setLayoutManager(new GridLayoutManager(mActivity, 3));
        mServiceEntranceAdapter = new MyServiceAdapter();
        // Opens the tapped service's URL in InviteRegisterActivity; a service with a null or empty
        // URL does nothing.
        mServiceEntranceAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (FastClickHelper.isFastClick()) return;
                if (mIsLogin) {
                    // Reads myServiceBeanList rather than the adapter, which is why
                    // onGetServiceInfo keeps the two lists in step.
                    if (TextUtils.isEmpty(myServiceBeanList.get(position).getUrl())) return;
                    Intent intent = new Intent(getActivity(), InviteRegisterActivity.class);
                    intent.putExtra("url", myServiceBeanList.get(position).getUrl());
                    startActivity(intent);
                } else {
                    ARouter.getInstance().build("/login/homepage").navigation();
                }
            }
        });
        mServiceEntranceList.setAdapter(mServiceEntranceAdapter);

        mHideIncome = ViewHelper.f(contentView, R.id.iv_mine_hide_income);
        mIncomeBalanceTv = ViewHelper.f(contentView, R.id.tv_mine_income_balance);
        mIncomeDealingTv = ViewHelper.f(contentView, R.id.tv_mine_income_dealing);
        mIncomeAmountTv = ViewHelper.f(contentView, R.id.tv_mine_income_amount);
        mMessageCountTv = ViewHelper.f(contentView, R.id.tv_mine_message_count);

        // Hands this fragment and these views to ViewHelper.click; onWidgetClick below branches on
        // the same view ids.
        ViewHelper.click(this, mGoLoginOrRegister, ViewHelper.f(contentView, R.id.ll_mine_goto_signed),
                ViewHelper.f(contentView, R.id.ci_mine_avatar), ViewHelper.f(contentView, R.id.tv_mine_check_sign_info),
                ViewHelper.f(contentView, R.id.btn_mine_auditing), ViewHelper.f(contentView, R.id.cl_mine_feedback),
                ViewHelper.f(contentView, R.id.cl_mine_about), ViewHelper.f(contentView, R.id.cl_mine_setting),
                ViewHelper.f(contentView, R.id.iv_mine_income_withdraw), ViewHelper.f(contentView, R.id.iv_mine_message_enter),
                ViewHelper.f(contentView, R.id.iv_mine_customer_service),
                ViewHelper.f(contentView, R.id.ll_mine_income_balance), ViewHelper.f(contentView, R.id.ll_mine_income_dealing),
                ViewHelper.f(contentView, R.id.ll_mine_income_amount), mHideIncome);
    }

    @Override
    public void onWidgetClick(View v) {
        // The fast-click check runs before the login check, so a rapid second tap is dropped even
        // when it would only go to login.
        if (FastClickHelper.isFastClick()) return;

        // While logged out, every view registered in initView opens the login page, whichever one
        // was tapped.
        if (!mIsLogin) {
            ARouter.getInstance().build("/login/homepage").navigation();
            return;
        }

        int id = v.getId();
        if (id == R.id.ci_mine_avatar || id == R.id.cl_mine_setting) {
            //跳转个人资料界面
            ARouter.getInstance().build("/profile/homepage").navigation();
        } else if (id == R.id.tv_mine_register_or_login) {
            //去登录或注册
            ARouter.getInstance().build("/login/homepage").navigation();
        } else if (id == R.id.cl_mine_about) {
            //关于界面
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            // The about page is a web page; its address is the H5 base URL plus this path, passed
            // as the "url" extra.
            intent.putExtra("url", DomainUtil.getH5Url() + "personal/aboutus");
            startActivity(intent);
        } else if (id == R.id.iv_mine_hide_income) {
            //隐藏收入
            checkIncomeStatus();
        } else if (id == R.id.iv_mine_income_withdraw || id == R.id.ll_mine_income_balance) {
            //跳转提现页面（余额可提现）
            if ("4".equals(mSignStatus)) {//签约成功并审核通过
                // Status "4" is the only one that reaches withdrawal; every other status,
                // including the initial "-1", gets the signing dialog.
                ARouter.getInstance().build("/cashwithdrawal/index").navigation();
            } else {
                showSignDialog();
            }
        } else if (id == R.id.ll_mine_income_dealing) {
            //跳转在途金额页面
            if ("4".equals(mSignStatus)) {//签约成功并审核通过
                // The in-transit and credited screens share one route and differ only by brokerage
                // state in the JSON "params" extra: "1" here, "0" in the credited branch below.
                PushDevAndExpBean brokerageBeanState = new PushDevAndExpBean();
                brokerageBeanState.setBrokerageState("1");
                Gson gson = new Gson();
                String params = gson.toJson(brokerageBeanState);
                ARouter.getInstance().build("/cashwithdrawal/devAndExpList").withString("params", params).navigation();
            } else {
                showSignDialog();
            }
        } else if (id == R.id.ll_mine_income_amount) {
            //跳转已入账金额页面
            if ("4".equals(mSignStatus)) {//签约成功并审核通过
                PushDevAndExpBean brokerageBeanState = new PushDevAndExpBean();
                brokerageBeanState.setBrokerageState("0");
                Gson gson = new Gson();
                String params = gson.toJson(brokerageBeanState);
                ARouter.getInstance().build("/cashwithdrawal/devAndExpList").withString("params", params).navigation();
            } else {
                showSignDialog();
            }
        } else if (id == R.id.iv_mine_message_enter) {
            //跳转信息列表页面
            ARouter.getInstance().build("/my/msg").navigation();
        } else if (id == R.id.iv_mine_customer_service) {
            //拨打客服电话
            MessageShowDialog messageShowDialog = MessageShowDialog.newConfirmBuilder()
                    .setMessage(getString(R.string.customer_service))
                    .setLeftBtn(getString(R.string.mine_cancel))
                    .isHideTitle(true)
                    .build();
            // The dialog reports which button was pressed; only 1 dials the hotline, and the
            // dialog is dismissed for any result.
            messageShowDialog.setDialogResultListener(new DialogClickResultListener<Integer>() {
                @Override
                public void result(Integer data, BaseDialogFragment baseDialogFragment) {
                    if (data == 1) {
                        //拨打客服热线
                        callServicePhone();
                    }
                    baseDialogFragment.dismiss();
                }
            });
            messageShowDialog.show(mActivity);
        } else if (id == R.id.cl_mine_feedback) {
            //进入反馈界面
            ARouter.getInstance().build("/my/feed").navigation();
        } else if (id == R.id.ll_mine_goto_signed) {
            //去签约
            ARouter.getInstance().build("/CheckSign/idcard").navigation();
        } else if (id == R.id.tv_mine_check_sign_info || id == R.id.btn_mine_auditing) {
            //审批中和审批失败，查看签约信息
            ARouter.getInstance().build("/CheckSign/check_sign").navigation();
        }
    }

    @Override
    public void onGetServiceInfoFailed(String message) {
        // A failed service request hides the whole service section, stops the refresh spinner and
        // shows the message.
        ViewHelper.f(contentView, R.id.layout_my_service).setVisibility(View.GONE);
        mRefreshLayout.finishRefresh();
        CToast.showShort(message);
    }

    @Override
    public void onGetServiceInfo(List<MyServiceBean> list) {
        // Clears and refills the local copy before handing the list to the adapter, so the click
        // handler's positions match what is shown.
        ViewHelper.f(contentView, R.id.layout_my_service).setVisibility(View.VISIBLE);
        myServiceBeanList.clear();
        myServiceBeanList.addAll(list);
        mServiceEntranceAdapter.setNewData(list);
        // A refresh ends when the service request returns, whether or not the user-info and
        // message-count requests have finished.
        mRefreshLayout.finishRefresh();
    }

    /**
     * 获取消息数量
     */
    @Override
    public void onGetUnreadMsgSucceed(MsgCountBean msgCountBean) {
        // A null response or a count of zero or less hides the badge; 1 to 9 use the narrow
        // background, and larger counts use the wide one. For example, 7 shows "7" on the narrow
        // badge, 42 shows "42" on the wide badge, and 150 shows the over-99 string on the wide
        // badge.
        if (msgCountBean == null) {
            mMessageCountTv.setVisibility(View.GONE);
            return;
        }
        int count = msgCountBean.getCount();
        if (count <= 0) {
            mMessageCountTv.setVisibility(View.GONE);
            return;
        } else if (count < 10) {
            mMessageCountTv.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rd6_e60000_h12_w12));
            mMessageCountTv.setText("" + count);
        } else if (count < 99) {
            mMessageCountTv.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rd6_e60000_h12_w23));
            mMessageCountTv.setText("" + count);
        } else {
            mMessageCountTv.setBackground(mActivity.getResources().getDrawable(R.drawable.bg_rd6_e60000_h12_w23));
            mMessageCountTv.setText(mActivity.getResources().getText(R.string.mine_message_count_over_99));
        }
        mMessageCountTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onGetUserInfo(AgentInfoBean agentInfoBean) {
        // A null bean leaves everything as it was, including mSignStatus and the income fields.
        if (agentInfoBean == null) return;
        mSignStatus = agentInfoBean.getSignSts();
        mUserName.setText(agentInfoBean.getNickName());
        String userPhone = StringUtils.hidePhoneNumber(agentInfoBean.getMobileNo());
        mUserMobile.setText(userPhone);
        if (mActivity != null) {
            // Skipped when the fragment has no activity, since Glide needs a context; the default
            // avatar is shown until the image loads.
            Glide.with(mActivity).load(agentInfoBean.getHeadImgUrl()).dontAnimate().centerCrop().placeholder(R.drawable.ic_mine_default_avatar).into(mUserAvatar);
        }
        // Two decimals in the default locale, so 1234.5 becomes "1234.50"; these texts may be
        // masked again by setIncomeVisible below.
        mIncomeBalanceTv.setText(String.format("%.2f", agentInfoBean.getBalance()));
        mIncomeDealingTv.setText(String.format("%.2f", agentInfoBean.getExpectIncome()));
        mIncomeAmountTv.setText(String.format("%.2f", agentInfoBean.getAccIncome()));
        checkSignStatus(agentInfoBean);
        // Must run before setIncomeVisible, because that method redraws the figures from the
        // fields saveUserInfo fills; in the other order the previous values would be shown.
        saveUserInfo(agentInfoBean);//存储关键信息
        setIncomeVisible(mIncomeIsHide);
        // For statuses 0, 2 and 3 an UnsignedEvent is posted, but only while the
        // "login_show_dialog" flag in the "login" store is true.
        if ("0".equals(agentInfoBean.getSignSts()) || "3".equals(agentInfoBean.getSignSts()) || "2".equals(agentInfoBean.getSignSts())) {
            boolean showPushDialog = KV.getInstance("login").getBoolean("login_show_dialog", false);
            if (showPushDialog) {
                RxBus.get().post(new UnsignedEvent());
            }
        }

    }

    @Override
    public void onGetAgentInfoFailed(String msg) {
        // Only shows the message; the header, income figures and sign status keep their previous
        // values.
        CToast.showShort(msg);
    }

    private void callServicePhone() {
        // ACTION_DIAL opens the dialer with the hotline number filled in; the user still has to
        // place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL);
        Uri data = Uri.parse("tel:" + getString(R.string.customer_service_mobile));
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * Flips the mask, redraws the figures and saves the flag, so the choice survives the reload
     * from KV in checkLoginStatus.
     */
    private void checkIncomeStatus() {
        mIncomeIsHide = !mIncomeIsHide;
        setIncomeVisible(mIncomeIsHide);
        KV.getInstance("user_info").put("is_hide_income", mIncomeIsHide);
    }

    /**
     * Passing true masks all three figures with asterisks and shows the "hide" icon; false prints
     * the cached fields with two decimals and shows the "show" icon.
     */
    private void setIncomeVisible(boolean visible) {
        if (visible) {
            mIncomeBalanceTv.setText("*****");
            mIncomeDealingTv.setText("*****");
            mIncomeAmountTv.setText("*****");
            mHideIncome.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_mine_homepage_income_hide));
        } else {
            mIncomeBalanceTv.setText(String.format("%.2f", mIncomeBalance));
            mIncomeDealingTv.setText(String.format("%.2f", mIncomeDealing));
            mIncomeAmountTv.setText(String.format("%.2f", mIncomeAmount));
            mHideIncome.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_mine_homepage_income_show));
        }
    }

    private void checkSignStatus(AgentInfoBean agentInfoBean) {
        /**
         *  signSts:
         *  0 代理人未签约
         *  1 代理人签约审核中
         *  2 代理人签约审核未通过
         *  3 代理人签约审核未通过至少一天
         *  4 已签约，未被封禁
         */
        if ("0".equals(agentInfoBean.getSignSts()) || "3".equals(agentInfoBean.getSignSts())) {
            ViewHelper.f(contentView, R.id.ll_mine_goto_signed).setVisibility(View.VISIBLE);
            ViewHelper.f(contentView, R.id.iv_mine_check_sign_info).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.tv_mine_check_sign_info).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.btn_mine_auditing).setVisibility(View.GONE);
        } else if ("4".equals(agentInfoBean.getSignSts()) || "2".equals(agentInfoBean.getSignSts())) {
            ViewHelper.f(contentView, R.id.tv_mine_check_sign_info).setVisibility(View.VISIBLE);
            ViewHelper.f(contentView, R.id.iv_mine_check_sign_info).setVisibility(View.VISIBLE);
            ViewHelper.f(contentView, R.id.btn_mine_auditing).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.ll_mine_goto_signed).setVisibility(View.GONE);
        } else if ("1".equals(agentInfoBean.getSignSts())) {
            ViewHelper.f(contentView, R.id.btn_mine_auditing).setVisibility(View.VISIBLE);
            ViewHelper.f(contentView, R.id.ll_mine_goto_signed).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.iv_mine_check_sign_info).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.tv_mine_check_sign_info).setVisibility(View.GONE);
        }
    }

    private void checkLoginStatus() {
        // Both flags are reread from KV each time, so login, logout or a change to the hide
        // setting made on another screen shows up here on the next resume.
        mIsLogin = KV.getInstance("login").getBoolean("is_login", false);
        mIncomeIsHide = KV.getInstance("user_info").getBoolean("is_hide_income", false);
        setIncomeVisible(mIncomeIsHide);
        // Service entrances are requested even when logged out; only unread count and user info
        // depend on login.
        mPresenter.requestServiceData();
        if (mIsLogin) {
            mGoLoginOrRegister.setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.mine_header_group).setVisibility(View.VISIBLE);
            mPresenter.requestUnreadMsgCount();
            mPresenter.requestUserInfo();
            ViewHelper.f(contentView, R.id.iv_mine_income_withdraw).setVisibility(View.VISIBLE);
        } else {
            // Logged out: the income texts get the default string, which skips setIncomeVisible,
            // and the badge, withdraw icon, header and all sign-status views are hidden.
            String def = getString(R.string.income_default);
            mIncomeAmountTv.setText(def);
            mIncomeDealingTv.setText(def);
            mIncomeBalanceTv.setText(def);
            mMessageCountTv.setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.iv_mine_income_withdraw).setVisibility(View.GONE);
            mGoLoginOrRegister.setVisibility(View.VISIBLE);
            ViewHelper.f(contentView, R.id.mine_header_group).setVisibility(View.GONE);
            mUserAvatar.setImageDrawable(mActivity.getResources().getDrawable(R.drawable.ic_mine_default_avatar));
            ViewHelper.f(contentView, R.id.btn_mine_auditing).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.ll_mine_goto_signed).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.iv_mine_check_sign_info).setVisibility(View.GONE);
            ViewHelper.f(contentView, R.id.tv_mine_check_sign_info).setVisibility(View.GONE);
        }
    }

    /**
     * Updates the cached income fields, then writes account details into the "user_info" KV store
     * for other screens to read.
     */
    private void saveUserInfo(AgentInfoBean agentInfoBean) {
        mIncomeBalance = agentInfoBean.getBalance();
        mIncomeDealing = agentInfoBean.getExpectIncome();
        mIncomeAmount = agentInfoBean.getAccIncome();
        KV.getInstance("user_info").put("has_trade_password", agentInfoBean.isHasTradePassword());
        KV.getInstance("user_info").put("card_count", agentInfoBean.getBankCardCount());
        KV.getInstance("user_info").put("mobile", agentInfoBean.getMobileNo());
        KV.getInstance("user_info").put("nick_name", agentInfoBean.getNickName());
        KV.getInstance("user_info").put("real_name", agentInfoBean.getRealName());
        KV.getInstance("user_info").put("sign_status", agentInfoBean.getSignSts());
        KV.getInstance("user_info").put("sign_status_description", agentInfoBean.getSignStsDscp());
        KV.getInstance("user_info").put("avatar_url", agentInfoBean.getHeadImgUrl());
    }

    /**
     * 提现未签约提示弹窗
     */
    private void showSignDialog() {
        // Inflated with no parent so CustomDialog can own the view; both buttons are looked up in
        // this inflated view.
        View signDialogView = LayoutInflater.from(mActivity).inflate(R.layout.layout_sign_dialog, null);
        CustomDialog customDialog = CustomDialog.newCustomDialog(mActivity).view(signDialogView).build();
        TextView btnSign = signDialogView.findViewById(R.id.tv_sign);
        // "Not now" only closes the dialog; "sign" below opens the ID-card signing step first and
        // then closes it.
        customDialog.addViewOnclick(R.id.tv_not_sign, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button passes the clicked view to WmdaAgent.onViewClick before doing its
                // own work.
                WmdaAgent.onViewClick(view);
                customDialog.dismiss();
            }
        });
        btnSign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WmdaAgent.onViewClick(view);
                ARouter.getInstance().build("/CheckSign/idcard").navigation();
                customDialog.dismiss();
            }
        });
        customDialog.show(mActivity);
    }

    /**
     * A UserBean event reruns the full onResume path, reloading login state and requesting fresh
     * data.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void update(UserBean message) {
        onResume();
    }

    /**
     * A ReloadEvent triggers the same full reload as a UserBean event.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void reload(ReloadEvent reloadEvent) {
        onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the RxBus registration from initData so no events reach this fragment after it is
        // destroyed.
        RxBus.get().unregister(this);
    }

    @Override
    public void doBusiness() {

    }
}
