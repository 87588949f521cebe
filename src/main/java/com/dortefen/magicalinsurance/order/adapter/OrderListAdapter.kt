/*
 * Binds each OrderListBean to one row of an order list: a product picture, name and status text,
 * holder-detail and amount rows built fresh from the bean's list and mapList, and one action
 * button whose label, visibility and click behavior depend on statusCode. convert drives each bind
 * and calls the three Holder extension helpers in turn. Button clicks either navigate through
 * ARouter, open a share or confirm dialog, dial the service number, or report back through
 * onOrderListListener, which the owner sets to receive overdue and email events. The Activity
 * passed in serves as Glide context, inflater source, resource source and host for dialogs and the
 * dial intent.
 */
package com.dortefen.magicalinsurance.order.adapter

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.bumptech.glide.Glide
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseQuickAdapter
import com.dortefen.carfinancial.cheetahcore.baserecycler.BaseViewHolder
import com.dortefen.financia.cheetahcore.dialog.baselib.BaseDialogFragment
import com.dortefen.financia.cheetahcore.dialog.baselib.DialogClickResultListener
import com.dortefen.magicalinsurance.biz_common.util.FastClickHelper
import com.dortefen.magicalinsurance.biz_common.util.ListUtils
import com.dortefen.magicalinsurance.order.R
import com.dortefen.magicalinsurance.order.bean.OrderAmoutBean
import com.dortefen.magicalinsurance.order.bean.OrderBean
import com.dortefen.magicalinsurance.order.bean.OrderListBean
import com.dortefen.magicalinsurance.res_lib.widget.MessageShowDialog
import com.dortefen.magicalinsurance.share.dialog.DialogViewClickListener
import com.dortefen.magicalinsurance.share.shareutil.DisplayUtil
import com.dortefen.wmda.autobury.WmdaAgent

/**
 * Every row uses R.layout.order_recycle_item, and the Activity is held for every bind and click.
 */
class OrderListAdapter(private val context: Activity) : BaseQuickAdapter<OrderListBean, OrderListAdapter.Holder>(R.layout.order_recycle_item) {

    /**
     * onOrderOverdue fires only from the status 1 "app" pay button once closeTime has passed, and
     * onSendEmail only from statuses 5 and 7 when policyUrl is non-empty.
     */
    interface OnOrderListListener {
        fun onOrderOverdue()

        fun onSendEmail(holderEmail: String, orderId: String, policyUrl: String)
    }

    /**
     * The six child views are looked up once when the holder is built, so each bind reuses them
     * instead of searching the row again.
     */
    class Holder(view: View) : BaseViewHolder(view) {
        internal val mProductPicture: ImageView = view.findViewById(R.id.iv_order_product_picture)
        internal val mProductName: TextView = view.findViewById(R.id.tv_order_product_name)
        internal val mProductStatus: TextView = view.findViewById(R.id.tv_order_status)
        internal val mHolderInfoContainer: LinearLayout = view.findViewById(R.id.ll_order_holder_info_container)
        internal val mAmountInfoContainer: LinearLayout = view.findViewById(R.id.ll_order_amount_info_container)
        internal val mOrderBtn: TextView = view.findViewById(R.id.btn_order_item)
    }

    /**
     * While this is null, the overdue and send-email clicks do nothing, because both are invoked
     * through a safe call.
     */
    var onOrderListListener: OnOrderListListener? = null


    /**
     * with(holder) makes the holder the receiver, so the Holder extension helpers below are called
     * on it directly; each helper touches different views, so their order does not change the
     * result.
     */
    override fun convert(holder: Holder, orderList: OrderListBean) = with(holder) {
        //产品图片
        Glide.with(context).load(orderList.imageUrl).placeholder(R.drawable.ic_product_default).fitCenter().into(mProductPicture)
        //产品名称
        mProductName.text = orderList.productName
        //订单状态
        mProductStatus.text = orderList.status
        //配置添加信息
        addInfoView(orderList)
        //配置金额信息的展示值
        addAmountInfoView(orderList)
        //订单操作按钮
        setBtnText(orderList)

    }


