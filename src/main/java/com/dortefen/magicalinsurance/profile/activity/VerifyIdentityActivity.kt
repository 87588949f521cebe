/*
 * Runs a two-step identity check for the signed-in user. The ID-card number typed here goes
 * through VerifyIdentityPresenter to request a captcha, and that captcha goes back with the
 * returned verifyCodeGid to obtain a cipher. The presenter answers through the VerifyIdentityView
 * callbacks. These lock or unlock the ID field, start the resend countdown, show errors, or open
 * TradePasswordSettingActivity with the cipher. initView reads mPhoneNumber, so initData has to
 * have run first, and mVerifyCodeGid is the state that links the two steps.
 */
package com.dortefen.magicalinsurance.profile.activity

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.dortefen.financia.backbarviewlib.BackBarView
import com.dortefen.financia.cheetahcore.kv.KV
import com.dortefen.financia.cheetahcore.toastlib.CToast
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.biz_common.util.StringUtils
import com.dortefen.magicalinsurance.profile.R
import com.dortefen.magicalinsurance.profile.bean.response.CaptchaResponse
import com.dortefen.magicalinsurance.profile.bean.response.VerifyResponse
import com.dortefen.magicalinsurance.profile.presenter.VerifyIdentityPresenter
import com.dortefen.magicalinsurance.profile.view.VerifyIdentityView
import com.dortefen.magicalinsurance.res_lib.widget.LoadingDialog
import com.dortefen.magicalinsurance.res_lib.widget.SimpleTextWatcher

/**
 * 功能：验证身份页面
 *
 */
@Route(path = "/profile/verify_identity")
class VerifyIdentityActivity : BaseActivity(), VerifyIdentityView {

    companion object {

        /**
         * Extra key under which onVerifySucceed hands response.secCode to
         * TradePasswordSettingActivity.
         */
        const val CIPHER_KEY = "cipher_key"
    }

    private lateinit var mTitleBar: BackBarView
    private lateinit var mCaptchaEt: EditText
    private lateinit var mClearCaptcha: ImageView
    private lateinit var mRequestCaptchaTv: TextView
    private lateinit var mIdNumberEt: EditText

    private lateinit var mLoadingDialog: LoadingDialog

    private lateinit var mPresenter: VerifyIdentityPresenter

    /**
     * Mobile number read from the "user_info" store in initData; the screen only ever shows it
     * masked.
     */
    private lateinit var mPhoneNumber: String

    /**
     * Set only by onRequestCaptchaSucceed and never cleared, so a later failed request keeps the
     * earlier gid; while null, clickTitleRight refuses to verify.
     */
    private var mVerifyCodeGid: String? = null

    private var mCountTime: MyCountTimer? = null

    override fun onDestroy() {
        super.onDestroy()
        // A CountDownTimer keeps ticking after the activity is gone, so it is stopped here before
        // onTick can touch dead views.
        mCountTime?.cancel()
    }

    override fun bindLayout(): Int = R.layout.profile_activity_verify_identity

    override fun initData(savedInstanceState: Bundle?) {
        mPhoneNumber = KV.getInstance("user_info").getString("mobile")
        mPresenter = VerifyIdentityPresenter(this)
    }

