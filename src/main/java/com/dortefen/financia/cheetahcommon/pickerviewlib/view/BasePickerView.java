/*
 * Builds a modal picker screen from a shared frame layout plus a subclass layout, and adds it to
 * or removes it from a host view on show and dismiss. Submit runs the subclass's returnData and
 * then dismisses. Cancel dismisses, and so do a tap outside the content and the back key when
 * their flags allow. The showing flag makes show and dismiss idempotent and gates the back-key
 * handling.
 */
package com.dortefen.financia.cheetahcommon.pickerviewlib.view;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.dortefen.financia.cheetahcommon.pickerviewlib.R;

/**
 * A picker laid over the activity's content (or inside the given decor view): the top bar with
 * cancel, title and submit, and the picker's own wheels below it.
 */
public abstract class BasePickerView implements View.OnClickListener {
    protected final Context context;
    protected ViewGroup decorView;
    protected ViewGroup rootView;
    protected ViewGroup contentContainer;
    protected TextView tvTitle;
    protected View topBar;
    private boolean outSideCancelable = true;
    private boolean keyBackCancelable = true;
    private boolean showing;

    protected BasePickerView(Context context, ViewGroup decorView, int layoutRes, boolean outSideCancelable) {
        this.context = context;
        this.outSideCancelable = outSideCancelable;
        // With no decor view given, context must be an Activity, or this cast fails.
        this.decorView = decorView != null ? decorView
                : (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot is false: the frame joins the decor view only in show.
        rootView = (ViewGroup) inflater.inflate(R.layout.layout_basepickerview, this.decorView, false);
        contentContainer = rootView.findViewById(R.id.content_container);
        // The subclass layout goes inside the content container, so subclasses find their views
        // through rootView.
        inflater.inflate(layoutRes, contentContainer, true);
        tvTitle = rootView.findViewById(R.id.tvTitle);
        topBar = rootView.findViewById(R.id.rv_topbar);
        rootView.findViewById(R.id.btnSubmit).setOnClickListener(this);
        rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
        rootView.findViewById(R.id.outmost_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BasePickerView.this.outSideCancelable) {
                    dismiss();
                }
            }
        });
        // Clickable, so taps on the picker itself are consumed here and do not reach the outside
        // container's dismiss listener.
        contentContainer.setClickable(true);
        // Lets rootView take focus in show so that its key listener receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && isShowing()) {
                    if (keyBackCancelable) {
                        dismiss();
                    }
                    // Consumed even when not cancelable, so the back press never reaches the
                    // activity while the picker shows.
                    return true;
                }
                return false;
            }
        });
    }

    /** Called when submit is tapped, before the picker closes. */
    protected abstract void returnData(View v);

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSubmit) {
            returnData(v);
        }
        // Every button routed here closes the picker, and submit reports its data first.
        dismiss();
    }

    public void setTitleText(String text) {
        if (tvTitle != null) {
            tvTitle.setText(text);
        }
    }

    public void setHideTitle(boolean hide) {
        if (topBar != null) {
            topBar.setVisibility(hide ? View.GONE : View.VISIBLE);
        }
    }

    public void setKeyBackCancelable(boolean cancelable) {
        keyBackCancelable = cancelable;
    }

    public void show() {
        show(true);
    }

    public void show(boolean animate) {
        if (showing) {
            return;
        }
        showing = true;
        // Added as the last child of the decor view, so it draws above the existing content.
        decorView.addView(rootView);
        rootView.requestFocus();
        if (animate) {
            contentContainer.startAnimation(AnimationUtils.loadAnimation(context, R.anim.pickerview_slide_in_bottom));
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public void dismiss() {
        if (!showing) {
            return;
        }
        showing = false;
        // Removed at once, with no closing animation.
        decorView.removeView(rootView);
    }
}
