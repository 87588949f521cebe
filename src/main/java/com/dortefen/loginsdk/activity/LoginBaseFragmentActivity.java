/*
 * FragmentActivity version of LoginBaseActivity, with keyboard hiding from BaseFragmentActivity.
 * It keeps the same secure window, helper forwarding and touch blocking while paused. It adds
 * three things: startActivityForResult failures are logged instead of thrown; fragments registered
 * by tag can block the back key; and isDestroyed comes from its own flag, set in onDestroy.
 */
package com.dortefen.loginsdk.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

import java.util.ArrayList;

public class LoginBaseFragmentActivity extends BaseFragmentActivity implements DelegateHolder {
	private LoginActivityHelper delegate;

	private boolean paused;

	/**
	 * Backs the overridden isDestroyed; it becomes true only after super.onDestroy returns.
	 */
	private boolean destroyed = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DeviceUtils.setWindowSecure(this.getWindow());
		delegate = new LoginActivityHelper(this);
		delegate.onCreate(savedInstanceState);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		delegate.onSaveInstanceState(outState);
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Unlike LoginBaseActivity, the flag is cleared after super.onResume.
		paused = false;
		delegate.onResume();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onPause()
	 */
	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		delegate.onPause();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#onStop()
	 */
	@Override
	protected void onStop() {
		super.onStop();
		delegate.onStop();
	}

	public final void showPageMessage(String msg, int duration) {
		delegate.showToast(msg, duration);
	}

	public final void setViewVisibility(View view, int duration) {
		delegate.showToastView(view, duration);
	}

	@Override
	public void finish() {
		super.finish();
		delegate.finish();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see android.app.Activity#startActivityForResult(android.content.Intent,
	 * int)
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
        try {
            // If the framework call throws, for example when no activity matches the intent, the
            // helper is not notified and the exception is only logged.
            super.startActivityForResult(intent, requestCode);
            delegate.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            LOGGER.d("LoginBaseFragmentActivity", "startActivityForResult", e);
        }
	}

	@Override
	public LoginActivityHelper getDelegate() {
		return delegate;
	}

	/**
	 * Tags added by addFragmentTag; they are never removed, and a duplicate tag is simply looked
	 * up twice.
	 */
	private ArrayList<String> fragmentTags = new ArrayList<String>();

	public void addFragmentTag(String tag) {
		fragmentTags.add(tag);
	}

	@Override
	public void onBackPressed() {
        try{
            boolean quit = true;
            // Each tag is looked up in order. Fragments that are missing, not visible or not
            // BackPressGuard are skipped. The first guard whose canClose returns false stops the
            // loop. Example: with tags "a" and "b", where "b" is visible and returns false, the
            // page stays open.
            for (String tag : fragmentTags) {
                Fragment f = getSupportFragmentManager().findFragmentByTag(tag);
                if (f != null && f.isVisible() && f instanceof BackPressGuard) {
                    if (!((BackPressGuard) f).canClose()) {
                        quit = false;
                        break;
                    }
                }
            }
            if (quit) {
                super.onBackPressed();
            }
        }catch(Exception e){
            LOGGER.d("LoginBaseFragmentActivity", "onBackPressError", e);
        }
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (paused) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		destroyed = true;
	}

	@Override
	public boolean isDestroyed() {
		return destroyed;
	}

	/**
	 * 可拦截返回键的Fragment实现此接口
	 */
	public interface BackPressGuard {

		/**
		 * @return 返回false即表明返回按键被拦截，不关闭页面
		 */
		boolean canClose();
	}
}
