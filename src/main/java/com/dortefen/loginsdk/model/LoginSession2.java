/*
 * Keeps the session's PPU and ticket list in memory, backed by shared preferences through
 * LoginPrefs and by cookies through CookiesManager. The PPU is loaded lazily and written through
 * to preferences on set. Single tickets are always read directly from cookies, while the cached
 * list is filled on the first getTickets call or by reloadTickets.
 */
package com.dortefen.loginsdk.model;

import android.text.TextUtils;

import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.CookiesManager;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.util.ArrayList;

public class LoginSession2 {

    private String ppu;
    private ArrayList<TicketBean> tickets;

    /**
     * Each fallback result is stored even when empty, so a missing PPU is looked up again on every
     * call.
     */
    public String getPpu() {
        //ppu为空时先从sp读取，仍为空再从cookie读取
        if(TextUtils.isEmpty(ppu)) {
            ppu = LoginPrefs.getPPU();
            LOGGER.log("empty ppu, try get from sp, found: " + !TextUtils.isEmpty(ppu));
            if (TextUtils.isEmpty(ppu)) {
                ppu = CookiesManager.getCookieValue(".58.com","PPU");
                LOGGER.log("empty ppu, try get from cookie, found: " + !TextUtils.isEmpty(ppu));
            }
        }
        return ppu;
    }
    public void setPpu(String ppu) {
        this.ppu = ppu;
        LoginPrefs.setPpu(ppu);
    }

    @Deprecated
    public ArrayList<TicketBean> getTickets() {
        if(tickets == null) {
            tickets = CookiesManager.getTickets();
        }
        return tickets;
    }

    public String getTicket(String domain, String key) {
        return getCookieByDomain(domain, key);
    }

    public String getTicket(String key) {
        return getCookie(key);
    }

    private String getCookie(String key) {
        return CookiesManager.getCookie(key);
    }

    private String getCookieByDomain(String domain, String key) {
        return CookiesManager.getCookieValue(domain, key);
    }

    /**
     * A null or empty list is ignored, so it cannot wipe the existing tickets; use clear for that.
     */
    public void setTickets(ArrayList<TicketBean> tickets) {
        if(tickets == null || tickets.size() == 0) {
            return;
        }

        this.tickets = tickets;
    }

    public void reloadTickets() {
        ArrayList<TicketBean> arrayList = CookiesManager.getTickets();
        if(arrayList != null) {
            this.tickets = arrayList;
        }
    }

    /**
     * Clears memory only. Preferences keep the PPU, so the next getPpu reloads it. The ticket list
     * is emptied in place, which also empties any list a caller got from getTickets.
     */
    public void clear() {
        ppu = "";
        if(tickets != null) {
            tickets.clear();
        }
    }

    public void clearAll() {
        clear();
    }

}
