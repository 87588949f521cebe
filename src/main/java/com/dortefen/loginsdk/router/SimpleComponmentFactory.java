/*
 * Implementation of ComponmentFactory in which each of the nine create methods returns null, so it
 * produces no page Fragment at all.
 */
package com.dortefen.loginsdk.router;

import android.support.v4.app.Fragment;

/**
 * Holds no state, so instances are interchangeable. A subclass can override only the pages it
 * supplies and inherit null for the rest.
 */
public class SimpleComponmentFactory implements ComponmentFactory {
    @Override
    public Fragment createThirdBindRegisterPage() {
        return null;
    }

    @Override
    public Fragment createTelVerifyPage() {
        return null;
    }

    @Override
    public Fragment createPassportSafeGuardPage() {
        return null;
    }

    @Override
    public Fragment createPhoneBindPage() {
        return null;
    }

    @Override
    public Fragment createPhoneRetrievePasswordPage() {
        return null;
    }

    @Override
    public Fragment createPhoneSafeGuardFragmentPage() {
        return null;
    }

    @Override
    public Fragment createFillProfileFragmentPage() {
        return null;
    }

    @Override
    public Fragment createGatewayLoginFragmentPage() {
        return null;
    }

    @Override
    public Fragment createRessurePasswordPage() {
        return null;
    }
}
