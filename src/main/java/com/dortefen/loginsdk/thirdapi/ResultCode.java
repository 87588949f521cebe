package com.dortefen.loginsdk.thirdapi;

import android.support.annotation.Keep;

@Keep
public interface ResultCode {
    int OK = 0;//成功
    int CANCEL = 1;//取消
    int FAIL = 2;//失败
    int NOT_SUPPORT = 3;//代表不支持
    int NOT_INSERT = 4;//代表未安装客户端
}
