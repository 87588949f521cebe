package com.dortefen.financia.idcardlib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.dortefen.financia.idcardlib.listener.IDcardUtilListener;
import com.dortefen.financia.idcardlib.utils.Configuration;
import com.megvii.idcardquality.IDCardQualityLicenseManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Entry of the ID card capture. The Megvii ID card SDK works only with a licence: a cached one
 * that has not expired, or one the licence server grants for this device's context. With a licence
 * the capture page opens and returns the picture to the caller's onActivityResult under
 * {@link IDCardScanActivity#EXTRA_BITMAP}; without one the failure goes to the listener.
 */
public class IDcardUtil {
    static final String LICENSE_URL = "https://api.megvii.com/sdk/v3/auth";

    private final Activity mActivity;
    private final IDCardQualityLicenseManager mLicenseManager;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private IDcardUtilListener mListener;

    public IDcardUtil(Activity activity) {
        mActivity = activity;
        mLicenseManager = new IDCardQualityLicenseManager(activity);
    }

    public void setIDCardUtilListener(IDcardUtilListener listener) {
        mListener = listener;
    }

    /** Checks (and if needed requests) the licence and reports the outcome to the listener. */
    public void getAllow() {
        takeLicense(-1);
    }

    /** Opens the capture for the given request code once the licence holds; reports a refusal. */
    public void startGetLicense(int requestCode) {
        takeLicense(requestCode);
    }

    private void takeLicense(final int requestCode) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean granted = mLicenseManager.checkCachedLicense() > 0 || requestLicense();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (granted && requestCode >= 0) {
                            mActivity.startActivityForResult(new Intent(mActivity, IDCardScanActivity.class), requestCode);
                        } else if (mListener != null) {
                            if (granted) {
                                mListener.AllowSuccess();
                            } else {
                                mListener.allowFail();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Sends the SDK's context to the licence server and hands its answer to the SDK. */
    private boolean requestLicense() {
        HttpURLConnection connection = null;
        try {
            String form = "context=" + URLEncoder.encode(mLicenseManager.getContext(Configuration.getUUID(mActivity)), "UTF-8")
                    + "&version=" + URLEncoder.encode(mLicenseManager.getVersion(), "UTF-8");
            connection = (HttpURLConnection) new URL(LICENSE_URL).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return false;
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            in.close();
            return mLicenseManager.setLicense(body.toString("UTF-8")) > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
