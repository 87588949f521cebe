/*
 * Logs the item's show action and fetches its state with a GET to <path>/index. It then opens the
 * item's page with that state as text, together with the caller's bundle and url. The result the
 * page returns is copied to this activity's result before it finishes. A bad item name or a failed
 * request finishes at once with an error code.
 */
package com.dortefen.certify;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.dortefen.certify.data.ApiRequest;
import com.dortefen.certify.data.AuthStatus;
import com.dortefen.certify.data.ListResponse;
import com.dortefen.certify.data.ResultHandler;
import com.dortefen.certify.data.ThemeInitializer;
import com.dortefen.certify.data.TypeToken;
import com.dortefen.certify.thrid.parsefull.impl.GenericParser;

import okhttp3.HttpUrl;

/**
 * Opens one item for CertifyApp.startCertify: asks the server for the item's state
 * (&lt;path&gt;/index), opens the item's page in CertifyActivity with it, and hands the page's
 * result back to the caller.
 */
public class TransActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // the server's error dialog needs an AppCompat theme
        ThemeInitializer.apply(this);
        super.onCreate(savedInstanceState);
        CertifyApp.getInstance().loadConfig(this);
        // A recreated activity does not repeat the request; it only waits to pass the page's
        // result on.
        if (savedInstanceState != null) return;
        final CertifyItem item = CertifyItem.value(getIntent().getStringExtra("certify"));
        if (item == null) {
            setResult(ErrorCode.system_error.getCode());
            finish();
            return;
        }
        // The page's arguments start from the caller's bundle, or an empty one, and get the url
        // only when one was given.
        final Bundle param = getIntent().getBundleExtra("bundle") == null ? new Bundle() : getIntent().getBundleExtra("bundle");
        String url = getIntent().getStringExtra("url");
        if (!TextUtils.isEmpty(url)) {
            param.putString("url", url);
        }
        WubaAgent.getInstance().onAction(item.getId(), "show", item.getPath());
        ApiRequest.RequestBuilder builder = new ApiRequest.RequestBuilder(this)
                .url(HttpUrl.parse(CertifyApp.BASE_URL + item.getPath() + "/index"));
        if (item == CertifyItem.CHALEENGE) {
            builder.addParam("faceAuthType", "6");
        }
        if (item == CertifyItem.FACEID) {
            builder.addParam("faceAuthType", "8");
        }
        // The current time in milliseconds is sent as a parameter, so each query string differs.
        builder.addParam("time", String.valueOf(System.currentTimeMillis()))
                .withDefaults()
                .parser(new GenericParser(new TypeToken<ListResponse<AuthStatus>>() {
                }))
                .callback(new ResultHandler(this) {
                    @Override
                    protected void onSuccess(ListResponse<?> response) {
                        // The first element of the list answer is the state, and a null state is
                        // passed on as null text.
                        AuthStatus authStatus = (AuthStatus) response.getData(0);
                        CertifyApp.startActivity(TransActivity.this, null, item.getFragment(),
                                authStatus == null ? null : authStatus.toString(), param);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        // Any failure the handler reports ends this step, with its code as the
                        // result.
                        setResult(code);
                        finish();
                    }
                }).build().enqueue(CertifyApp.getInstance().getHttpClient());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from the certify page are forwarded, and their data goes with them.
        if (requestCode == CertifyApp.REQUEST_CODE_CERTIFY) {
            setResult(resultCode, data);
            finish();
        }
    }
}
