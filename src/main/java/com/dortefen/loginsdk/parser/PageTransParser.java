/*
 * Reads a page-transition message's JSON, fixed at construction, into a PageTransBean.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.model.PageTransBean;

import org.json.JSONObject;

public class PageTransParser {
	
	public static String messageType = "pageTrans";
	
	private String json;
	public PageTransParser(String json) {
		super();
		this.json = json;
	}
	
	public PageTransBean parsePageTrans() throws Exception{
		PageTransBean bb = new PageTransBean();
		JSONObject j = new JSONObject(this.json);
		bb.setTitle(j.optString("title"));
		// url is required: getString throws a JSONException when it is absent, whereas a missing
		// title becomes an empty string.
		bb.setUrl(j.getString("url"));
		return bb;
	}
}
