/*
 * Static holder for one injected LoginClientBridge, to which user ID and PPU lookups are
 * delegated. Until inject is called, or after inject(null), both getters return an empty string
 * without calling through; each later inject replaces the earlier bridge.
 */
package com.dortefen.loginsdk.base.external;

import android.content.Context;
import android.support.annotation.Keep;

@Keep
public class SLoginClient {

    private static LoginClientBridge sLoginClient;

    public static void inject(LoginClientBridge bridge) {
        sLoginClient = bridge;
    }

    public static String getUserID(Context context) {
        if(null != sLoginClient){
            return sLoginClient.getUserID(context) ;
        }

        return "";
    }

    public static String getPPU(Context context,String WUBIUBUID) {
        if(null != sLoginClient){
            return sLoginClient.getPPU(context,WUBIUBUID) ;
        }

        return "" ;
    }

    @Keep
    public interface LoginClientBridge{

        String getUserID(Context context);
        String getPPU(Context context,String WUBIUBUID);
    }
}
