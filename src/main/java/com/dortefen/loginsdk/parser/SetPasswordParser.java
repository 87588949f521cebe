/*
 * Reads a password-setting message's JSON, fixed at construction, into a SetPasswordBean. A
 * missing password key becomes an empty string, while null or invalid JSON makes parseSetPassword
 * throw.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.model.SetPasswordBean;

import org.json.JSONObject;

public class SetPasswordParser {
	public static String messageType = "setPassword";
	
	private String json;
	public SetPasswordParser(String json){
		super();
		this.json = json;
	}
	
	public SetPasswordBean parseSetPassword() throws Exception{
		SetPasswordBean bb = new SetPasswordBean();
		JSONObject jo = new JSONObject(this.json);
		String password = jo.optString("password");
		bb.setPassword(password);
		return bb;
	}
}
