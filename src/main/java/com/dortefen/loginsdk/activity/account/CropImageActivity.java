/*
 * Hosts the image cropping fragment in a full-screen window without a title, passing the launching
 * intent's extras to it as arguments.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Window;
import android.view.WindowManager;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.activity.account.cropper.fragment.CropImageFragment;

/**
 * 图片裁剪界面
 */
public class CropImageActivity extends LoginBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Window features must be requested before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.loginsdk_activity_crop_image);
        // Runs only on first creation: after recreation the FragmentManager restores the fragment,
        // and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            final Bundle extras = getIntent().getExtras();
            final FragmentManager fragmentManager = getSupportFragmentManager();
            final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            final CropImageFragment fragment = new CropImageFragment();
            fragment.setArguments(extras);
            fragmentTransaction.add(R.id.container, fragment);
            fragmentTransaction.commit();
        }
    }

    @Override
    protected void hideKeyboard() {

    }

    /**
     * Without a call to super, the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }
}
