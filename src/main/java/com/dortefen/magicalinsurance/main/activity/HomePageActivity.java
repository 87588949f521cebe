/*
 * Hosts the app's home screen: a non-swipeable pager of two fragments, the product list and the
 * mine page, driven by a tab bar of custom views, with two listeners keeping pager and tabs in
 * step. Setup runs in initData, which registers for bus events, injects the routing extras and,
 * when is_login is set, checks the login status with the server, then in initView, which needs the
 * fragment and tab arrays that initData fills. A server answer with user id 0 clears the login and
 * posts an empty UserBean, which this activity's own update subscriber turns into an expired-login
 * dialog. Other bus events switch to the product tab or open a signing page, and a back press
 * passes through BackHandlerUtils and ViewHelper.toFastIntercept before the activity stack is
 * closed.
 */
package com.dortefen.magicalinsurance.main.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.activitystackmanager.CheetahStackManager;
import com.dortefen.financia.cheetahcore.contextlib.CApp;
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment;
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.base.api.ICloseSlide;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.financia.cheetahextension.utils.adapter.CodeAdapter.ViewPagerChangeAdapter;
import com.dortefen.financia.cheetahextension.utils.adapter.UiAdapter.ControlScrollViewPager;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.biz_common.util.BackHandlerUtils;
import com.dortefen.magicalinsurance.biz_common.util.ListUtils;
import com.dortefen.magicalinsurance.main.GetUserLoginApi;
import com.dortefen.magicalinsurance.main.R;
import com.dortefen.magicalinsurance.main.adapter.HomePagePagerAdapter;
import com.dortefen.magicalinsurance.mine.fragment.HomePageMineFragment;
import com.dortefen.magicalinsurance.product.fragment.HomePageProductFragment;
import com.dortefen.magicalinsurance.res_lib.bean.ReloadEvent;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UnsignedEvent;
import com.dortefen.magicalinsurance.res_lib.bean.UserBean;
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog;
import com.dortefen.wbpush.Push;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页activity
 */

@Route(path = "/home/index")
public class HomePageActivity extends BaseActivity implements Push.MessageListener, ICloseSlide {


    /**
     * Scrolling is turned off in initView, so pages change only through the tab bar or
     * setCurrentItem calls.
     */
    private ControlScrollViewPager mViewPager;
    private TabLayout mTableLayout;
    private HomePagePagerAdapter mPagerAdapter;
    /**
     * Tab titles from homepage_tab_titles; setTabView indexes mTabImageId with the same index, so
     * the title array must not hold more entries than the two icons.
     */
    private String[] mTabText;
    /**
     * Icon selectors matched to titles by position: index 0 product, index 1 mine, the same order
     * as mFragments.
     */
    private int[] mTabImageId;
    /**
     * These four fields are package-private so the injector in this package can assign them during
     * ARouter inject in initData; each is null if its extra is absent.
     */
    @Autowired(name = "module")
    String module;
    @Autowired(name = "view")
    String view;
    @Autowired(name = "params")
    String params;
    @Autowired(name = "msgId")
    String msgId;
    /**
     * Pager pages in tab order; the last entry is the mine page, whose selection posts
     * ReloadEvent.
     */
    private List<Fragment> mFragments = new ArrayList<>();


    @Override
    protected void onStart() {
        super.onStart();
        // Added here and removed in onStop, so push messages reach OnMessage only between those
        // two calls.
        Push.getInstance().addMessageListener(this);
    }


    @Override
    protected void onStop() {
        super.onStop();
        Push.getInstance().removeMessageListener(this);
    }


    @Override
    public void initData(Bundle savedInstanceState) {
        // Registers the bus subscribers below; they are unregistered in onDestroy.
        RxBus.get().register(this);
        ARouter.getInstance().inject(this);
        boolean isLogin = KV.getInstance("login").getBoolean("is_login");
        // The server check runs only when is_login is true; otherwise no request is made.
        if (isLogin){
            getUserLoginStatus();
        }
        mTabText = getResources().getStringArray(R.array.homepage_tab_titles);
        mTabImageId = new int[]{R.drawable.main_product_selector, R.drawable.main_mine_selector};
        // Fragment order must match mTabText and mTabImageId, since tab position, pager position
        // and list index are used interchangeably.
        mFragments.add(new HomePageProductFragment());
        mFragments.add(HomePageMineFragment.getInstance());
    }


