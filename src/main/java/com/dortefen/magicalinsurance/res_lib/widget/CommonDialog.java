package com.dortefen.magicalinsurance.res_lib.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Window;
import android.view.WindowManager;

/**
 * Base of the app's small dialogs: a Dialog with the given theme and no title. The alpha form
 * sets how far the screen behind is dimmed (0 clear, 1 black).
 */
public class CommonDialog extends android.app.Dialog {

    public CommonDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public CommonDialog(@NonNull Context context, float alpha, int themeResId) {
        this(context, themeResId);
        Window window = getWindow();
        if (window != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setDimAmount(alpha);
        }
    }
}
