/*
 * Shows text cut to a line limit with an ellipsis, followed by the suffix 点击查看详情, whose last four
 * characters are a tappable ButtonSpan that calls OnBtnClickListener. setCloseText measures with
 * StaticLayouts as wide as the value given to initWidth minus horizontal padding, and initWidth
 * stays 0 until it is called. The limit comes from getMaxLines() on API 16 and up, or below that
 * from mMaxLines, which the setMaxLines override keeps in step.
 */
package com.dortefen.magicalinsurance.res_lib.widget;

import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.StaticLayout;
import android.text.method.LinkMovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dortefen.magicalinsurance.res_lib.R;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Describe : 文本按最大行数截断展示,末尾附带可点击的"点击查看详情"
 */

public class ExpandableTextView extends TextView {
    private static final String TEXT_ELLIPSIZE = "...";

    private String originText;

    private int initWidth = 0;
    /**
     * Defaults to 3 and is read only below API 16, where getMaxLines() is unavailable.
     */
    private int mMaxLines = 3;
    private SpannableString SPAN_CLOSE = null;
    private String TEXT_EXPAND = "点击查看详情";

    private OnBtnClickListener listener;


    public ExpandableTextView(Context context) {
        super(context);
        initCloseEnd();
    }

    public ExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initCloseEnd();
    }

    public ExpandableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCloseEnd();
    }

    @Override
    public void setMaxLines(int maxlines) {
        mMaxLines = maxlines;
        super.setMaxLines(maxlines);
    }

    public void initWidth(int parentWidth) {
        this.initWidth = parentWidth;
    }

    /***
     * 初始化点击事件
     */
    private void initCloseEnd() {
        SPAN_CLOSE = new SpannableString(TEXT_EXPAND);
        ButtonSpan SPAN_CLOSE_SPAN = new ButtonSpan(getContext(), new OnClickListener() {
            public void onClick(View v) {
                WmdaAgent.onViewClick(v);
                if (listener != null) {
                    listener.onClick();
                }
            }
        }, R.color.color_2ACA70);
        // TEXT_EXPAND has 6 characters, so the span covers offsets 2 to 6: 查看详情 is tappable and
        // colored, while 点击 stays plain.
        SPAN_CLOSE.setSpan(SPAN_CLOSE_SPAN, TEXT_EXPAND.length() - 4, TEXT_EXPAND.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }

    /**
     * 关闭展开,默认最大行
     */
    public void setCloseText(CharSequence text) {
        if (SPAN_CLOSE == null) initCloseEnd();

        originText = text.toString();

        boolean needClose = false;
        int maxLines;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            maxLines = getMaxLines();
        } else {
            maxLines = mMaxLines;
        }
        String cutText = new StringBuilder(originText).toString();
        // -1 skips truncation and the suffix entirely. Any other value appends the suffix, even
        // when the text already fits.
        if (maxLines != -1) {
            needClose = true;

            Layout layout = createWorkingLayout(cutText);
            // A text shorter than maxLines ends on its own last line.
            int lastLine = Math.min(maxLines, layout.getLineCount()) - 1;

            // For example, with maxLines 3 and text laid out in 5 lines, lastLine is 2 and cutText
            // keeps everything up to the end of the third line, trimmed.
            cutText = originText.substring(0, layout.getLineEnd(lastLine)).trim();

            // 逐字缩短截断文本,直到加上省略号和按钮后不超过最大行数
            Layout workingLayout = createWorkingLayout(originText.substring(0, layout.getLineEnd(lastLine)).trim() + TEXT_ELLIPSIZE + SPAN_CLOSE);
            // Each pass drops one trailing character and builds a new StaticLayout. An empty
            // cutText ends the loop even if the limit is still exceeded.
            while (workingLayout.getLineCount() > maxLines) {

                String currentText = cutText;
                int length = currentText.length();
                int lastIndex = length - 1;
                if (lastIndex == -1) {
                    break;
                }
                cutText = currentText.substring(0, lastIndex);
                workingLayout = createWorkingLayout(cutText + TEXT_ELLIPSIZE + SPAN_CLOSE);
            }
            // The choice rests on the full text's line count. If it fit, the loop's shortening is
            // discarded and the whole text is shown, with the suffix still appended after it.
            if (layout.getLineCount() > maxLines) {
                cutText = cutText + TEXT_ELLIPSIZE;
            } else {
                cutText = originText;
            }
        }
        this.setText(cutText);

        if (needClose) {
            this.append(SPAN_CLOSE);
            // LinkMovementMethod delivers taps to the ClickableSpan; without it the suffix is
            // drawn but never clicked.
            setMovementMethod(LinkMovementMethod.getInstance());
        }
        setLineSpacing(0, 1.5f);
    }

    private Layout createWorkingLayout(String workingText) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // On API 16 and up the view's current line spacing is used, and below that the
            // defaults 1 and 0.
            return new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, getLineSpacingMultiplier(), getLineSpacingExtra(), false);
        } else {
            return new StaticLayout(workingText, getPaint(), initWidth - getPaddingLeft() - getPaddingRight(),
                    Layout.Alignment.ALIGN_NORMAL, 1, 0, false);
        }
    }

    public void setOnBtnClickListener(OnBtnClickListener listener) {
        this.listener = listener;
    }

    public interface OnBtnClickListener {
        void onClick();
    }
}
