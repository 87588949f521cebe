/*
 * Holds every account's tickets in memory and persists them as a JSON array in a file named
 * "tickets" in the app's files directory. Each read loads the file on demand when the in-memory
 * list is null or empty. Queries filter accounts by bizPath and tickets by host suffix and name.
 * Writes either replace the account list or merge it by bizPath, and then rewrite the whole file.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.Account;
import com.dortefen.loginsdk.model.AccountJsonParser;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.CookiesManager;
import com.dortefen.loginsdk.utils.FileUtils2;
import com.dortefen.loginsdk.utils.UrlUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 原生ticket读写
 */
public class TicketStore implements TicketSyncer,TicketReader{


    private static final String TAG = "f";


    /**
     * Null or empty means not loaded, so the next read tries the file again.
     */
    private ArrayList<Account> accounts;

    /**
     * File name used in the app's files directory for the JSON array.
     */
    private String fileName = "tickets";

    /**
     * 获取所有帐号的tickets
     * @param context
     * @return
     */
    @Override
    public ArrayList<TicketBean> getTickets(Context context) {
        // An empty cache also triggers a reload, so a cleared or empty store reads the file on
        // every call.
        if (accounts == null || accounts.size() ==0){
            //从文件中读取帐号信息
            ArrayList<Account> loaded = loadAccountsFromFile(context);
            // Keeps the previous list if the parser returned null.
            if (loaded != null){
                accounts = loaded;
            }
        }

        // Flattens every account's tickets into one new list.
        ArrayList<TicketBean> tickets = new ArrayList<>();
        if (accounts != null){
            for (Account account : accounts){
                tickets.addAll(account.getTicketList());
            }
        }
        return tickets;
    }

    /**
     * 从本地文件中加载帐号集合
     * @param context
     * @return
     */
    private ArrayList<Account> loadAccountsFromFile(Context context) {
        // Starts with an empty list, so a missing, empty or unreadable file yields no accounts.
        ArrayList<Account> accounts = new ArrayList<>();
        try {
            // Needs a non-null context to find the files directory.
            String json = FileUtils2.readFile(context.getFilesDir().getAbsolutePath(), fileName);
            if (!TextUtils.isEmpty(json)) {
                // The file holds a JSON array with one element per account, as written by
                // toJsonString.
                accounts = AccountJsonParser.parseAccounts(new JSONArray(json));
            }
        } catch (IOException e) {
            // Read and parse errors are logged and swallowed, and the empty list is returned.
            LOGGER.e(TAG, e.getMessage());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return accounts;
    }

    /**
     * 获取全部的ticket
     * @param context
     * @param domain
     * @return
     */
    @Override
    public String getTicket(Context context, String domain) {
        // Looks only at the account whose bizPath is LoginSetting.defaultDomainName, and takes
        // every name on the domain.
        List<TicketBean> tickets = queryTickets(context,domain,null,LoginSetting.defaultDomainName);

        StringBuilder cookies = new StringBuilder();
        // Null comes back only for an empty domain; in that case this returns "".
        if (tickets == null){
            return cookies.toString();
        }
        // CookiesManager.joinTickets builds the cookie string from the matches.
        return CookiesManager.joinTickets(tickets);
    }

    /**
     * 获取其中一个ticket
     * @param context
     * @param domain
     * @param key
     * @return
     */
    @Override
    public String getTicket(Context context, String domain, String key) {
        // Returns the first match, or "" when none is found or the domain is empty.
        List<TicketBean> tickets = queryTickets(context,domain,key,LoginSetting.defaultDomainName);
        return tickets != null && tickets.size() > 0 ? tickets.get(0).getValue() : "";
    }

    /**
     * 查询帐号的ticket
     * @param context
     * @param domain
     * @param key
     * @param bizPath
     * @return
     */
    public List<TicketBean> queryTickets(Context context, String domain, String key, String bizPath) {
        // An empty domain returns null, while every other failure to match returns an empty list.
        if (TextUtils.isEmpty(domain)) {
            LOGGER.e(TAG, "domain can not be null");
            return null;
        }
        LOGGER.log("获取ticket，传入的domain是：" + domain);
        // The caller may pass a URL; only its host is matched against the ticket domains.
        domain = UrlUtils.extractHost(domain);

        // Same lazy file load as getTickets.
        if (accounts == null || accounts.size() ==0){
            //从文件中读取帐号信息
            ArrayList<Account> loaded = loadAccountsFromFile(context);
            if (loaded != null){
                accounts = loaded;
            }
        }

        List<TicketBean> values = new ArrayList<>();

        // Null only if the parser gave null on the first load.
        if (accounts == null){
            return values;
        }

        for (Account account : accounts){

            // An empty bizPath matches every account; otherwise the compare ignores case.
            if (!TextUtils.isEmpty(bizPath) && !bizPath.equalsIgnoreCase(account.getBizPath())){
                continue;
            }

            for (TicketBean bean : account.getTicketList()) {
                // Host must equal the ticket domain or end with it after a dot. For example, host
                // "a.example.com" matches ticket domain "example.com".
                if (hostMatchesDomain(domain, bean.getDomain())) {
                    // A null or empty key matches any ticket name; otherwise the name is compared
                    // ignoring case.
                    if (!TextUtils.isEmpty(key) && !key.equalsIgnoreCase(bean.getName())) {
                        continue;
                    }
                    LOGGER.d(TAG, "find ticket value, domian="+bean.getDomain()+",name=" + bean.getName());
                    values.add(bean);
                }
            }
        }
        return values;
    }

    /**
     * A host matches when it equals the ticket domain or ends with "." plus that domain, ignoring
     * case and one leading dot on the domain. For example, "badexample.com" against "example.com"
     * gives start 3, but the character before it is 'd', so there is no match.
     */
    private static boolean hostMatchesDomain(String host, String ticketDomain) {
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(ticketDomain)) {
            return false;
        }
        // Only one leading dot is stripped, so ".a.com" is compared as "a.com".
        String domain = ticketDomain.startsWith(".") ? ticketDomain.substring(1) : ticketDomain;
        // A domain of just "." is empty after stripping and matches nothing.
        if (domain.length() == 0) {
            return false;
        }
        if (host.equalsIgnoreCase(domain)) {
            return true;
        }
        // If start is 0 or less, the host is no longer than the domain, and it has already failed
        // the exact compare.
        int start = host.length() - domain.length();
        return start > 0
                && host.regionMatches(true, start, domain, 0, domain.length())
                && host.charAt(start - 1) == '.';
    }