    override fun initView(savedInstanceState: Bundle?, contentView: View?) {
        val tvPhone = findViewById<TextView>(R.id.tv_profile_phone_number_text)
        tvPhone.text = StringUtils.hidePhoneNumber(mPhoneNumber)

        mTitleBar = f(R.id.bv_profile_verify_identity_title)
        mTitleBar.setBackClickCallback {
            if (FastClickHelper.isFastClick()) {
                return@setBackClickCallback
            }
            onBackPressed()
        }

        mCaptchaEt = f(R.id.et_profile_captcha)
        mClearCaptcha = f(R.id.iv_profile_clear_text)
        mRequestCaptchaTv = f(R.id.btn_profile_request_captcha)
        mIdNumberEt = f(R.id.et_profile_id_card_number)
        // Editable until a captcha request succeeds; onRequestCaptchaSucceed then removes
        // focusability so the number the captcha was issued for stays fixed.
        mIdNumberEt.isFocusableInTouchMode = true

        mCaptchaEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                // Only recolours the title action and toggles the clear icon; the right click
                // still works when empty because clickTitleRight repeats the empty check.
                if (s != null && s.isNotEmpty()) {
                    mTitleBar.setRightTextColor(resources.getColor(R.color.color_2ACA70))
                    mClearCaptcha.visibility = View.VISIBLE
                } else {
                    mTitleBar.setRightTextColor(resources.getColor(R.color.color_AAAAAA))
                    mClearCaptcha.visibility = View.GONE
                }
            }
        })

        mTitleBar.setRightClickCallback {
            if (FastClickHelper.isFastClick()) {
                return@setRightClickCallback
            }
            clickTitleRight()
        }

        mLoadingDialog = LoadingDialog(this)

        // Routes taps on the request button and the clear icon to onWidgetClick.
        ViewHelper.click(this, f(R.id.btn_profile_request_captcha),
            f(R.id.iv_profile_clear_text))
    }

    override fun doBusiness() {
    }

    override fun onWidgetClick(view: View) {
        // Drops repeated taps in quick succession so one press cannot send two requests.
        if (FastClickHelper.isFastClick()) {
            return
        }
        when (view.id) {
            R.id.btn_profile_request_captcha -> {
                checkIdNumber()
            }
            R.id.iv_profile_clear_text -> {
                // Setting empty text also fires the watcher above, which greys the title action.
                mCaptchaEt.setText(null)
                val tvClearIcon = f<ImageView>(R.id.iv_profile_clear_text)
                tvClearIcon.visibility = View.GONE
            }
        }
    }

    override fun onRequestCaptchaSucceed(response: CaptchaResponse) {
        mIdNumberEt.isFocusable = false
        mIdNumberEt.isFocusableInTouchMode = false
        mIdNumberEt.setTextColor(resources.getColor(R.color.color_AAAAAA))

        // limitTime is in seconds: 60 gives 60000 ms, ticking once per second.
        mCountTime = MyCountTimer((response.limitTime * 1000).toLong(), 1000)
        mCountTime?.start()

        mVerifyCodeGid = response.verifyCodeGid
    }

    /**
     * Re-enables the ID field so the user can correct the number before retrying.
     */
    override fun onRequestCaptchaFailed(msg: String?) {
        CToast.showShort(msg)
        mIdNumberEt.isFocusable = true
        mIdNumberEt.isFocusableInTouchMode = true
        mIdNumberEt.setTextColor(resources.getColor(R.color.color_000000))
    }

    override fun onVerifySucceed(response: VerifyResponse) {
        val intent = Intent(this, TradePasswordSettingActivity::class.java)
        intent.putExtra(CIPHER_KEY, response.secCode)
        // This activity is not finished, so back from the next screen returns here.
        startActivity(intent)
    }

    override fun onVerifyFailed(msg: String?) {
        // The loading dialog is dismissed here on the failure path before the message is shown.
        mLoadingDialog.dismiss()
        CToast.showShort(msg)
    }

    override fun showLoading() {
        mLoadingDialog.show()
    }

    override fun hideLoading() {
        mLoadingDialog.dismiss()
    }

    /**
     * Rejects an empty number or one under 18 characters; longer input is not rejected here. For
     * example, 17 characters shows a toast, while 18 shows the loading dialog and requests a
     * captcha.
     */
    private fun checkIdNumber() {
        val idNumber = mIdNumberEt.text.toString()
        if (TextUtils.isEmpty(idNumber)) {
            CToast.showShort("身份证号码不能为空")
        } else if (idNumber.length < 18) {
            CToast.showShort("身份证号为18位")
        } else {
            showLoading()
            mPresenter.requestCaptcha(idNumber)
        }
    }

    /**
     * The captcha is checked before the gid, so an empty field is reported even when no captcha
     * was ever requested.
     */
    private fun clickTitleRight() {
        val captcha = mCaptchaEt.text?.toString()
        val verifyCodeGid = mVerifyCodeGid
        when {
            captcha == null || captcha.isEmpty() -> {
                CToast.showShort(R.string.profile_captcha_cannot_be_empty)
            }
            verifyCodeGid == null -> {
                CToast.showShort("请先获取验证码")
            }
            else -> {
                mPresenter.requestCipher(captcha, verifyCodeGid)
            }
        }
    }

    /**
     * Inner class so ticks can reach the activity's button, resources and strings.
     */
    private inner class MyCountTimer(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            mRequestCaptchaTv.setTextAppearance(this@VerifyIdentityActivity,
                R.style.profile_captcha_had_send_style)
            // Integer division floors, so 59500 ms remaining shows 59; each tick also keeps the
            // button unclickable.
            val second = (millisUntilFinished / 1000).toInt()
            val tips =
                String.format(getString(R.string.profile_captcha_had_send), second)
            mRequestCaptchaTv.text = tips
            mRequestCaptchaTv.isClickable = false
        }

        /**
         * Restores the request style, text and clickability so a new captcha can be requested.
         */
        override fun onFinish() {
            mRequestCaptchaTv.setTextAppearance(this@VerifyIdentityActivity,
                R.style.profile_request_captcha_style)
            mRequestCaptchaTv.text = getString(R.string.profile_request_captcha)
            mRequestCaptchaTv.isClickable = true
        }
    }
}
