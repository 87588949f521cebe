/*
 * Provides a dialog whose content panel plays a tension-curved enter animation when it is shown.
 * It also provides a builder that inflates a standard layout holding a title, a message, list or
 * custom view, and up to two buttons. The Builder only stores values until create, which builds
 * the dialog, inflates the layout and fills it in the order title, buttons, content before setting
 * it as the content view. Button clicks and isAnimationFinished both read the animation attached
 * to the dialog_layout view, so a button tap that arrives while that animation is still running is
 * ignored. A back listener can consume back presses before the default handling runs.
 */
package com.dortefen.loginsdk.views.base;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.loginsdk.utils.DisplayUtils;
import com.dortefen.loginsdk.views.TensionInterpolator;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * Listens to its own enter and exit animations. Both are loaded by every constructor, so both are
 * non-null once construction finishes.
 */
public class AnimatedDialog extends Dialog implements Animation.AnimationListener {
    Animation enterAnimation;
    Animation exitAnimation;
    private OnBackListener backListener;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    /**
     * Builder.create uses this constructor. Besides applying the theme, it makes the window resize
     * for the soft keyboard and lets a touch outside the dialog cancel it; the one-argument
     * constructor sets neither.
     */
    public AnimatedDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        loadAnimations();
        setCanceledOnTouchOutside(true);
    }

    public AnimatedDialog(Context context) {
        super(context);
        loadAnimations();
    }

    /**
     * This dialog is registered as the listener on both animations, so onAnimationEnd tells them
     * apart by identity.
     */
    private void loadAnimations() {
        enterAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.loginsdk_dialog_enter);
        enterAnimation.setInterpolator(new TensionInterpolator());
        enterAnimation.setAnimationListener(this);
        exitAnimation = AnimationUtils.loadAnimation(getContext(),
                R.anim.loginsdk_dialog_out);
        exitAnimation.setAnimationListener(this);
    }

    @Override
    public void onBackPressed() {
        // The listener runs first. Returning true consumes the press, while false or no listener
        // falls through to the default back handling.
        if (backListener == null || !backListener.onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * dialog_layout is looked up right after super.show, so the content must already be set.
     * Resetting first lets the same Animation object replay on every show. If the window is
     * showing, the animation starts now; otherwise it is only attached and runs when the view is
     * next drawn.
     */
    public void show() {
        super.show();
        enterAnimation.reset();
        if (isShowing()) {
            findViewById(R.id.dialog_layout).startAnimation(enterAnimation);
        } else
            findViewById(R.id.dialog_layout).setAnimation(enterAnimation);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end of the exit animation performs the real dismissal; the end of the enter
        // animation needs no action.
        if (animation == exitAnimation)
            super.dismiss();
        else if (animation == enterAnimation) {
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    /**
     * Returns true when no animation is attached to dialog_layout, and otherwise whether the
     * attached one has ended. It looks up a view, so call it only after the content has been set.
     */
    public boolean isAnimationFinished() {
        Animation anim = findViewById(R.id.dialog_layout).getAnimation();
        if (anim == null) {
            return true;
        }
        return anim.hasEnded();
    }

    /**
     * Collects settings without touching any views until create. The exceptions are
     * setNegativeButtonText and setNegativeButtonTextColor, which act on the button captured by
     * the most recent create.
     */
    public static class Builder {
        private Context context;

        private String title;
        private String message;
        private String positiveText, negativeText;

        private int titleMode;
        private boolean titleFlag;
        private int iconId;
        private boolean dismissOnTouch;
        private OnBackListener backListener;

        private DialogInterface.OnClickListener positiveListener, negativeListener;

        private View customView;

        private SpannableStringBuilder messageSpannable;

        private int positiveButtonStyle;
        private Button negativeButton;
        private LayoutInflater mInflater;
        private View listViewContainer;

        public Builder(Context context) {
            this.mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        public Builder setDismissOnTouch(boolean dismiss) {
            this.dismissOnTouch = dismiss;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setMessage(int message) {
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * A spannable takes priority over a plain message in bindMessage. It also enlarges the
         * title to 18sp and left-aligns the message at 16sp.
         */
        public Builder setMessage(SpannableStringBuilder messageSpannable) {
            this.messageSpannable = messageSpannable;
            return this;
        }

        public Builder setTitle(int title) {
            this.title = (String) context.getText(title);
            return this;
        }

        public Builder setTitle(String title) {
            return setTitleWithFlag(title, true);
        }

        /**
         * Passes mode 3. bindTitle centres the title only for mode 1, so this title keeps its
         * inflated layout, and no icon is set.
         */
        public Builder setTitleWithFlag(String title, boolean flag) {
            return setTitleInfo(title, 3, flag, 0);
        }

        public Builder setTitleInfo(String title, int gravity, boolean flag, int iconId) {
            this.title = title;
            this.titleMode = gravity;
            this.titleFlag = flag;
            this.iconId = iconId;
            return this;
        }

        public Builder setCustomView(View v) {
            customView = v;
            return this;
        }

        /**
         * The view is inflated without a parent. bindMessage later supplies match-parent width and
         * wrap-content height when it adds the view.
         */
        public Builder setCustomViewLayout(int layout) {
            customView = mInflater.inflate(layout, null);
            return this;
        }

        public Builder setPositiveButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
            this.positiveText = (String) context.getText(textId);
            this.positiveListener = listener;
            return this;
        }

        public Builder setPositiveButton(String text,
                                         final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Any non-zero style switches the button to the LoginSDK dialog button text appearance;
         * the number itself is only tested against zero.
         */
        public Builder setPositiveButton(String text, int style,
                                         final DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveButtonStyle = style;
            this.positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeText = (String) context.getText(textId);
            this.negativeListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text,
                                         final DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Replaces any earlier list container. The list appears only when neither message form is
         * set, because bindMessage gives messages precedence.
         */
        public Builder setAdapter(BaseAdapter adapter,
                                  AdapterView.OnItemClickListener listener) {
            listViewContainer = mInflater.inflate(
                    R.layout.loginsdk_request_dialog_listview, null);
            ListView listView = (ListView) listViewContainer
                    .findViewById(R.id.listview);
            if (listener != null)
                listView.setOnItemClickListener(listener);
            listView.setAdapter(adapter);
            return this;
        }

        public Builder setAdapterWithHeight(BaseAdapter adapter, int childHeight, AdapterView.OnItemClickListener listener) {
            listViewContainer = mInflater.inflate(R.layout.loginsdk_request_dialog_listview, null);
            ListView listView = (ListView) listViewContainer.findViewById(R.id.listview);
            if (listener != null) {
                listView.setOnItemClickListener(listener);
            }
            listView.setAdapter(adapter);
            adjustListViewHeight(listView, childHeight);
            return this;
        }

        /**
         * Sizes the list from a fixed row height rather than by measuring rows. Example:
         * childHeight 100, three items and divider 2 give 3*100 + 2*2 = 304 px, which is then
         * capped at wb_dialog_listview_max_height. The list must already have layout params, which
         * it gets from being inflated inside its container.
         */
        public void adjustListViewHeight(ListView lv, int childHeight) {
            if (lv == null)
                return ;

            // 获取listview的adapter
            Adapter listAdapter = lv.getAdapter();
            if (listAdapter == null) {
                return ;
            }

            // 计算所有child的高度
            int totalHeight = childHeight * listAdapter.getCount()
                    + (lv.getDividerHeight() * (listAdapter.getCount() - 1));

            // listView.getDividerHeight()获取子项间分隔符占用的高度
            // params.height取完整显示所需高度与最大高度中的较小值

            ViewGroup.LayoutParams params = lv.getLayoutParams();
            int max = context.getResources().getDimensionPixelSize(R.dimen.wb_dialog_listview_max_height);

            params.height = Math.min(totalHeight, max);
            lv.setLayoutParams(params);
        }

        public Builder setBackListener(OnBackListener backListener) {
            this.backListener = backListener;
            return this;
        }

        /**
         * Call only after create, because negativeButton is assigned in setupButtons. The stored
         * text is also updated and applies to any later create.
         */
        public Builder setNegativeButtonText(String negativeText) {
            this.negativeText = negativeText;
            negativeButton.setText(negativeText);
            return this;
        }

        public Builder setNegativeButtonTextColor(int id) {
            negativeButton.setTextColor(id);
            return this;
        }

        @SuppressLint("Override")
        public AnimatedDialog create() {
            // The themed constructor brings keyboard resizing and cancel-on-outside-touch with it.
            final AnimatedDialog dialog = new AnimatedDialog(context, R.style.LoginSDK_RequestDialog);
            final View root = mInflater.inflate(R.layout.loginsdk_request_dialog, null);
            dialog.addContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // A tap on the root dismisses the dialog only after setDismissOnTouch(true). With the
            // default false, the tap is handled but does nothing else.
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WmdaAgent.onViewClick(v);
                    if (!dismissOnTouch) {
                        return;
                    }
                    dialog.dismiss();
                }
            });
            bindTitle(root);
            // hasButton is false only when the whole button panel was hidden.
            boolean hasButton = setupButtons(dialog, root);
            bindMessage(root);
            applyDialogState(root, hasButton);
            if (this.backListener != null) {
                dialog.setBackListener(this.backListener);
            }
            // Done last so the fully bound root becomes the dialog's content, replacing what
            // addContentView added.
            dialog.setContentView(root);
            return dialog;
        }

        private void bindTitle(View root) {
            LinearLayout topPannel = (LinearLayout) root.findViewById(R.id.topPanel);
            TextView title = (TextView) topPannel.findViewById(R.id.title);
            // Mode 1 replaces the layout params so the title is centred within its RelativeLayout
            // parent; every other mode keeps the inflated params.
            if (this.titleMode == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                title.setLayoutParams(params);
            }

            //spannable文案时标题加大
            if (messageSpannable != null) {
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            }
            title.setText(this.title);

            // Checked after setText, so a null or empty title hides the entire top panel, icon
            // area included.
            if (TextUtils.isEmpty(this.title))
                topPannel.setVisibility(View.GONE);
        }

        /**
         * When neither text is set, the whole button panel is hidden and the method returns false.
         * When exactly one is set, both spacers are shown and the divider is hidden, so the single
         * button sits between the spacers.
         */
        private boolean setupButtons(final Dialog dialog, final View root) {
            if (positiveText == null && negativeText == null) {
                root.findViewById(R.id.buttonPanel).setVisibility(View.GONE);
                return false;
            }

            if ((positiveText != null && negativeText == null)
                    || (positiveText == null && negativeText != null)) {
                root.findViewById(R.id.rightSpacer).setVisibility(View.VISIBLE);
                root.findViewById(R.id.leftSpacer).setVisibility(View.VISIBLE);
                root.findViewById(R.id.dialog_btn_divider).setVisibility(View.GONE);
            }

            if (positiveText != null) {
                ((Button) root.findViewById(R.id.positiveButton))
                        .setText(positiveText);

                if (positiveButtonStyle != 0) {
                    ((Button) root.findViewById(R.id.positiveButton))
                            .setTextAppearance(context, R.style.LoginSDK_DialogButtonTextStyle);
                }

                // Without a listener the button is still shown, but no click handler is attached
                // here.
                if (positiveListener != null) {
                    root.findViewById(R.id.positiveButton)
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    WmdaAgent.onViewClick(v);
                                    // Ignores the tap while dialog_layout still carries an
                                    // unfinished animation, so tapping during the enter animation
                                    // does nothing.
                                    Animation anim = root.findViewById(R.id.dialog_layout)
                                            .getAnimation();
                                    if (anim != null && !anim.hasEnded()) {
                                        return;
                                    }
                                    positiveListener
                                            .onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }

            } else {
                root.findViewById(R.id.positiveButton).setVisibility(View.GONE);
            }

            // Captured even when the button ends up hidden, so the later text and colour setters
            // can reach it.
            negativeButton = (Button) root.findViewById(R.id.negativeButton);
            if (negativeText != null) {
                negativeButton.setText(negativeText);

                if (negativeListener != null) {
                    negativeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            WmdaAgent.onViewClick(v);
                            // Same guard as the positive button: a tap during a running animation
                            // is ignored.
                            Animation anim = root.findViewById(R.id.dialog_layout)
                                    .getAnimation();
                            if (anim != null && !anim.hasEnded()) {
                                return;
                            }
                            negativeListener
                                    .onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                        }
                    });
                }
            } else {
                negativeButton.setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Content is chosen in this order: spannable message, plain message, list container,
         * custom view. The list and the custom view replace the panel's default children, while a
         * message is written into the existing message view.
         */
        private void bindMessage(View root) {
            LinearLayout content = (LinearLayout) root.findViewById(R.id.contentPanel);
            if (message != null || messageSpannable != null) {
                TextView messageView = (TextView) root.findViewById(R.id.message);
                if (this.messageSpannable != null) {
                    messageView.setText(messageSpannable);
                    messageView.setGravity(Gravity.LEFT);
                    messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                } else {
                    messageView.setText(message);
                }
            } else if (listViewContainer != null) {
                content.removeAllViews();
                content.addView(listViewContainer, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            } else if (this.customView != null) {
                content.removeAllViews();
                // Horizontal padding of 20dp, converted to pixels, with no vertical padding.
                int padding = DisplayUtils.dip2px(context, 20);
                customView.setPadding(padding, 0, padding, 0);
                content.addView(customView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }

        private void applyDialogState(View root, boolean hasButton) {
        }
    }
}
