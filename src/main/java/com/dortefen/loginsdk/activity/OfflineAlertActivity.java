/*
 * Shows a dialog saying the user was logged out, with the text taken from the "offline_msg" extra.
 * If "confirm_to_login" is true, the positive button dispatches a login Request through
 * LoginDispatcher; otherwise that button and its divider are hidden. The negative button, a touch
 * outside the dialog and any other dismissal all close the dialog and finish this activity.
 */
package com.dortefen.loginsdk.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortefen.loginsdk.R;
import com.dortefen.loginsdk.external.Request;
import com.dortefen.loginsdk.internal.LoginDispatcher;
import com.dortefen.wmda.autobury.WmdaAgent;

/**
 * 被踢下线，弹窗
 */
public class OfflineAlertActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "offline_msg" extra gives null, which leaves the message text empty; a missing
        // "confirm_to_login" means false.
        String offlineMsg = getIntent().getStringExtra("offline_msg");
        final boolean confirmToLogin = getIntent().getBooleanExtra("confirm_to_login", false);
        View content = LayoutInflater.from(this).inflate(R.layout.loginsdk_request_dialog, null);

        final Dialog dialog = new Dialog(OfflineAlertActivity.this, R.style.LoginSDK_RequestDialog);

        dialog.addContentView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        dialog.setContentView(content);
        View title = content.findViewById(R.id.title);
        title.setVisibility(View.GONE);
        TextView message = (TextView) content.findViewById(R.id.message);
        message.setText(offlineMsg);
        if (confirmToLogin) {
            content.findViewById(R.id.positiveButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            WmdaAgent.onViewClick(view);
                            // The request is dispatched with this activity as the context, before
                            // the dialog is dismissed and the activity finishes.
                            Request request = new Request.Builder().setOperate(1)
                                    .create();

                            LoginDispatcher.dispatchRequest(OfflineAlertActivity.this, request);
                            dialog.dismiss();
                            OfflineAlertActivity.this.finish();
                        }
                    });
        } else {
            // With no login option, only the negative button is left, so the divider is hidden
            // with the positive button.
            View v = content.findViewById(R.id.positiveButton);
            v.setVisibility(View.GONE);
            v = content.findViewById(R.id.dialog_btn_divider);
            v.setVisibility(View.GONE);
        }
        content.findViewById(R.id.negativeButton)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        WmdaAgent.onViewClick(view);
                        dialog.dismiss();
                        OfflineAlertActivity.this.finish();

                    }
                });
        // Ties every way of closing the dialog to finishing the activity, so the transparent host
        // never stays open on its own.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                if (dialog != null) {
                    dialog.dismiss();
                    OfflineAlertActivity.this.finish();
                }

            }
        });

        // A touch outside cancels the dialog, which triggers the dismiss listener and so finishes
        // the activity.
        dialog.setCanceledOnTouchOutside(true);


        dialog.show();
    }


}
