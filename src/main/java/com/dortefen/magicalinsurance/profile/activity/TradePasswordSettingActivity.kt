/*
 * Lets the user set a trade password. Typing in the field turns the title bar's right action on or
 * off, and that action checks the length. It then joins the "cipher_key" intent extra with the
 * password, AES-encrypts the result, Base64-encodes it and passes it to the presenter. The
 * presenter answers through onUpdateSucceed or onUpdateFailed. encrypt depends on mPresenter and
 * mCipherInfo, which are set in initData.
 */
package com.dortefen.magicalinsurance.profile.activity

import android.os.Bundle
import android.text.TextUtils
import android.text.method.HideReturnsTransformationMethod
import android.text.method.PasswordTransformationMethod
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import com.alibaba.android.arouter.facade.annotation.Route
import com.dortefen.financia.backbarviewlib.BackBarView
import com.dortefen.financia.cheetahcore.activitystackmanager.ActivityManager
import com.dortefen.financia.cheetahcore.kv.KV
import com.dortefen.financia.cheetahcore.toastlib.CToast
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.magicalinsurance.biz_common.util.AESUtil
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.profile.R
import com.dortefen.magicalinsurance.profile.presenter.UpdateTradePasswordPresenter
import com.dortefen.magicalinsurance.profile.view.UpdateTradePasswordView
import com.dortefen.magicalinsurance.res_lib.widget.SimpleTextWatcher
import com.dortefen.wmda.autobury.WmdaAgent

@Route(path = "/profile/update_trade_password")
class TradePasswordSettingActivity : BaseActivity(), UpdateTradePasswordView {
    private lateinit var mTitleBar: BackBarView
    /**
     * Tracks whether the field is masked. Each accepted click flips it, then sets the
     * transformation and icon from the new value.
     */
    private var mHidePassword = true
    private lateinit var mHideController: LinearLayout
    private lateinit var mHideIv: ImageView
    private lateinit var mPasswordEt: EditText
    /**
     * Null when the extra is absent; the string template in encrypt then inserts the text "null".
     */
    private var mCipherInfo: String? = null

    private lateinit var mPresenter: UpdateTradePasswordPresenter

    override fun bindLayout(): Int {
        return R.layout.profile_activity_trade_password_setting
    }

    override fun initData(savedInstanceState: Bundle?) {
        mPresenter = UpdateTradePasswordPresenter(this@TradePasswordSettingActivity)
        val intent = intent
        mCipherInfo = intent?.getStringExtra("cipher_key")
    }

    override fun initView(savedInstanceState: Bundle?, rootView: View) {
        mTitleBar = ViewHelper.f(rootView, R.id.bv_profile_trade_password_setting_title)
        mHideIv = ViewHelper.f(rootView, R.id.iv_profile_hide_password)
        mHideController = ViewHelper.f(rootView, R.id.ll_profile_hide_password)
        // This lambda reads mPasswordEt, which is assigned further down, but only when clicked,
        // after initView has returned.
        mHideController.setOnClickListener{
            WmdaAgent.onViewClick(it)
            // A click flagged by isFastClick returns early, so the masked state and icon stay as
            // they were.
            if (FastClickHelper.isFastClick()) return@setOnClickListener
            mHidePassword = !mHidePassword
            if (mHidePassword) {
                mPasswordEt.transformationMethod = PasswordTransformationMethod.getInstance()
                mHideIv.setImageDrawable(resources.getDrawable(R.drawable.ic_hide_black))
            } else {
                mPasswordEt.transformationMethod = HideReturnsTransformationMethod.getInstance()
                mHideIv.setImageDrawable(resources.getDrawable(R.drawable.ic_show_black))
            }
        }

        mTitleBar.setBackClickCallback(object : BackBarView.BackClickCallback {
            override fun onBackClick() {
                if (FastClickHelper.isFastClick()) return
                onBackPressed()
            }
        })

        mPasswordEt = ViewHelper.f(rootView, R.id.et_profile_trade_password)
        // Every text change replaces the right callback. Empty text greys the action and installs
        // a no-op; any other text turns it green and routes to checkPassword. The action therefore
        // always follows the current text.
        mPasswordEt.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                val password = s?.toString()
                if (TextUtils.isEmpty(password)) {
                    mTitleBar.setRightTextColor(resources.getColor(R.color.color_AAAAAA))
                    mTitleBar.setRightClickCallback(object : BackBarView.RightClickCallback {
                        override fun onRightClick() {

                        }
                    })
                } else {
                    mTitleBar.setRightTextColor(resources.getColor(R.color.color_2ACA70))
                    mTitleBar.setRightClickCallback(object : BackBarView.RightClickCallback {
                        override fun onRightClick() {
                            checkPassword()
                        }
                    })
                }

            }
        })
    }

    override fun doBusiness() {

    }

    override fun onWidgetClick(view: View?) {

    }

    /**
     * The flag is written before the screens close, so it is already stored when the screen below
     * resumes.
     */
    override fun onUpdateSucceed() {
        CToast.showShort("密码修改成功")
        //标记已设置交易密码
        KV.getInstance("user_info").put("has_trade_password", true)
        //结束当前界面
        ActivityManager.finishActivity(this)
        //结束身份验证界面
        ActivityManager.finishActivity(VerifyIdentityActivity::class.java)
    }

    /**
     * Only the message is shown; the field and callbacks stay as they are, so the user can submit
     * again.
     */
    override fun onUpdateFailed(msg: String?) {
        CToast.showShort(msg)
    }

    /**
     * Accepts any length of six or more: "12345" only shows the toast, while "1234567" goes on to
     * encrypt. Null text counts as too short.
     */
    private fun checkPassword() {
        val password = mPasswordEt.text?.toString()
        if (password != null && password.length >= 6) {
            encrypt(password)
        } else {
            CToast.showShort("交易密码必须为6位")
        }
    }

    /**
     * The plaintext is the cipher info, "&&", then the password. For example, cipher "abc" and
     * password "123456" give "abc&&123456". Base64.DEFAULT output ends with a line break, and that
     * break is part of the string sent to the presenter.
     */
    private fun encrypt(password: String) {
        val encryptContent =
            AESUtil.doAES("$mCipherInfo&&$password", "YOUR_AES_KEY_16B", 1, false)
        val security = Base64.encodeToString(encryptContent, Base64.DEFAULT)
        mPresenter.requestUpdatePassword(security)
    }
}
