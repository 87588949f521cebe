/*
 * Turns the page container around its vertical axis in two halves and reports each step to one
 * optional listener. switchTo turns the container from `from` to `to`. At that edge-on moment it
 * tells the listener which page to put in. It then turns back from -to to 0 and says which page
 * now shows. Any target other than 0 is treated as the login page.
 */
package com.dortefen.loginsdk.login.switcher;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.view.ViewGroup;

/**
 * Flips the page container around its vertical axis between the phone login and register pages.
 */
public class PageSwitcher {
    private static final long HALF_TURN_MS = 200;
    private final ViewGroup container;
    private PageSwitchListener listener;

    public PageSwitcher(ViewGroup container, Context context) {
        this.container = container;
    }

    public void setPageSwitchListener(PageSwitchListener listener) {
        this.listener = listener;
    }

    /**
     * @param target 0 for the register page, -1 for the login page
     */
    public void switchTo(final int target, float from, final float to) {
        // Setting the start angle first makes the first half start at `from`, even if an earlier
        // turn left the container at another angle.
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
                // Jumping to the mirrored angle makes the second half carry on in the same
                // direction instead of turning back. For from 0 and to 90, the container goes 0 to
                // 90, snaps to -90, then goes -90 to 0.
                container.setRotationY(-to);
                container.animate().rotationY(0f).setDuration(HALF_TURN_MS).setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // The listener is read when each half ends, not when switchTo is called,
                        // so a listener set or cleared during a flip gets the later callbacks.
                        if (listener != null) {
                            if (target == 0) {
                                listener.onRegisterSwitched();
                            } else {
                                listener.onLoginSwitched();
                            }
                        }
                    }
                });
            }
        });
    }
}
