/*
 * Contract an injected QQ module fulfils: asynchronous auth lookup plus its app id.
 */
package com.dortefen.loginsdk.thirdapi.qqauth;

import android.support.annotation.Keep;

@Keep
public interface IQQAuth {

    void getAuthInfo(IQQAuthCallback iqqAuthCallback);

    String getAppId();

}
