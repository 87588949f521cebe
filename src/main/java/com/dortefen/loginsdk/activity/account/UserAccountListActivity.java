/*
 * Shows the saved login sessions as a list and lets the user switch to another one. Sessions come
 * from DataCoreCenter through an Rx observable, and the first result sets up the ListView, the
 * adapter and a footer view for a fresh login. Tapping a row other than the first backs up the
 * current LoginSetting values and tickets, writes the chosen session's values, registers
 * loginCallback and asks LoginClient.checkPPU to verify them. On success, onLoadingResult reports
 * code 0 and the activity finishes; on failure, the backup is restored, that user is deleted and a
 * new login request is dispatched. Head images decode on an io thread and are delivered on the
 * main thread, tracked in a CompositeSubscription that onDestroy clears.
 */
package com.dortefen.loginsdk.activity.account;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.actionlog.LoginActionLog;
import com.dortefen.loginsdk.activity.ActivityUtils;
import com.dortefen.loginsdk.activity.LoginBaseFragmentActivity;
import com.dortefen.loginsdk.external.LoginCallback;
import com.dortefen.loginsdk.external.LoginClient;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.external.SimpleLoginCallback;
import com.dortefen.loginsdk.fragment.personal.CircleImageView;
import com.dortefen.loginsdk.internal.LoadingResultCallback;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.login.LoginSetting;
import com.dortefen.loginsdk.model.DataCoreCenter;
import com.dortefen.loginsdk.model.LoginSDKBean;
import com.dortefen.loginsdk.model.LoginSession;
import com.dortefen.loginsdk.model.TicketBean;
import com.dortefen.loginsdk.model.ticket.TicketManager;
import com.dortefen.loginsdk.utils.ImageLoaderUtils;
import com.dortefen.loginsdk.utils.StringUtils2;
import com.dortefen.loginsdk.utils.ToastUtils;
import com.dortefen.loginsdk.utils.prefs.LoginPrefs;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;
import com.dortefen.loginsdk.views.base.RecycleImageView;
import com.dortefen.loginsdk.views.base.RequestLoadingView;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.util.ArrayList;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/****
 * 实现多账号列表展示
 */
