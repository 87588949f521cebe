/*
 * Gates ARouter navigation on the "is_login" boolean read from KV.getInstance("login"). When that
 * flag is true, the route proceeds unchanged. Otherwise only "/home/index" and "/login/homepage"
 * continue. "/product/homepage" is interrupted but first posts a ShowProductEvent on RxBus. Every
 * other path is interrupted with no further action.
 */
package com.dortefen.magicalinsurance.login.interceptor;

import android.content.Context;
import android.util.Log;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.alibaba.android.arouter.facade.callback.InterceptorCallback;
import com.alibaba.android.arouter.facade.template.IInterceptor;
import com.hwangjr.rxbus.RxBus;
import com.dortefen.financia.cheetahcore.kv.KV;
import com.dortefen.magicalinsurance.res_lib.bean.ShowProductEvent;

@Interceptor(priority = 1, name = "login")
public class LoginInterceptor implements IInterceptor {

    private static final String TAG = "LoginInterceptor";
    public static final String PATH_INTERCEPTED = "path_intercepted";

    @Override
    public void process(Postcard postcard, InterceptorCallback callback) {
        String path = postcard.getPath();
        boolean isLogin = KV.getInstance("login").getBoolean("is_login");
        if (isLogin){
            callback.onContinue(postcard);
        }else {
            switch (path) {
                case "/home/index":
                case "/login/homepage":
                    callback.onContinue(postcard);
                    break;
                // Navigation is cancelled here; the product request is left to whatever subscribes
                // to ShowProductEvent.
                case "/product/homepage":
                    RxBus.get().post(new ShowProductEvent());
                    callback.onInterrupt(null);
                    break;
                default:
                    callback.onInterrupt(null);
            }
        }
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "init successful");
    }
}
