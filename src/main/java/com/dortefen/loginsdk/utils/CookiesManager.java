/*
 * Reads, merges, writes and clears login ticket cookies in the WebView CookieManager, and mirrors
 * the latest PPU value to LoginPrefs as a fallback. getCookie and getAllCookies read cookie
 * strings, and parseCookieMap splits them into name/value maps. getCookiesForRequest filters those
 * web cookies through the shared static filterStrategy and merges them with TicketManager's native
 * tickets into one request string. Writes turn each ticket into a cookie line through
 * buildCookieString and the formatExpire methods, then sync once. Clearing looks up the cookie
 * names stored for a domain and overwrites each match with an empty value that expires now.
 */
package com.dortefen.loginsdk.utils;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.login.network.NetworkInfo2;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.VerifyOptions;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.apache.http.cookie.Cookie;

public class CookiesManager {

    private static final String TAG = "CookiesManager";
    /**
     * Fixed domain read by getTickets and cleared by clearLoginCookies, alongside
     * LoginSetting.domainSuffix.
     */
    public static final String PASSPORT_DOMAIN = "passport.example";
    public static final String ROOT_DOMAIN = ".example";

    // 给cookie定义过期时间，天数
    private static final int COOKIE_EXPIRE_DAYS = 30;
    // 一天的秒数
    private static final int SECONDS_PER_DAY = 60 * 60 * 24;

