/*
 * Process-wide singleton that hands out login-SDK pages as Fragments. Each get method forwards its
 * arguments unchanged to one ComponmentManager owned by the Router and returns that manager's
 * result. setComponmentFactory passes a factory to the same manager. Callers reach everything
 * through Router.get().
 */
package com.dortefen.loginsdk.router;

import android.support.v4.app.Fragment;

public class Router {
    /**
     * Created lazily by get() and reused for the life of the process.
     */
    private static Router instance = null;

    /**
     * One manager per Router, so every page request and the factory setter share this single
     * instance.
     */
    private ComponmentManager componmentManager = new ComponmentManager();

    /**
     * Private so that get() is the only way to obtain a Router.
     */
    private Router() {
    }

    /**
     * The outer null check skips locking once the instance exists. The inner check inside the lock
     * stops two threads that both saw null from each creating a Router.
     */
    public static Router get() {
        if (instance == null) {
            synchronized (Router.class) {
                if (instance == null) {
                    instance = new Router();
                }
            }
        }
        return instance;
    }

    public Fragment getThirdBindRegisterPage(String token, String thirdLoginType, String authToken, String userToken, String ticketKey) {
        return componmentManager.getThirdBindRegisterPage(token, thirdLoginType, authToken, userToken, ticketKey);
    }

    public Fragment getTelVerifyPage(String mobile, String token, String nickName, String headUrl, String password, boolean isThird, String warnKey, String thirdLoginType, String username) {
        return componmentManager.getTelVerifyPage(mobile, token, nickName, headUrl, password, isThird, warnKey, thirdLoginType, username);
    }

    public Fragment getPassportSafeGuardFragment(String token, String userId, String mobile, String areaCode, boolean isViceActivity, String action, String ticketKey, String clientType) {
        return componmentManager.getPassportSafeGuardFragment(token, userId, mobile, areaCode, isViceActivity, action, ticketKey, clientType);
    }

    public Fragment getPhoneBindFragment(String ticketKey) {
        return componmentManager.getPhoneBindFragment(ticketKey);
    }

    public Fragment getPhoneRetrievePasswordPage() {
        return componmentManager.getPhoneRetrievePasswordPage();
    }

    public Fragment getPhoneSafeGuardFragmentPage(String mobile, String cookies, String ppu, String areaCode, String clientType) {
        return componmentManager.getPhoneSafeGuardFragmentPage(mobile, cookies, ppu, areaCode, clientType);
    }

    public void setComponmentFactory(ComponmentFactory componmentFactory) {
        componmentManager.setComponmentFactory(componmentFactory);
    }

    public Fragment getFillProfileFragmentPage() {
        return componmentManager.getFillProfileFragmentPage();
    }

    public Fragment getGatewayLoginFragmentPage() {
        return componmentManager.getGatewayLoginFragmentPage();
    }

    public Fragment getRessurePasswordPage(String cookies, String ppu, String clientType) {
        return componmentManager.getRessurePasswordPage(cookies, ppu, clientType);
    }
}
