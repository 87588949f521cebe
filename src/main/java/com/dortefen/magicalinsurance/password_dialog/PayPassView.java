/*
 * Builds the whole password panel in code, from top to bottom: a title row, six bordered boxes and
 * a 4×3 key grid. Each key tap goes to press, which edits mPass and then redraws the boxes from
 * its length through showDots, so the boxes always mirror mPass. The listener set through
 * setPayClickListener receives close, forget and the finished six-digit string. Without a
 * listener, taps still edit mPass but nothing is reported.
 */
package com.dortefen.magicalinsurance.password_dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Trade password entry: a title row (close, title, forget), six boxes that show one dot per digit
 * typed, and its own number pad. The sixth digit reports the whole password once.
 */
public class PayPassView extends LinearLayout {

    /**
     * Sets both the number of boxes and the length at which press reports the password.
     */
    public static final int PASS_LENGTH = 6;

    public interface OnPayClickListener {
        void onPassFinish(String passContent);

        void onPayClose();

        void onPayForget();
    }

    /**
     * Holds the digits typed so far. Its length stays between 0 and PASS_LENGTH, and it is the
     * only state showDots draws from.
     */
    private final StringBuilder mPass = new StringBuilder();
    /**
     * Filled left to right by the constructor loop; box i shows digit i.
     */
    private final TextView[] mBoxes = new TextView[PASS_LENGTH];
    private OnPayClickListener mListener;

    public PayPassView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        LinearLayout title = new LinearLayout(context);
        title.setGravity(Gravity.CENTER_VERTICAL);
        title.addView(text("×", 22, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPayClose();
            }
        }), new LayoutParams(dp(48), dp(48)));
        TextView titleText = text("请输入交易密码", 16, null);
        // Width 0 with weight 1 lets the title take all the space left after the 48dp close cell
        // and the 80dp forget cell.
        title.addView(titleText, new LayoutParams(0, dp(48), 1));
        title.addView(text("忘记密码", 13, new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) mListener.onPayForget();
            }
        }), new LayoutParams(dp(80), dp(48)));
        addView(title);

        LinearLayout boxes = new LinearLayout(context);
        boxes.setGravity(Gravity.CENTER);
        for (int i = 0; i < PASS_LENGTH; i++) {
            // Boxes start with empty text; only showDots changes it later.
            mBoxes[i] = text("", 20, null);
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp(1), Color.parseColor("#CCCCCC"));
            mBoxes[i].setBackground(border);
            boxes.addView(mBoxes[i], new LayoutParams(dp(44), dp(44)));
        }
        LayoutParams boxesParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        boxesParams.setMargins(0, dp(8), 0, dp(16));
        addView(boxes, boxesParams);

        // Twelve labels fill the 4×3 grid row by row at index row * 3 + col. Row 3 column 0 is the
        // blank cell at index 9, and row 3 column 2 is the delete key at index 11.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "删除"};
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            for (int col = 0; col < 3; col++) {
                final String key = keys[row * 3 + col];
                // The blank key gets no click listener, so tapping it does nothing. Every other
                // key passes its own label to press.
                TextView keyView = text(key, 20, key.isEmpty() ? null : new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                keyView.setBackgroundColor(key.isEmpty() || key.equals("删除") ? Color.parseColor("#E0E0E0") : Color.WHITE);
                LayoutParams keyParams = new LayoutParams(0, dp(52), 1);
                // These margins are in pixels, so one-pixel gaps let the grey row background show
                // through as grid lines between the keys.
                keyParams.setMargins(1, 1, 1, 1);
                line.addView(keyView, keyParams);
            }
            line.setBackgroundColor(Color.parseColor("#E0E0E0"));
            addView(line);
        }
    }

    public void setPayClickListener(OnPayClickListener listener) {
        mListener = listener;
    }

    /** A digit adds to the password (up to six), "删除" removes the last one. */
    void press(String key) {
        if ("删除".equals(key)) {
            if (mPass.length() > 0) mPass.deleteCharAt(mPass.length() - 1);
        } else if (mPass.length() < PASS_LENGTH) {
            mPass.append(key);
            // Without a listener, the sixth digit is still stored and the redraw below runs
            // instead.
            if (mPass.length() == PASS_LENGTH && mListener != null) {
                // Draws the sixth dot before handing the string over, then returns so that
                // showDots does not run a second time.
                showDots();
                mListener.onPassFinish(mPass.toString());
                return;
            }
        }
        showDots();
    }

    /**
     * Box i shows a dot while i is below the length. With three digits, boxes 0 to 2 show dots and
     * boxes 3 to 5 are cleared.
     */
    private void showDots() {
        for (int i = 0; i < PASS_LENGTH; i++) {
            mBoxes[i].setText(i < mPass.length() ? "●" : "");
        }
    }

    /**
     * Shared factory for every label and key: centred dark text at the given sp size, with a click
     * listener attached only when one is passed.
     */
    private TextView text(String s, int sp, OnClickListener click) {
        TextView v = new TextView(getContext());
        v.setText(s);
        v.setGravity(Gravity.CENTER);
        v.setTextColor(Color.parseColor("#333333"));
        v.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        if (click != null) v.setOnClickListener(click);
        return v;
    }

    /**
     * Converts dp to pixels, rounding to the nearest: dp(1) at density 2.75 gives 3.25, which
     * truncates to 3.
     */
    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }
}
