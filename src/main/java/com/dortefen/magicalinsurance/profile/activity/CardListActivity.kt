/*
 * Shows the user's bound cards in a list with a count and opens the card-binding screen from
 * either the title bar's right button or the add-card row. The presenter is created in initData,
 * the views and adapter are bound in initView, and doBusiness starts the card-list request, whose
 * result returns through onGetCardDataSucceed. That callback reads mCardCount and
 * mCardListAdapter, and lateinit fields throw if read before they are assigned, so initView must
 * have run by then.
 */
package com.dortefen.magicalinsurance.profile.activity

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.dortefen.financia.backbarviewlib.BackBarView
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.profile.R
import com.dortefen.magicalinsurance.profile.adapter.CardListAdapter
import com.dortefen.magicalinsurance.profile.bean.response.CardListResponse
import com.dortefen.magicalinsurance.profile.presenter.CardListPresenter
import com.dortefen.magicalinsurance.profile.view.CardListView

/**
 * Registered under this path so the screen can be opened through ARouter by path.
 */
@Route(path = "/profile/card_list")
class CardListActivity : BaseActivity(), CardListView {

    /**
     * 标题栏
     */
    private lateinit var mTitleBar: BackBarView
    /**
     * 卡列表
     */
    private lateinit var mCardList: RecyclerView
    /**
     * 列表适配器
     */
    private lateinit var mCardListAdapter: CardListAdapter
    /**
     * 卡数量
     */
    private lateinit var mCardCount: TextView
    /**
     * Presenter
     */
    private lateinit var mPresenter: CardListPresenter

    override fun bindLayout(): Int = R.layout.profile_activity_card_list

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = CardListPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?, view: View?) {
        mTitleBar = f(R.id.bv_profile_card_list_title)

        mTitleBar.setRightClickCallback(object : BackBarView.RightClickCallback {
            override fun onRightClick() {
                // Returns early whenever FastClickHelper.isFastClick reports true, so that tap
                // does nothing.
                if (FastClickHelper.isFastClick()) {
                    return
                }

                // Same route as the add-card row, so both entry points open the same card-binding
                // screen.
                ARouter.getInstance().build("/cashwithdrawal/bindcard").navigation()
            }
        })
        mTitleBar.setBackClickCallback(object : BackBarView.BackClickCallback {
            override fun onBackClick() {
                if (FastClickHelper.isFastClick()) {
                    return
                }

                onBackPressed()
            }
        })

        mCardList = f(R.id.recycle_profile_card_list)
        mCardList.layoutManager = LinearLayoutManager(this)
        mCardListAdapter = CardListAdapter()
        mCardList.adapter = mCardListAdapter

        mCardCount = f(R.id.tv_profile_card_count)

        // Registers the add-card row with ViewHelper.click; its taps are handled by id in
        // onWidgetClick.
        ViewHelper.click(this, f(R.id.ll_profile_add_card))
    }

    override fun onWidgetClick(view: View?) {
        if (FastClickHelper.isFastClick()) {
            return
        }

        // Any id other than the add-card row falls through with no action.
        when (view?.id) {
            R.id.ll_profile_add_card -> {
                ARouter.getInstance().build("/cashwithdrawal/bindcard").navigation()
            }
        }
    }

    override fun doBusiness() {
        requestData()
    }

    override fun onGetCardDataSucceed(response: CardListResponse) {
        // With a count of 3 this shows "3张"; the %d conversion requires count to be an integer
        // type.
        mCardCount.text = String.format("%d张", response.count)
        mCardListAdapter.setNewData(response.bindCardList)
    }

    private fun requestData() {
        mPresenter.requestCardListInfo()
    }

}
