/*
 * A dialog pinned to the bottom of the window that can show a title, a message, a list of choices
 * and OK/cancel buttons. Builder collects the settings, and create() applies only the parts that
 * were set, showing each hidden view as it fills it in. Both buttons share one click listener that
 * dismisses the dialog and then calls the matching listener with BUTTON_NEGATIVE or
 * BUTTON_POSITIVE. A list item click calls the items listener with the clicked position and then
 * dismisses. Every click is first reported to WmdaAgent.
 */
package com.dortefen.certify.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.certify.R;
import com.dortefen.wmda.autobury.WmdaAgent;

public class BottomMenuDialog extends Dialog {
    private TextView titleView;
    private TextView messageView;
    private View messageContainer;
    private ListView listView;
    private Button okButton;
    private Button cancelButton;

    private OnClickListener positiveListener;
    private OnClickListener negativeListener;

    /**
     * Any view other than cancelButton counts as the positive button. The dialog is dismissed
     * before the callback runs, so the listener sees it already closed.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WmdaAgent.onViewClick(v);
            if(v == cancelButton) {
                dismiss();
                if(negativeListener != null) {
                    negativeListener.onClick(BottomMenuDialog.this, DialogInterface.BUTTON_NEGATIVE);
                }
            } else {
                dismiss();
                if(positiveListener != null) {
                    positiveListener.onClick(BottomMenuDialog.this, DialogInterface.BUTTON_POSITIVE);
                }
            }
        }
    };

    public BottomMenuDialog(Context context) {
        super(context, R.style.Certify_Bottom_menu);
        // Gravity BOTTOM anchors the window to the screen's bottom edge; onWindowAttributesChanged
        // applies the edited attributes.
        WindowManager.LayoutParams attr = getWindow().getAttributes();
        attr.x = 0;
        attr.y = -1000;
        attr.gravity = Gravity.BOTTOM;
        onWindowAttributesChanged(attr);
        setCanceledOnTouchOutside(true);

        // The layout must be set before the findViewById lookups below, which would otherwise find
        // nothing.
        setContentView(R.layout.alert_dialog_menu_layout);
        messageContainer = findViewById(R.id.rl_message);
        messageView = (TextView) findViewById(R.id.txt_message);
        titleView = (TextView) findViewById(R.id.txt_title);
        listView = (ListView) findViewById(R.id.content_list);
        okButton = (Button) findViewById(R.id.btn_ok);
        cancelButton = (Button) findViewById(R.id.btn_cancel);

        okButton.setOnClickListener(buttonClickListener);
        cancelButton.setOnClickListener(buttonClickListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // The title and the message share messageContainer, so setting either one makes the
        // container visible.
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.VISIBLE);
    }

    public void setMessage(CharSequence msg) {
        messageView.setText(msg);
        messageView.setVisibility(View.VISIBLE);
        messageContainer.setVisibility(View.VISIBLE);
    }

    public static class Builder {
        private Context context;
        private CharSequence title;
        private CharSequence message;
        private ListAdapter adapter;
        private CharSequence[] items;
        private OnClickListener itemsListener;
        private int checkedItem;
        private boolean singleChoice;
        private CharSequence positiveText;
        private CharSequence negativeText;
        private OnClickListener positiveListener;
        private OnClickListener negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Stores the choices and their listener only; the list itself is built in configureList
         * when create() runs.
         */
        public Builder setItems(CharSequence[] items, final OnClickListener itemsListener) {
            this.items = items;
            this.itemsListener = itemsListener;
            return this;
        }

        /**
         * Each optional part is applied only if it was supplied. Parts left unset keep whatever
         * visibility the layout gives them.
         */
        public BottomMenuDialog create() {
            // 1,新建底部菜单对话框
            final BottomMenuDialog dialog = new BottomMenuDialog(context);

            if(title != null) {
                dialog.setTitle(title);
            }

            if(message != null) {
                dialog.setMessage(message);
            }

            if(positiveText != null) {
                dialog.okButton.setVisibility(View.VISIBLE);
                dialog.positiveListener = positiveListener;
                dialog.okButton.setText(positiveText);
            }

            if(negativeText != null) {
                dialog.cancelButton.setVisibility(View.VISIBLE);
                dialog.cancelButton.setText(negativeText);
                dialog.negativeListener = negativeListener;
            }

            // A list appears if either items or a custom adapter is set. When both are set,
            // configureList uses the adapter.
            if(items != null || adapter != null) {
                configureList(dialog);
            }

            return dialog;
        }

        public BottomMenuDialog show() {
            BottomMenuDialog dialog = create();
            dialog.show();
            return dialog;
        }

        private void configureList(final BottomMenuDialog dialog) {
            final ListView listView = dialog.listView;
            listView.setVisibility(View.VISIBLE);
            final int layout = R.layout.certify_alert_item;

            // A custom adapter takes precedence. Otherwise items are wrapped in
            // CharSequenceAdapter, which places each text in android.R.id.text1 of
            // certify_alert_item.
            final ListAdapter adapter = this.adapter != null ? this.adapter
                    : new CharSequenceAdapter(context, layout, android.R.id.text1, items);
            if(itemsListener != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {
                        WmdaAgent.onItemClick(parent, view, position, id);

                        // The position is passed as the "which" argument. Here the listener runs
                        // before dismiss, the reverse of the button handler's order.
                        itemsListener.onClick(dialog, position);
                        dialog.dismiss();
                    }
                });
            }

            listView.setAdapter(adapter);
            // With singleChoice at its default of false, the list has no choice mode and nothing
            // is marked checked.
            if (singleChoice) {
                listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                listView.setItemChecked(checkedItem, true);
            } else {
                listView.setChoiceMode(ListView.CHOICE_MODE_NONE);
            }
        }

    }

    /**
     * 简单列表适配器
     */
    private static class CharSequenceAdapter extends ArrayAdapter<CharSequence> {

        public CharSequenceAdapter(Context context, int resource,
                                   int textViewResourceId, CharSequence[] objects) {
            super(context, resource, textViewResourceId, objects);
        }

        /**
         * IDs are stable because getItemId returns the position itself, e.g. row 3 has ID 3.
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

    }
}
