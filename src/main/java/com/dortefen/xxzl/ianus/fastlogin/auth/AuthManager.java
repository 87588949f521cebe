/*
 * Maps an integer operator type to an OperatorAuth implementation, creating each one at most once
 * and caching it in a map held by one shared manager. getOperator asks NetworkUtil2 for the
 * device's operator type, stops at 4 and 5, and passes any other value to getProvider. Providers
 * are returned without being initialised, so callers still have to call init on them before use.
 */
package com.dortefen.xxzl.ianus.fastlogin.auth;

import android.content.Context;
import android.util.Log;

import com.dortefen.xxzl.ianus.fastlogin.auth.cmcc.CmccAuthImpl;
import com.dortefen.xxzl.ianus.fastlogin.auth.telecom.TelecomAuthImpl;
import com.dortefen.xxzl.ianus.fastlogin.auth.unicom.UnicomAuthImpl;
import com.dortefen.xxzl.ianus.fastlogin.util.Logger2;
import com.dortefen.xxzl.ianus.fastlogin.util.NetworkUtil2;

import java.util.HashMap;
import java.util.Map;

/**
 * 按运营商类型提供认证实现
 */
public class AuthManager {

    private static final String TAG = "b";

    /**
     * Keyed by operator type and filled lazily by getProvider, so a type that is never requested
     * never gets an instance.
     */
    private Map<Integer, OperatorAuth> providers = new HashMap<Integer, OperatorAuth>();

    private static AuthManager instance;

    /**
     * Lazy singleton: the null check and the creation both run under the class lock, so concurrent
     * first calls end up with one instance.
     */
    public static AuthManager getInstance() {
        synchronized (AuthManager.class) {
            if (instance == null) {
                instance = new AuthManager();
            }
        }
        return instance;
    }

    /**
     * Types 1, 2 and 3 map to CmccAuthImpl, TelecomAuthImpl and UnicomAuthImpl; any other value
     * returns null and leaves the map untouched. For example, two calls with 2 return the same
     * TelecomAuthImpl.
     */
    public OperatorAuth getProvider(int operatorType) {
        switch (operatorType) {
            case 1:
                if (!providers.containsKey(operatorType)) {
                    providers.put(operatorType, new CmccAuthImpl());
                }
                break;
            case 2:
                if (!providers.containsKey(operatorType)) {
                    providers.put(operatorType, new TelecomAuthImpl());
                }
                break;
            case 3:
                if (!providers.containsKey(operatorType)) {
                    providers.put(operatorType, new UnicomAuthImpl());
                }
                break;
            default:
                return null;
        }
        return providers.get(operatorType);
    }

    public OperatorAuth getOperator(Context context) {
        OperatorAuth operatorAuth;
        int opeType = NetworkUtil2.getOperatorType(context);
        Logger2.logDebug(TAG,"getOperator: type " + opeType);
        // 4、5 表示未能识别运营商
        if (opeType == 5||opeType == 4) {
            Log.d(TAG, "getOperator: fail to get opertor type");
            operatorAuth = null;
        } else {
            // Values other than 1 to 5 also reach getProvider, which returns null for them.
            operatorAuth = getProvider(opeType);
        }
        return operatorAuth;
    }
}
