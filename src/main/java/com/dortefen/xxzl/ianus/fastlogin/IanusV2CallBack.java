package com.dortefen.xxzl.ianus.fastlogin;

import android.os.Bundle;

/**
 * 运营商一键登录结果回调。code 为 0 表示成功，encData 为加密后的请求串或号码信息，extBundle 为附加数据
 * （如 sessionId、accessCode）。
 */
public interface IanusV2CallBack {
    void onResult(int code, String msg, String encData, Bundle extBundle);
}
