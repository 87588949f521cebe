/*
 * Profile home screen that reads the user's saved details from the "user_info" key-value store and
 * shows them as an avatar and a list. It also shows the app version and the cache size. initView
 * finds the views, builds the list adapter and wires the click handlers. doBusiness must run after
 * initView because it fills the lateinit adapter that initView creates. List taps are chosen by
 * row position and by the stored sign status. The logout and clear-cache actions each ask for
 * confirmation in a dialog first.
 */
package com.dortefen.magicalinsurance.profile.activity

import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.financia.backbarviewlib.BackBarView
import com.dortefen.financia.cheetahcore.dialog.customdialog.CustomDialog
import com.dortefen.financia.cheetahcore.kv.KV
import com.dortefen.financia.cheetahcore.toastlib.CToast
import com.dortefen.financia.cheetahextension.base.BaseActivity
import com.dortefen.financia.cheetahextension.utils.ViewHelper
import com.dortefen.loginsdk.external.LoginClient
import com.dortefen.magicalinsurance.biz_common.util.StringUtils
import com.dortefen.magicalinsurance.profile.R
import com.dortefen.magicalinsurance.profile.adapter.ProfileListAdapter
import com.dortefen.magicalinsurance.profile.utils.CleanDataUtils
import com.dortefen.magicalinsurance.res_lib.widget.CircleImageView
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog
import com.dortefen.wbpush.Push

/**
 * 个人中心主页
 */
@Route(path = "/profile/homepage")
class ProfileActivity : BaseActivity() {

    private lateinit var mAvatarImg: CircleImageView
    private lateinit var mLogout: LinearLayout
    private lateinit var mAppVersionTx: TextView
    private lateinit var mClearCacheTx: TextView
    private lateinit var mProfileList: RecyclerView
    private lateinit var mTitleBar: BackBarView

    private lateinit var mProfileAdapter: ProfileListAdapter

    /**
     * Row order is fixed by doBusiness: 0 nickname, 1 "修改", 2 sign status description, 3 card
     * count, 4 masked mobile. The click handler in initView relies on these same positions.
     */
    private lateinit var mProfileDataList: List<String>

    /**
     * 用户签约认证状态
     */
    private var mSignStatus = "-1"

    override fun bindLayout(): Int =
            R.layout.profile_activity_profile

    override fun doBusiness() {
        // Reread on each doBusiness call, so the click handler always sees the last loaded status.
        mSignStatus = KV.getInstance("user_info").getString("sign_status")
        Glide.with(this)
                .load(KV.getInstance("user_info").getString("avatar_url"))
                .dontAnimate()
                .centerCrop()
                .placeholder(R.drawable.ic_mine_profile_default_avatar)
                .into(mAvatarImg)

        val nickName = KV.getInstance("user_info").getString("nick_name")
        val signStatusDescription = KV.getInstance("user_info").getString("sign_status_description")
        val cardCount = KV.getInstance("user_info").getInt("card_count", 0)
        // The card count is shown with the 张 suffix, so a stored count of 2 becomes "2张". A
        // missing count falls back to 0, giving "0张". The phone number goes through
        // StringUtils.hidePhoneNumber before it is shown.
        mProfileDataList = ArrayList(listOf(nickName, "修改", signStatusDescription, "${cardCount}张", StringUtils.hidePhoneNumber(KV.getInstance("user_info").getString("mobile"))))
        mProfileAdapter.setNewData(mProfileDataList)
    }

    override fun initData(bundle: Bundle) {

    }

