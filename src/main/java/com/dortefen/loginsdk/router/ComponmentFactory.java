/*
 * Lets a host supply its own Fragment for each login page; ComponmentManager calls these methods
 * and uses its built-in fragment whenever one returns null.
 */
package com.dortefen.loginsdk.router;

import android.support.v4.app.Fragment;

public interface ComponmentFactory {

    Fragment createFillProfileFragmentPage();

    Fragment createRessurePasswordPage();

    Fragment createGatewayLoginFragmentPage();

    Fragment createThirdBindRegisterPage();

    Fragment createPhoneSafeGuardFragmentPage();

    Fragment createPhoneBindPage();

    Fragment createTelVerifyPage();

    Fragment createPassportSafeGuardPage();

    Fragment createPhoneRetrievePasswordPage();
}
