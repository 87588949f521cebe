/*
 * Base Activity that marks its window secure and creates a LoginActivityHelper, which it exposes
 * through DelegateHolder. It forwards lifecycle, saved-state, finish and startActivityForResult
 * events to that helper. A paused flag, set in onPause and cleared in onResume, makes
 * dispatchTouchEvent swallow touches while the page is not in front. Page messages and toast views
 * are also passed on to the helper.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

public class LoginBaseActivity extends Activity implements DelegateHolder {
    
    private LoginActivityHelper delegate;
    
    private boolean paused;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setWindowSecure(this.getWindow());
        // The helper exists only after this line, and every other override uses it, so none of
        // them may run before onCreate.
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
        // The flag is cleared before super.onResume, so touches are accepted again as soon as the
        // page is resumed.
        paused = false;
        super.onResume();
        delegate.onResume();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onPause()
     */
    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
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
		// Only forwards to the helper's toast; any timing depends on the duration passed in.
		delegate.showToast(msg, duration);
	}

	public final void setViewVisibility(View view, int duration) {
		// Despite its name, this shows the view as a toast through the helper for the given
		// duration.
		delegate.showToastView(view, duration);
	}
	
	@Override
	public void finish() {
		super.finish();
		// The helper is told after the framework finish has been requested.
		delegate.finish();
	}

	@Override
	public LoginActivityHelper getDelegate() {
		return delegate;
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#startActivityForResult(android.content.Intent,
	 * int)
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		super.startActivityForResult(intent, requestCode);
		delegate.startActivityForResult(intent, requestCode);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (paused) {
			// Returning true consumes the event without passing it to any view, so taps made while
			// the page is pausing trigger nothing.
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
