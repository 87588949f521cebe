/*
 * Hosts the gateway login page: it drops saved support-fragment state, inflates its layout, reads
 * the request from the intent, puts the fragment from Router into the container, and registers a
 * login listener that onDestroy removes. A back press is first offered to the container fragment
 * when it implements OnBackListener, and default handling runs only when that returns false. A
 * successful type 0 login callback finishes the activity, while the negative callback types reset
 * the fragment's loading view through onInitView.
 */
package com.dortefen.loginsdk.activity.account.gatewaylogin;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.activity.IPageAction;
import com.dortefen.loginsdk.activity.account.UserLoginBaseActivity;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.internal.LoginCallbackDispatcher;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.internal.NoOpLoginEventListener;
import com.dortefen.loginsdk.model.PassportCommonBean;
import com.dortefen.loginsdk.router.Router;

public class GatewayLoginActivity extends UserLoginBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The saved fragment state must be removed before super.onCreate, because the superclass
        // restores fragments from it during that call; after removal only showGatewayLoginFragment
        // fills the container.
        if (savedInstanceState != null) {
            //其中FragmentActivity的onCreate()方法会获取该数据，并用来进行重现Fragment的重建，但是我们并不需要这些碎片，我们会自己重建,所以进行移除
            //防止出现java.lang.IllegalStateException: Fragment no longer exists for key android:support:fragments: index 0
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginsdk_account_gateway_login);
        mRequest = LoginDispatcher.getRequest(getIntent());
        showGatewayLoginFragment();
        // Registered after the fragment is shown and kept until onDestroy, so login callbacks
        // reach loginListener for the whole life of the activity.
        LoginCallbackDispatcher.addListener(loginListener);
    }

    private void showGatewayLoginFragment() {
        Fragment fragment = Router.get().getGatewayLoginFragmentPage();
        // The fragment gets the request params bundle as its arguments; GatewayLoginFragment
        // itself reads the request again from the activity intent.
        fragment.setArguments(LoginDispatcher.getRequest(getIntent()).getParams());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.container,fragment);
        // commitAllowingStateLoss lets the replace run even after state has been saved, at the
        // cost that this transaction may be missing from restored state.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with addListener in onCreate so the dispatcher stops holding this activity's
        // listener.
        LoginCallbackDispatcher.removeListener(loginListener);
    }

    @Override
    public void onBackPressed() {
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * True only when the container fragment implements OnBackListener and its onBack returns true;
     * a null or other fragment gives false. GatewayLoginFragment.onBack always returns false, so
     * with it the default back handling still runs.
     */
    public boolean onBack(){
        // 管理fragment回退栈
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment==null) {
            return false;
        }
        else if(fragment instanceof OnBackListener){
            return ((OnBackListener)fragment).onBack();
        }
        else{
            return false;
        }
    }

    @Override
    protected void onInitView() {
        // Lets the container fragment, when it implements IPageAction, put its loading view back
        // to normal.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof IPageAction){
            ((IPageAction)fragment).onLoadFinished();
        }
    }

    private NoOpLoginEventListener loginListener = new NoOpLoginEventListener(){
        @Override
        public void onCallbackType0(boolean succ, String msg, PassportCommonBean passportCommonBean) {
            // Only a success closes the page; the isFinishing and isDestroyed checks keep finish
            // from being called on an activity already closing or gone.
            if (succ) {
                if(!GatewayLoginActivity.this.isFinishing()) {
                    if (!GatewayLoginActivity.this.isDestroyed()){
                        GatewayLoginActivity.this.finish();
                    }
                }
            }
        }

        @Override
        public void onCallbackTypeNeg1(boolean succ, String msg, PassportCommonBean passportCommonBean) {
            // Each negative callback type runs the base handler, then onInitView, so a loading
            // spinner started by the fragment does not stay on screen.
            super.onCallbackTypeNeg1(succ, msg, passportCommonBean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg2(boolean succ, String msg, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg2(succ, msg, passportCommonBean);
            onInitView();
        }

        @Override
        public void onCallbackTypeNeg11(boolean succ, String msg, PassportCommonBean passportCommonBean) {
            super.onCallbackTypeNeg11(succ, msg, passportCommonBean);
            onInitView();
        }
    };
}
