/*
 * Shows a paged, date-ranged list of brokerage records together with income and withdrawal totals,
 * and leaves each subclass to choose the type code it asks the presenter for. initData creates the
 * presenter and sets the range from the start of the month to today. initView and doBusiness wire
 * up the list, the empty view and pull-to-refresh. Refresh, retry and setDate reset page to 1, and
 * load-more increments it. The presenter then reports back through getListDataSuccess or
 * getListDataFailed, which settle the page counter, the adapter contents and the empty-view state.
 */
package com.dortefen.magicalinsurance.cashwithdrawal.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseFragment;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper;
import com.dortefen.magicalinsurance.cashwithdrawal.R;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.RevAndExpListActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.activity.revAndExpDetail.RevAndExpDetailActivity;
import com.dortefen.magicalinsurance.cashwithdrawal.adapter.RevAndExpListAdapter;
import com.dortefen.magicalinsurance.cashwithdrawal.bean.RevAndExpBean;
import com.dortefen.magicalinsurance.cashwithdrawal.presenter.RevAndExpPresenter;
import com.dortefen.magicalinsurance.cashwithdrawal.view.RevAndExpView;

import java.util.ArrayList;
import java.util.List;

public abstract class RevAndExpBaseFragment extends BaseFragment implements RevAndExpView, EmptyView.OnRetryClickListener {


    private RecyclerView mRecyclerView;
    private RevAndExpListAdapter mAdapter;
    private SmartRefreshLayout mRefresh;
    /**
     * Created in initData, and every subclass's getListData calls through it, so no list request
     * may run before initData.
     */
    public RevAndExpPresenter mPreseter;
    /**
     * Shows only the start of the selected range, written by setDate.
     */
    public TextView tv_time;
    /**
     *
     * 当前加载的页数
     */
    private int page = 1;

    /**
     * 当前的加载的总数
     */
    public int mTotal;

    /**
     * Injected around the RecyclerView, so loading, empty and retry layouts take the list's place
     * until showContent is called.
     */
    private EmptyView mEmptyView;

    /**
     * 开始时间
     */
    public String mStartTime;
    /**
     * 结束时间
     */
    public String mEndTime;

    /**
     * Collects the records of every successful non-empty load and is cleared only by onRetryClick;
     * the adapter keeps its own list of what is on screen.
     */
    private ArrayList<RevAndExpBean.BrokerageList> mData = new ArrayList<>();

    @Override
    public void initData(Bundle savedInstanceState) {
        mPreseter = new RevAndExpPresenter(this);
        mStartTime = DateUtil.getMonthStart();
        mEndTime = DateUtil.getToday();

        // 查询第一页的数据
        getListData(mStartTime, mEndTime, page);
        page = 1;
        getListData(mStartTime, mEndTime, page);
    }

    @Override
    public int bindLayout() {
        return R.layout.fragment_rev_and_exp;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        mRecyclerView = contentView.findViewById(R.id.recycler_view);
        mRefresh = contentView.findViewById(R.id.refresh);
        tv_time = contentView.findViewById(R.id.tv_time);

        // Starts in the loading state, which lasts until the first success or failure callback
        // switches it.
        mEmptyView = EmptyView.inject(mRecyclerView);
        mEmptyView.setEmptyResource(R.layout.layout_empty_view);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        // 可选
        mEmptyView.setEmptyTxt("暂无数据");
        // A tap on the retry layout comes back to onRetryClick.
        mEmptyView.setOnRetryClickListener(this);
        mEmptyView.showLoading();

    }

    @Override
    public void doBusiness() {
        mAdapter = new RevAndExpListAdapter(R.layout.adapter_rev_and_exp);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        mRefresh.setEnableLoadMore(true);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Drops rapid repeat taps so that a double tap does not start the detail screen
                // twice.
                if (FastClickHelper.isFastClick()) {
                    return;
                }

                List<RevAndExpBean.BrokerageList> data = adapter.getData();
                RevAndExpBean.BrokerageList brokerageList = data.get(position);

                Intent intent = new Intent(getActivity(), RevAndExpDetailActivity.class);
                // Hands the tapped record's brokerage id and type to the detail activity as the
                // extras "id" and "type".
                intent.putExtra("id", brokerageList.getBrokerageId());
                intent.putExtra("type", brokerageList.getBrokerageType());
                getActivity().startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 加载下一页
     */
    final OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            // Advances before the request; an empty or failed response rolls it back, e.g. 2 goes
            // to 3 and returns to 2 if page 3 comes back empty.
            page = page + 1;
            getListData(mStartTime, mEndTime, page);
        }
    };

    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            // Turns load-more back on, because an empty first page switches it off.
            refreshLayout.setEnableLoadMore(true);
            page = 1;
            getListData(mStartTime, mEndTime, page);
        }
    };

    @Override
    public void onRetryClick() {
        // Restarts from the first page; clearing mData keeps old records from being collected
        // twice.
        page = 1;
        mData.clear();
        getListData(mStartTime, mEndTime, page);
    }

    @Override
    public void onWidgetClick(View view) {
    }

    public abstract void getListData(String startTime, String endTime, int page);

    @Override
    public void getListDataSuccess(RevAndExpBean bean, int type) {
        // Both indicators are finished whichever gesture started the request, so neither one keeps
        // spinning.
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }

        // The totals go to the host activity with the subclass's type code, so the fragment must
        // sit inside RevAndExpListActivity or the cast throws.
        String incomeSumAmt = bean.getIncomeSumAmt();
        String withdrawalSumAmt = bean.getWithdrawalSumAmt();

        ((RevAndExpListActivity)getActivity()).setAmtData(incomeSumAmt,withdrawalSumAmt,type);

        ArrayList<RevAndExpBean.BrokerageList> brokerageList = bean.getBrokerageList();
        mTotal = bean.getTotal();
        // An empty page beyond the first means the end of the data: page is undone and a toast
        // says all data is loaded, while the shown list stays as it was.
        if (((brokerageList == null || brokerageList.size() == 0) && page != 1)) {
            page--;
            CToast.showShort("已经全部加载完毕");
        } else if (brokerageList != null && brokerageList.size() != 0) {
            mData.addAll(brokerageList);
            // Page 1 replaces the adapter's data, so a refresh or a new date range drops the old
            // rows; any later page is appended.
            if (page == 1) {
                // 刷新
                mAdapter.setNewData(brokerageList);
            } else {
                // 加载
                mAdapter.addData(brokerageList);
            }
        } else {
            // An empty first page disables load-more and shows the empty layout; refresh and
            // setDate turn load-more back on.
            mRefresh.setEnableLoadMore(false);
            mEmptyView.showEmpty();
        }

    }

    @Override
    public void getListDataFailed(String message) {
        mRefresh.finishRefresh();
        mRefresh.finishLoadMore();
        // The rollback lets the next load-more ask for the same page again; page 1 is never
        // lowered.
        if (page > 1) {
            page--;
        }

        List<RevAndExpBean.BrokerageList> data = mAdapter.getData();
        // With nothing on screen the retry layout is shown; otherwise the existing rows stay and
        // only the message is toasted.
        if (data == null || data.size() == 0) {
            mEmptyView.showRetry();
        } else {
            CToast.showShort(message);
        }
    }

    public void setDate(String startTime, String endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
        // Resetting to page 1 and re-enabling load-more makes the new range load fresh, even if
        // the old range ended with an empty first page.
        tv_time.setText(mStartTime);
        mRefresh.setEnableLoadMore(true);
        page = 1;
        getListData(mStartTime, mEndTime, page);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