    public static String getCookie(String domain) {
        LOGGER.log("获取cookie，传入的domain是：" + domain);
        // The argument is reduced to its host by UrlUtils.extractHost before lookup; any exception
        // is logged and yields null.
        domain = UrlUtils.extractHost(domain);
        try {
            if ((LoginSetting.appContext != null)) {
                // The CookieSyncManager singleton is created only when an app context is
                // available.
                CookieSyncManager.createInstance(LoginSetting.appContext);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            return cookieManager.getCookie(domain);
        } catch (Exception e) {
            LOGGER.d(TAG, "getCookie:String domain", e);
        }
        return null;
    }

    public static String getCookieValue(String domain, String key) {
        domain = UrlUtils.extractHost(domain);
        try {
            if ((LoginSetting.appContext != null)) {
                CookieSyncManager.createInstance(LoginSetting.appContext);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String cookie = cookieManager.getCookie(domain);
            HashMap<String, String> map = parseCookieMap(cookie);
            // A null map means the host has no cookie string or no name=value pairs, so the key
            // cannot be present.
            if (map == null) {
                return null;
            } else {
                String value = map.get(key);
                // A non-empty value loses its surrounding double quotes, so a stored PPU="abc"
                // returns abc; an empty value is returned unchanged and a missing key gives null.
                if (!TextUtils.isEmpty(value)) {
                    value = trimQuotes(value,"\"");
                    LOGGER.d(TAG,
                            "获取cookie，传入的domain是：" + domain + ";key是：" + key);
                    return value;
                } else {
                    LOGGER.d(TAG,
                            "获取cookie，传入的domain是：" + domain + ";key是：" + key);
                    return value;
                }
            }
        } catch (Exception e) {
            LOGGER.d(TAG, "getCookie:String domain, String key", e);
        }
        return null;
    }

    // 反复去掉首尾的引号
    private static String trimQuotes(String value, String quotas){
        // Each pass drops one leading and one trailing quote until neither end has one. For
        // example, ""abc"" becomes "abc" after the first pass and abc after the second.
        boolean startTrim = true;
        boolean endTrim = true;
        while(startTrim || endTrim){
            int start = value.indexOf(quotas) == 0 ? 1 : 0;
            int end = value.lastIndexOf(quotas) + 1 == value.length() ? value.lastIndexOf(quotas) : value.length();
            // end falls below start for a lone quote (start 1, end 0) and for an empty string
            // (start 0, end -1), and both give the empty string.
            if(end < start) return "";
            value = value.substring(start, end);
            startTrim = value.indexOf(quotas) == 0 ? true : false;
            endTrim = value.lastIndexOf(quotas) + 1 == value.length() ? true : false;
        }
        return value;
    }

    // 获取所有的cookies
    public static String getAllCookies() {
        try {

            if ((LoginSetting.appContext != null)) {
                CookieSyncManager.createInstance(LoginSetting.appContext);
            }
            CookieManager cookieManager = CookieManager.getInstance();
            String passportHost = LoginSetting.getPassportHost();
            // Only the passport host is read. When it has no cookies, a PPU saved by saveTickets
            // or saveCookiesForDomain is returned as PPU="value" so requests still carry the login
            // ticket.
            String cookie = cookieManager.getCookie(passportHost);
            if (StringUtils2.isEmpty(cookie)) {
                // 从本地获取最后一个PPU
                String ppu = LoginPrefs.getPPU();
                if (!StringUtils2.isEmpty(ppu)) {
                    cookie = "PPU=\"" + ppu + "\"";
                }
            }

            return cookie;
        } catch (Exception e) {
            LOGGER.d(TAG, "getCookies:", e);
        }
        return null;
    }

    /**
     * Shared by all callers: when isEnabled is true every web cookie is kept in
     * getCookiesForRequest, otherwise only names listed in getOptions survive. getFilterStrategy
     * and getCookiesForRequest create it lazily with defaults.
     */
    private static VerifyOptions filterStrategy;

    public static void setFilterStrategy(VerifyOptions vFilterStrategy) {
        CookiesManager.filterStrategy = vFilterStrategy;
    }

    public static VerifyOptions getFilterStrategy() {
        if (CookiesManager.filterStrategy == null) {
            CookiesManager.filterStrategy = new VerifyOptions();
        }
        return CookiesManager.filterStrategy;
    }

    /**
     * 得到ticket bean 的列表的string.
     */
    public static String getCookiesForRequest(Context context) {

        if (context == null) {
            LOGGER.e(TAG, "context can not be null!!");
        }

        // Ensures a strategy with a non-null option list, so the filter loop below can call
        // isEnabled and contains without null checks.
        if (CookiesManager.filterStrategy == null) {
            CookiesManager.filterStrategy = new VerifyOptions();
        }

        if (CookiesManager.filterStrategy.getOptions() == null) {
            CookiesManager.filterStrategy.setOptions(new ArrayList<String>());
        }

        LOGGER.d(TAG, "Current filter strategy state is [takeAll = "
                + CookiesManager.filterStrategy.isEnabled() + ", listSize="
                + CookiesManager.filterStrategy.getOptions().size() + "]");

        // 先同步一下票据
        TicketManager.getInstance().syncCookiesAsync(
                new WeakReference<Context>(context));

        // 0.获取web上的ticket map.
        String cookies = getAllCookies();

        // 如果cookies 为空，尝试使用本地保存的PPU
        if (StringUtils2.isEmpty(cookies)) {
            LOGGER.d(TAG, "cookies is null");
            // This saved-PPU fallback is limited to the channel whose default domain name is 58.
            if (!TextUtils.isEmpty(LoginSetting.defaultDomainName) && LoginSetting.defaultDomainName.equalsIgnoreCase("58")) {
                // 从本地获取最后一个PPU
                String ppu = LoginPrefs.getPPU();
                if (!StringUtils2.isEmpty(ppu)) {
                    cookies = "PPU=\"" + ppu + "\"";
                }
            }
        }
        HashMap<String, String> webTickets = parseCookieMap(cookies);
        // With no web cookies, the result is built from native tickets alone.
        if (webTickets == null) {
            LOGGER.d(TAG,
                    "cookies is null, the return data is all from native tickets");
            webTickets = new HashMap<>();
        }

        // 1.获取native的ticket list.
        List<TicketBean> ticketBeans = TicketManager.getInstance()
                .getBizPathTicket(context, "", LoginSetting.getPassportHost());

        // When TicketManager returns native tickets, the web cookies are filtered and merged with
        // them; otherwise the web cookie string is returned unfiltered, exactly as read.
        if (ticketBeans != null && !ticketBeans.isEmpty()) {

            // 2.根据filter strategy,web tickets剔除一些原有的ticket。

            Map<String, String> newTicketsMap = new HashMap<String, String>();

            for (Map.Entry<String, String> entry : webTickets.entrySet()) {
                // Example: with isEnabled false and options [PPU], web cookies PPU and uid keep
                // only PPU; with isEnabled true, both are kept.
                if (filterStrategy.isEnabled()
                        || filterStrategy.getOptions().contains(entry.getKey())) {
                    newTicketsMap.put(entry.getKey(), entry.getValue());
                }
            }

            // 3.将所有的ticket合并。

            StringBuilder ticketBuilder = new StringBuilder();

            String temps;

            // Native tickets are added after the filtered web cookies, so when a name is shared
            // the native value, wrapped in double quotes, replaces the web one.
            for (TicketBean ticketBean : ticketBeans) {
                temps = "\"" + ticketBean.getValue() + "\"";
                newTicketsMap.put(ticketBean.getName(), temps);
            }

            // The merged map goes to NetworkInfo2.fillTicketMap before joining, so any entries it
            // adds or changes reach the output.
            NetworkInfo2.fillTicketMap(newTicketsMap);
            // 4.合并
            for (Map.Entry<String, String> entry : newTicketsMap.entrySet()) {
                // name=value_name;
                ticketBuilder.append(entry.getKey()).append("=")
                        .append(entry.getValue()).append(";");
            }

            // Entries are written as name=value; and the last semicolon is cut, giving for example
            // PPU="a";uid="5". The order follows HashMap iteration and is not fixed, and an empty
            // map gives the empty string.
            String resultStr = ticketBuilder.toString();
            if (resultStr.length() > 0)
                return resultStr.substring(0, resultStr.length() - 1);
            return "";
        }

        LOGGER.d(TAG, "native tickets is null");

        // Reached when the native ticket list is null or empty.
        return cookies;
    }

    @Deprecated
    public static void saveHttpCookies(Context context, List<Cookie> cookies) {
        // Every cookie is stored under ROOT_DOMAIN with the 30-day default expiry.
        saveCookiesForDomain(context, CookiesManager.ROOT_DOMAIN, cookies);
    }

    public static void saveTickets(Context context,
                                   ArrayList<TicketBean> tickets) {
        LOGGER.d(TAG, "saveCookies");
        // Null or empty input writes nothing and skips the sync.
        if (tickets == null || tickets.size() == 0) {
            LOGGER.d(TAG, "saveCookies:size is 0");
            return;
        }
        try {
            String domain;
            String expire;
            String name;
            String value;
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager instance = CookieSyncManager
                    .createInstance(context);
            for (TicketBean bean : tickets) {
                // The expire value is read as seconds from now, and -1 means 180 days, following
                // formatExpireSeconds.
                expire = formatExpireSeconds(bean.getExpire());
                value = buildCookieString(bean.getName(), bean.getValue(),
                        bean.getDomain(), expire);
                // buildCookieString returns null when the name or domain is empty, so such a
                // ticket is skipped entirely, including the PPU mirror below.
                if (StringUtils2.isEmpty(value)) {
                    continue;
                }
                domain = bean.getDomain();
                LOGGER.d(TAG, "saveCookies:domain:" + domain);
                cookieManager.setCookie(domain, value);
                name = bean.getName();
                // 当保存PPU的时候，需要另外保存专门的PPU以备用
                if ("PPU".equals(name)) {
                    // The raw, unquoted value goes to LoginPrefs, which getAllCookies and
                    // getCookiesForRequest fall back to when the store has no passport cookies.
                    LoginPrefs.setPpu(bean.getValue());
                }
            }
            // One sync runs after all setCookie calls; an exception inside the loop skips the
            // remaining tickets and this sync.
            instance.sync();
        } catch (Exception e) {
            LOGGER.e("setCookie Exception.", "", e);
        }
    }

    public static ArrayList<TicketBean> getTickets() {
        ArrayList<TicketBean> loginTickets = new ArrayList<TicketBean>();
        // Cookies of the app's domain suffix are added first, then those of the passport domain; a
        // bean the list already contains, by TicketBean's equals, is not added again.
        addDomainTickets(LoginSetting.domainSuffix, loginTickets);
        addDomainTickets(CookiesManager.PASSPORT_DOMAIN, loginTickets);
        return loginTickets;
    }

    private static void addDomainTickets(String domain,
                                          ArrayList<TicketBean> result) {
        String cookie = getCookie(domain);
        HashMap<String, String> map = parseCookieMap(cookie);

        if (map != null && result != null) {
            Set<Map.Entry<String, String>> entrySet = map.entrySet();
            for (Map.Entry<String, String> entry : entrySet) {
                String name = entry.getKey();
                String value = entry.getValue();
                // Each cookie becomes a bean tagged with the domain it was read from, and its
                // value is kept as stored, quotes included.
                TicketBean ticketBean = new TicketBean(domain, name,
                        value);
                if (!result.contains(ticketBean)) {
                    result.add(ticketBean);
                }
            }
        }
    }

    private static void saveCookiesForDomain(Context context, String domain,
                                             List<Cookie> cookies) {
        if (cookies == null || cookies.size() == 0) {
            return;
        }
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            CookieSyncManager instance = CookieSyncManager
                    .createInstance(context);
            String name;
            String value;
            String expire;
            for (Cookie cookie : cookies) {
                // 我们定一个默认的过期时间，给每个cookie。
                expire = getDefaultExpireTime();
                value = buildCookieString(cookie.getName(), cookie.getValue(),
                        domain, expire);
                try {
                    // A failing setCookie is logged for that cookie only, so the rest are still
                    // written and the PPU mirror below still runs for it.
                    cookieManager.setCookie(domain, value);
                } catch (Exception e) {
                    LOGGER.e("setCookie Exception.", "", e);
                }
                // 当保存PPU的时候，需要另外保存专门的PPU以备用
                name = cookie.getName();
                if ("PPU".equals(name)) {
                    LoginPrefs.setPpu(cookie.getValue());
                }
            }
            instance.sync();
        } catch (Exception e) {
            LOGGER.e(TAG, "", e);
        }
    }

    @Deprecated
    public static void saveCookieMap(Context context,
                                     HashMap<String, String> cookiesMap) {
    }

    /**
     * 清除登录相关的cookie
     */
    public static void clearCookies(Context cxt) {
        try {
            // Failures are logged and swallowed, so callers never see an exception from clearing.
            clearPPU(cxt);
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
        }
    }

    private static void clearPPU(Context cxt) throws Exception {

        LOGGER.d(TAG, "clearPPU");
        try {

            CookieSyncManager mCookieManager = CookieSyncManager.createInstance(cxt);
            CookieManager cookiemanager = CookieManager.getInstance();

            // When TicketManager returns tickets, each one is cleared on its own domain; otherwise
            // a fixed list of names for the current channel is cleared.
            List<TicketBean> ticketBeans = TicketManager.getInstance().getAllTickets(cxt);
            if (ticketBeans != null && ticketBeans.size() > 0) {
                LOGGER.d(TAG, "ticketBeans.size = " + ticketBeans.size());
                // 注意这里两种大小写，都试了！
                for (TicketBean ticketBean : ticketBeans) {
                    if (TextUtils.isEmpty(ticketBean.getName())) {
                        continue;
                    }
                    String uName = ticketBean.getName();
                    // clearDomainCookie compares names exactly, so a PPU ticket in any letter case
                    // is cleared under both PPU and ppu.
                    if (uName.equalsIgnoreCase("PPU")) {
                        CookiesManager.clearDomainCookie(ticketBean.getDomain(), "PPU", cookiemanager,
                                mCookieManager);
                        CookiesManager.clearDomainCookie(ticketBean.getDomain(), "ppu",
                                cookiemanager, mCookieManager);
                    } else {
                        CookiesManager.clearDomainCookie(ticketBean.getDomain(), ticketBean.getName(),
                                cookiemanager, mCookieManager);
                    }
                }
            } else {
                // 清除所有的票据
                clearLoginCookies(cookiemanager, mCookieManager);
            }

            // Only the ticket preference is reset here; the value stored through setPpu is not
            // touched.
            LoginPrefs.setTicket("");
        } catch (Exception e) {
            LOGGER.e("Exception", "", e);
        }
    }

    private static void clearLoginCookies(CookieManager cookieManager,
                                          CookieSyncManager cookieSyncManager) {

        // 当前使用的渠道
        String defaultChannel = LoginSetting.defaultDomainName;
        // 用来保存要删除的cookie的key.cookie名
        ArrayList<String> result = new ArrayList<String>();
        String domain = LoginSetting.domainSuffix;

        // Only the channels 58 and ajk have name lists; any other default domain name clears
        // nothing.
        if (defaultChannel.equals("58")) {
            result.add("PPU");
            result.add("ppu");
            result.add("uid");
            result.add("pptmobile");
            result.add("lastmobile");
            result.add("cloudpassport");
            result.add("58uname");
            result.add("www58com");
            result.add("58cooper");
        } else if (defaultChannel.equals("ajk")) {
            result.add("ajkAuthTicket");
            result.add("ajkTgc");
            result.add("ajkLastUsername");
            result.add("ajkLastMobile");
            result.add("uid");
        }
        // Each name is cleared on LoginSetting.domainSuffix first, then on the passport domain.
        for (String cookie_name : result) {
            clearDomainCookie(domain, cookie_name, cookieManager, cookieSyncManager);
        }
        for (String cookie_name : result) {
            clearDomainCookie(CookiesManager.PASSPORT_DOMAIN, cookie_name, cookieManager, cookieSyncManager);
        }
    }

    private static String emptyIfNull(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        } else {
            return string;
        }
    }

