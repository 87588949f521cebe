/*
 * Keeps an in-memory list of login tickets and saves it through CookiesManager each time it
 * changes. Callers hand it accounts through the TicketSyncer method, and each account's ticket
 * list is either swapped in whole or merged by domain and name. updateCookieTickets is
 * synchronized, so the foreground merges and the background full refresh run by TicketManager
 * never interleave.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;
import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.model.Account;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.CookiesManager;

import java.util.ArrayList;
import java.util.Iterator;

public class CookieTicketSyncer implements TicketSyncer{

    private static final String TAG = "b";

    /**
     * Null until the first non-empty update; after that it holds the tickets that were last passed
     * to CookiesManager.saveTickets.
     */
    private ArrayList<TicketBean> tickets;

    public CookieTicketSyncer(){

    }

    /**
     * Runs under the instance lock, so concurrent callers merge and save one after another.
     */
    public synchronized void updateCookieTickets(Context context, ArrayList<TicketBean> tickets, boolean replaceAll) {
        // A null or empty list saves nothing, so an account without tickets leaves the stored
        // cookies untouched.
        if (tickets == null || tickets.size() == 0){
            return;
        }
        LOGGER.d(TAG, "start cookie tickets update, replaceAll = "+replaceAll);
        // A full replace is also used when nothing is held yet, because there is nothing to merge
        // against.
        if (replaceAll || this.tickets == null || this.tickets.isEmpty()){
            // Keeps a copy of the caller's list, so later merges do not change the caller's list.
            this.tickets = new ArrayList<>(tickets);
        }else{
            // Drops each held ticket that a new ticket replaces, so the addAll below leaves at
            // most one entry per domain and name.
            Iterator<TicketBean> iteratorOfOld = this.tickets.iterator();
            while (iteratorOfOld.hasNext()){
                TicketBean oldTicket = iteratorOfOld.next();
                for (TicketBean newTicket: tickets){
                    // Both compares ignore case, and a new ticket with an empty domain or name
                    // matches nothing. For example, new "PPU" on ".x.com" removes held "ppu" on
                    // ".X.com".
                    if (!TextUtils.isEmpty(newTicket.getDomain()) && newTicket.getDomain().equalsIgnoreCase(oldTicket.getDomain())
                            && !TextUtils.isEmpty(newTicket.getName()) && newTicket.getName().equalsIgnoreCase(oldTicket.getName())){
                        iteratorOfOld.remove();
                        break;
                    }
                }
            }
            // New tickets go to the end of the list, after the held tickets that were kept.
            this.tickets.addAll(tickets);
        }
        // Saves the whole merged list, not just the new tickets.
        CookiesManager.saveTickets(context, this.tickets);
    }

    /**
     * Passes the same replaceAll flag to each non-null account in turn.
     */
    @Override
    public void syncAccounts(Context context, ArrayList<Account> accounts, boolean replaceAll) {
        if (accounts == null){
            return;
        }
        for (Account account : accounts){
            if (account != null){
                this.updateCookieTickets(context, account.getTicketList(), replaceAll);
            }
        }
    }

    /**
     * Only the cookie store is cleared here.
     */
    @Override
    public void clearCache(Context context) {
        CookiesManager.clearCookies(context);
    }
}
