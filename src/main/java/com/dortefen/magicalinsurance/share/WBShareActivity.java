/*
 * Concrete activity that inherits all Weibo share-result handling from WBShareCallBackActivity.
 */
package com.dortefen.magicalinsurance.share;

import com.dortefen.magicalinsurance.share.callback.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity{
}
