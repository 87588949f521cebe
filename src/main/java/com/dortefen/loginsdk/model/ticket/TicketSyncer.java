/*
 * Write side of a ticket store: takes accounts with a flag saying whether they replace everything
 * held or merge into it, and clears what is stored.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;

import com.dortefen.loginsdk.model.Account;

import java.util.ArrayList;

public interface TicketSyncer {

    void syncAccounts(Context context, ArrayList<Account> accounts, boolean replaceAll);

    void clearCache(Context context);
}
