package com.dortefen.magicalinsurance.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dortefen.financia.cheetahcore.emptyviewlib.EmptyView;
import com.dortefen.financia.cheetahcore.refresh.SmartRefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.api.RefreshLayout;
import com.dortefen.financia.cheetahcore.refresh.listener.OnLoadMoreListener;
import com.dortefen.financia.cheetahcore.refresh.listener.OnRefreshListener;
import com.dortefen.financia.cheetahcore.toastlib.CToast;
import com.dortefen.financia.cheetahextension.base.BaseActivity;
import com.dortefen.financia.cheetahextension.utils.ViewHelper;
import com.dortefen.magicalinsurance.biz_common.util.BarUtils;
import com.dortefen.magicalinsurance.biz_common.util.DateUtil;
import com.dortefen.magicalinsurance.mine.R;
import com.dortefen.magicalinsurance.mine.adapter.MyOrderMsgAdapter;
import com.dortefen.magicalinsurance.mine.bean.MsgCountBean;
import com.dortefen.magicalinsurance.mine.bean.MyMessageBean;
import com.dortefen.magicalinsurance.mine.presenter.MyMsgPresenter;
import com.dortefen.magicalinsurance.mine.view.MyMsgView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

@Route(path = "/my/msg")
public class MyMessageActivity extends BaseActivity implements MyMsgView, EmptyView.OnRetryClickListener {

    private LinearLayout mTitleImgBack;
    private TextView mTitleText;
    private TextView mTitleRightBut;
    private RelativeLayout mRelSysMsg;
    private TextView mTvSysMsgCount;
    private TextView mTvSysMsgTime;
    private TextView mTvSysMsgContent;
    private RecyclerView mRvOrder;

