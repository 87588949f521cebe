/*
 * Keeps one process-wide certification session and offers the entry points that use it. The
 * session holds the access key, auth type, user id, ppu and device ids. queryListStatus sends an
 * authlist request through ApiRequest and hands the parsed list to a listener. startCertify routes
 * an item id either to a Kolkie-built intent or to TransActivity. startActivity opens
 * CertifyActivity and copies the session fields into CertifyPrefs, which loadConfig reads back
 * into an instance whose ppu is still null, so init and config should run before startActivity for
 * the saved values to be meaningful.
 */
package com.dortefen.certify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dortefen.certify.data.ActivityHelper;
import com.dortefen.certify.data.ApiRequest;
import com.dortefen.certify.data.AuthListResponse;
import com.dortefen.certify.data.CertifyPrefs;
import com.dortefen.certify.data.HttpClientFactory;
import com.dortefen.certify.data.ListResponse;
import com.dortefen.certify.data.ResultHandler;
import com.dortefen.certify.data.TypeToken;
import com.dortefen.certify.out.CertifyQueryItem;
import com.dortefen.certify.out.QueryListener;
import com.dortefen.certify.thrid.parsefull.impl.GenericParser;
import com.dortefen.xxzl.common.Kolkie;
import com.dortefen.xxzl.deviceid.DeviceIdSDK;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class CertifyApp {
    /**
     * Request URLs are this base plus a path, as in BASE_URL + "authlist"; the trailing slash
     * keeps the joined path valid.
     */
    public static final String BASE_URL = "https://authcenter.example/authcenter/";

    public String accessKey;
    public String authType;
    public String userId;
    /**
     * Created eagerly when the class loads; every static and instance path below reaches this same
     * object through getInstance.
     */
    private static final CertifyApp instance = new CertifyApp();
    public String ppu;
    /**
     * Request code for every activity launched here; callers match it in onActivityResult to pick
     * up the certification result.
     */
    public static final int REQUEST_CODE_CERTIFY = 23000;
    public String extraInfo;
    public String deviceId;
    private Context appContext;
    public String smartId;

    private CertifyApp() {
        // Field initializers run before the constructor body, so this factory client replaces the
        // plain OkHttpClient assigned at the field declaration; setHttpClient can swap it again
        // later.
        httpClient = HttpClientFactory.createClient();
    }

    public static String getVersionName() {
        return "2.2.10-onlinerelease1901171447";
    }

    public static String getVersion() {
        return "2.2.10".replace("dev-","");
    }

    public static CertifyApp getInstance() {
        return instance;
    }

    /**
     * Only stores the key; it reaches CertifyPrefs when startActivity runs.
     */
    public void init(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * authUserId is kept in the ppu field, which getPPU returns, startActivity persists, and
     * loadConfig tests for null before reloading.
     */
    public void config(String authType,
                       String userId,
                       String authUserId) {
        this.authType = authType;
        this.userId = userId;
        this.ppu = authUserId;

    }

    /**
     * Clears only the cached application context, so the next initSdk captures a fresh one; the
     * session strings and device ids stay set.
     */
    public void destory() {
        appContext = null;
    }


    public String getPPU() {
        return ppu;
    }

    /**
     * The application context is captured once and reused instead of holding an Activity; the
     * agent init and both device identifiers are redone on every call with the context passed in.
     */
    private void initSdk(Context context) {
        if (appContext == null)
            appContext = context.getApplicationContext();
        com.dortefen.certify.WubaAgent.getInstance().init(appContext);
        deviceId = com.dortefen.xxzl.deviceid.DeviceIdSDK.getDeviceId(context);
        smartId = DeviceIdSDK.getSmartId(context);
    }

    private OkHttpClient httpClient = new OkHttpClient();

    public OkHttpClient getHttpClient() {
        return httpClient;
    }

    public void setHttpClient(OkHttpClient httpClient) {
        this.httpClient = httpClient;
    }


    public void queryListStatus(Context context, @NonNull final QueryListener listener) {
        CertifyApp.getInstance().initSdk(context);
        // The time parameter carries the current epoch milliseconds; the response is parsed as a
        // ListResponse of AuthListResponse and sent on the singleton's shared client.
        new ApiRequest.RequestBuilder(context).url(HttpUrl.parse(BASE_URL + "authlist"))
                .addParam("time", String.valueOf(System.currentTimeMillis()))
                .prepare()
                .parser(new GenericParser(new TypeToken<ListResponse<AuthListResponse>>() {
                }))
                .callback(new ResultHandler(context) {
                    @Override
                    protected void onSuccess(ListResponse<?> response) {
                        // Success relies on the first data element being an AuthListResponse,
                        // matching the type token given to the parser; its list goes to the
                        // listener unchanged.
                        AuthListResponse listResponse = (AuthListResponse) response.getData(0);
                        ArrayList<CertifyQueryItem> items = listResponse.getList();
                        listener.onGetList(items);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }
                }).build().send(getInstance().getHttpClient());
    }

    /**
     * Same request as the QueryListener overload, but the result is mapped to CertifyItem values
     * before delivery.
     */
    public void queryListStatus(Context context, @NonNull final QueryListListener listener) {
        CertifyApp.getInstance().initSdk(context);
        new ApiRequest.RequestBuilder(context).url(HttpUrl.parse(BASE_URL + "authlist"))
                .addParam("time", String.valueOf(System.currentTimeMillis()))
                .prepare()
                .parser(new GenericParser(new TypeToken<ListResponse<AuthListResponse>>() {
                }))
                .callback(new ResultHandler(context) {
                    @Override
                    protected void onSuccess(ListResponse<?> response) {
                        AuthListResponse listResponse = (AuthListResponse) response.getData(0);
                        ArrayList<CertifyQueryItem> items = listResponse.getList();
                        ArrayList<CertifyItem> certifyItems = new ArrayList<>();
                        // Entries whose getCertifyItem is null are dropped, so three query items
                        // with one unmapped entry yield a two-item list.
                        for (CertifyQueryItem certifyQueryItem : items) {
                            if (certifyQueryItem.getCertifyItem() != null) {
                                certifyItems.add(certifyQueryItem.getCertifyItem());
                            }
                        }
                        listener.onGetList(certifyItems);
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        listener.onError(code, msg);
                    }
                }).build().send(getInstance().getHttpClient());
    }

    /**
     * Passes a null url, so TransActivity receives a null url extra for items routed there.
     */
    public static void startCertify(Activity activity, CertifyItem certifyItemId, Bundle param) {
        startCertify(activity, certifyItemId.getId(), null, param);
    }

    public static void startCertify(Activity activity, String certifyItemId, String url, Bundle param) {
        CertifyItem certifyItem = CertifyItem.value(certifyItemId);
        // Only ids "-1" (LIST) and "-100" (CENTER) take this branch. An unknown id makes value
        // return null, which matches neither constant, so it falls to the TransActivity branch
        // without dereferencing the null.
        if (certifyItem == CertifyItem.LIST || certifyItem == CertifyItem.CENTER) {

            // Logs a show action under the item id before opening the certify workspace with the
            // id as the authType argument.
            WubaAgent.getInstance().onAction(certifyItem.getId(), "show", "fillin");
            Intent intent = Kolkie.newBuilder(activity)
                    .workspace("certify")
                    .args("authType=" + certifyItemId).build();
            activity.startActivityForResult(intent, REQUEST_CODE_CERTIFY);
        } else {
            // The url, the raw id string and the caller's bundle travel as extras; the result
            // comes back under REQUEST_CODE_CERTIFY.
            Intent intent = new Intent(activity, TransActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("certify", certifyItemId);
            intent.putExtra("bundle", param);
            activity.startActivityForResult(intent, REQUEST_CODE_CERTIFY);
        }
    }

    public static void startCertify(Fragment fragment, CertifyItem certifyItemId, Bundle param) {
        startCertify(fragment, certifyItemId.getId(), null, param);
    }

    /**
     * Mirrors the Activity overload, but the result is delivered to the fragment, and the intent
     * is built from the fragment's host activity or context.
     */
    public static void startCertify(Fragment fragment, String certifyItemId, String url, Bundle param) {
        CertifyItem certifyItem = CertifyItem.value(certifyItemId);
        if (certifyItem == CertifyItem.LIST || certifyItem == CertifyItem.CENTER) {

            WubaAgent.getInstance().onAction(certifyItem.getId(), "show", "fillin");
            Intent intent = Kolkie.newBuilder(fragment.getActivity())
                    .workspace("certify")
                    .args("authType=" + certifyItemId).build();
            fragment.startActivityForResult(intent, REQUEST_CODE_CERTIFY);
        } else {
            Intent intent = new Intent(fragment.getContext(), TransActivity.class);
            intent.putExtra("url", url);
            intent.putExtra("certify", certifyItemId);
            intent.putExtra("bundle", param);
            fragment.startActivityForResult(intent, REQUEST_CODE_CERTIFY);
        }
    }

    boolean isPersonAuthType() {
        // Compares against two fixed codes with the literal first, so a null authType simply
        // yields false.
        return "MhF3lV50".equals(authType) || "TObZhTfo".equals(authType);
    }

    boolean isEnterpriseAuth() {
        // Uses the same string as CertifyItem.LegalAuth's id; a null authType yields false.
        return "100".equals(authType);
    }

    public static void startActivity(Activity activity, Fragment fragment, String actionName, String q, Bundle param) {
        // Runs ActivityHelper.setup on the launching activity before the intent is built.
        ActivityHelper.setup(activity);

        Intent i = new Intent(activity, CertifyActivity.class);
        Uri.Builder builder = new Uri.Builder();
        // actionName travels as the data Uri's fragment, not as an extra.
        builder.scheme("wubacer").path("main.com").fragment(actionName);
        // A null or empty q leaves the extra absent rather than empty.
        if (!TextUtils.isEmpty(q))
            i.putExtra("q", q);
        i.setData(builder.build());
        if (param != null) {
            i.putExtra("bundle", param);
        }

        // With a fragment the result goes to it; the activity is still used for the transition and
        // for the prefs below.
        if (fragment != null)
            fragment.startActivityForResult(i, REQUEST_CODE_CERTIFY);
        else
            activity.startActivityForResult(i, REQUEST_CODE_CERTIFY);
        // Called right after starting so the slide animations apply to this launch.
        activity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        // Copies the four session fields into prefs; loadConfig restores them later into an
        // instance whose ppu is null.
        CertifyPrefs.get(activity).setPpu(getInstance().ppu);
        CertifyPrefs.get(activity).setAuthType(getInstance().authType);
        CertifyPrefs.get(activity).setUserId(getInstance().userId);
        CertifyPrefs.get(activity).setAccessKey(getInstance().accessKey);
    }

    /**
     * Restores session fields only while ppu is null; once config has set ppu, even to an empty
     * string, the saved prefs are ignored. A reload also runs initSdk and passes the saved refer
     * to the agent.
     */
    void loadConfig(Context context) {
        if (ppu == null) {
            CertifyPrefs prefs = CertifyPrefs.get(context);
            ppu = prefs.getPpu();
            authType = prefs.getAuthType();
            accessKey = prefs.getAccessKey();
            userId = prefs.getUserId();
            initSdk(context);
            WubaAgent.getInstance().setRefer(prefs.getRefer());
        }
    }
}
