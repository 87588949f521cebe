/*
 * Builds a dialog in code with a title, a DatePicker and a confirm button. Confirming turns the
 * picked day into a Date for the listener and then dismisses the dialog, whether or not a listener
 * is set.
 */
package com.dortefen.loginsdk.views.base;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

/**
 * Picks a birthday (not after today) and hands it to OnBirthdaySelectListener.
 */
public class BirthdayPickerDialog extends Dialog {

    public interface OnBirthdaySelectListener {
        void onUserBirthdaySelect(Date date);
    }

    private final TextView title;
    private final DatePicker picker;
    private OnBirthdaySelectListener listener;

    public BirthdayPickerDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        title = new TextView(context);
        picker = new DatePicker(context);
        // The upper limit is the moment the dialog is built, so a dialog kept open past midnight
        // still caps at the day it was created.
        picker.setMaxDate(System.currentTimeMillis());
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    Calendar c = Calendar.getInstance();
                    // Clearing first zeroes the time fields, so the Date is local midnight of the
                    // chosen day rather than carrying the current time.
                    c.clear();
                    // DatePicker months count from 0, as Calendar months do, so no adjustment is
                    // needed.
                    c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
                    listener.onUserBirthdaySelect(c.getTime());
                }
                dismiss();
            }
        });
        root.addView(title);
        root.addView(picker);
        root.addView(ok);
        setContentView(root);
    }

    public void setTitleText(String text) {
        title.setText(text);
    }

    public void setOnBirthdaySelectListener(OnBirthdaySelectListener listener) {
        this.listener = listener;
    }
}
