package com.dortefen.xxzl.dayu;

import android.app.Activity;
import android.view.MotionEvent;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Collects the user's touch trail per screen (action, position, pressure, time) for behaviour
 * checks. Only the latest MAX_EVENTS points are kept.
 */
public class DaYu {
    private static final int MAX_EVENTS = 200;
    private static final DaYu INSTANCE = new DaYu();

    private final Deque<String> events = new ArrayDeque<>();

    public static DaYu getInstance() {
        return INSTANCE;
    }

    public synchronized void onTouchEvent(Activity activity, MotionEvent ev) {
        if (activity == null || ev == null) {
            return;
        }
        events.addLast(activity.getClass().getSimpleName() + "," + ev.getActionMasked() + "," + ev.getRawX() + ","
                + ev.getRawY() + "," + ev.getPressure() + "," + ev.getEventTime());
        while (events.size() > MAX_EVENTS) {
            events.removeFirst();
        }
    }
}
