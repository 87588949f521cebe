package com.dortefen.magicalinsurance.share.wxapi;

import com.dortefen.magicalinsurance.share.callback.WechatEntryActivity;

/**
 * 微信回调
 */
public class WXEntryActivity extends WechatEntryActivity {

}
