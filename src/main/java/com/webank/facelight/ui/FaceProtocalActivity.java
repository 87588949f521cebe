/*
 * Shows the agreement, built in code from the SDK's protocol name and company, with one button to
 * agree and one to decline. Agreeing replaces this screen with FaceVerifyActivity. Declining and
 * the back key both go through onBackPressed, which sends a failed result with code 41000 straight
 * to the SDK's result listener and closes.
 */
package com.webank.facelight.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.listerners.WbCloudFaceVeirfyResultListener;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;

/**
 * The face-verification agreement (protocolMode "1"): agreeing opens the verification, declining
 * ends it with a user-cancel result.
 */
public class FaceProtocalActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // 16 dp in pixels; at density 2.0 the padding is 32 px, and the cast drops any fraction.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        root.setPadding(pad, pad, pad, pad);
        TextView text = new TextView(this);
        text.setText("《" + sdk.getProtocolName() + "》\n" + sdk.getProtocolCorpName()
                + " 将采集您的人脸图像，仅用于本次身份核验。");
        root.addView(text);
        Button agree = new Button(this);
        agree.setText("同意并继续");
        agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing after the start means the back key on the verification screen does not
                // return here.
                startActivity(new Intent(FaceProtocalActivity.this, FaceVerifyActivity.class));
                finish();
            }
        });
        root.addView(agree);
        Button decline = new Button(this);
        decline.setText("不同意");
        decline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining reuses the back path, so both send the same cancel result.
                onBackPressed();
            }
        });
        root.addView(decline);
        setContentView(root);
    }

    @Override
    public void onBackPressed() {
        WbFaceError error = new WbFaceError();
        error.setDomain("WBFaceErrorDomainNativeProcess");
        error.setCode("41000");
        error.setDesc("用户取消");
        error.setReason("用户未同意授权协议");
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(false);
        result.setError(error);
        WbCloudFaceVeirfyResultListener listener = WbCloudFaceVerifySdk.getInstance().getWbFaceVerifyResultListener();
        if (listener != null) {
            listener.onFinish(result);
        }
        finish();
    }
}
