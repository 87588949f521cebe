/*
 * Header bar view that inflates a layout holding a back button, a centre title and a right-side
 * text, then exposes setters for their backgrounds, text, size, colour and clicks. Each setter
 * first checks its own view for null, so with a null context, or a layout that lacks a view, calls
 * on that view do nothing.
 */
package cn.com.chinatelecom.gateway.lib.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.chinatelecom.gateway.R;

public class TopHeaderView extends RelativeLayout {

    private Context context;

    private RelativeLayout headLayout;
    private Button leftButton;
    private TextView titleView;
    private TextView rightView;

    public TopHeaderView(Context context) {
        this(context, null);
    }

    public TopHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // With a null context nothing is inflated, and all four view fields stay null.
        if (null == context) return;

        LayoutInflater.from(context).inflate(R.layout.master_head, this);

        headLayout = findViewById(R.id.rl_top_head);
        leftButton = findViewById(R.id.top_left_back);
        titleView = findViewById(R.id.top_title);
        rightView = findViewById(R.id.top_right);

        // The fields are assigned before this check, so a missing view only skips the default back
        // icon; the views that were found still respond to their setters.
        if (null == headLayout || null == leftButton || null == titleView || null == rightView) return;

        //set head left default button background
        leftButton.setBackgroundResource(R.drawable.back_icon);
    }

    //set top head background
    public void setTopHeadBackgroundResource(int rid) {
        if (null != headLayout) headLayout.setBackgroundResource(rid);
    }

    //set top left back
    public void setTopLeftClickCallback(OnClickListener onClickListener) {
        if (null != leftButton) leftButton.setOnClickListener(onClickListener);
    }
    public void setTopLeftBackgroundResource(int rid) {
        if (null != leftButton) leftButton.setBackgroundResource(rid);
    }

    //set titleView
    public void setTopTitleText(String text) {
        // A null or empty title falls back to a fixed default title, never to blank text.
        if (null != titleView) titleView.setText(TextUtils.isEmpty(text) ? "58同城" : text);
    }
    public void setTopTitleTextSize(float textSize) {
        // setTextSize(float) reads the value as sp, so the default header's 20 is scaled by the
        // user's font setting.
        if (null != titleView) titleView.setTextSize(textSize);
    }
    public void setTopTitleTextColor(int color) {
        if (null != titleView) titleView.setTextColor(color);
    }

    //set top right
    public void setTopRightTitleText(String text) {
        // Null becomes empty text; the styled header in WebviewActivity passes an empty string so
        // the right label shows nothing.
        if (null != rightView) rightView.setText(TextUtils.isEmpty(text) ? "" : text);
    }
    public void setTopRightTitleTextSize(float textSize) {
        if (null != rightView) rightView.setTextSize(textSize);
    }
    public void setTopRightTitleColor(int color) {
        if (null != rightView) rightView.setTextColor(color);
    }
    public void setTopRightTitleClickCallback(OnClickListener onClickListener) {
        if (null != rightView) rightView.setOnClickListener(onClickListener);
    }
}
