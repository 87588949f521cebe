/*
 * Builds the tab strip above a ViewPager of order lists. Each entry of the name list becomes a
 * bold, scaling title, and clicking a title switches the pager to its page. A short line indicator
 * slides under the selected title. setData should be called before the navigator asks for views,
 * because both the title width and the indicator color depend on the current list size.
 */
package com.dortefen.magicalinsurance.order.adapter

import android.content.Context
import android.graphics.Color
import android.support.v4.view.ViewPager
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.UIUtil
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.CommonNavigatorAdapter
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerIndicator
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.api.IPagerTitleView
import com.dortefen.financia.cheetahcommon.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.IFastNameApi
import com.dortefen.financia.cheetahcommon.magicindicator.fastool.ScaleTransitionPagerTitleView
import com.dortefen.magicalinsurance.biz_common.util.ListUtils
import com.dortefen.wmda.autobury.WmdaAgent
import java.util.ArrayList

//带动画
//顶部标题根据个数来均分指定dp
class OrderListNavigatorAdapter(private val viewPager: ViewPager) : CommonNavigatorAdapter() {

    /**
     * Holds the caller's list itself, not a copy; it starts empty so getCount works before setData
     * has been called.
     */
    private var dataList: List<IFastNameApi> = ArrayList()

    fun setData(list: List<IFastNameApi>){
        dataList = list
        // Tells the navigator that the titles changed, so it requests its views again using the
        // new list.
        notifyDataSetChanged()
    }

    override fun getCount(): Int = ListUtils.getSize(dataList)

    override fun getTitleView(context: Context, position: Int): IPagerTitleView{
        val scaleTitleView = ScaleTransitionPagerTitleView(context)
        scaleTitleView.text = dataList[position].navigatorName

        val metrics = DisplayMetrics()
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.getMetrics(metrics)
        scaleTitleView.minScale = 1.0f
        // The titles share the full screen width evenly by integer division: 1080 px over 3 titles
        // gives 360 px each, and 1080 px over 7 titles gives 154 px each with 2 px left unused.
        scaleTitleView.width = metrics.widthPixels / ListUtils.getSize(dataList)
        scaleTitleView.textSize = 15.0f
        scaleTitleView.paint.isFakeBoldText = true
        scaleTitleView.normalColor = Color.parseColor("#FF333333")
        if (dataList.size > 1) {
            scaleTitleView.selectedColor = Color.parseColor("#FF333333")
        }else{
            scaleTitleView.selectedColor = Color.parseColor("#FF333333")
        }

        scaleTitleView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                WmdaAgent.onViewClick(v)
                // position is captured when the view is built, so a click always opens the page
                // that this title was created for.
                viewPager.currentItem = position
            }
        })
        return scaleTitleView
    }

    override fun getIndicator(context: Context?): IPagerIndicator {
        val indicator = LinePagerIndicator(context)
        indicator.mode = 2
        indicator.lineHeight = UIUtil.dip2px(context, 3.0).toFloat()
        indicator.lineWidth = UIUtil.dip2px(context, 19.0).toFloat()
        indicator.startInterpolator = AccelerateInterpolator()
        indicator.endInterpolator = DecelerateInterpolator(0.65f)
        // With a single tab the line color has alpha 00, so it is fully transparent and the
        // selection mark only shows when there are several tabs to choose from.
        if (ListUtils.getSize(dataList) > 1) {
            indicator.setColors(Color.parseColor("#2ACA70"))
        }else{
            indicator.setColors(Color.parseColor("#00FFFFFF"))
        }
        return indicator
    }


}
