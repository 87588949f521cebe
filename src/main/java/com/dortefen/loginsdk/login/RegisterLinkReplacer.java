/*
 * Replaces a view found by id inside a LinearLayout with a styled register TextView at the same
 * child index, and makes this object its click listener. A click starts the register guide
 * activity and passes the logo resource from the constructor as an extra. It then forwards the
 * click to the listener given when the view was replaced.
 */
package com.dortefen.loginsdk.login;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.abroad.WeiXinRegisterGuideActivity;
import com.dortefen.wmda.autobury.WmdaAgent;

public class RegisterLinkReplacer implements View.OnClickListener {
    @DrawableRes
    private int logoRes = -1;
    private View.OnClickListener delegateClickListener;

    public RegisterLinkReplacer(@DrawableRes int logoRes) {
        this.logoRes = logoRes;
    }

    /**
     * Returns silently if rootView is null or not a ViewGroup, or if the id is not found. The
     * parent must be a LinearLayout; otherwise createRegisterView throws IllegalStateException
     * after the old view has already been removed.
     */
    public void replaceWithRegisterLink(View rootView, @IdRes int oldViewId, View.OnClickListener clickListener) {
        if (rootView == null || !(rootView instanceof ViewGroup))
            return;
        // replace view
        View oldView = rootView.findViewById(oldViewId);
        if (oldView == null)
            return;
        ViewGroup parent = (ViewGroup) oldView.getParent();
        // The index is read before removal so the new view takes the same slot; an old view at
        // index 2 is replaced by the register view at index 2.
        int childIndex = parent.indexOfChild(oldView);
        parent.removeView(oldView);
        createRegisterView(parent, childIndex).setOnClickListener(this);
        delegateClickListener = clickListener;
    }

    private TextView createRegisterView(@NonNull ViewGroup parent, int position) {
        TextView registerView = new TextView(parent.getContext());
        if (parent instanceof LinearLayout) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            // Converts dp to pixels and truncates with the int cast; on a density 2.0 screen 23dp
            // becomes 46px and 37dp becomes 74px.
            params.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 23f, parent.getResources().getDisplayMetrics());
            params.rightMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 37f, parent.getResources().getDisplayMetrics());

            registerView.setText(R.string.loginsdk_abroad_register);
            registerView.setTextColor(0xff333333);
            registerView.setTextSize(14f);

            parent.addView(registerView, position, params);
            return registerView;
        } else {
            throw new IllegalStateException("Only support LinearLayout");
        }
    }

    @Override
    public void onClick(View v) {
        WmdaAgent.onViewClick(v);
        // The view is disabled while the activity is launched and the delegate runs, and enabled
        // again at the end of this handler.
        v.setEnabled(false);
        Intent registerIntent = new Intent(v.getContext(), WeiXinRegisterGuideActivity.class);
        registerIntent.putExtra("com.dortefen:loginsdk:logo_res", logoRes);
        v.getContext().startActivity(registerIntent);
        // The delegate runs after startActivity and is skipped when no listener was passed to
        // replaceWithRegisterLink.
        if (delegateClickListener != null)
            delegateClickListener.onClick(v);
        v.setEnabled(true);
    }
}
