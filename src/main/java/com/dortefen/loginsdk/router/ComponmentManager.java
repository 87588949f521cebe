/*
 * Builds the Fragment for each login page, preferring a host-supplied ComponmentFactory. Each
 * getter asks the factory first; if there is no factory or it returns null, the getter falls back
 * to the page's own newInstance with the same values. When the factory's fragment is used, the
 * getter sets its arguments itself from that page's static helper, and pages that take no inputs
 * get none. The factory is read on every call, so replacing it affects only fragments built
 * afterwards.
 */
package com.dortefen.loginsdk.router;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dortefen.loginsdk.activity.account.PassportSafeGuardFragment;
import com.dortefen.loginsdk.activity.account.PhoneBindFragment;
import com.dortefen.loginsdk.activity.account.PhoneSafeGuardFragment;
import com.dortefen.loginsdk.activity.account.RessurePasswordFragment;
import com.dortefen.loginsdk.activity.account.RetrievePasswordFragment;
import com.dortefen.loginsdk.activity.account.TelVerifyFragment;
import com.dortefen.loginsdk.activity.account.ThirdBindRegisterFragment;
import com.dortefen.loginsdk.activity.account.gatewaylogin.GatewayLoginFragment;
import com.dortefen.loginsdk.profile.FillProfileFragment;
import com.dortefen.loginsdk.utils.StringUtils2;

public class ComponmentManager {
    /**
     * Optional; while it is null, every getter returns the built-in fragments.
     */
    private ComponmentFactory factory;

    public Fragment getThirdBindRegisterPage(String phoneNum, String from, String loginCallAction, String pwd, String safeWay) {
        if (factory != null) {
            Fragment fragment = factory.createThirdBindRegisterPage();
            if (fragment != null) {
                // Arguments are set only when from is non-empty. For example, an empty from leaves
                // the factory fragment without these arguments, while the fallback below still
                // receives all five values.
                if (!StringUtils2.isEmpty(from)) {
                    fragment.setArguments(ThirdBindRegisterFragment.buildArguments(phoneNum, from, loginCallAction, pwd, safeWay));
                }
                return fragment;
            }
        }
        // Reached when no factory is set or the factory returned null for this page.
        return ThirdBindRegisterFragment.newInstance(phoneNum, from, loginCallAction, pwd, safeWay);
    }

    public Fragment getPhoneRetrievePasswordPage() {
        if (factory != null) {
            Fragment fragment = factory.createPhoneRetrievePasswordPage();
            // This page takes no inputs, so the factory's fragment is returned unchanged; the
            // fill-profile and gateway-login pages work the same way.
            if (fragment != null) {
                return fragment;
            }
        }

        return RetrievePasswordFragment.newInstance();
    }

    public Fragment getTelVerifyPage(String mobile, String token, String nickName, String headUrl, String password, boolean isThird, String warnKey, String thirdLoginType, String username) {
        if (factory != null) {
            Fragment fragment = factory.createTelVerifyPage();
            if (fragment != null) {
                // All nine values are packed every time, unlike the third-bind and phone-bind
                // pages, which skip arguments when their key value is empty.
                fragment.setArguments(TelVerifyFragment.newArguments(mobile, token, nickName, headUrl, password, isThird, warnKey, thirdLoginType, username));
                return fragment;
            }
        }
        return TelVerifyFragment.newInstance(mobile, token, nickName, headUrl, password, isThird, warnKey, thirdLoginType, username);
    }

    public Fragment getPassportSafeGuardFragment(String loginCallAction,
                                                 String pwd,
                                                 String safeWay,
                                                 String tokenCode,
                                                 boolean isFromPcLogin,
                                                 String fastLoginCode,
                                                 String loginType,
                                                 String countryCode) {
        if (factory != null) {
            Fragment fragment = factory.createPassportSafeGuardPage();
            if (fragment != null) {
                // All eight values, including isFromPcLogin, are packed on every call.
                fragment.setArguments(PassportSafeGuardFragment.createArguments(loginCallAction, pwd, safeWay, tokenCode, isFromPcLogin, fastLoginCode, loginType, countryCode));
                return fragment;
            }
        }

        return PassportSafeGuardFragment.newInstance(loginCallAction,
                pwd,
                safeWay,
                tokenCode,
                isFromPcLogin,
                fastLoginCode,
                loginType,
                countryCode);
    }

    public Fragment getPhoneBindFragment(String warnkey) {
        if (factory != null) {
            Fragment fragment = factory.createPhoneBindPage();
            if (fragment != null) {
                // A one-entry Bundle under the key warnkey is built only when warnkey is
                // non-empty. For example, a null warnkey returns the factory fragment with no
                // arguments, whereas PhoneBindFragment.newInstance below is always passed the
                // value.
                if (!StringUtils2.isEmpty(warnkey)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("warnkey", warnkey);
                    fragment.setArguments(bundle);
                }
                return fragment;
            }
        }

        return PhoneBindFragment.newInstance(warnkey);
    }

    public Fragment getPhoneSafeGuardFragmentPage(String from, String action, String pwd, String safeWay, String fastLoginCode) {
        if (factory != null) {
            Fragment fragment = factory.createPhoneSafeGuardFragmentPage();
            if (fragment != null) {
                // The five values always go through PhoneSafeGuardFragment.buildArguments, whether
                // or not any of them is empty.
                fragment.setArguments(PhoneSafeGuardFragment.buildArguments(from,
                        action,
                        pwd,
                        safeWay,
                        fastLoginCode));
                return fragment;
            }
        }

        return PhoneSafeGuardFragment.newInstance(from, action, pwd, safeWay, fastLoginCode);
    }

    /**
     * Null is accepted and restores the built-in pages for later calls.
     */
    public void setComponmentFactory(ComponmentFactory factory) {
        this.factory = factory;
    }

    public Fragment getFillProfileFragmentPage() {
        if (factory != null) {
            Fragment fragment = factory.createFillProfileFragmentPage();
            if (fragment != null) {
                return fragment;
            }
        }

        return FillProfileFragment.newInstance();
    }

    public Fragment getGatewayLoginFragmentPage() {
        if (factory !=null){
            Fragment fragment = factory.createGatewayLoginFragmentPage();
            if (fragment != null){
                return fragment;
            }
        }

        return GatewayLoginFragment.newInstance();
    }

    public Fragment getRessurePasswordPage(String from, String loginCallAction, String pwd){
        if (factory != null){
            Fragment fragment = factory.createRessurePasswordPage();
            if (fragment != null){
                // from, loginCallAction and pwd are always packed, even when they are empty.
                fragment.setArguments(RessurePasswordFragment.buildArguments(from, loginCallAction, pwd));
                return fragment;
            }
        }

        return RessurePasswordFragment.newInstance(from, loginCallAction, pwd);
    }
}
