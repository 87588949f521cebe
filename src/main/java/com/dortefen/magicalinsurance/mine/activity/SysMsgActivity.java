/*
 * Shows system messages in a paged list with pull-to-refresh and load-more, fetching pages through
 * MyMsgPresenter and receiving the results through the MyMsgView callbacks. initView builds the
 * adapter, wires the refresh listeners, requests page 1 and installs the empty view.
 * getSysMsgSuccess and getMyMsgFailed then settle the page counter and choose between content,
 * empty and retry states. The listeners and callbacks share `page` and `data`: a load-more request
 * increments page first, and the callbacks step it back when that page is empty or fails. Tapping
 * a row asks the presenter to mark it read, and readMsgSuccess then flips that row's status and
 * redraws.
 */
package com.dortefen.magicalinsurance.mine.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.adapter.SYSMsgAdapter;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;
import com.dortefen.magicalinsurance.mine.presenter.MyMsgPresenter;
import com.dortefen.magicalinsurance.mine.view.MyMsgView;

import java.util.ArrayList;
import java.util.List;

@Route(path = "/my/sysMsg")
public class SysMsgActivity extends BaseActivity implements MyMsgView, EmptyView.OnRetryClickListener {
    private LinearLayout mTitleImgBack;
    private TextView mTitleText;
    private SYSMsgAdapter mMsgAdapter;
    private RecyclerView mRecyclerView;
    private SmartRefreshLayout mRefresh;
    /**
     * Holds the rows in the same order as the adapter, so a row position gives its message id and
     * the row to mark read. It is cleared on retry before page 1 is requested again, and when page 1
     * arrives.
     */
    private ArrayList<MyMessageBean.MessageBean> data = new ArrayList<>();
    private int page = 1;
    private MyMsgPresenter mMyMsgPresenter;
    /**
     * Page is advanced before the request. If page 2 is loaded and this asks for 3, an empty or
     * failed reply puts page back to 2, so the next load-more asks for 3 again.
     */
    final OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshlayout) {
            page++;
            mMyMsgPresenter.getMyMsgData("0", page);
        }
    };

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Turns load-more back on, because an empty first page in getSysMsgSuccess turns it
            // off.
            refreshLayout.setEnableLoadMore(true);
            page = 1;
            mMyMsgPresenter.getMyMsgData("0", page);
        }
    };
    private EmptyView mEmptyView;

    @Override
    public void doBusiness() {

    }

    @Override
    public void initData(Bundle savedInstanceState) {
        mMyMsgPresenter = new MyMsgPresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_sys_msg;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = findViewById(R.id.title_img_back);
        mTitleText = findViewById(R.id.title_text);
        mTitleText.setText("系统消息");
        mTitleText.setVisibility(View.VISIBLE);
        ViewHelper.click(this, mTitleImgBack);
        mMsgAdapter = new SYSMsgAdapter(R.layout.adapter_sys_msg);
        mMsgAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes `data`, which mirrors the adapter rows. It is passed on so
                // that readMsgSuccess updates the same row.
                String msgId = data.get(position).getMsgId();
                //系统消息，点击直接已读
                mMyMsgPresenter.readMsg(msgId, position);
            }
        });
        mRecyclerView = findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mMsgAdapter);
        mRefresh = findViewById(R.id.refresh);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        mRefresh.setEnableLoadMore(true);
        // First request for page 1. The empty view shows loading below until a callback replaces
        // it with content, empty or retry.
        mMyMsgPresenter.getMyMsgData("0", page);
        //空页面
        mEmptyView = EmptyView.inject(mRecyclerView);
        mEmptyView.setEmptyResource(R.layout.layout_empty_view);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setEmptyTxt("暂无系统消息");
        mEmptyView.setOnRetryClickListener(this);
        mEmptyView.showLoading();
    }

    @Override
    public void onWidgetClick(View view) {
        if (view == null) {
            return;
        }
        // Only the back button is handled; it closes the screen.
        if (view == mTitleImgBack) {
            finish();
        }
    }

    @Override
    public void onRetryClick() {
        page = 1;
        data.clear();
        mMyMsgPresenter.getMyMsgData("0", page);
    }

    @Override
    public void getMsgUnreadSuccess(MsgCountBean bean, String messageType) {

    }

    @Override
    public void getMsgUnreadFailed(String message) {
        CToast.showShort(message);
    }

    @Override
    public void getSysMsgSuccess(MyMessageBean bean) {
        // Both finish calls are made because the same callback serves refresh and load-more, and
        // only one of them is running.
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        final ArrayList<MyMessageBean.MessageBean> list = bean.getList();
        bean.getTotal();
        // A first page replaces the rows, including after a pull-to-refresh; later pages append.
        if (page == 1) {
            data.clear();
        }

        // An empty first page disables load-more and shows the empty text.
        if ((list == null || list.size() == 0) && page == 1) {
            mRefresh.setEnableLoadMore(false);
            mEmptyView.showEmpty();
        } else if ((list == null || list.size() == 0) && page != 1) {
            // An empty later page undoes the increment made in the load-more listener.
            page--;
            CToast.showShort("已经全部加载完毕");
        } else {
            // `data` and the adapter get the same items in the same order, so row positions keep
            // matching message ids.
            data.addAll(list);
            if (page == 1) {
                mMsgAdapter.setNewData(list);
            } else {
                mMsgAdapter.addData(list);
            }
        }
    }

    @Override
    public void getOrderMsgSuccess(MyMessageBean bean) {

    }

    @Override
    public void getMyMsgFailed(String message) {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        // Only a later page is rolled back; a failed page 1 keeps page at 1.
        if (page > 1) {
            page--;
        }
        // This local shadows the field and reads the adapter's rows. With no rows the retry view
        // is shown; otherwise the list stays and a toast shows the message.
        List<MyMessageBean.MessageBean> data = mMsgAdapter.getData();
        if(data == null || data.size() == 0){
            mEmptyView.showRetry();
        }else{
            CToast.showShort(message);
        }
    }

    @Override
    public void readMsgSuccess(int position) {
        // Status "1" is what SYSMsgAdapter treats as read, so the redraw hides that row's unread
        // marker.
        data.get(position).setMsgSts("1");
        mMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void readMsgFailed(String errMsg) {
        CToast.showShort(errMsg);
    }
}
