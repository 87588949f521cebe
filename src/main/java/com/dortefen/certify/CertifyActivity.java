/*
 * Hosts one certification screen chosen by the launching Intent. onCreate applies a theme by auth
 * type, builds the title bar, then uses reflection to create the BaseFragment2 subclass named in
 * the data URI's fragment. That fragment gets the "bundle" extra, plus any "q" string, as its
 * arguments. The result code starts as a cancel code and can be replaced by setCertifyResult or by
 * child activity results; finish returns it with the original "bundle" extras. Back presses go
 * first to the topmost fragment, and each touch event is passed to DaYu before normal dispatch.
 */
package com.dortefen.certify;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.certify.data.ActivityCleaner;
import com.dortefen.certify.data.ActivityHelper;
import com.dortefen.certify.data.PermissionHelper2;
import com.dortefen.certify.data.StatusBarUtil;
import com.dortefen.certify.data.ThemeInitializer;
import com.dortefen.certify.fragment.BaseFragment2;
import com.dortefen.certify.thrid.parallaxbacklayout.ParallaxBack;
import com.dortefen.certify.thrid.parsefull.impl.LoadingDialog2;
import com.dortefen.xxzl.dayu.DaYu;

import java.util.List;

@ParallaxBack
public class CertifyActivity extends AppCompatActivity {
    protected TextView mTextView;
    /**
     * Stays at the cancel code unless setCertifyResult or onActivityResult replaces it; finish
     * reports whatever value it holds at that time.
     */
    private int resultCode = ErrorCode.CANCEL.getCode();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Themes must be set before super.onCreate so the views inflated afterwards pick them up;
        // person auth wins over enterprise auth when both checks hold.
        ThemeInitializer.apply(this);
        if (CertifyApp.getInstance().isPersonAuthType()) {
            setTheme(R.style.Certify_AppCompat_Dark);
        } else if (CertifyApp.getInstance().isEnterpriseAuth()) {
            setTheme(R.style.Certify_AppCompat_Ganji);
        }
        super.onCreate(savedInstanceState);
        initTitle();
        setContentView(R.layout.certify_activity_fragment);
        // The fragment is created only on a fresh start; after recreation the fragment manager
        // restores it, and only the CertifyApp config is reloaded.
        if (savedInstanceState == null) {
            BaseFragment2 fragment = createFragment();
            if (fragment == null) {
                this.finish();
                return;
            } else {
                // A non-empty "q" is merged into the argument bundle, and a new bundle is created
                // if the Intent carried none.
                String q = getIntent().getStringExtra("q");
                Bundle bundle = getIntent().getBundleExtra("bundle");
                if (!TextUtils.isEmpty(q)) {
                    if (bundle == null) {
                        bundle = new Bundle();
                    }
                    bundle.putString("q", q);
                }
                fragment.setArguments(bundle);
                FragmentManager manager = getSupportFragmentManager();
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.replace(R.id.activity_certify, fragment);
                transaction.commitAllowingStateLoss();
            }
        } else {
            CertifyApp.getInstance().loadConfig(this);
        }
        // Index 0 reads isLightTheme and index 1 reads colorPrimaryDark from the theme applied
        // above.
        TypedArray typedArray = getTheme().obtainStyledAttributes(new int[]{android.support.v7.appcompat.R.attr.isLightTheme, android.support.v7.appcompat.R.attr.colorPrimaryDark});
        boolean isLightTheme = typedArray.getBoolean(0, false);
        // Light themes get dark status bar icons so the icons stay visible on a pale bar.
        if (isLightTheme) {
            StatusBarUtil.setDarkStatusBar(getWindow(), true);
        }
        // Status bar color can only be set from Lollipop on; white is used if the theme defines no
        // colorPrimaryDark.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int statusBarColor = typedArray.getColor(1, Color.WHITE);
            getWindow().setStatusBarColor(statusBarColor);
        }
        typedArray.recycle();
        ActivityHelper.attach(this);
        // Requests storage read and write permissions with request code 32.
        PermissionHelper2.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 32);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
    }

    protected void initTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar == null) {
            return;
        }
        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setElevation(0);
        // A centered title TextView is inflated only when the action bar has no custom view;
        // setTitle later updates it through mTextView.
        View view = actionBar.getCustomView();
        if (view == null) {
            mTextView = (TextView) LayoutInflater.from(this).inflate(R.layout.certify_title_view, null);
            ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(Gravity.CENTER);
            actionBar.setCustomView(mTextView, layoutParams);
            mTextView.setText(getTitle());
        }
    }

    @Override
    @NonNull
    public LayoutInflater getLayoutInflater() {
        return super.getLayoutInflater();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        if (mTextView != null) {
            mTextView.setText(title);
        }
    }

    /**
     * Lets fragments choose the code that finish will return.
     */
    public void setCertifyResult(int result) {
        resultCode = result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For certify requests, any child result code except 1 replaces the stored code.
        if (requestCode == CertifyApp.REQUEST_CODE_CERTIFY) {
            if (resultCode != 1) {
                this.resultCode = resultCode;
            }
        }
    }

    /**
     * The original "bundle" extras are copied into the result Intent so the caller gets its own
     * data back alongside the code.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        if (getIntent().getBundleExtra("bundle") != null) {
            intent.putExtras(getIntent().getBundleExtra("bundle"));
        }
        setResult(resultCode, intent);
        super.finish();
        WubaAgent.getInstance().onPageEnd();
    }

    /**
     * The last fragment in the manager's list may consume the back press; every fragment here is
     * cast to BaseFragment2.
     */
    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null && fragments.size() > 0) {
            Fragment fragment = fragments.get(fragments.size() - 1);
            if (fragment != null) {
                if (((BaseFragment2) fragment).handleBackPressed()) {
                    return;
                }
            }

        }
        super.onBackPressed();
    }

    /**
     * Prefers the parallax layout's scroll-out finish and uses the default transition only when
     * that returns false.
     */
    @Override
    public void finishAfterTransition() {
        if (!ActivityHelper.getParallaxBackLayout(this).scrollToFinishActivity(0)) {
            super.finishAfterTransition();
        }
    }

    /**
     * Resolves the URI fragment as a simple class name inside BaseFragment2's package. For
     * example, "#FaceFragment" loads "<that package>.FaceFragment". Any failure inside the try
     * returns null, which makes onCreate finish the activity.
     */
    private BaseFragment2 createFragment() {
        String fragmentName = getIntent().getData().getFragment();
        BaseFragment2 fragment = null;
        try {
            String pkgName = BaseFragment2.class.getPackage().getName();
            Class<? extends BaseFragment2> clz = Class.forName(pkgName + "." + fragmentName).asSubclass(BaseFragment2.class);
            fragment = clz.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragment;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        View result = super.onCreateView(name, context, attrs);
        if (result == null) {
            return null;
        }
        return result;
    }

    /**
     * Dialog id 300 maps to the loading dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 300) {
            return new LoadingDialog2(this);
        }
        return super.onCreateDialog(id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        DaYu.getInstance().onTouchEvent(this, ev);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Cleanup through ActivityCleaner runs after the framework's own destroy steps.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityCleaner.clean(this);
    }
}
