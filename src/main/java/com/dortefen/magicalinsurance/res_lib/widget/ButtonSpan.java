/*
 * Clickable text span that paints its text in a color resource without an underline. On a tap it
 * reports the view to WmdaAgent, then calls an optional click listener.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.content.Context;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dortefen.magicalinsurance.res_lib.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Describe : 文本点击事件
 */

public class ButtonSpan extends ClickableSpan {
    View.OnClickListener onClickListener;
    private int colorId;
    private Context context;

    public ButtonSpan(Context context, View.OnClickListener onClickListener) {
        // Without a color argument the span uses R.color.color_2ACA70.
        this(context, onClickListener, R.color.color_2ACA70);
    }

    public ButtonSpan(Context context, View.OnClickListener onClickListener, int colorId) {
        this.onClickListener = onClickListener;
        this.context = context;
        this.colorId = colorId;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // colorId is resolved through the stored context on every redraw, so it must be a color
        // resource id, not a color value.
        ds.setColor(context.getResources().getColor(colorId));
        ds.setUnderlineText(false); //去除下面的下划线
    }

    @Override
    public void onClick(View widget) {
        WmdaAgent.onViewClick(widget);
        // WmdaAgent is notified even when no listener is set, and a null listener makes the tap do
        // nothing else.
        if (onClickListener != null) {
            onClickListener.onClick(widget);
        }
    }
}
