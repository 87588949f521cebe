/*
 * Keeps a login-protocol TextView pinned just above the soft keyboard at the bottom of an
 * Activity's decor view, and reports whether the keyboard is shown. The constructor registers a
 * global-layout listener, finds or creates the TextView, and fills it through
 * LoginProtocolController.parseCompact. On each layout pass that changes the window's visible
 * frame, a posted task sets the view's bottom margin and notifies the optional position and
 * keyboard listeners. Call destroy when the Activity goes away to unregister the listener.
 */
package com.dortefen.loginsdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.log.LOGGER;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceInfoUtils;
import com.dortefen.loginsdk.utils.deviceinfo.DeviceUtils;

/**
 * @descrption  登录协议跟随键盘动态变化的逻辑封装
 */
public final class FollowKeyboardProtocolController {

    /**
     * Set from the decor height on the first changed layout pass and kept after that. If it reads
     * 0 it stays 0 and is read again on the next change.
     */
    private int rootTotalHeight = 0;
    private ViewGroup decorView;
    private TextView protocolView;
    /**
     * Last visible frame seen. The posted task reads this shared field when it runs, not the frame
     * that was current when it was posted.
     */
    private Rect rect = new Rect();
    private PositionListener positionListener;



    /**
     * Public static but not final. The positionListener receives one of these two values.
     */
    public static int MODE_KEYBOARD_HIDDEN = 0;
    public static int MODE_KEYBOARD_SHOWN = 1;

    /**
     * Builds a new LoginProtocolController on each call and rewrites the text of the same
     * protocolView.
     */
    public void refreshProtocol(Bundle data,int mode){
        new LoginProtocolController().parseCompact(data, protocolView,mode);
    }

    public void setPositionListener(PositionListener positionListener) {
        this.positionListener = positionListener;
    }

    public void clearPositionListener(){
        this.positionListener = null;
    }

    /**
     * The listener field is initialized before this body runs, even though it is declared lower in
     * the class, so it is non-null when registered here. The protocol view exists by the time the
     * posted task reads it.
     */
    public FollowKeyboardProtocolController(@NonNull Activity activity,Bundle data,int mode) {
        this.decorView = (ViewGroup) activity.getWindow().getDecorView();
        decorView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
        initProtocolView(activity);
        new LoginProtocolController().parseCompact(data, protocolView,mode);
    }

    private void initProtocolView(@NonNull Activity activity) {
        // Reuses a view that already has this id in the decor tree, so building a second
        // controller on the same Activity adds no second view.
        protocolView = decorView.findViewById(R.id.protocolTextViewID);

        if (protocolView == null) {
            protocolView = new TextView(activity);
            protocolView.setId(R.id.protocolTextViewID);
            FrameLayout.LayoutParams protocolViewParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    DisplayUtils.dp2px(activity, 42.0F));
            protocolView.setTextColor(protocolView.getResources().getColor(R.color.loginsdk_protocol_text_color));
            protocolView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            protocolView.setGravity(Gravity.CENTER);
            protocolView.setBackgroundColor(protocolView.getResources().getColor(R.color.loginsdk_main_bg_color));
            // Bottom gravity plus a bottom margin set later lifts the 42dp bar above the keyboard.
            protocolViewParams.gravity = Gravity.BOTTOM;

            decorView.addView(protocolView, protocolViewParams);
        }
    }

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            Rect r = new Rect();
            decorView.getWindowVisibleDisplayFrame(r);
            // Setting layout params below starts another layout pass. Returning when the frame is
            // unchanged ends that chain and skips passes the keyboard didn't cause.
            if (r.equals(rect)) {
                return;
            }
            rect = r;
            if (rootTotalHeight == 0) {
                rootTotalHeight = decorView.getHeight();
            }
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    // For example, with rootTotalHeight 2000, top 60 and visible height 1100, the
                    // margin is 840, at least 300 px, so MODE_KEYBOARD_SHOWN. With height 1880 the
                    // margin is 60 and the mode is hidden.
                    int marginBottom = rootTotalHeight - rect.height() - rect.top;
                    if (positionListener != null) {
                        if (marginBottom < 300) {
                            positionListener.onPositionChanged(MODE_KEYBOARD_HIDDEN);
                        } else {
                            positionListener.onPositionChanged(MODE_KEYBOARD_SHOWN);
                        }
                    }
                    LOGGER.d("FollowKeyboardProtocolController", "rootTotalHeight=" + rootTotalHeight + " , marginBottom=" + marginBottom + " , visibleHeight=" + rect.height() + " , top=" + rect.top);
                    FrameLayout.LayoutParams protocolViewParams = (FrameLayout.LayoutParams) protocolView.getLayoutParams();
                    // Only writes the params when the margin differs, which avoids an extra layout
                    // request.
                    if (protocolViewParams.bottomMargin != marginBottom) {
                        protocolViewParams.bottomMargin = marginBottom;
                        protocolView.setLayoutParams(protocolViewParams);
                    }

                    int statusBarHeight = DeviceUtils.getStatusBarHeight(protocolView.getContext());
                    int bottomNavHeight = DeviceUtils.getNavigationBarHeight(protocolView.getContext());
                    // Casts the view's context to Activity, which holds when the view was created
                    // here from the Activity. For example, screen 2000, visible 1100, status bar
                    // 60 and no navigation bar give 840 px, reported as SHOW because it is above
                    // 300.
                    int keyboardHeght = DeviceInfoUtils.getScreenHeight((Activity) protocolView.getContext()) - rect.height() - statusBarHeight - bottomNavHeight;
                    // Clamped, since the bar sizes can make the difference negative when the
                    // keyboard is hidden.
                    if (keyboardHeght < 0) {
                        keyboardHeght = 0;
                    }
                    LOGGER.d("FollowKeyboardProtocolController", "keyboardHeght:" + keyboardHeght);
                    if (keyboardListener != null){
                        if (keyboardHeght > 300){
                            keyboardListener.onKeyboardStatusChanged(KeyboardStatus.SHOW,keyboardHeght);
                        }else {
                            keyboardListener.onKeyboardStatusChanged(KeyboardStatus.HIDE,keyboardHeght);
                        }
                    }
                }
            });
        }
    };

    /**
     * Clears only the position listener; a keyboard listener stays set, and a task already posted
     * may still run once.
     */
    public void destroy(){
        decorView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        clearPositionListener();
    }

    public enum KeyboardStatus {
        HIDE,SHOW
    }

    public interface KeyboardListener {
        void onKeyboardStatusChanged(KeyboardStatus status, int keyboardHeight);
    }

    private KeyboardListener keyboardListener;


    public KeyboardListener getKeyboardListener() {
        return keyboardListener;
    }

    public void setKeyboardListener(KeyboardListener keyboardListener) {
        this.keyboardListener = keyboardListener;
    }

    public interface PositionListener{
        void onPositionChanged(int mode);
    }

    /**
     * The next layout pass recomputes positions only if the visible frame differs from the stored
     * one.
     */
    public void requestProtocolLayout() {
        decorView.requestLayout();
    }
}