    private static String getDefaultExpireTime() {
        // Returns thirty days from now as a GMT date string.
        return formatExpireDays(COOKIE_EXPIRE_DAYS);
    }

    /**
     * 设置过期时间
     */
    private static String formatExpireDays(int days) {
        Calendar c = Calendar.getInstance();
        // Zero days keeps the current time, which clearDomainCookie uses as an already-reached
        // expiry to delete a cookie.
        if (days != 0) {
            c.add(Calendar.DAY_OF_YEAR, days);
        }
        // Date.toGMTString renders the time in GMT, the form placed into the expires attribute.
        return c.getTime().toGMTString();
    }

    /**
     * 设置过期时间，-1 表示 180 天
     */
    public static String formatExpireSeconds(int seconds) {
        Calendar c = Calendar.getInstance();
        int days;
        // -1 maps to 180 days from now; any other value, including 0 and negatives, is added as
        // seconds.
        if (seconds == -1) {
            days = 180;
        } else {
            // Seconds are added as given, so 86399 s gives just under one day from now.
            c.add(Calendar.SECOND, seconds);
            days = 0;
        }
        if (days != 0) {
            c.add(Calendar.DAY_OF_YEAR, days);
        }
        return c.getTime().toGMTString();
    }

    /**
     * Every value is wrapped in double quotes, so tickets a=1 and b=2 give a="1";b="2", and an
     * empty list gives the empty string.
     */
    public static String joinTickets(@NonNull List<TicketBean> tickets) {
        StringBuilder ticketBuilder = new StringBuilder();

        for (TicketBean ticketBean : tickets) {
            ticketBuilder.append(ticketBean.getName()).append("=\"")
                    .append(ticketBean.getValue()).append("\";");
        }

        String resultStr = ticketBuilder.toString();
        if (resultStr.length() > 0)
            return resultStr.substring(0, resultStr.length() - 1);
        return "";
    }

