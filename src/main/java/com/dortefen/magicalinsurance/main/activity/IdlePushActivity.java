/*
 * Takes a deep link whose query names module, view, params and msgId, forwards it to the matching
 * route, and then finishes. The link is handled in both initView and onStart, and onNewIntent
 * stores any new link so that the next onStart handles it. Clearing the data after the first read
 * keeps a single link from being routed twice. A msgId is reported as read on the server,
 * /product/homepage leads to the home screen's product tab with a login prompt if needed, and
 * other routes open over the home screen, which is started first when no main activity exists.
 */
package com.dortefen.magicalinsurance.main.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.magicalinsurance.biz_common.impl.LoginNavigationCallbackImpl;
import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver;
import com.dortefen.magicalinsurance.biz_common.net.Api;
import com.dortefen.magicalinsurance.main.R;
import com.dortefen.magicalinsurance.mine.api.MyMessageApi;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class IdlePushActivity extends BaseActivity {

    @Override
    public void initData(Bundle savedInstanceState) {
        ARouter.getInstance().inject(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_idle_push;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        handleAppScheme(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent in the following onStart return this link instead of the old,
        // already cleared one.
        setIntent(intent);
    }

    @Override
    protected void onStart() {
        super.onStart();
        handleAppScheme(getIntent());
    }

    private void handleAppScheme(Intent intent) {
        // Also covers the second call after the data was cleared; in that case the activity stays
        // open.
        if (intent.getData() == null) {
            return;
        }
        Uri uri = intent.getData();
        // Taken once: onStart sees it again after initView, and a link arriving later comes through onNewIntent.
        intent.setData(null);
        String module = uri.getQueryParameter("module");
        String view = uri.getQueryParameter("view");
        String params = uri.getQueryParameter("params");
        String msgId = uri.getQueryParameter("msgId");
        // The read report is sent even when the link has no module and the activity finishes right
        // after.
        if (!TextUtils.isEmpty(msgId)) {
            readMsg(msgId);
        }

        if (module == null) {
            finish();
            return;
        }
        // For example, module=product and view=homepage build /product/homepage, which the branch
        // below handles.
        Postcard postcard = ARouter.getInstance().build("/" + module + "/" + view);
        if (!TextUtils.isEmpty(params)) {
            postcard.withString("params", params);
        }
        boolean is_login = KV.getInstance("login").getBoolean("is_login");
        if ("/product/homepage".equals(postcard.getPath())) {
            startActivity(new Intent(this, HomePageActivity.class));
            RxBus.get().post(new ShowProductEvent());
            // When not logged in, the login page gets the product path as its path extra.
            if (!is_login) {
                ARouter.getInstance().build("/login/homepage").withString("path","/product/homepage").navigation();
            }
            finish();
            return;
        }
        if (!ActivityManager.hasMainActivity()) {
            // Starting the home screen first places it below the target page.
            ARouter.getInstance().build("/home/index").navigation(this);
        }
        KV.getInstance("is_aroute").put("is_aroute", false);
        // LoginNavigationCallbackImpl receives the navigation callbacks for this route.
        postcard.navigation(this, new LoginNavigationCallbackImpl());
        finish();
    }

    @Override
    public void doBusiness() {

    }

    @Override
    public void onWidgetClick(View view) {

    }

    public void readMsg(String msgId) {
        Api.getApi(MyMessageApi.class).readMsg(msgId).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbsNetObserver<Object>() {
                    @Override
                    public void onError(String msg, int code, Object data) {
                        CToast.showShort(msg);
                    }

                    @Override
                    public void onSuccess(Object o) {


                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
