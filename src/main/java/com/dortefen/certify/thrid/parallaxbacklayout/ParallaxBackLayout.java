package com.dortefen.certify.thrid.parallaxbacklayout;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * Holds an activity's content; scrollToFinishActivity slides the content out to the right and
 * then finishes the activity.
 */
public class ParallaxBackLayout extends FrameLayout {
    private Activity activity;
    private boolean finishing;

    public ParallaxBackLayout(Context context) {
        super(context);
    }

    public void attach(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false when there is nothing to slide (not attached, no width yet, already sliding).
     */
    public boolean scrollToFinishActivity(int startX) {
        if (activity == null || finishing || getChildCount() == 0 || getWidth() == 0) {
            return false;
        }
        finishing = true;
        getChildAt(0).setTranslationX(startX);
        getChildAt(0).animate().translationX(getWidth()).setDuration(200).withEndAction(new Runnable() {
            @Override
            public void run() {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }).start();
        return true;
    }
}