    /**
     * 构建一个cookie字符串
     */
    public static String buildCookieString(String name, String value,
                                           String domain, String expire) {
        // Example: PPU, abc, .example and no expire give PPU="abc";
        // domain=.example;path="/";expires= followed by the quoted 30-day default. An empty name
        // or domain gives null instead.
        if (!isValidCookie(name, domain)) {
            return null;
        }

        return name + "=\"" + value + "\"" + "; " + "domain=" + domain + ";"
                + "path=\"/\";" + "expires=" + "\""
                + (StringUtils2.isEmpty(expire) ? getDefaultExpireTime() : expire)
                + "\"";
    }

    private static boolean isValidCookie(String name, String domain) {
        if (StringUtils2.isEmpty(name) || StringUtils2.isEmpty(domain)) {
            return false;
        }
        return true;
    }

    /**
     * clear the cookies with the given domian name
     */
    @SuppressWarnings("unused")
    private static void clearDomainCookies(String domain,
                                           CookieManager cookieManager, CookieSyncManager cookieSyncManager) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        String cookieStr = cookieManager.getCookie(domain);
        Vector<String> cookiesNames = parseCookieNames(cookieStr);
        if (cookiesNames != null && !cookiesNames.isEmpty()) {
            int size = cookiesNames.size();
            for (int i = 0; i < size; ++i) {
                String set_cookie_value = buildCookieString(
                        cookiesNames.get(i), "", domain, formatExpireDays(0));
                cookieManager.setCookie(domain, set_cookie_value);
            }
            cookieSyncManager.sync();
        }
    }

    /**
     * @param domain            域名字段
     * @param key               要删除的键
     */
    private static void clearDomainCookie(String domain, String key,
                                          CookieManager cookieManager, CookieSyncManager cookieSyncManager) {
        if (TextUtils.isEmpty(domain)) {
            return;
        }
        if (TextUtils.isEmpty(key)) {
            return;
        }
        if (cookieManager == null || cookieSyncManager == null) {
            return;
        }
        // Only names currently stored for the domain are touched. Each match is overwritten with
        // an empty value that expires now, and sync runs whenever the domain has any cookies,
        // whether or not one matched.
        String cookieStr = cookieManager.getCookie(domain);
        Vector<String> cookiesNames = parseCookieNames(cookieStr);
        if (cookiesNames != null && !cookiesNames.isEmpty()) {
            int size = cookiesNames.size();
            for (int i = 0; i < size; i++) {
                // Matching is exact and case-sensitive, which is why clearPPU calls this for both
                // PPU and ppu.
                if (cookiesNames.get(i).equals(key)) {
                    String set_cookie_value = buildCookieString(
                            cookiesNames.get(i), "", domain, formatExpireDays(0));
                    cookieManager.setCookie(domain, set_cookie_value);
                }
            }
            cookieSyncManager.sync();
        }
    }

    /**
     * Splits on semicolons and keeps the text before the first = of each trimmed part, so "a=1; b"
     * gives [a]. Returns null for empty input or when no part contains =.
     */
    private static Vector<String> parseCookieNames(String cookiesStr) {
        if (TextUtils.isEmpty(cookiesStr))
            return null;
        String cookies[] = cookiesStr.split(";");
        int size = cookies.length;
        if (size == 0)
            return null;

        for (int i = 0; i < size; ++i)
            cookies[i] = cookies[i].trim();

        Vector<String> result = new Vector<String>();

        for (int i = 0; i < size; ++i) {
            if (TextUtils.isEmpty(cookies[i]))
                continue;
            if (cookies[i].contains("=")) {
                String str = cookies[i].split("=")[0];
                result.add(str);
            }
        }
        if (result.isEmpty())
            return null;
        return result;
    }

    /**
     * Each trimmed part splits at its first =, so "a=1; b=x=y" gives a→1 and b→x=y. A repeated
     * name keeps its last value and quotes stay in the value; empty input or no pairs gives null.
     */
    private static HashMap<String, String> parseCookieMap(String cookiesStr) {
        if (TextUtils.isEmpty(cookiesStr))
            return null;
        String[] cookies = cookiesStr.split(";");
        int size = cookies.length;
        if (size == 0)
            return null;

        for (int i = 0; i < size; ++i)
            cookies[i] = cookies[i].trim();

        HashMap<String, String> result = new HashMap<>();

        String cookie;
        for (int i = 0; i < size; ++i) {
            cookie = cookies[i];
            if (TextUtils.isEmpty(cookie))
                continue;
            if (cookie.contains("=")) {
                String[] split = cookie.split("=", 2);
                if (split.length == 2) {
                    String key = split[0];
                    String value = split[1];
                    result.put(key, value);
                }
            }
        }
        if (result.isEmpty())
            return null;
        return result;
    }
}
