/*
 * Makes a piece of text look like a link in a fixed color. When tapped, it opens PDFActivity with
 * the stored URL and title and a urlType extra of 2.
 */
package com.dortefen.financia.pdfviewlib.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.dortefen.financia.pdfviewlib.PDFActivity;
import com.dortefen.wmda.autobury.WmdaAgent;

public class ShuoMClickableSpan extends ClickableSpan {

    String title;
    String url;
    Context context;

    public ShuoMClickableSpan(String url, Context context, String title) {
        this.url = url;
        this.context = context;
        this.title = title;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // super is not called, so only this color is applied and the default link underline is not
        // set.
        ds.setColor(Color.parseColor("#FF2ACA70"));
    }

    @Override
    public void onClick(View widget) {
        WmdaAgent.onViewClick(widget);
        Intent intent = new Intent(context, PDFActivity.class);
        // These extra names and the value 2 are what PDFActivity reads, so they must match its
        // keys exactly.
        intent.putExtra("url", url);
        intent.putExtra("urlType", 2);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }
}
