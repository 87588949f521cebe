/*
 * Turns an API response into callbacks: code 200 with status 0 goes to onSuccess, and any other
 * status goes to onFailure, which by default shows the server message in a dialog. A code of -2332
 * and every other code show fixed messages under status 1000. Pressing the dialog's button calls
 * onError with that status and message. The context is held through a WeakReference, and dialogs
 * appear only while it refers to an Activity that is not finishing.
 */
package com.dortefen.certify.data;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.dortefen.certify.R;
import com.dortefen.certify.thrid.parsefull.impl.ParseCallback;
import com.dortefen.certify.widget.CertifyDialog;
import com.dortefen.wmda.autobury.WmdaAgent;

import java.lang.ref.WeakReference;

public abstract class ResultHandler extends ParseCallback {

    /**
     * A weak reference, so a pending callback does not keep the context from being collected.
     */
    private WeakReference<Context> contextRef;

    public ResultHandler(Context context) {
        contextRef = new WeakReference<Context>(context);
    }

    @Override
    public void onResponse(ApiRequest request, ApiRequest.ApiResponse response) {
        if (response.code == 200) {
            // response.data is cast to ListResponse, so any other type throws ClassCastException.
            ListResponse data = (ListResponse)response.data;
            if (data.getStatus() == 0) {
                onSuccess(data);
            } else {
                onFailure(data.getStatus(), data);
            }
        } else if (response.code == -2332){
            showDialog(1000, "当前网络可能\n正在被监控");
        } else {
            showDialog(1000, "请求失败，请稍后重试 ");
        }
    }

    protected abstract void onSuccess(ListResponse<?> response);

    protected void onFailure(int status, ListResponse<?> response) {
        showDialog(status, response.getMsg());
    }

    /**
     * Does nothing by default, and subclasses override it to act after the user dismisses a
     * dialog.
     */
    protected void onError(int status, String msg){

    }

    protected void showDialog(final int status, final String msg) {
        final Activity activity;
        Context context = contextRef.get();
        if(context !=null && context instanceof Activity){
            activity = (Activity) context;
        }else{
            // Does nothing when the context has been collected or is not an Activity.
            return;
        }
        if (activity != null && !activity.isFinishing()){
            new CertifyDialog.Builder(activity, R.style.Certify_ThemeOverlay_AppCompat)
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            WmdaAgent.onDialogClick(dialog, which);
                            onError(status, msg);
                        }
                    }).show();
        }
    }
}
