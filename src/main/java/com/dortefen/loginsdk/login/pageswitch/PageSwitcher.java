package com.dortefen.loginsdk.login.pageswitch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Flips the page container around its vertical axis between the login and the register page.
 */
public class PageSwitcher {
    private static final long HALF_TURN_MS = 200;
    private final ViewGroup container;
    private PageSwitchListener listener;

    public PageSwitcher(ViewGroup container, Context context) {
        this.container = container;
    }

    public void setSwitchListener(PageSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * @param target 0 for the register page, -1 for the login page
     * @param from   start angle of the first half turn
     * @param to     end angle of the first half turn; the second half comes back from -to
     */
    public void rotateTo(final int target, float from, final float to) {
        if (listener != null) {
            listener.onSwitchStarted();
        }
        container.setRotationY(from);
        container.animate().rotationY(to).setDuration(HALF_TURN_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    if (target == 0) {
                        listener.onSwitchToRegister();
                    } else {
                        listener.onSwitchToLogin();
                    }
                }
                container.setRotationY(-to);
                container.animate().rotationY(0f).setDuration(HALF_TURN_MS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null) {
                            listener.onSwitchFinished();
                        }
                    }
                });
            }
        });
    }
}
