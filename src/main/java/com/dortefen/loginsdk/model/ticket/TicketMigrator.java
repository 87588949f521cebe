/*
 * Moves tickets saved in the legacy prefs into the file-backed TicketStore, and clears those
 * legacy prefs on request. The legacy ticket string is parsed into tickets, wrapped as one account
 * for the default domain name, and written only when the store has no tickets for that account
 * yet.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.AccountJsonParser;
import com.dortefen.loginsdk.model.ActionBean;
import com.dortefen.loginsdk.model.Account;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.ArrayList;

/**
 * 新旧ticket同步校验
 */
public class TicketMigrator {

    private static final String TAG = "a";


    /**
     * Returns an empty list when no legacy ticket string is stored. Otherwise it returns whatever
     * AccountJsonParser.parseTickets gives back.
     */
    public ArrayList<TicketBean> loadTickets(@Nullable  Context context) {
        String cookie = LoginPrefs.getTicket();
        ArrayList<TicketBean> tickets = new ArrayList<>();
        if (TextUtils.isEmpty(cookie)) {
            return tickets;
        }
        // The string is parsed as the JSON that AccountJsonParser.parseTickets expects.
        tickets = AccountJsonParser.parseTickets(cookie);
        return tickets;
    }

    /**
     * Blanks both legacy prefs, so a later migration finds no tickets to copy.
     */
    public void clearTickets(Context context) {
        LoginPrefs.setTicket("");
        LoginPrefs.setPpu("");
    }


    /**
     * The migration copies nothing when the legacy string is empty or yields no account, or when
     * the store already holds tickets for the default domain name.
     */
    public void migrateTickets(Context context,TicketStore ticketStore){

        ActionBean actionBean = new ActionBean();
        // The context argument is not passed on here; the tickets come only from the prefs.
        ArrayList<TicketBean> tickets = loadTickets(null);
        actionBean.setTicketArray(tickets);
        //将所有的tickets转换成只包含一个Account的集合
        Account account = Account.fromActionBean(LoginSetting.defaultDomainName, actionBean);
        // A null account means there is nothing to migrate, and the store is left unchanged.
        if (account == null){
            LOGGER.d(TAG, "there is no tickets in sp");
            return;
        }

        // Reading the store here also loads its file if it is not in memory yet.
        ArrayList<TicketBean> targetTickets = ticketStore.getTicketsByAccount(context,LoginSetting.defaultDomainName);

        //当前存储为空
        if (targetTickets == null || targetTickets.isEmpty()){
            // Wraps the single legacy account as the bundle's account list.
            ArrayList<Account> accountList = new ArrayList<>();
            accountList.add(account);
            actionBean.setCloudTickets(accountList);
            // Sent with replaceAll true, so the store's whole account list becomes this one
            // account, and it is saved when the context is non-null.
            ticketStore.syncAccounts(context,actionBean.getCloudTickets(),true);
        }

    }

}