    private fun Holder.addInfoView(item: OrderListBean) {
        // Rows are reused on scroll, so the container still holds views from the previous bind;
        // clearing first keeps an item from showing rows that belong to an earlier one.
        mHolderInfoContainer.removeAllViews()
        // The count comes from ListUtils rather than list.size, and the loop runs zero times when
        // it is 0.
        val size = ListUtils.getSize(item.list)
        for (i in 0 until size) {
            // With a null parent the item root's layout_ attributes are not applied, and addView
            // below gives it the container's default layout params.
            val infoView = LayoutInflater.from(context).inflate(R.layout.layout_order_holder_information, null)
            val infoTitles: TextView = infoView.findViewById(R.id.tv_order_holder_info_title)
            // An element that is not an OrderBean throws. For example, the title "Name"
            // becomes "Name: ".
            val format = String.format("%s: ", item.list[i].title)
            infoTitles.text = format
            val infoValues: TextView = infoView.findViewById(R.id.tv_order_holder_info_value)
            infoValues.text = item.list[i].value

            mHolderInfoContainer.addView(infoView)
        }

    }

    private fun Holder.addAmountInfoView(item: OrderListBean) {
        // Cleared for the same reuse reason as the holder info container.
        mAmountInfoContainer.removeAllViews()

        val size = ListUtils.getSize(item.mapList)
        for (i in 0 until size) {
            val infoView = LayoutInflater.from(context).inflate(R.layout.layout_order_amout_information, null)
            val amountInfoName: TextView = infoView.findViewById(R.id.tv_order_amount_title)
            val amountInfoValue: TextView = infoView.findViewById(R.id.tv_order_amount_value)
            val amountInfoUnit: TextView = infoView.findViewById(R.id.tv_order_amount_unit)

            // Elements of mapList must be OrderAmoutBean, or reading them throws.
            amountInfoName.text = String.format("%s: ", item.mapList[i].title)
            // TextUtils.isEmpty is true for both null and "", so either one shows the
            // income_default text instead of a blank value.
            if (TextUtils.isEmpty(item.mapList[i].value)) {
                amountInfoValue.text = context.resources.getText(R.string.income_default)
            } else {
                // Formatting with %s gives the value unchanged, e.g. "12.50" stays "12.50".
                amountInfoValue.text = String.format("%s", item.mapList[i].value)
            }

            amountInfoUnit.text = item.mapList[i].unit

            mAmountInfoContainer.addView(infoView)
        }

    }

