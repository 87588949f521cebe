/*
 * A clickable text span drawn in a fixed colour. When tapped, it reports the click and opens
 * PDFActivity for the given url and title.
 */
package com.dortefen.magicalinsurance.login.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dortefen.financia.pdfviewlib.PDFActivity;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ShuoMClickableSpan extends ClickableSpan {
    Context context;
    String url;
    String title;

    public ShuoMClickableSpan(String url,Context context,String title) {
        this.url = url;
        this.context = context;
        this.title = title;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so ClickableSpan's default underline is not applied and only the
        // text colour changes.
        ds.setColor(Color.parseColor("#FF2ACA70"));
    }

    @Override
    public void onClick(View widget) {
        // The click is reported to WmdaAgent before the activity starts.
        WmdaAgent.onViewClick(widget);
        Intent intent = new Intent(context, PDFActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("urlType", 0);
        intent.putExtra("title",title);
        context.startActivity(intent);
    }
}
