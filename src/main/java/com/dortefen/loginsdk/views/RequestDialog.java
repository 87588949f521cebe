/*
 * Builds and shows a themed dialog from one inflated layout. Callers chain Builder setters to
 * record the title, message, buttons, list or custom content and a back handler, then call
 * create(). create() inflates the layout, fills its title, button and content panels from the
 * recorded values, and returns a RequestDialog. The dialog class itself adds only a back-key hook:
 * an OnBackListener that returns true consumes the back press, and otherwise the default handling
 * runs. Builder values are read when create() runs, so all setters meant for a dialog must be
 * called before it.
 */
package com.dortefen.loginsdk.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.OnBackListener;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 弹窗
 *
 */
public class RequestDialog extends Dialog {
    /**
     * Optional hook that onBackPressed consults first; create copies it from the builder when one
     * was set.
     */
    private OnBackListener backListener;

    public void setBackListener(OnBackListener backListener) {
        this.backListener = backListener;
    }

    public RequestDialog(Context context) {
        super(context);
    }

    /**
     * Only this constructor enables closing by a tap outside; the one-argument constructor keeps
     * the platform default.
     */
    public RequestDialog(Context context, int theme) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void onBackPressed() {
        //注册返回按钮响应事件，并传递了dialog自身
        if (backListener != null) {
            // A true return means the listener handled the key, so the default handling (cancel
            // when cancelable) is skipped; false or no listener falls through to it.
            if (backListener.onBack()) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Helper class for creating a RequestDialog
     */
    public static class Builder {
        private String title;
        private String message;
        private int iconId;
        private String positiveText;
        private OnClickListener positiveListener;
        private String negativeText;
        private OnClickListener negativeListener;
        /**
         * Custom content, shown only when neither a message nor a list is set.
         */
        private View contentView;
        /**
         * Inflated list layout from setAdapter; bindContent prefers it over contentView but not
         * over a message.
         */
        private View listView;
        /**
         * Passed to Dialog.setCancelable in create; setTitle, setTitleCancelable and applyTitle
         * each overwrite it, so a later title setter can reset an earlier choice.
         */
        private boolean cancelable = true;
        /**
         * Title style; 1 centers the title in its panel
         */
        private int titleStyle;
        /**
         * Obtained from the context's system service and used for the dialog layout,
         * setContentLayout and setAdapter.
         */
        private LayoutInflater mInflater;
        private OnBackListener backListener;
        private Context context;

        public Builder(Context context) {
            mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.context = context;
        }

        /**
         * Set the Dialog message from String
         *
         * @param message
         * @return
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        /**
         * Set the Dialog message from resource
         *
         * @param message
         * @return
         */
        public Builder setMessageRes(int message) {
            // The resource text is resolved right away with the builder's context, not when the
            // dialog is created.
            this.message = (String) context.getText(message);
            return this;
        }

        /**
         * Set the Dialog title from resource
         *
         * @param title
         * @return
         */
        public Builder setTitleRes(int title) {
            // Unlike setTitle, this leaves titleStyle, cancelable and iconId as they are.
            this.title = (String) context.getText(title);
            return this;
        }

        /**
         * Set the Dialog title from String
         *
         * @param title
         * @return
         */
        public Builder setTitle(String title) {
            // Keeps the dialog cancelable, so a setTitle call after setTitleCancelable(title,
            // false) turns cancelling back on.
            return setTitleCancelable(title, true);
        }

        public Builder setTitleCancelable(String title, boolean cancelable) {
            // Style 3 is not 1, so bindTitle keeps the title's layout params from the layout file;
            // iconId is reset to 0.
            return applyTitle(title, 3, cancelable, 0);
        }

        /**
         * Set the title with its style; style 1 centers the title
         *
         * @param title
         * @param titleStyle
         * @param cancelable
         * @param iconId
         * @return
         */
        public Builder applyTitle(String title, int titleStyle,
                                  boolean cancelable, int iconId) {
            // All four fields are overwritten together, so any earlier cancelable or style value
            // is replaced.
            this.title = title;
            this.titleStyle = titleStyle;
            this.cancelable = cancelable;
            this.iconId = iconId;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param v
         * @return
         */
        public Builder setContentView(View v) {
            contentView = v;
            return this;
        }

        /**
         * Set a custom content view for the Dialog. If a message is set, the
         * contentView is not added to the Dialog...
         *
         * @param contentLayout
         * @return
         */
        public Builder setContentLayout(int contentLayout) {
            // Inflated without a parent, so the root's own layout params are not applied;
            // bindContent gives it MATCH_PARENT width and WRAP_CONTENT height when it adds it.
            contentView = mInflater.inflate(contentLayout, null);
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(int positiveButtonText,
                                         OnClickListener listener) {
            this.positiveText = (String) context.getText(positiveButtonText);
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the positive button resource and it's listener
         *
         * @param positiveButtonText
         * @param listener
         * @return
         */
        public Builder setPositiveButton(String positiveButtonText,
                                         OnClickListener listener) {
            this.positiveText = positiveButtonText;
            this.positiveListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(int negativeButtonText,
                                         OnClickListener listener) {
            this.negativeText = (String) context.getText(negativeButtonText);
            this.negativeListener = listener;
            return this;
        }

        /**
         * Set the negative button resource and it's listener
         *
         * @param negativeButtonText
         * @param listener
         * @return
         */
        public Builder setNegativeButton(String negativeButtonText,
                                         OnClickListener listener) {
            this.negativeText = negativeButtonText;
            this.negativeListener = listener;
            return this;
        }

        /**
         * show a listview in the dialog
         *
         * @param adapter
         * @param listener
         * @return
         */
        public Builder setAdapter(BaseAdapter adapter,
                                  AdapterView.OnItemClickListener listener) {
            // Each call inflates a fresh list layout, replacing any earlier one; the adapter and
            // item listener are bound now, but the list joins the dialog only in create, and only
            // if no message is set.
            listView = mInflater.inflate(R.layout.loginsdk_request_dialog_listview, null);

            ListView lvLawyerList = (ListView) listView.findViewById(R.id.listview);
            // With a null listener the list still shows, but item taps get no handler.
            if (listener != null) {
                lvLawyerList.setOnItemClickListener(listener);
            }
            lvLawyerList.setAdapter(adapter);
            return this;
        }

        /**
         * 设置返回键监听器
         *
         * @param listener
         * @return
         */
        public RequestDialog.Builder setBackListener(OnBackListener listener) {
            backListener = listener;
            return this;
        }

        /**
         * Create the custom RequestDialog
         *
         * @return
         */
        public RequestDialog create() {

            // instantiate the dialog with the custom Theme
            final RequestDialog dialog = new RequestDialog(
                    context, R.style.LoginSDK_RequestDialog);
            // Applied before the content is built; with false, neither the back key (through
            // super.onBackPressed) nor an outside tap closes the dialog.
            dialog.setCancelable(cancelable);
            View layout = mInflater.inflate(R.layout.loginsdk_request_dialog, null);
            dialog.addContentView(layout,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // The title, button and content steps look views up on the inflated layout itself;
            // bindButtons' result goes only to applyLayoutFlag.
            bindTitle(layout);

            // set the buttons
            boolean successful = bindButtons(dialog, layout);

            // set the message, list or custom content
            bindContent(layout);

            applyLayoutFlag(layout, successful);
            //设置返回按钮监听
            if (backListener != null)
                dialog.setBackListener(backListener);
            // Sets the same, now filled-in layout as the dialog's content, replacing what
            // addContentView added above.
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindTitle(View rootView) {
            LinearLayout ll = (LinearLayout) rootView
                    .findViewById(R.id.topPanel);
            TextView tvTitle = (TextView) ll.findViewById(R.id.title);
            // Style 1 swaps in RelativeLayout params centered in the parent, so the title's parent
            // inside topPanel must be a RelativeLayout; other styles keep the params from the
            // layout file.
            if (titleStyle == 1) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                tvTitle.setLayoutParams(layoutParams);
            }
            tvTitle.setText(title);
        }

        private void applyLayoutFlag(View rootView, boolean applyRound) {
            // no-op
        }

        /**
         * Returns false only when no button text is set, after hiding the whole button panel;
         * otherwise it returns true.
         */
        private boolean bindButtons(final Dialog dialog, View rootView) {
            if (positiveText == null && negativeText == null) {
                View buttonPannel = rootView.findViewById(R.id.buttonPanel);
                buttonPannel.setVisibility(View.GONE);
                return false;
            }
            // Exactly one button text: the divider is hidden and the left and right spacers are
            // shown. For example, only positiveText set gives the spacers, the positive button and
            // a hidden negative button.
            if (positiveText != null && negativeText == null
                    || positiveText == null && negativeText != null) {
                View btnDivider = rootView.findViewById(R.id.dialog_btn_divider);
                btnDivider.setVisibility(View.GONE);
                View leftSpacer = rootView.findViewById(R.id.leftSpacer);
                leftSpacer.setVisibility(View.VISIBLE);
                View rightSpacer = rootView.findViewById(R.id.rightSpacer);
                rightSpacer.setVisibility(View.VISIBLE);
            }
            if (positiveText != null) {
                Button btn = (Button) rootView.findViewById(R.id.positiveButton);
                btn.setText(positiveText);
                // With text but no listener, the button is shown without a click handler, so
                // tapping it neither calls back nor closes the dialog.
                if (positiveListener != null) {
                    ((Button) rootView.findViewById(R.id.positiveButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Each click is reported to WmdaAgent first and then passed on
                                    // with the dialog and BUTTON_POSITIVE; nothing here dismisses
                                    // the dialog, so the listener must do that if needed.
                                    WmdaAgent.onViewClick(v);
                                    positiveListener.onClick(dialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                ((Button) rootView.findViewById(R.id.positiveButton))
                        .setVisibility(View.GONE);
            }
            if (negativeText != null) {
                Button btn = (Button) rootView.findViewById(R.id.negativeButton);
                btn.setText(negativeText);
                if (negativeListener != null) {
                    ((Button) rootView.findViewById(R.id.negativeButton))
                            .setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    // Same flow as the positive button, with BUTTON_NEGATIVE.
                                    WmdaAgent.onViewClick(v);
                                    negativeListener.onClick(dialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                ((Button) rootView.findViewById(R.id.negativeButton))
                        .setVisibility(View.GONE);
            }
            return true;
        }

        /**
         * Exactly one content source is used, in this order of priority: message, then list, then
         * custom view. With none set, the content panel stays as inflated.
         */
        private void bindContent(View rootView) {
            LinearLayout contentLayout = (LinearLayout) rootView.findViewById(R.id.contentPanel);
            if (this.message != null) {
                TextView messageText = (TextView) rootView
                        .findViewById(R.id.message);
                // Only the text changes; the panel keeps its inflated children.
                messageText.setText(this.message);
            } else if (listView != null) {
                // Clearing the panel removes the layout's default children before the list is
                // added to fill it.
                contentLayout.removeAllViews();
                contentLayout.addView(listView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.MATCH_PARENT));

            } else if (contentView != null) {
                contentLayout.removeAllViews();
                contentLayout.addView(contentView,
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