    @Override
    public int bindLayout() {
        return R.layout.main_activity_home_page;
    }


    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        mViewPager = (ControlScrollViewPager) f(R.id.view_pager);
        mTableLayout = (TabLayout) f(R.id.tab_layout);
        // Built from mFragments, so initData must have filled the list first.
        mPagerAdapter = new HomePagePagerAdapter(getSupportFragmentManager(), mFragments);
        mViewPager.setAdapter(mPagerAdapter);
        this.setTabView();
        mViewPager.setCanScroll(false);
        // Keeps the tab bar in step when the page changes from code, for example setCurrentItem(0)
        // in showProductList.
        mViewPager.addOnPageChangeListener(new ViewPagerChangeAdapter() {
            @Override
            public void onPageSelected(int position) {
                TabLayout.Tab tab = mTableLayout.getTabAt(position);
                if (tab != null) {
                    tab.select();
                }
            }
        });

        mTableLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tab.select();
                // Passing false switches the page without the slide animation.
                mViewPager.setCurrentItem(tab.getPosition(), false);
                // With two fragments getSize gives 2, so selecting position 1, the mine tab, posts
                // ReloadEvent while position 0 does not.
                if (tab.getPosition() == ListUtils.getSize(mFragments) - 1) {
                    RxBus.get().post(new ReloadEvent());
                }
            }


            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }


            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }


    @Override
    public void doBusiness() {
        CheetahStackManager.setMainClass(HomePageActivity.class);

    }


    @Override
    public void onWidgetClick(View view) {

    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void showProductList(ShowProductEvent event) {
        mViewPager.setCurrentItem(0);
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void update(final UserBean userBean) {
        MessageShowDialog.newConfirmBuilder().isHideClose(false).isHideTitle(true).setRightBtn("确定").setLeftBtn("取消")
                .setCancelAble(true).setBackKeyCancelAble(true).setMessage("登录已过期，请重新登录").build().setDialogResultListener(new DialogClickResultListener<Integer>() {
            @Override
            public void result(Integer integer, BaseDialogFragment dialog) {
                // Only result 1 opens the login page; every result dismisses the dialog.
                if (integer.intValue() == 1) {
                    ARouter.getInstance().build("/login/homepage").navigation();
                }
                dialog.dismiss();
            }
        }).show(getFragmentManager());
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void showTip(UnsignedEvent unsignedEvent){
        // login_show_dialog defaults to false and is reset to false after navigating, so
        // /login/singed opens once for each time the flag is set to true.
        boolean showLoginDialog = KV.getInstance("login").getBoolean("login_show_dialog",false);
        if (showLoginDialog){
            ARouter.getInstance().build("/login/singed").navigation();
            KV.getInstance("login").put("login_show_dialog",false);
        }
    }

    private void setTabView() {

        for (int i = 0; i < mTabText.length; i++) {
            TabLayout.Tab tab = mTableLayout.newTab();
            // Inflated with a null parent because the tab takes the view through setCustomView.
            View tabView = getLayoutInflater().inflate(R.layout.main_adapter_homepage_item, null);
            TextView textView = ViewHelper.f(tabView, R.id.tv_tab_title);
            textView.setText(mTabText[i]);
            ImageView imageView = ViewHelper.f(tabView, R.id.iv_main_tab);
            // Throws ArrayIndexOutOfBoundsException if there are more titles than icons.
            imageView.setImageResource(mTabImageId[i]);
            tab.setCustomView(tabView);
            mTableLayout.addTab(tab);
        }


    }


    @Override
    public void onBackPressed() {
        // Handlers reached by BackHandlerUtils get the first chance; a true result consumes the
        // press.
        if (BackHandlerUtils.handleBackPress(this)) {
            return;
        }
        // Only when toFastIntercept returns true does the activity back out and every stacked
        // activity finish; otherwise just the toast_back_exit toast shows.
        if (ViewHelper.toFastIntercept()) {
            super.onBackPressed();
            //程序退出时，清空activity栈
            ActivityManager.finishAllActivities();
        } else {
            CToast.showShort(getString(R.string.toast_back_exit));
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    public void getUserLoginStatus() {
        // The request runs on the io scheduler and the result arrives on the main thread, where
        // the bus post and login cleanup happen.
        Api.getApi(GetUserLoginApi.class).getUserLoginStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new AbsNetObserver<UserBean>() {
            @Override
            public void onSuccess(UserBean bean) {
                // A null body or any nonzero user id leaves the login state unchanged.
                if(bean == null) return;
                // User id 0 is handled as logged out: the empty UserBean triggers update's dialog,
                // then is_login is cleared, the login SDK account is logged out and push is bound
                // to an empty user.
                if (bean.getUserId() == 0){
                    RxBus.get().post(new UserBean());
                    KV.getInstance("login").put("is_login",false);
                    LoginClient.logoutAccount(CApp.getApp());
                    Push.getInstance().bindUser("");
                }
            }

            @Override
            public void onError(String msg, int code, UserBean data) {

            }

            @Override
            public void onComplete() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void OnMessage(Push.PushMessage pushMessage) {

    }

}
