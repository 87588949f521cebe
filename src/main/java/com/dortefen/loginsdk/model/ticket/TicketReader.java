/*
 * Read side of a ticket source: all tickets, the joined tickets for a domain, or a single named
 * ticket's value.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;

import com.dortefen.loginsdk.model.TicketBean;

import java.util.ArrayList;

public interface TicketReader {

    ArrayList<TicketBean> getTickets(Context context);

    String getTicket(Context context, String domain);

    String getTicket(Context context, String domain, String name);
}
