/*
 * Builds a device-description template once at init and holds a singleton that wraps a
 * RequestQueue. init must run before getInstance, which throws otherwise. init stores the template
 * in the static requestTemplate and the Context in mContext. The template joins device fields with
 * SEPARATOR and keeps three placeholders, %nettype, %deviceid and %thirdinfo. getFingerPoint fills
 * these on every call with the current connection type, the saved login device id and the
 * third-party flags. getFingerPoint reads mContext, so calling it before buildRequestTemplate has
 * run throws NullPointerException.
 */
package com.dortefen.loginsdk.login.network.factory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.network.NetworkInfo2;
import com.dortefen.loginsdk.login.network.toolbox.RequestQueue;
import com.dortefen.loginsdk.thirdapi.ThirdPartyUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfoUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

public class NetWorkFactory {

    /**
     * The full-width number sign; it goes between every field of the template and before each
     * placeholder.
     */
    public static final String SEPARATOR = "\uff03";

    /**
     * The only instance state; it is supplied by init and never replaced for a given instance.
     */
    private final RequestQueue requestClient;

    private static NetWorkFactory sInstance;

    /**
     * There is no lazy creation here: until init has succeeded, every call throws
     * IllegalStateException.
     */
    public static NetWorkFactory getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("A NetWorkFactory must be"
                    + " initialized before use. A NetWorkFactory should "
                    + "be initialized in Application.onCreate() .");
        }
        return sInstance;
    }

    public static boolean isInitialized() {
        return sInstance != null;
    }

    /**
     * Empty until init succeeds; getFingerPoint on the empty template returns an empty string,
     * because there is nothing to replace.
     */
    public static String requestTemplate = "";

    /**
     * Always returns true, even when building fails, because the exception is only logged, so
     * callers must use isInitialized to know whether sInstance exists. The template is built
     * before the instance, so a failure in buildRequestTemplate leaves sInstance unchanged (null
     * on a first call). Calling init again replaces both the template and the instance.
     */
    public static boolean init(Context context) {
        try {
            requestTemplate = NetWorkFactory.buildRequestTemplate(context);
            sInstance = new NetWorkFactory(new RequestQueue(context, NetworkInfo2.getInstance(context)));
        } catch (Exception e) {
            LOGGER.e("Example_TradeEnvironment", "Trade Application has error : ", e);
        }
        return true;
    }

    /**
     * Written by buildRequestTemplate as its first step and read by getFingerPoint; it holds
     * whichever Context was last passed to init.
     */
    private static Context mContext;

    /**
     * Values are appended as they are: StringBuilder writes a null String as the text "null", and
     * a value that itself contains SEPARATOR would shift every later field. The result starts with
     * the \001 control character, then the device id and SEPARATOR, then the fields in a fixed
     * order.
     */
    private static String buildRequestTemplate(Context context) {
        mContext = context;
        String separate = SEPARATOR;
        NetworkInfo2 networkInfo = NetworkInfo2.getInstance(context);
        String deviceId = DeviceInfoUtils.getDeviceId(context);
        String ua = networkInfo.getUa();
        String osv = networkInfo.getOsv();
        // 网络状态
        String nettype = "%nettype";
        String model = networkInfo.getModel();
        String name = "android";
        String wifiMac = DeviceInfoUtils.getWifiMac();

        String bldIfo = DeviceInfoUtils.getBuildInfo();
        String brand = networkInfo.getBrand();
        String kernVer = networkInfo.getKernelVersion();
        String imsi = DeviceInfoUtils.getImsi(context);
        String appVer = DeviceInfoUtils.getVersionName(context);
        String timezone = DeviceInfoUtils.getTimeZone();

        String simInfo = DeviceInfoUtils.getSimInfo(context);
        String macAddress = networkInfo.getMac();

        String sv = DeviceInfoUtils.getSoftwareVersion();
        String nOp = DeviceInfoUtils.getNetworkOperator(context);
        DeviceInfoUtils.getDeviceInfo(context);
        String screenRes = DeviceInfoUtils.getScreenResolution(context);

        String screenDen = DeviceInfoUtils.getScreenDensity(context);

        String lon = LoginPrefs.getLon();
        String lat = LoginPrefs.getLat();

        String extraInfo = DeviceInfoUtils.getExtraInfo(context);

        // The boolean is written as 1 or 0 in the string.
        int rooted = DeviceInfoUtils.isRooted() ? 1 : 0;
        // A token, separate from deviceId above, that is replaced at each getFingerPoint with
        // LoginPrefs.getLoginDeviceId.
        String deviceid = "%deviceid";
        // 0 when extraInfo is null or empty and 1 otherwise; extraInfo itself follows this flag in
        // the template.
        int hasExtraInfo = TextUtils.isEmpty(extraInfo) ? 0 : 1;

        StringBuilder requestTemplateSb = new StringBuilder();
        requestTemplateSb.append("\001").append(deviceId).append(separate);

        requestTemplateSb.append(name).append(separate).append(ua)
                .append(separate).append(osv)
                .append(separate).append(nettype).append(separate).append(model)
                .append(separate).append(wifiMac)
                .append(separate).append(bldIfo)
                .append(separate).append(brand)
                .append(separate).append(kernVer)
                .append(separate).append(imsi)
                .append(separate).append(appVer)
                .append(separate).append(timezone)
                .append(separate).append(simInfo)
                .append(separate).append(macAddress)
                .append(separate).append(sv)
                .append(separate).append(nOp)
                // two empty fields
                .append(separate).append(separate)
                .append(separate).append(screenRes)
                .append(separate).append(screenDen)
                .append(separate).append(lon)
                .append(separate).append(lat)
                .append(separate).append(rooted)
                .append(separate).append(deviceid)
                .append(separate).append(hasExtraInfo)
                .append(separate).append(extraInfo)
                .append(separate).append("%thirdinfo");

        LOGGER.d("NetWorkFactory", requestTemplateSb.toString());
        return requestTemplateSb.toString();
    }

    private NetWorkFactory(RequestQueue requestClient) {
        this.requestClient = requestClient;
    }

    public void onEvent(Context context, String eventName, Bundle bundle) {

    }

    public RequestQueue getRequestClient() {
        return requestClient;
    }

    /**
     * Labels the active connection. WIFI gives "WIFI". A mobile subtype in the first list gives
     * "2G", the second list "3G", LTE "4G". Any other mobile subtype keeps its subtype name unless
     * that name is TD-SCDMA, WCDMA or CDMA2000, which become "3G". With no connection, or a
     * connected type that is neither of these, the label is an empty string.
     */
    public static String getFingerPoint() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        String nettype = "";
        if (network != null && network.isConnected()) {
            if (network.getType() == ConnectivityManager.TYPE_WIFI) {
                nettype = "WIFI";
            } else if (network.getType() == ConnectivityManager.TYPE_MOBILE) {
                // The subtype name is the fallback label, and only the default branch inspects it.
                nettype = network.getSubtypeName();

                switch (network.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        nettype = "2G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_EVDO_0:
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        nettype = "3G";
                        break;
                    case TelephonyManager.NETWORK_TYPE_LTE:
                        nettype = "4G";
                        break;
                    default:
                        // The comparison ignores case, so "wcdma" also maps to "3G".
                        if ((nettype.equalsIgnoreCase("TD-SCDMA")) || (nettype.equalsIgnoreCase("WCDMA")) || (nettype.equalsIgnoreCase("CDMA2000"))) {
                            nettype = "3G";
                        }
                        break;
                }
            }
        }

        // String.replace swaps every literal occurrence. A null from either lookup would make
        // replace throw NullPointerException.
        String pointString = requestTemplate.replace("%nettype", nettype).replace("%deviceid", LoginPrefs.getLoginDeviceId()).replace("%thirdinfo", ThirdPartyUtils.getInjectedModuleFlags());
        LOGGER.d("NetWorkFactory", pointString);
        return pointString;
    }
}
