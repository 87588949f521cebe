/*
 * Loads the user's bound cards through CardListApi and hands a non-null response to the
 * CardListView. The request runs on the RxJava IO scheduler and results arrive on the Android main
 * thread, so the view callback can update widgets directly.
 */
package com.dortefen.magicalinsurance.profile.presenter

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter
import com.dortefen.magicalinsurance.biz_common.net.Api
import com.dortefen.magicalinsurance.profile.api.CardListApi
import com.dortefen.magicalinsurance.profile.bean.response.CardListResponse
import com.dortefen.magicalinsurance.profile.view.CardListView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CardListPresenter(view: CardListView) : AbsPresenter<CardListView>(view) {
    fun requestCardListInfo() {
        Api.getApi(CardListApi::class.java)
                .requestCardListData()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : AbsNetObserver<CardListResponse>() {
                    // A null response, an error and completion all end without any view callback,
                    // so the view gets no signal when loading fails.
                    override fun onSuccess(response: CardListResponse?) {
                        if (response != null) {
                            view?.onGetCardDataSucceed(response)
                        }
                    }

                    override fun onComplete() {
                    }

                    override fun onError(msg: String?, errorCode: Int, data: CardListResponse?) {
                    }

                })
    }
}
