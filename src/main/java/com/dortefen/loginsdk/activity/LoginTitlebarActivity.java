/*
 * Abstract Activity base that fixes the setup order. onCreate marks the window secure, creates the
 * LoginActivityHelper and requests no title. It then gives the intent extras to readExtras and
 * calls setupViews. setupViews runs initLayout, creates the TitleBarDelegate, then
 * initContentViews and initData, and finally binds the left title button to onClick. Lifecycle
 * forwarding, touch blocking while paused and the destroyed flag work as in the other login bases.
 */
package com.dortefen.loginsdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.fragment.common.titlebar.TitleBarDelegate;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.wmda.autobury.WmdaAgent;

public abstract class LoginTitlebarActivity extends Activity implements View.OnClickListener, DelegateHolder {
    private LoginActivityHelper delegate;
    private boolean paused;
    private boolean destroyed = false;
    /**
     * Public and set by initTitleBar; it is null until initLayout has run.
     */
    public TitleBarDelegate titleBarDelegate;

    protected TitleBarDelegate getTitleBarDelegate() {
        return titleBarDelegate;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtils.setWindowSecure(this.getWindow());
        delegate = new LoginActivityHelper(this);
        delegate.onCreate(savedInstanceState);
        // requestWindowFeature only works before content is set, so it must stay ahead of
        // setupViews, where initLayout runs.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Intent intent = getIntent();
        // readExtras gets null both when there is no intent and when the intent has no extras, so
        // implementations must handle null.
        Bundle extras = intent == null ? null : intent.getExtras();
        readExtras(extras);
        setupViews();
    }

    @Override
    public LoginActivityHelper getDelegate() {
        return delegate;
    }


    public void setupViews() {
        // The title bar delegate is created after initLayout and bound last. This means initLayout
        // must not use titleBarDelegate, and calling setupViews again builds a new delegate.
        initLayout();
        initTitleBar();
        initContentViews();
        initData();
        bindTitleBarClick();
    }

    private void initTitleBar() {
        titleBarDelegate = new TitleBarDelegate(this);
    }

    public void bindTitleBarClick() {
        // Goes through the overridable getter, so a subclass returning its own delegate gets that
        // delegate's button bound.
        getTitleBarDelegate().titleLeftButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Only the left title button is handled; a subclass that uses this listener for other
        // views must override onClick.
        if (v.getId() == R.id.title_left_btn) {
            onBackClicked();
        }
    }

    public void onBackClicked() {
        // Subclasses override this to change the back button behaviour; the default simply
        // finishes.
        finish();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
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
            // Consumes every touch while paused, so no view reacts until onResume clears the flag.
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void finish() {
        super.finish();
        delegate.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set after super.onDestroy; the isDestroyed override below returns this flag.
        destroyed = true;
    }

    @Override
    public boolean isDestroyed() {
        return destroyed;
    }

    public abstract void initLayout();

    public abstract void initData();

    public abstract void initContentViews();

    public abstract void readExtras(Bundle extras);

}