    /**
     * 获取该帐号下所有的cookie
     * @param context
     * @return
     */
    public ArrayList<TicketBean> getTicketsByAccount(Context context,String bizPath){
        // Same lazy file load as the other reads.
        if (accounts == null || accounts.size() ==0){
            //从文件中读取帐号信息
            ArrayList<Account> loaded = loadAccountsFromFile(context);
            if (loaded != null){
                accounts = loaded;
            }
        }

        ArrayList<TicketBean> tickets = new ArrayList<>();
        if (accounts != null){
            for (Account account : accounts){

                // Skips accounts whose bizPath differs, ignoring case; an empty bizPath matches
                // every account.
                if (!TextUtils.isEmpty(bizPath) && !bizPath.equalsIgnoreCase(account.getBizPath())){
                    continue;
                }
                // The variable is overwritten on each match, so the last matching account's ticket
                // list is the one returned.
                tickets = account.getTicketList();
            }
        }
        // Returns an empty new list when no account matches.
        return tickets;
    }

    @Override
    public void clearCache(Context context) {
        // Empty rather than null, so the next read reloads from the file, which the next line
        // deletes.
        accounts = new ArrayList<>();
        LoginPrefs.setPpu("");
        // Deleting the file makes the clear last across restarts.
        FileUtils2.deleteFile(context.getFilesDir().getAbsolutePath(), fileName);
    }

    @Override
    public void syncAccounts(@Nullable Context context, ArrayList<Account> accounts, boolean replaceAll) {

        // An empty or null list changes nothing, not even with replaceAll set.
        if (accounts == null || accounts.size() == 0){
            return;
        }


        // Takes the caller's list object itself as the new cache, so later merges add to that same
        // list.
        if (replaceAll || this.accounts == null || this.accounts.size() == 0){
            this.accounts = accounts;
        }else {

            // Removes each held account whose bizPath matches a new one, ignoring case. A new
            // account with an empty bizPath replaces nothing and is simply added.
            Iterator<Account> accountIterator = this.accounts.iterator();
            while (accountIterator.hasNext()) {
                Account oldAccount = accountIterator.next();
                //如果存在，则替换
                for (Account newAccount : accounts) {
                    if (!TextUtils.isEmpty(newAccount.getBizPath()) && newAccount.getBizPath().equalsIgnoreCase(oldAccount.getBizPath())) {
                        accountIterator.remove();
                    }
                }
            }
            // New accounts are appended after the held accounts that were kept.
            this.accounts.addAll(accounts);
        }

        // A null context updates memory only and writes no file.
        if (context != null){
            //持久化
            saveAccounts(context,this.accounts);
        }

    }

    /**
     * Writes the full account list and overwrites the previous file.
     */
    private void saveAccounts(Context appContext, ArrayList<Account> accounts) {

        try {
            // Serializes before deleting, so a JSON failure leaves the old file in place.
            String jsonString = toJsonString(accounts);
            // The old file is deleted before the write. An IOException on the write can leave no
            // file, and the next load then finds no accounts.
            FileUtils2.deleteFile(appContext.getFilesDir().getAbsolutePath(), fileName);
            FileUtils2.writeFile(appContext.getFilesDir().getAbsolutePath(), fileName, jsonString);
        } catch (JSONException e) {
            LOGGER.e(TAG,"fail to convert to json");
            e.printStackTrace();
        } catch (IOException e) {
            LOGGER.e(TAG, e.getMessage());
        }
    }

    /**
     * 将Account集合转换成json
     * @param accounts
     * @return
     */
    private String toJsonString(ArrayList<Account> accounts) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        // A null or empty list is written as "[]".
        if (accounts != null && accounts.size() > 0){
                for (Account account : accounts){
                    jsonArray.put(account.toJson());
                }
        }
        return  jsonArray.toString();
    }
}
