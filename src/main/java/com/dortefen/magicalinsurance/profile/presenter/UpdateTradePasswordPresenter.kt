/*
 * Submits a new trade password and reports the outcome to UpdateTradePasswordView. The request
 * runs on the IO scheduler and both callbacks arrive on the main thread.
 */
package com.dortefen.magicalinsurance.profile.presenter

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter
import com.dortefen.magicalinsurance.biz_common.net.Api
import com.dortefen.magicalinsurance.profile.api.UpdateTradePasswordApi
import com.dortefen.magicalinsurance.profile.view.UpdateTradePasswordView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UpdateTradePasswordPresenter(view: UpdateTradePasswordView) : AbsPresenter<UpdateTradePasswordView>(view) {
    fun requestUpdatePassword(tradePassword: String) {
        Api.getApi(UpdateTradePasswordApi::class.java)
                .requestUpdateTradePassword(tradePassword)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object: AbsNetObserver<Any>(){
                    // Success is reported even when the body is null, because the payload type is
                    // Any and is never read.
                    override fun onSuccess(t: Any?) {
                        view?.onUpdateSucceed()
                    }

                    // The message from AbsNetObserver is passed on unchanged and may be null.
                    // errorCode is not used.
                    override fun onError(msg: String?, errorCode: Int, data: Any?) {
                        view?.onUpdateFailed(msg)
                    }

                    override fun onComplete() {
                    }

                })
    }
}