    override fun initView(bundle: Bundle?, view: View?) {

        mTitleBar = ViewHelper.f(view, R.id.bv_profile_title) as BackBarView
        mAvatarImg = ViewHelper.f(view, R.id.iv_profile_avatar) as CircleImageView

        mTitleBar.setBackClickCallback {
            onBackPressed()
        }

        mProfileList = ViewHelper.f(view, R.id.recycler_profile_homepage) as RecyclerView
        mClearCacheTx = ViewHelper.f(view, R.id.profile_clear_cache_tx) as TextView
        mAppVersionTx = ViewHelper.f(view, R.id.app_version) as TextView

        // versionName is put into the R.string.text_app_version format string.
        val version = packageManager.getPackageInfo(packageName, 0).versionName
        val appVersion = String.format(getString(R.string.text_app_version), version)
        mAppVersionTx.text = appVersion
        // If the cache size cannot be read, the exception is only printed and the label keeps its
        // layout text.
        try {
            val totalCacheSize = CleanDataUtils.getTotalCacheSize(this)
            mClearCacheTx.text = totalCacheSize
        } catch (e: Exception) {
            e.printStackTrace()
        }

        mProfileList.layoutManager = LinearLayoutManager(this)
        mProfileAdapter = ProfileListAdapter()
        // Only positions 0 to 3 react. A tap on row 4 (the mobile number) reaches the empty else
        // branch and does nothing.
        mProfileAdapter.onItemClickListener = BaseQuickAdapter.OnItemClickListener { _, _, position ->
            when (position) {
                0 -> CToast.showShort("该功能暂未开放")
                1 -> {
                    // Status "4" opens VerifyIdentityActivity. Any other value, including the
                    // default "-1", shows the sign prompt instead.
                    if (mSignStatus == "4") {
                        startActivity(Intent(this@ProfileActivity, VerifyIdentityActivity::class.java))
                    } else {
                        showSignDialog()
                    }
                }
                2 -> {
                    // Statuses "0" and "3" open the ID-card route, and every other status opens
                    // the check_sign route. So "4" goes to check_sign.
                    if (mSignStatus == "0" || mSignStatus == "3") {
                        ARouter.getInstance().build("/CheckSign/idcard").navigation()
                    } else {
                        ARouter.getInstance().build("/CheckSign/check_sign").navigation()
                    }
                }
                // Uses the same "4" gate as row 1, opening CardListActivity instead of the
                // identity screen.
                3 -> {
                    if (mSignStatus == "4") {
                        startActivity(Intent(this@ProfileActivity, CardListActivity::class.java))
                    } else {
                        showSignDialog()
                    }
                }
                else -> {
                }
            }
        }
        mProfileList.adapter = mProfileAdapter

        mLogout = ViewHelper.f(view, R.id.ll_profile_logout) as LinearLayout
        // Registers the logout row, the clear-cache area and the avatar with onWidgetClick, which
        // tells them apart by view id.
        ViewHelper.click(this, mLogout, ViewHelper.f(contentView, R.id.cl_profile_clear_cache), ViewHelper.f(contentView, R.id.iv_profile_avatar))
    }

    override fun onWidgetClick(view: View?) {
        when (view?.id) {
            R.id.ll_profile_logout -> {
                //退出登录二次确认
                MessageShowDialog.newConfirmBuilder()
                        .setMessage(getString(R.string.profile_logout_tip))//内容
                        .setLeftBtn(getString(R.string.profile_cancel))
                        .isHideTitle(true)
                        .build()
                        .setDialogResultListener { code, fragment ->
                            if (code == 1) {
                                // On confirm (code 1), the login flag is stored as false, the
                                // account is logged out through LoginClient, and the push user is
                                // rebound. Only then is the dialog dismissed and the activity
                                // finished. Any other code only dismisses the dialog.
                                KV.getInstance("login").put("is_login", false)
                                //退出登录账号
                                LoginClient.logoutAccount(applicationContext)
                                Push.getInstance().bindUser("")
                                fragment.dismiss()
                                finish()
                            } else {
                                fragment.dismiss()
                            }
                        }
                        .show(fragmentManager, "")

            }
            R.id.cl_profile_clear_cache -> {
                // Measured again at click time, so the dialog shows the current size rather than
                // the value from initView.
                val totalCacheSize = CleanDataUtils.getTotalCacheSize(this)
                createCacheDialog(totalCacheSize)
            }
            R.id.iv_profile_avatar -> {
                // 头像更改暂未开放
                CToast.showShort("该功能暂未开放")
            }
            else -> {
            }
        }
    }

    /**
     * 清除缓存提示对话框
     *  @param cacheSize 缓存大小
     */
    private fun createCacheDialog(cacheSize: String) {
        // The size string is put into R.string.profile_clear_cache_tip to form the dialog message.
        val message = String.format(getString(R.string.profile_clear_cache_tip), cacheSize)
        MessageShowDialog.newConfirmBuilder()
                .setMessage(message)
                .setLeftBtn(getString(R.string.profile_cancel))
                .isHideTitle(true)
                .build()
                .setDialogResultListener { code, fragment ->
                    if (code == 1) {
                        // After clearing, the size is measured again so the label matches what is
                        // left on disk. The success toast appears only on the confirm path.
                        CleanDataUtils.clearAllCache(this)
                        val totalCacheSize = CleanDataUtils.getTotalCacheSize(this)
                        mClearCacheTx.text = totalCacheSize
                        fragment.dismiss()
                        CToast.showShort("清除成功")
                    } else {
                        fragment.dismiss()
                    }
                }
                .show(fragmentManager, "")
    }

    /**
     * 签约提示对话框
     */
    private fun showSignDialog() {
        // Inflated with no parent because CustomDialog hosts the view. Its buttons are looked up
        // on this inflated view.
        val view = LayoutInflater.from(this).inflate(R.layout.layout_sign_dialog, null)
        val dialog = CustomDialog.newCustomDialog(this).view(view).build()
        val signButton = view.findViewById<TextView>(R.id.tv_sign)
        // "Not sign" only closes the dialog.
        dialog.addViewOnclick(R.id.tv_not_sign, View.OnClickListener {
            dialog.dismiss()
        })
        // The sign button goes to the same ID-card route that row 2 uses for statuses "0" and "3",
        // then closes the dialog.
        signButton.setOnClickListener(View.OnClickListener {
            ARouter.getInstance().build("/CheckSign/idcard").navigation()
            dialog.dismiss()
        })
        dialog.show(this)
    }
}
