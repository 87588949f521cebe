/*
 * Reads a message's JSON, fixed at construction, into a PpuBean2 holding its ppu value, which is
 * an empty string when the key is absent.
 */
package com.dortefen.loginsdk.parser;

import com.dortefen.loginsdk.model.PpuBean2;

import org.json.JSONObject;

public class SetPpuParser {
	public static String messageType = "setPpu";
	
	private String json;
	public SetPpuParser(String json) {
		super();
		this.json = json;
	}
	
	public PpuBean2 parseSetPpu() throws Exception{
		PpuBean2 pb = new PpuBean2();
		JSONObject j = new JSONObject(this.json);
		String ppu = j.optString("ppu");
		pb.setPpu(ppu);
		return pb;
	}
}