public class UserAccountListActivity extends LoginBaseFragmentActivity implements
        View.OnClickListener, LoadingResultCallback {

    /**
     * Stays null until the first account list arrives, so the footer inflated in loadAccountList
     * gets a null parent.
     */
    private ListView accountListView;
    private UserAccountAdapter accountAdapter;

    /**
     * Starts as the request from the launching intent and is replaced whenever a new login is
     * dispatched; onLoadingResult always reports against the current value.
     */
    Request mRequest;

    /**
     * User id of the last switched-to row; on a failed check it selects which user DataCoreCenter
     * deletes.
     */
    private String selectedUserId = "";

    /**
     * 点击进去的登录session
     */
    private LoginSession selectedAccount;
    /**
     * 用户账号列表数组
     */
    private ArrayList<LoginSession> accountList;
    /**
     * The tapped session's mobile if non-empty, otherwise its userName; it becomes the remembered
     * username and the remember name of any new login request.
     */
    private String mUserName = "";

    /**
     * 切换账户View
     */
    private View addAccountView = null;


    /**
     * 帐号切换备份数据
     */
    private String savedUserIdBackup;
    /**
     * Both fields are filled by backupLoginState just before a switch and reset to "" by
     * restoreLoginState after use.
     */
    private String savedTokenBackup;
    private ArrayList<TicketBean> savedTickets;

    /**
     * One list load at a time: a new load is skipped while this subscription is still active.
     */
    private Subscription accountSubscription;
    /**
     * Collects head-image loads so onDestroy can drop pending deliveries.
     */
    private CompositeSubscription subscriptions;

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            WmdaAgent.onItemClick(parent, view, position, id);
            // Checked before any state changes, so no backup or settings write happens while
            // offline.
            if (!DeviceUtils.isNetworkAvailable(UserAccountListActivity.this)) {
                ToastUtils.showToast(UserAccountListActivity.this, R.string.net_unavailable_exception_msg);
                return;
            }

            // Positions at or past the list size are ignored; with three sessions the footer row
            // sits at position 3 and returns here.
            if (position >= accountList.size()) {
                return;
            }

            selectedAccount = accountList.get(position);
            // Row 0 is the current account, so only selectedAccount is recorded and no switch
            // starts.
            if (position == 0) {
                //当前账户，不做操作
            } else {
                selectedUserId = selectedAccount.userId;
                String mobile = selectedAccount.mobile;
                if (!TextUtils.isEmpty(mobile)) {
                    mUserName = mobile;
                } else {
                    mUserName = selectedAccount.userName;
                }
                // Must run before saveAccountInfo overwrites the LoginSetting values, or
                // restoreLoginState would only reapply the new account's values.
                backupLoginState();
                //切换操作，写入所选账户信息
                saveAccountInfo(selectedAccount);
                if (!TextUtils.isEmpty(mUserName)) {
                    LoginPrefs.setRememberUsername(mUserName);
                }
                // Registered before the check starts so that its result reaches loginCallback.
                LoginClient.register(loginCallback);
                LoginClient.checkPPU(UserAccountListActivity.this, true);

            }
        }
    };

    private LoginCallback loginCallback = new SimpleLoginCallback() {
        @Override
        public void onCheckPPUFinished(boolean isSuccess, String msg, @Nullable LoginSDKBean response) {
            super.onCheckPPUFinished(isSuccess, msg, response);
            // Success path: code 0 makes onLoadingResult notify login success with mRequest; the
            // activity then closes.
            if (isSuccess) {
                UserAccountListActivity.this.onLoadingResult(0, "切换成功", new RequestLoadingView[0]);
                UserAccountListActivity.this.finish();
            } else {
                // Failure path: the old values and tickets come back first, then the account is
                // logged, deleted and dropped from the list, and a login request with operate 1 is
                // dispatched.
                restoreLoginState();

                //check失败上报ppu掉线消息
                LoginActionLog.writeClientLog(UserAccountListActivity.this, "account", "ppushow", LoginSetting.clientType);
                //删除该账户，刷新列表
                DataCoreCenter.getInstance(UserAccountListActivity.this).deleteUserByUID(selectedUserId);
                // The adapter is null only while the first list load has not delivered yet; then
                // there is no list to trim.
                if (accountAdapter != null) {
                    accountList.remove(selectedAccount);
                    accountAdapter.updateAccounts(accountList);
                    accountAdapter.notifyDataSetChanged();
                }
                mRequest = new Request.Builder().setOperate(1)
                        .setIsNeedClearRemember(true)
                        .setLoginRememberName(mUserName).create();
                LoginClient.register(loginCallback);
                LoginDispatcher.dispatchRequest(UserAccountListActivity.this, mRequest);
            }
        }

        @Override
        public void onLogin58Finished(boolean isSuccess, String msg, @Nullable LoginSDKBean response) {
            // Success of a request whose response type is 1 closes this screen; a failure with
            // code 101 reloads the stored sessions into the existing adapter.
            super.onLogin58Finished(isSuccess, msg, response);
            //再次登录成功结束掉该activity
            if (isSuccess) {
                if (response != null && response.getRequestType() == 1) {
                    UserAccountListActivity.this.finish();
                }

            }
            if (!isSuccess && response != null && response.getCode() == 101) {
                if (UserAccountListActivity.this.accountAdapter == null) {
                    return;
                }
                Observable<ArrayList<LoginSession>> listObservable = DataCoreCenter.getInstance(UserAccountListActivity.this)
                        .getUserInfoList();
                // Same guard as in loadAccountList: if a load is still subscribed, no reload
                // starts.
                if (accountSubscription == null || accountSubscription.isUnsubscribed()) {
                    accountSubscription = listObservable.subscribe(new Subscriber<ArrayList<LoginSession>>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onNext(ArrayList<LoginSession> sessions) {
                            onAccountsLoaded(sessions);
                        }

                        // Only swaps the data and refreshes; the ListView setup from the first
                        // load is kept.
                        public void onAccountsLoaded(ArrayList<LoginSession> accounts) {
                            accountList = accounts;
                            accountAdapter.updateAccounts(accountList);
                            UserAccountListActivity.this.accountAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Dropping this key before super.onCreate keeps the support FragmentActivity from
        // restoring saved fragments.
        if (savedInstanceState != null) {//移除已保存的fragment状态
            savedInstanceState.remove("android:support:fragments");
        }
        super.onCreate(savedInstanceState);

        setContentView(R.layout.loginsdk_account_userlist);
        LoginActionLog.writeClientLog(this, "account", "show", LoginSetting.clientType);
        // 设置Title
        mRequest = LoginDispatcher.getRequest(getIntent());
        ImageButton lefImageButton = (ImageButton) findViewById(R.id.title_left_btn);
        lefImageButton.setOnClickListener(this);

        TextView titleTextView = (TextView) findViewById(R.id.title);
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(R.string.login_useraccount_list);

        // Created before the list loads so that head-image loads started by the adapter have a
        // place to register.
        subscriptions = new CompositeSubscription();
        loadAccountList();
    }

    /**
     * Inflates the footer and subscribes to the stored sessions; the ListView, listener, footer,
     * adapter and colors are set up only when the list arrives.
     */
    private void loadAccountList() {
        addAccountView = LayoutInflater.from(UserAccountListActivity.this).inflate(R.layout.loginsdk_account_usernew_login,
                accountListView, false);

        addAccountView.setOnClickListener(this);

        Observable<ArrayList<LoginSession>> listObservable = DataCoreCenter.getInstance(this)
                .getUserInfoList();

        if (accountSubscription == null || accountSubscription.isUnsubscribed()) {
            accountSubscription = listObservable.subscribe(new Subscriber<ArrayList<LoginSession>>() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onNext(ArrayList<LoginSession> sessions) {
                    onAccountsLoaded(sessions);
                }

                public void onAccountsLoaded(ArrayList<LoginSession> accounts) {
                    accountList = accounts;
                    accountAdapter = new UserAccountAdapter(accounts);
                    accountListView = (ListView) UserAccountListActivity.this.findViewById(R.id.useraccount_listview);
                    accountListView.setOnItemClickListener(itemClickListener);
                    // The footer is added before setAdapter, which older ListView versions
                    // require.
                    accountListView.addFooterView(addAccountView);
                    accountListView.setAdapter(accountAdapter);
                    accountListView.setSelector(R.drawable.loginsdk_personal_list_selector);
                    accountListView.setBackgroundColor(getResources().getColor(R.color.white));
                }
            });
        }


    }

    /**
     * Copies sessionId into LoginSetting.defaultDomainName and sessionToken into
     * LoginSetting.domainSuffix, and inserts the tickets; empty values leave the current settings
     * as they are. Returns without change while no row has been selected.
     */
    private void saveAccountInfo(LoginSession account) {
        if (selectedAccount == null) return;

        if (!StringUtils2.isEmpty(account.sessionId)) {
            LoginSetting.defaultDomainName = account.sessionId;
        }
        if (!StringUtils2.isEmpty(account.sessionToken)) {
            LoginSetting.domainSuffix = account.sessionToken;
        }
        if (account.tickets != null && !account.tickets.isEmpty()) {
            TicketManager.getInstance().insertTickets(this, account.tickets);
        }
    }

    /**
     * 备份数据信息
     */
    private void backupLoginState() {
        savedUserIdBackup = LoginSetting.defaultDomainName;
        savedTokenBackup = LoginSetting.domainSuffix;
        // Tickets are read under the current defaultDomainName, before saveAccountInfo changes it.
        savedTickets = TicketManager.getInstance().getTicketList(this, LoginSetting.defaultDomainName);
    }

    /**
     * 恢复备份数据信息
     */
    private void restoreLoginState() {
        // Only non-empty backups are written back, and each is cleared after use, so a second call
        // reapplies nothing.
        if (!StringUtils2.isEmpty(savedUserIdBackup)) {
            LoginSetting.defaultDomainName = savedUserIdBackup;
            savedUserIdBackup = "";
        }
        if (!StringUtils2.isEmpty(savedTokenBackup)) {
            LoginSetting.domainSuffix = savedTokenBackup;
            savedTokenBackup = "";
        }
        if (savedTickets != null && !savedTickets.isEmpty()) {
            TicketManager.getInstance().insertTickets(this, savedTickets);
            savedTickets = null;
        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Code 2 notifies cancellation with mRequest and calls finish.
        onLoadingResult(2, "账户管理关闭", new RequestLoadingView[0]);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loginCallback is registered on each switch or new login, so it is dropped here.
        LoginClient.unregister(loginCallback);
        if (accountSubscription != null && !accountSubscription.isUnsubscribed()) {
            accountSubscription.unsubscribe();
        }
        subscriptions.clear();
        DataCoreCenter.getInstance(this).closeStore();
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // Title back button: plays the close transition, then reports cancellation the same way as
        // the back key.
        if (v.getId() == R.id.title_left_btn) {
            ActivityUtils.closeDialogAcitvityTrans(this);
            onLoadingResult(2, "账户管理关闭", new RequestLoadingView[0]);

        } else if (v.getId() == R.id.loginsdk_account_view) {
            //用户管理 点击切换登录
            LoginActionLog.writeClientLog(UserAccountListActivity.this, "account", "changelogin", LoginSetting.clientType);
            // Same login request as after a failed check, with hide-finger also set.
            mRequest = new Request.Builder().setOperate(1)
                    .setIsNeedClearRemember(true).setIsNeedHideFinger(true)
                    .setLoginRememberName(mUserName).create();

            LoginClient.register(loginCallback);
            LoginDispatcher.dispatchRequest(this, mRequest);

        }
    }

    @Override
    public void onLoadingResult(int code, String msg, RequestLoadingView... views) {
        // Code 0 notifies success, 1 an error and 2 a cancellation that also finishes; any other
        // code does nothing.
        switch (code) {
            case 0:
                //分发结果到登录回调
                LoginDispatcher.notifyLoginSuccess(this, msg, mRequest);
                break;
            case 1:
                //分发错误回调
                LoginDispatcher.notifyInstantError(msg, mRequest);
                break;
            case 2:
                //分发取消到登录回调
                LoginDispatcher.notifyLoginCancelled(msg, mRequest);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Cached per row view through its tag, so recycled rows skip the findViewById lookups.
     */
    private static class AccountViewHolder {
        CircleImageView headView;
        TextView nameView;
        RecycleImageView redPointView;
    }

    /**
     * Holds a reference to the list; updateAccounts only swaps it, so callers must call
     * notifyDataSetChanged afterwards.
     */
    private class UserAccountAdapter extends BaseAdapter {

        ArrayList<LoginSession> accounts;

        public UserAccountAdapter(ArrayList<LoginSession> accounts) {
            this.accounts = accounts;
        }

        public void updateAccounts(ArrayList<LoginSession> accounts) {
            this.accounts = accounts;
        }

        @Override
        public int getCount() {
            // A null list yields zero rows.
            return accounts == null ? 0 : accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts == null ? 0 : accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return accounts == null ? 0 : position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AccountViewHolder holder;
            // Needs a non-null list; getCount keeps positions within its size.
            final LoginSession account = accounts.get(position);

            if (null == convertView) {
                convertView = View.inflate(UserAccountListActivity.this, R.layout.loginsdk_account_userlist_item, null);
                holder = new AccountViewHolder();
                holder.headView = (CircleImageView) convertView.findViewById(R.id.loginsdk_user_head);
                holder.nameView = (TextView) convertView.findViewById(R.id.loginsdk_user_name);
                holder.redPointView = (RecycleImageView) convertView.findViewById(R.id.user_red_point);
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder) convertView.getTag();
            }

            // Set on every bind because recycled views keep the previous row's visibility;
            // INVISIBLE keeps the row layout the same.
            if (position == 0) {
                holder.redPointView.setVisibility(View.VISIBLE);
            } else {
                holder.redPointView.setVisibility(View.INVISIBLE);
            }

            String name = !TextUtils.isEmpty(account.mobile) ? account.mobile
                    : account.userName;
            holder.nameView.setText(name);

            // The view is tagged with this exact Uri object; loadHeadImage applies a decoded
            // bitmap only while the tag is still that object, so a view recycled for another row
            // is not overwritten by an older load.
            final Uri headImg = Uri.parse(account.headImg);
            holder.headView.setTag(headImg);
            loadHeadImage(holder.headView, headImg);

            return convertView;
        }
    }

    /**
     * Decodes on an io thread and applies on the main thread; a null bitmap sets the default head
     * image regardless of the tag.
     */
    private void loadHeadImage(final ImageView imageView, final Uri imageUri) {
        Observable<Bitmap> headObservable = Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                subscriber.onNext(decodeBitmap(imageUri));
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());

        Subscription headSubscription = headObservable.subscribe(new Observer<Bitmap>() {
            @Override
            public void onNext(Bitmap bitmap) {
                setHeadBitmap(bitmap);
            }

            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
            }

            public void setHeadBitmap(Bitmap bitmap) {
                if (bitmap == null) {
                    imageView.setImageResource(R.drawable.personal_user_default_head);
                } else {
                    Uri targetUri = (Uri) imageView.getTag();
                    if (targetUri != null && imageUri == targetUri) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }
        });

        // Tracked so that subscriptions.clear() in onDestroy stops deliveries to views that are
        // gone.
        subscriptions.add(headSubscription);
    }

    /**
     * Any exception from the image loader is logged and turned into null, which leads to the
     * default head image.
     */
    private Bitmap decodeBitmap(Uri imageUri) {
        Bitmap bitmap = null;
        try {
            bitmap = ImageLoaderUtils.getInstance().fetchUri(imageUri, false);
        } catch (Exception e) {
            LOGGER.d("UserAccountListActivity", "getBitMap-error", e);
        }
        return bitmap;
    }


}