    private MyMsgPresenter mMyMsgPresenter;
    private int page = 1;
    private ArrayList<MyMessageBean.MessageBean> mOrderData = new ArrayList<>();
    private EmptyView mEmptyView;
    private MyOrderMsgAdapter mMyOrderMsgAdapter;
    private SmartRefreshLayout mRefresh;
    final OnLoadMoreListener mLoadMoreListener = new OnLoadMoreListener() {
        @Override
        public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
            page++;
            mMyMsgPresenter.getMyMsgData("1", page);
        }
    };
    private OnRefreshListener mRefreshListener = new OnRefreshListener() {
        @Override
        public void onRefresh(@NonNull RefreshLayout refreshLayout) {
            refreshLayout.setEnableLoadMore(true);
            page = 1;
            mMyMsgPresenter.getMyMsgData("1", page);
        }
    };


    @Override
    public void initData(Bundle savedInstanceState) {
        mMyMsgPresenter = new MyMsgPresenter(this);
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_my_message;
    }

    @Override
    public void initView(Bundle savedInstanceState, View contentView) {
        BarUtils.setCurrentStatus(this, ContextCompat.getColor(this, R.color.white));
        BarUtils.setStatusTextColor(this, true);
        mTitleImgBack = (LinearLayout) findViewById(R.id.title_img_back);
        mTitleText = (TextView) findViewById(R.id.title_text);
        mTitleRightBut = (TextView) findViewById(R.id.title_right_but);
        mRelSysMsg = (RelativeLayout) findViewById(R.id.rel_sys_msg);
        mTvSysMsgCount = (TextView) findViewById(R.id.tv_sys_msg_count);
        mTvSysMsgTime = (TextView) findViewById(R.id.tv_sys_msg_time);
        mTvSysMsgContent = (TextView) findViewById(R.id.tv_msg_content);
        mRvOrder = (RecyclerView) findViewById(R.id.rv_order);
        mRefresh = (SmartRefreshLayout) findViewById(R.id.refresh);
        mTitleText.setText("我的消息");
        mTitleText.setVisibility(View.VISIBLE);
        mTitleRightBut.setText("清空");
        mTitleRightBut.setVisibility(View.GONE);
        mRvOrder.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mMyOrderMsgAdapter = new MyOrderMsgAdapter(R.layout.adapter_my_order_msg);
        mRvOrder.setAdapter(mMyOrderMsgAdapter);
        mRefresh.setOnRefreshListener(mRefreshListener);
        mRefresh.setOnLoadMoreListener(mLoadMoreListener);
        mRefresh.setEnableLoadMore(true);
        mEmptyView = EmptyView.inject(mRvOrder);
        mEmptyView.setEmptyResource(R.layout.layout_empty_view);
        mEmptyView.setRetryResource(R.layout.layout_empty_network_error);
        mEmptyView.setEmptyTxt("您还没有订单哦，要加油哟~");
        mEmptyView.setOnRetryClickListener(this);
        mEmptyView.showLoading();
        ViewHelper.click(this, mTitleImgBack);
        ViewHelper.click(this, mRelSysMsg);
        ViewHelper.click(this, mTitleRightBut);
        mMyMsgPresenter.getMyMsgData("0", 1);
        mMyMsgPresenter.getMyMsgData("1", page);
    }

    @Override
    public void doBusiness() {
        mMyOrderMsgAdapter.setOnClicKListener(new MyOrderMsgAdapter.OnClicKListener() {
            @Override
            public void OnClick(int position) {
                MyMessageBean.MessageBean messageBean = mOrderData.get(position);
                if (messageBean == null) {
                    return;
                }
                mMyMsgPresenter.readMsg(messageBean.getMsgId(),position);
                String orderId = messageBean.getOrderId();
                if (TextUtils.isEmpty(orderId) || "null".equals(orderId)) {
                    return;
                }
                ARouter.getInstance()
                        .build("/order/detail")
                        .withString("order_id", orderId)
                        .navigation();
            }
        });
    }

    @Override
    public void onRetryClick() {
        page = 1;
        mOrderData.clear();
        mMyMsgPresenter.getMyMsgData("0", 1);
        mMyMsgPresenter.getMyMsgData("1", page);
        mMyMsgPresenter.getMsgCountData("0");
    }

    @Override
    public void onWidgetClick(View view) {
        if (view == null) {
            return;
        }
        if (view == mTitleImgBack) {
            finish();
            return;
        }
        if (view == mRelSysMsg) {
            startActivity(new Intent(this, SysMsgActivity.class));
        }
    }

    @Override
    public void getSysMsgSuccess(MyMessageBean myMessageBean) throws ParseException {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        ArrayList<MyMessageBean.MessageBean> list = myMessageBean.getList();
        if (list == null || list.size() == 0) {
            mTvSysMsgCount.setVisibility(View.GONE);
            mTvSysMsgTime.setVisibility(View.GONE);
            mTvSysMsgContent.setText("暂无新消息");
            return;
        }
        final MyMessageBean.MessageBean messageBean = list.get(0);
        if (messageBean == null) {
            return;
        }
        mTvSysMsgContent.setText(messageBean.getContent());
        String createTime = messageBean.getCreateTime();
        if (DateUtil.isToday(createTime)) {
            mTvSysMsgTime.setText("今天");
            return;
        }
        if (DateUtil.isYesterday(createTime)) {
            mTvSysMsgTime.setText("昨天");
            return;
        }
        String date = DateUtil.timeStamp2Date(DateUtil.dateToStamp(createTime, "yyyy-MM-dd"), "MM-dd");
        mTvSysMsgTime.setText(date);

    }

    @Override
    public void getMyMsgFailed(String message) {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        if (page > 1) {
            page--;
        }
        List<MyMessageBean.MessageBean> mMyMessageList = mMyOrderMsgAdapter.getData();
        if (mMyMessageList == null || mMyMessageList.size() == 0) {
            mEmptyView.showRetry();
            return;
        }
        CToast.showShort(message);

    }

    @Override
    public void getMsgUnreadSuccess(MsgCountBean data, String scene) {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        if (data == null) {
            return;
        }
        int count = data.getCount();
        /**
         * 消息未读数
         */
        if (count >= 100) {
            mTvSysMsgCount.setText("99+");
            mTvSysMsgCount.setVisibility(View.VISIBLE);
        } else if (count > 0 && count <= 99) {
            mTvSysMsgCount.setText(count + "");
            mTvSysMsgCount.setVisibility(View.VISIBLE);
        } else {
            mTvSysMsgCount.setVisibility(View.GONE);
        }
    }

    @Override
    public void getMsgUnreadFailed(String message) {
        CToast.showShort(message);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mMyMsgPresenter.getMsgCountData("0");
    }

    @Override
    public void getOrderMsgSuccess(MyMessageBean myMessageBean) {
        mRefresh.finishLoadMore();
        mRefresh.finishRefresh();
        if (mEmptyView != null) {
            mEmptyView.showContent();
        }
        ArrayList<MyMessageBean.MessageBean> list = myMessageBean.getList();
        myMessageBean.getTotal();
        if (page == 1) {
            mOrderData.clear();
        }
        if ((list == null || list.size() == 0) && page == 1) {
            mRefresh.setEnableLoadMore(false);
            mEmptyView.showEmpty();
            return;
        }
        if ((list == null || list.size() == 0) && page != 1) {
            page--;
            CToast.showShort("已经全部加载完毕");
            return;
        }
        mOrderData.addAll(list);
        mMyOrderMsgAdapter.getData();
        if (page == 1) {
            mMyOrderMsgAdapter.setNewData(list);
        } else {
            mMyOrderMsgAdapter.addData(list);
        }
    }

    @Override
    public void readMsgSuccess(int position) {
        mOrderData.get(position).setMsgSts("1");
        mMyOrderMsgAdapter.notifyDataSetChanged();
    }

    @Override
    public void readMsgFailed(String message) {
        CToast.showShort(message);
    }
}
