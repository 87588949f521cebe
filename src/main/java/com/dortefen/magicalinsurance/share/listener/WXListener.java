/*
 * Handles responses from the IWXAPI SDK and reports them to a ShareListener with the shareType
 * given at construction, then closes the hosting activity. The context must be a
 * WechatEntryActivity, because every response ends by casting it and calling finish.
 */
package com.dortefen.magicalinsurance.share.listener;

import android.content.Context;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.dortefen.magicalinsurance.share.callback.WechatEntryActivity;

public class WXListener implements IWXAPIEventHandler {
	private Context context;
	protected int shareType;
	private final ShareListener shareListener;

	public WXListener(Context context, ShareListener shareListener, int shareType) {
		this.context = context;
		this.shareType = shareType;
		this.shareListener = shareListener;
	}

	@Override
	public void onReq(BaseReq baseReq) {
	}

	@Override
	public void onResp(BaseResp baseResp) {
		// With no listener the response is ignored, but the activity is still closed.
		if (shareListener == null) {
			((WechatEntryActivity) context).finish();
			return;
		}
		// Only these three error codes reach a callback; any other code is silently skipped before
		// the activity closes.
		switch (baseResp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				shareListener.onResult(shareType);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				shareListener.onCancel(shareType);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				shareListener.onError(shareType);
				break;
		}
		((WechatEntryActivity) context).finish();
	}
}
