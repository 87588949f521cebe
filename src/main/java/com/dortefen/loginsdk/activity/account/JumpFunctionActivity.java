/*
 * Shows one account page, chosen by a source string in the launching Intent, inside the container
 * layout, and passes the other Intent extras to the matching Router factory. A
 * NoOpLoginEventListener is registered with LoginCallbackDispatcher in onCreate and removed in
 * onDestroy. A successful type-0 callback closes the activity, and types -1, -2 and -11 tell the
 * hosted fragment, through IPageAction, that loading has finished. The back key goes to the
 * fragment first when it implements OnBackListener; otherwise the activity closes and reports -11
 * to the dispatcher.
 */
package com.dortefen.loginsdk.activity.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.router.Router;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

/**
 * 根据传入的来源打开安全验证、手机验证、手机绑定、第三方绑定注册、确认密码等页面的容器
 *
 */
public class JumpFunctionActivity  extends LoginBaseFragmentActivity {

    //fragment的source
    private static final String JUMP_TAG_BEAN = "jump_tag";
    /**
     * The extra stored under this key picks the fragment to show; if it is missing or empty,
     * onCreate adds no fragment.
     */
    private static String sourceKey = "58_User";

    /**
     * Lives as long as the activity; the negative-type overrides call super first so the base
     * behaviour still runs before the loading state is cleared.
     */
    private NoOpLoginEventListener loginListener = new NoOpLoginEventListener(){

        @Override
        public void onCallbackType0(boolean success, String msg, PassportCommonBean obj) {
            // Closes only on success, and skips finish when the activity is already finishing or
            // destroyed.
            if (success && !isFinishing() && !isDestroyed()) {
                finish();
            }
        }

        @Override
        public void onCallbackTypeNeg1(boolean success, String msg, PassportCommonBean obj) {
            super.onCallbackTypeNeg1(success,msg,obj);
            notifyPageLoaded();
        }

        @Override
        public void onCallbackTypeNeg2(boolean success, String msg, PassportCommonBean obj) {
            super.onCallbackTypeNeg2(success,msg,obj);
            notifyPageLoaded();
        }

        @Override
        public void onCallbackTypeNeg11(boolean success, String msg, PassportCommonBean obj) {
            super.onCallbackTypeNeg11(success,msg,obj);
            notifyPageLoaded();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_account_fragment_group);
        // Runs only on first creation; after recreation the FragmentManager restores the fragment
        // it already holds, and adding again would stack a second one in the container.
        if (savedInstanceState == null) {
            Intent data = getIntent();

            String phoneNumber = data.getStringExtra("mobile");
            String passvTicket = data.getStringExtra("token");
            String warnKey = data.getStringExtra("warnkey");
            String mobileCode = data.getStringExtra("mobilecode");
            String thirdLoginType = data.getStringExtra("thirdlogintype");
            String username = data.getStringExtra("username");
            String authtoken = data.getStringExtra("authtoken");
            String usertoken = data.getStringExtra("usertoken");
            LOGGER.d("Userlogin", "--mobile" + phoneNumber + "--token" + passvTicket);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            String usersource = data.getStringExtra(sourceKey);
            // Returning here also skips the addListener call at the end of onCreate, so the
            // activity shows an empty container and gets no dispatcher callbacks.
            if(TextUtils.isEmpty(usersource)){
                return;
            }
            if (usersource.equals("PassportSafeGuard")) {
                // Empty strings and false fill the positional arguments that have no matching
                // Intent extra.
                Fragment fragment = Router.get()
                        .getPassportSafeGuardFragment(phoneNumber, passvTicket, "", "", false, warnKey, thirdLoginType,username);
                transaction.add(R.id.container, fragment);
            } else if(usersource.equals("TelVerify")){
                Fragment fragment = Router.get().getTelVerifyPage(phoneNumber,passvTicket, "", "","", false, warnKey, thirdLoginType,username);
                transaction.add(R.id.container, fragment);
            }else if(usersource.equals("PhoneBind")){
                Fragment fragment = Router.get().getPhoneBindFragment(warnKey);
                transaction.add(R.id.container, fragment);
            }else if(usersource.equals("ThirdBindRegisterFragment")){
                Fragment fragment = Router.get().getThirdBindRegisterPage(phoneNumber,passvTicket,authtoken,usertoken,thirdLoginType);
                transaction.add(R.id.container, fragment);
            }else if(usersource.equals("ressure_password")){
                Fragment restPasswordFragment = Router.get().getRessurePasswordPage(passvTicket,warnKey,username);
                transaction.add(R.id.container, restPasswordFragment);
            }else {//phonesafeguard
                String userId = data.getStringExtra("userid");
                Fragment fragment = Router.get().getPhoneSafeGuardFragmentPage(phoneNumber, userId,warnKey,mobileCode,username);
                transaction.add(R.id.container, fragment);
            }
            // commit schedules the add, so the fragment is attached after onCreate returns rather
            // than immediately.
            transaction.commit();
        }

        // Paired with removeListener in onDestroy, so the dispatcher holds the listener only while
        // the activity exists.
        LoginCallbackDispatcher.addListener(loginListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Hides the keyboard whenever the activity stops being visible.
        DeviceUtils.hideSoftInputFromWindow(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LoginCallbackDispatcher.removeListener(loginListener);
    }

    /**
     * The context is cast to Activity, so it must be one; any other Context throws
     * ClassCastException.
     */
    public static void start (Context context) {
        Intent intent = new Intent(context, JumpFunctionActivity.class);
        ((Activity)context).startActivity(intent);
    }

    /**
     * Returns true only when the current fragment handled the back press itself; with no fragment
     * or no OnBackListener, the activity handles it.
     */
    private boolean onBack() {
        FragmentManager fm = getSupportFragmentManager();
        Fragment fragment = fm.findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof OnBackListener) {
            return ((OnBackListener) fragment).onBack();
        }
        return false;
    }


    @Override
    public void onBackPressed() {
        if (!onBack()) {
            super.onBackPressed();
            // Sent only after the default back handling, that is, when the fragment did not
            // consume the press.
            LoginCallbackDispatcher.notifyCallback(-11, true, "jumpActivityBack", null);
        }
    }

    /**
     * The instanceof check is false for null, so nothing happens when the container is empty.
     */
    private void notifyPageLoaded(){
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IPageAction) {
            ((IPageAction) fragment).onLoadFinished();
        }
    }
}
