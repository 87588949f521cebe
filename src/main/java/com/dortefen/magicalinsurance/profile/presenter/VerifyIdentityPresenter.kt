/*
 * Runs the two identity-verification server calls through UpdateTradePasswordApi and forwards
 * their results to VerifyIdentityView. Both calls subscribe on the IO scheduler and call back on
 * the main thread. The view is accessed with safe calls, so a null view silently drops the result.
 * The presenter keeps no state between calls, so the order of requestCaptcha and requestCipher is
 * left to the caller.
 */
package com.dortefen.magicalinsurance.profile.presenter

import com.dortefen.magicalinsurance.biz_common.net.AbsNetObserver
import com.dortefen.magicalinsurance.biz_common.net.AbsPresenter
import com.dortefen.magicalinsurance.biz_common.net.Api
import com.dortefen.magicalinsurance.profile.api.UpdateTradePasswordApi
import com.dortefen.magicalinsurance.profile.bean.response.CaptchaResponse
import com.dortefen.magicalinsurance.profile.bean.response.VerifyResponse
import com.dortefen.magicalinsurance.profile.view.VerifyIdentityView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VerifyIdentityPresenter(view: VerifyIdentityView) : AbsPresenter<VerifyIdentityView>(view) {
    fun requestCaptcha(idNo: String) {
        Api.getApi(UpdateTradePasswordApi::class.java)
                .requestCaptcha(idNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : AbsNetObserver<CaptchaResponse>() {
                    // Loading is hidden on both success and error, which pairs with a loading
                    // indicator the caller shows. A null response still hides it but raises no
                    // captcha callback.
                    override fun onSuccess(response: CaptchaResponse?) {
                        view?.hideLoading()
                        if (response != null)
                            view?.onRequestCaptchaSucceed(response)
                    }

                    override fun onError(msg: String?, errorCode: Int, data: CaptchaResponse?) {
                        view?.hideLoading()
                        view?.onRequestCaptchaFailed(msg)
                    }

                    override fun onComplete() {
                    }

                })
    }

    fun requestCipher(verifyCode: String, verifyCodeGid: String) {
        Api.getApi(UpdateTradePasswordApi::class.java)
                .requestCipher(verifyCode, verifyCodeGid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : AbsNetObserver<VerifyResponse>() {
                    // Unlike requestCaptcha, this call never hides loading. A null response
                    // produces neither a succeeded nor a failed callback.
                    override fun onSuccess(response: VerifyResponse?) {
                        if (response != null)
                            view?.onVerifySucceed(response)
                    }

                    override fun onError(msg: String?, errorCode: Int, data: VerifyResponse?) {
                        view?.onVerifyFailed(msg)
                    }

                    override fun onComplete() {
                    }
                })
    }
}
