/*
 * Looks up a screen's title bar views once and sets its title.
 */
package com.dortefen.loginsdk.fragment.common.titlebar;

import android.app.Activity;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.loginsdk.R;

/**
 * The title bar views of a login screen's layout (R.id.title_left_btn, R.id.title).
 */
public class TitleBarDelegate {
    public final Button titleLeftButton;
    public final TextView titleTextView;

    /**
     * Must run after the activity's content view is set; views missing from the layout stay null,
     * and a view of another type makes the cast fail.
     */
    public TitleBarDelegate(Activity activity) {
        titleLeftButton = (Button) activity.findViewById(R.id.title_left_btn);
        titleTextView = (TextView) activity.findViewById(R.id.title);
    }

    public void setTitle(CharSequence title) {
        // A layout without the title view makes this a no-op.
        if (titleTextView != null) {
            titleTextView.setText(title);
        }
    }
}
