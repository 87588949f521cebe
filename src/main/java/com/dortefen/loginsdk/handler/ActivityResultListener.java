/*
 * Callback that receives an activity result together with a LoginWubaWebview and returns a boolean
 * to its caller.
 */
package com.dortefen.loginsdk.handler;

import android.content.Intent;

import com.dortefen.loginsdk.webview.LoginWubaWebview;

public interface ActivityResultListener {

	public boolean onActivityResult(int requestCode, int resultCode,
			Intent data, LoginWubaWebview wv);

}