    //切换订单按钮文字及内容
    private fun Holder.setBtnText(item: OrderListBean) {
        // Each status sets visibility itself; statuses 3, 6, 8 and any unlisted code hide the
        // button with INVISIBLE, which keeps its space in the row, and statuses 1, 5 and 7 also
        // hide it when the URL they need is empty.
        when (item.statusCode) {
        //前往支付或转发支付链接
            1 -> {
                if (TextUtils.isEmpty(item.payUrl)) {
                    mOrderBtn.visibility = View.INVISIBLE
                } else {
                    mOrderBtn.visibility = View.VISIBLE
                    // Kotlin == handles null here, so a null client or any other string such as
                    // "APP" takes the forward branch.
                    if ("app" == item.client) {
                        mOrderBtn.text = context.resources.getText(R.string.order_to_pay)
                        mOrderBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                // Called before the fast-click check, so it runs even for taps
                                // that the check then drops.
                                WmdaAgent.onViewClick(v)
                                // A true result drops the tap, so the rest of the handler does not
                                // run.
                                if (FastClickHelper.isFastClick()) {
                                    return
                                }
                                // closeTime is compared with System.currentTimeMillis, so it is
                                // read as epoch milliseconds; e.g. closeTime 1000 with the clock
                                // at 2000 reports overdue and skips navigation, while equal values
                                // still navigate.
                                if (item.closeTime < System.currentTimeMillis()) {
                                    onOrderListListener?.onOrderOverdue()
                                } else {
                                    //跳转支付页面
                                    ARouter.getInstance().build("/order/detail_tobepay")
                                            .withString("url", item.payUrl)
                                            .withString("title", "支付")
                                            .navigation()
                                }
                            }
                        })
                    } else {
                        mOrderBtn.text = context.resources.getText(R.string.order_forward_pay_url)
                        mOrderBtn.setOnClickListener(object : View.OnClickListener {
                            override fun onClick(v: View) {
                                WmdaAgent.onViewClick(v)
                                if (FastClickHelper.isFastClick()) {
                                    return
                                }
                                // Shares h5DetailUrl with the forward title and description;
                                // payUrl only decides whether the button shows.
                                showShareDialog(item.h5DetailUrl,
                                        item.imageUrl,
                                        item.forwardTitle,
                                        item.forwardDes)
                            }
                        })
                    }
                }
            }
        //续保，点击跳转到产品详情
            2 -> {
                mOrderBtn.visibility = View.VISIBLE
                mOrderBtn.text = context.resources.getText(R.string.order_reinsurance)
                mOrderBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        WmdaAgent.onViewClick(v)
                        if (FastClickHelper.isFastClick()) {
                            return
                        }

                        // productId goes as a long extra and reInsuredUrl as the url extra for the
                        // product detail route.
                        ARouter.getInstance().build("/product/detail")
                                .withLong("productId", item.productId)
                                .withString("productDesc", item.productDescription)
                                .withString("productPicUrl", item.imageUrl)
                                .withString("url", item.reInsuredUrl)
                                .navigation()

                    }
                })
            }
        //不显示任何操作按钮
            3 -> {
                mOrderBtn.visibility = View.INVISIBLE
            }
        //联系客服
            4 -> {
                mOrderBtn.visibility = View.VISIBLE
                mOrderBtn.text = context.resources.getText(R.string.order_customer_service)
                mOrderBtn.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        WmdaAgent.onViewClick(v)
                        if (FastClickHelper.isFastClick()) {
                            return
                        }
                        //弹窗提示
                        MessageShowDialog.newConfirmBuilder()
                                .setMessage(context.resources.getString(R.string.customer_service))
                                .setLeftBtn(context.resources.getString(R.string.mine_cancel))
                                .isHideTitle(true)
                                .build()
                                .setDialogResultListener(object : DialogClickResultListener<Any> {
                                    // A result equal to 1 dials the service number without
                                    // dismissing; any other result, null included, only dismisses.
                                    // The check uses equals, so an Int 1 matches but a Long 1 does
                                    // not.
                                    override fun result(result: Any?, dialog: BaseDialogFragment<*>) {
                                        if (result == 1) {
                                            callServicePhone()
                                        } else {
                                            dialog.dismiss()
                                        }
                                    }
                                })
                                .show(context)
                    }
                })
            }
        //发送电子保单
            5 -> {
                // Matches status 7: the button shows only when policyUrl is non-empty, and a click
                // hands holderEmail, orderId and policyUrl to the listener.
                if (TextUtils.isEmpty(item.policyUrl)) {
                    mOrderBtn.visibility = View.INVISIBLE
                } else {
                    mOrderBtn.visibility = View.VISIBLE
                    mOrderBtn.text = context.resources.getText(R.string.order_send_electronic_policy)
                    mOrderBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            WmdaAgent.onViewClick(v)
                            if (FastClickHelper.isFastClick()) {
                                return
                            }

                            onOrderListListener?.onSendEmail(item.holderEmail, item.orderId, item.policyUrl)
                        }
                    })
                }

            }
        //不显示任何操作按钮
            6 -> {
                mOrderBtn.visibility = View.INVISIBLE
            }
        //发送电子保单
            7 -> {
                if (TextUtils.isEmpty(item.policyUrl)) {
                    mOrderBtn.visibility = View.INVISIBLE
                } else {
                    mOrderBtn.visibility = View.VISIBLE
                    mOrderBtn.text = context.resources.getText(R.string.order_send_electronic_policy)
                    mOrderBtn.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            WmdaAgent.onViewClick(v)
                            if (FastClickHelper.isFastClick()) {
                                return
                            }

                            onOrderListListener?.onSendEmail(item.holderEmail, item.orderId, item.policyUrl)
                        }
                    })
                }

            }
        //不显示任何操作按钮
            8 -> {
                mOrderBtn.visibility = View.INVISIBLE
            }
            else -> {
                mOrderBtn.visibility = View.INVISIBLE
            }
        }
    }

    private fun callServicePhone() {
        // ACTION_DIAL opens the dialer with the number filled in and leaves placing the call to
        // the user, so no call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        // The tel: scheme is prefixed to the raw number from resources, and Uri.parse does not
        // check that the number is valid.
        val data = Uri.parse("tel:" + context.resources.getString(R.string.customer_service_mobile))
        intent.data = data
        context.startActivity(intent)
    }

    /**
     * 立即分享
     */
    private fun showShareDialog(url: String,
                                picUrl: String,
                                title: String,
                                desc: String) {
        // One DisplayUtil instance serves both for building the dialog and for the click handler
        // below.
        val displayUtil = DisplayUtil()
        val shareDialog = displayUtil.getDialog(context)
        shareDialog.setOnDialogViewClickListener(object : DialogViewClickListener {
            override fun onClick(result: Int) {
                // The clicked option's result is passed to setData together with the share fields
                // before the dialog is dismissed; the launch logo and false are the same for every
                // share.
                displayUtil.setData(context, url, desc, picUrl, title, R.drawable.ic_launch_logo, result, false)
                shareDialog.dismiss()
            }
        })
        shareDialog.show()
    }
}
