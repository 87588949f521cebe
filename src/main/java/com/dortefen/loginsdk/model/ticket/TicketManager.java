/*
 * Single entry point that reads and writes login tickets, and keeps a file-backed TicketStore and
 * a cookie copy in step. Writes go through saveTicketBundle and replaceAllAccounts, then
 * notifySyncers, which hands the accounts to the cookie syncer and then to the store. Most reads
 * first run a one-time migration of tickets from the legacy prefs, query the store, and then queue
 * a background job that copies every store ticket into the cookies with a full replace. That
 * background job is the only path that refreshes the cookies after the migration or after a direct
 * store write.
 */
package com.dortefen.loginsdk.model.ticket;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.dortefen.loginsdk.task.NamedTask;
import com.dortefen.loginsdk.task.TaskExecutor;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.Account;
import com.dortefen.loginsdk.model.ActionBean;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class TicketManager {

    /**
     * Volatile, so the double-checked lock in getInstance never hands out a half-built manager.
     */
    private static volatile TicketManager instance;

    /**
     * Order matters: the cookie syncer is notified before the store on every write.
     */
    private List<TicketSyncer> syncers;

    private CookieTicketSyncer cookieSyncer;
    private TicketStore ticketStore;
    private TicketMigrator ticketMigrator;

    /**
     * Set under mLock once the migration check has run, so later calls skip the prefs lookup.
     */
    private volatile boolean syncChecked = false;
    private static final String TAG = "e";
    /**
     * Guards the migration, so two threads cannot both copy the legacy tickets into the store.
     */
    private final Object mLock = new Object();

    /**
     * 初始化
     */
    private TicketManager() {
        // The store and the migrator must exist before checkSyncTicket below, because the
        // migration writes straight into ticketStore.
        syncers =  new ArrayList<>();
        cookieSyncer = new CookieTicketSyncer();
        ticketStore = new TicketStore();
        ticketMigrator = new TicketMigrator();
        //只检测1次
        this.checkSyncTicket(LoginSetting.appContext);
        // The syncers are registered after the migration has run, so migrated tickets reach only
        // the store. The cookies catch up on the next read that queues a background sync.
        syncers.add(cookieSyncer);
        syncers.add(ticketStore);
    }

    /**
     * Lazily built on first use; the constructor needs LoginSetting.appContext to run the
     * migration right away.
     */
    public static TicketManager getInstance() {

        if (instance == null) {
            synchronized (TicketManager.class) {
                if (instance == null) {
                    instance = new TicketManager();
                }
            }
        }
        return instance;
    }


    /**
     * 检测cookie,ticket存储方式，若存储方式变更，做数据转移
     *
     * @param context
     */
    private void checkSyncTicket(Context context) {

        // Returns without setting syncChecked, so a later call with a usable context still runs
        // the check.
        if (context == null) {
            LOGGER.d(TAG, "checkSyncTicket:context is null");
            return;
        }

        //只检测一次
        if (!syncChecked) {
            // The migration always uses LoginSetting.appContext, whatever context the caller
            // passed in.
            synchronized (mLock) {
                // Clearing the need-sync flag after the copy keeps later app starts from migrating
                // again.
                if (LoginPrefs.isNeedSync()) {
                    ticketMigrator.migrateTickets(LoginSetting.appContext,ticketStore);
                    LoginPrefs.setNeedSync(false);
                }
                // Set even when no migration was needed, which marks the check as done.
                syncChecked = true;
            }
        }
    }

    /**
     * Looks up one named ticket for the default account. If that is empty, it falls back to the
     * stored PPU, and every call also queues a background cookie refresh.
     */
    public String getTicket(Context context, String domain, String key) {
        checkSyncTicket(context);
        String value = ticketStore.getTicket(context, domain, key);
        if (TextUtils.isEmpty(value)) {
            // The result can be null if the fallback does not apply, while the store path returns
            // "" when nothing matches.
            value = fetchPpuTicket(context, domain, key);
        }
        // The refresh runs on another thread, so the caller gets the value before the cookies are
        // updated.
        syncCookiesAsync(new WeakReference<Context>(context));
        return value;
    }

    /**
     * Returns the cookie string joined from every matching ticket in the default account. It does
     * not fall back to the PPU.
     */
    public String getTicket(Context context, String domain) {
        checkSyncTicket(context);
        String value = ticketStore.getTicket(context, domain);
        syncCookiesAsync(new WeakReference<Context>(context));
        return value;
    }

    /**
     * ppu免登陆
     * @param context
     * @param domain
     * @return
     */
    private String fetchPpuTicket(Context context,String domain,String key) {
        String ppu = null;
        // A null or empty key or default domain name returns null right away.
        if (TextUtils.isEmpty(LoginSetting.defaultDomainName) || TextUtils.isEmpty(key)) {
            return ppu;
        }
        // Only the exact pair "58" and "PPU" is handled, both compared ignoring case; any other
        // pair returns null.
        if (LoginSetting.defaultDomainName.equalsIgnoreCase("58")
                && key.equalsIgnoreCase("PPU")) {
            // Reads the PPU string saved in the legacy prefs.
            ppu = LoginPrefs.getPPU();
            if (!TextUtils.isEmpty(ppu)) {
                TicketBean bean = new TicketBean();
                bean.setName("PPU");
                bean.setDomain(LoginSetting.domainSuffix);
                bean.setValue(ppu);
                // Fixed expiry, path and domain id given to the rebuilt ticket; the domain comes
                // from LoginSetting.domainSuffix.
                bean.setExpire(65535);
                bean.setPath("/");
                bean.setDomainId(0);
                ArrayList<TicketBean> ticketList = new ArrayList<>();
                ticketList.add(bean);
                // Writes the rebuilt ticket through the normal insert path, so the next lookup
                // finds it in the store.
                insertTickets(context, ticketList);
            }
        }
        // Returns the prefs value even when it is empty, in which case nothing was inserted.
        return ppu;
    }

    /**
     * 将native的数据转移到cookie，在非当前线程执行
     *
     * @param context
     */
    public void syncCookiesAsync(WeakReference<Context> context) {
        // Queues the sync without a completion callback.
        this.syncInBackground(context,null);
    }




    /**
     * 将native的ticket信息同步到cookie，在线程中运行
     */
    private void syncInBackground(WeakReference<Context> reference, @Nullable SyncCallback callback) {

        LOGGER.d(TAG, "sync native and cookies in the new thread, start");
        // The task holds only a weak reference, so a queued sync does not keep an Activity context
        // alive.
        TaskExecutor.execute(new NamedTask("asyncUpdateTickets2Cookie") {

            @Override
            public void run() {
                TicketManager.this.syncNativeToCookie(reference);
                // Runs on the executor thread after the sync, even when the sync skipped or
                // failed.
                if (callback != null){
                    callback.onSyncFinished();
                }
                LOGGER.d(TAG, "sync native and cookies in the new thread, finished");
            }
        });
    }


    /**
     * 将native中的ticket信息同步到cookie中
     * @param context
     */
    private void syncNativeToCookie(WeakReference<Context> context) {

        // If the context has been collected, it only logs and copies nothing.
        if (this.cookieSyncer != null && ticketStore != null && context.get() != null) {
            try {
                LOGGER.d(TAG, "sync tickets into cookie in thread");
                // Replaces the cookie list with every ticket across all store accounts. That keeps
                // the cookies a full copy of the store rather than a merge.
                cookieSyncer.updateCookieTickets(context.get(), ticketStore.getTickets(context.get()), true);
            } catch (Exception e) {
                // Errors are printed and dropped, and the cookies keep their previous contents.
                e.printStackTrace();
            }
            return;
        }
        LOGGER.d(TAG, "has bean recycled");
    }


    /**
     * 清除所有帐号的cokie/ticket
     */
    public void clearCache(Context context) {
        // Clears all three places tickets live: the cookies, the legacy prefs, and the store's
        // memory and file.
        cookieSyncer.clearCache(context);
        ticketMigrator.clearTickets(context);
        ticketStore.clearCache(context);
    }

    /**
     * 插入（存储）tickets
     *
     * @param context
     * @param ticketBeans
     */
    public void insertTickets(Context context, ArrayList<TicketBean> ticketBeans) {
        // A null list is ignored; an empty list still goes on to saveTicketBundle.
        if (ticketBeans == null) {
            return;
        }
        LOGGER.d(TAG, "insert or replace tickets");
        // Wraps the tickets as a bundle with no accounts, so saveTicketBundle builds one account
        // for the default domain name.
        ActionBean actionBean = new ActionBean();
        actionBean.setTicketArray(ticketBeans);
        saveTicketBundle(context, actionBean);
    }

    /**
     * 保存数据
     *
     * @param context
     * @param bundle
     */
    public void saveTicketBundle(Context context, ActionBean bundle) {

        // Returns without effect for a null bundle or one that has neither accounts nor a ticket
        // array.
        if (bundle == null) {
            return;
        }
        if (bundle.getCloudTickets() == null && bundle.getTicketArray() == null) {
            return;
        }

        // A non-empty account list is used as given, and any ticket array in the same bundle is
        // ignored.
        if (bundle.getCloudTickets() != null && bundle.getCloudTickets().size() > 0) {
            LOGGER.d(TAG, "insert or replace accounts");
        } else {
            LOGGER.d(TAG, "insert or replace tickets");
            // Otherwise the ticket array becomes one account for LoginSetting.defaultDomainName
            // and is stored in the bundle as its account list.
            Account account = Account.fromActionBean(LoginSetting.defaultDomainName, bundle);
            if (account != null) {
                ArrayList<Account> accounts = new ArrayList<>();
                accounts.add(account);
                bundle.setCloudTickets(accounts);
            }
        }

        // Stays null only when there was no account list and no account could be built; then
        // nothing is written.
        if (bundle.getCloudTickets() != null){
            replaceAllAccounts(context, bundle.getCloudTickets());
        }
    }

    /**
     * 替换全部的帐号
     *
     * @param context
     * @param accounts
     */
    public void replaceAllAccounts(Context context, ArrayList<Account> accounts) {
        LOGGER.d(TAG, "replace all account");
        if (accounts == null) {
            return;
        }
        // Goes through every account; one match is enough to switch to a full replace.
        boolean isReplaceAll = false;
        for (Account account : accounts) {
            // An account for the default domain name replaces everything held. Without one, the
            // accounts are merged into what is held. For example, bizPaths "x" and "y" merge,
            // while "x" with the default name replaces all.
            if (LoginSetting.defaultDomainName.equalsIgnoreCase(account.getBizPath())) {
                isReplaceAll = true;
            }
        }
        // The syncers receive the same list and flag.
        notifySyncers(context, accounts, isReplaceAll);
    }

    /**
     * 通知存储类，同步account
     */
    private void notifySyncers(Context context, ArrayList<Account> accounts, boolean replaceAll) {
        LOGGER.d(TAG, "setAccount is updating, replaceAll = " + replaceAll);
        if (syncers == null) {
            return;
        }

        // A syncer that throws stops the loop, so the syncers after it are not updated.
        for (TicketSyncer syncer : syncers) {
            if (syncer != null) {
                syncer.syncAccounts(context, accounts, replaceAll);
            }
        }
    }

    /**
     * app多账号接口提供 获取指定的domian 和bizpath
     * @param context
     * @param bizPath
     * @param domain
     * @return
     */
    public List<TicketBean> getBizPathTicket(Context context,String bizPath,String domain){

        LOGGER.d(TAG, "getTickets from native, [bizPath="+bizPath+", domain="+domain+"]");

        checkSyncTicket(context);
        // Unlike getBizPathTickets, this overload also queues a background cookie refresh.
        syncCookiesAsync(new WeakReference<Context>(context));

        //全部返回 包含指定帐号
        return this.ticketStore.queryTickets(context, domain, null, bizPath);
    }

    /**
     * Same query as the two-string getBizPathTicket, but it queues no cookie refresh. A null key
     * returns tickets of every name.
     */
    public List<TicketBean> getBizPathTickets(Context context,String bizPath,String domain){

        LOGGER.d(TAG, "getTickets from native, [bizPath="+bizPath+", domain="+domain+"]");

        checkSyncTicket(context);

        //全部返回 包含指定帐号
        return this.ticketStore.queryTickets(context, domain, null, bizPath);
    }

    /**
     * app多账号接口提供 获取指定的domian、bizpath 和key
     * @param context
     * @param bizPath
     * @param domain
     * @return
     */
    public String getBizPathTicket(Context context,String bizPath,String domain,String key){

        LOGGER.d(TAG, "getTickets from native, [bizPaht="+bizPath+", domain="+domain+"key="+key+"]");

        checkSyncTicket(context);

        //全部返回 包含指定帐号
        List<TicketBean> tickets  =this.ticketStore.queryTickets(context, domain, key, bizPath);
        // The refresh is queued after the query, so it does not delay the returned value.
        syncCookiesAsync(new WeakReference<Context>(context));
        // Returns "" when the domain is empty or nothing matches; with several matches, the first
        // one is returned.
        return tickets != null && tickets.size() > 0 ? tickets.get(0).getValue() : "";
    }

    /**
     * 获取当前帐号下的全部ticket
     * @param context
     * @param bizPath
     * @return
     */
    public ArrayList<TicketBean> getTicketList(Context context,String bizPath){
        LOGGER.d(TAG, "getTickets from native, [bizPaht="+bizPath+"]");

        checkSyncTicket(context);

        //全部返回 包含指定帐号
        ArrayList<TicketBean> tickets  =this.ticketStore.getTicketsByAccount(context,bizPath);
        // Queues a cookie refresh, as the other account lookups do.
        syncCookiesAsync(new WeakReference<Context>(context));
        return tickets != null && tickets.size() > 0 ? tickets : tickets;
    }

    /**
     * 返回所有的ticket
     * @param context
     * @return
     */
    public List<TicketBean> getAllTickets(Context context) {
        // Returns null only when there is no store; an empty store gives an empty list.
        if (this.ticketStore == null) {
            return null;
        }
        // No cookie refresh is queued here.
        checkSyncTicket(context);
        return this.ticketStore.getTickets(context);
    }

    /**
     * Called on the executor thread once a background sync has run.
     */
    @FunctionalInterface
    public interface SyncCallback{
        void onSyncFinished();
    }


}
