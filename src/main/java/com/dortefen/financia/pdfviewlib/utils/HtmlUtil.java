/*
 * Builds an HTML page that stacks images from a list of URLs, each stretched to the full body
 * width with no body margin. getList returns a ready-made list of five identical URLs that can be
 * passed straight to buildHtmlString.
 */
package com.dortefen.financia.pdfviewlib.utils;

import java.util.ArrayList;
import java.util.List;

public class HtmlUtil {

    public static List<String> getList() {
        // A new list is created on each call, so a caller can change the result without affecting
        // later calls.
        List<String> listUrl = new ArrayList<>();

        listUrl.add("http://g.hiphotos.baidu.com/image/pic/item/5243fbf2b211931376d158d568380cd790238dc1.jpg");
        listUrl.add("http://g.hiphotos.baidu.com/image/pic/item/5243fbf2b211931376d158d568380cd790238dc1.jpg");
        listUrl.add("http://g.hiphotos.baidu.com/image/pic/item/5243fbf2b211931376d158d568380cd790238dc1.jpg");
        listUrl.add("http://g.hiphotos.baidu.com/image/pic/item/5243fbf2b211931376d158d568380cd790238dc1.jpg");
        listUrl.add("http://g.hiphotos.baidu.com/image/pic/item/5243fbf2b211931376d158d568380cd790238dc1.jpg");

        return listUrl;
    }


    public static String buildHtmlString(List<String> listUrl) {

        String html = "";

        // Null or empty input yields an empty string rather than an empty page. Otherwise, two
        // URLs, for example, yield one html/body wrapper around two img tags.
        if (listUrl == null || listUrl.isEmpty()) {
            return html;
        }

        StringBuilder htmlBuilder = new StringBuilder();
        htmlBuilder.append("<html><body style=\"margin:0\">");

        for (String url : listUrl) {
            htmlBuilder
                    .append("<img src=\"")
                    .append(url)
                    .append("\" margin=\"0\" padding=\"0\" height=\"auto\" width=\"100%\" /img>");
        }

        htmlBuilder.append("</body></html>");

        html = htmlBuilder.toString();
        return html;
    }
}
