/*
 * Reads a message's JSON into a BusinessFinishBean; the JSON is fixed at construction and parsed
 * again on each call to parseBusinessFinish.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.model.BusinessFinishBean;

import org.json.JSONObject;

public class BusinessFinishParser {
	
	public static String messageType = "businessFinish";
	
	private String json;
	public BusinessFinishParser(String json) {
		super();
		this.json = json;
	}
	
	public BusinessFinishBean parseBusinessFinish() throws Exception{
		BusinessFinishBean bb = new BusinessFinishBean();
		JSONObject j = new JSONObject(this.json);
		// optString gives an empty string for any of these three keys that is absent.
		bb.setStatus(j.optString("status"));
		bb.setType(j.optString("type"));
		bb.setPhone(j.optString("phone"));
		return bb;
	}
}
