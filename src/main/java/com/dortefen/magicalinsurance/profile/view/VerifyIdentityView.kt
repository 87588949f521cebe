/*
 * Callbacks for identity checks. The captcha request and the verification each report success with
 * a response or failure with a nullable message; loading show and hide are separate calls.
 */
package com.dortefen.magicalinsurance.profile.view

import com.dortefen.magicalinsurance.profile.bean.response.CaptchaResponse
import com.dortefen.magicalinsurance.profile.bean.response.VerifyResponse

interface VerifyIdentityView {

    fun onRequestCaptchaSucceed(response: CaptchaResponse)

    fun onRequestCaptchaFailed(msg: String?)

    fun onVerifySucceed(response: VerifyResponse)

    fun onVerifyFailed(msg: String?)

    fun showLoading()

    fun hideLoading()
}
