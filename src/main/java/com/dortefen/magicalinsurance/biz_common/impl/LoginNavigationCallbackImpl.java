/*
 * Implements an ARouter navigation callback that acts only in onInterrupt: when an interceptor
 * blocks a route, it opens the login homepage. The blocked route's extras go with it, plus that
 * route's path under "path", so the login flow can resume the blocked route.
 */
package com.dortefen.magicalinsurance.biz_common.impl;

import android.os.Bundle;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.alibaba.android.arouter.launcher.ARouter;

public class LoginNavigationCallbackImpl implements NavigationCallback {
    @Override
    public void onFound(Postcard postcard) {

    }

    @Override
    public void onLost(Postcard postcard) {

    }

    @Override
    public void onArrival(Postcard postcard) {

    }

    @Override
    public void onInterrupt(Postcard postcard) {
        String path = postcard.getPath();
        Bundle bundle = postcard.getExtras();
        ARouter.getInstance().build("/login/homepage")
                .with(bundle)
                .withString("path",path)
                .navigation();
    }
}
