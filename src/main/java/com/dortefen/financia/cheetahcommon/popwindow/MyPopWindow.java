/*
 * Builds a full-screen PopupWindow around a style-specific layout and shows it bottom-up, as a
 * drop-down, or centred. The PopupWindow is created lazily by window() on the first call to show
 * or addItemAction, and setStyle and setView discard it so the next call rebuilds it with the new
 * layout and content. Rebuilding loses rows added before, so call setStyle and setView before
 * addItemAction. Taps on an item or on the root area dismiss the window, which then notifies the
 * optional dismiss listener. Builder only forwards to one instance.
 */
package com.dortefen.financia.cheetahcommon.popwindow;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dortefen.financia.cheetahcommon.popwindow.api.IDismissListener;
import com.dortefen.financia.cheetahcommon.popwindow.view.PopAlertView;

/**
 * A pop window in one of three styles: PopUp rises from the bottom of the screen, PopDown drops
 * below an anchor view, PopAlert sits in the middle. A tap on the dimmed area outside the body
 * closes it.
 */
public class MyPopWindow {
    public enum PopWindowStyle {
        PopUp, PopDown, PopAlert
    }

    private final Activity mActivity;
    /**
     * Alert is used until setStyle picks another style, and it is the default branch of layoutId
     * and bodyId.
     */
    private PopWindowStyle mStyle = PopWindowStyle.PopAlert;
    private View mContentView;
    private PopupWindow mPopupWindow;
    private IDismissListener iDismissListener;

    public MyPopWindow(Activity activity) {
        mActivity = activity;
    }

    public void setStyle(PopWindowStyle style) {
        mStyle = style;
        // Dropping the built window makes window() inflate the layout for the new style on next
        // use; a window already showing is not closed here.
        mPopupWindow = null;
    }

    public void setView(View view) {
        mContentView = view;
        // Cleared so the next window() puts the new view into a fresh body.
        mPopupWindow = null;
    }

    public void setiDismissListener(IDismissListener listener) {
        iDismissListener = listener;
    }

    /**
     * Builds the window first if needed, so the row lands in the body that show will display; a
     * later setStyle or setView discards it.
     */
    public void addItemAction(PopItemAction action) {
        ((PopAlertView) window().getContentView().findViewById(bodyId())).addItemAction(action);
    }

    /**
     * Must stay in step with bodyId: for each style, the id bodyId returns has to exist in this
     * layout, or window() gets null from findViewById.
     */
    private int layoutId() {
        switch (mStyle) {
            case PopUp:
                return R.layout.popwindowlib_up_window;
            case PopDown:
                return R.layout.popwindowlib_down_window;
            default:
                return R.layout.popwindowlib_alert_dialog;
        }
    }

    private int bodyId() {
        switch (mStyle) {
            case PopUp:
                return R.id.popUpView;
            case PopDown:
                return R.id.popDownView;
            default:
                return R.id.popAlertView;
        }
    }

    private PopupWindow window() {
        if (mPopupWindow == null) {
            // Inflated without a parent, so the root's own layout params are ignored; the
            // PopupWindow sizes it instead.
            View root = LayoutInflater.from(mActivity).inflate(layoutId(), null);
            PopAlertView body = root.findViewById(bodyId());
            if (mContentView != null) {
                // A view can have only one parent, so it is detached from any earlier window built
                // before a style or view change; adding it again would otherwise throw.
                if (mContentView.getParent() != null) {
                    ((ViewGroup) mContentView.getParent()).removeView(mContentView);
                }
                body.setView(mContentView);
            }
            // A clickable body consumes taps inside it, so only taps on the surrounding area reach
            // the root listener that dismisses.
            body.setClickable(true);
            body.setOnItemClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            root.findViewById(R.id.layout_root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            // MATCH_PARENT in both directions makes the root cover the whole screen, which is what
            // lets taps outside the body hit layout_root; focusable is true so the window takes
            // key input.
            mPopupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            // A background drawable is needed on older platform versions for outside touches and
            // the back key to dismiss a PopupWindow; transparent keeps the layout's own look.
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setOutsideTouchable(true);
            if (mStyle == PopWindowStyle.PopUp) {
                mPopupWindow.setAnimationStyle(R.style.PopWindowLibAnimation);
            }
            // Runs on every dismissal path (item tap, root tap, back key, dismiss()); the listener
            // field is read at that moment, so it may be set after the window is built.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if (iDismissListener != null) {
                        iDismissListener.OnDismiss();
                    }
                }
            });
        }
        return mPopupWindow;
    }

    public void show() {
        // With no anchor the decor view is used, so PopDown drops below the whole window content.
        show(mActivity.getWindow().getDecorView());
    }

    /** PopDown drops below the anchor; the other styles cover the anchor's window. */
    public void show(View anchor) {
        PopupWindow window = window();
        // Showing an already shown PopupWindow throws, so a second call is ignored.
        if (window.isShowing()) {
            return;
        }
        if (mStyle == PopWindowStyle.PopDown) {
            window.showAsDropDown(anchor);
        } else {
            window.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    public boolean isShowing() {
        // False before the first window() call, when no PopupWindow exists yet.
        return mPopupWindow != null && mPopupWindow.isShowing();
    }

    public void dismiss() {
        if (isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    public static class Builder {
        private final MyPopWindow mPopWindow;

        public Builder(Activity activity) {
            mPopWindow = new MyPopWindow(activity);
        }

        public Builder setStyle(PopWindowStyle style) {
            mPopWindow.setStyle(style);
            return this;
        }

        public Builder setView(View view) {
            mPopWindow.setView(view);
            return this;
        }

        /**
         * Returns the same instance the setters configured; nothing is built until show or
         * addItemAction.
         */
        public MyPopWindow create() {
            return mPopWindow;
        }

        public MyPopWindow show(View anchor) {
            mPopWindow.show(anchor);
            return mPopWindow;
        }
    }
}
