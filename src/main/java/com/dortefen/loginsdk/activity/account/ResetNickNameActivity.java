/*
 * Hosts ResetNickNameFragment in R.id.container; the fragment is added only on a fresh start
 * (savedInstanceState null), because after recreation the fragment manager restores the existing
 * one and adding again would stack a duplicate.
 */
package com.dortefen.loginsdk.activity.account;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;

public class ResetNickNameActivity extends LoginBaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_activity_reset_nick_name);

        if (savedInstanceState == null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            ResetNickNameFragment fragment = new ResetNickNameFragment();
            transaction.add(R.id.container, fragment);
            transaction.commit();
        }
    }

}
