package com.doodlemobile.gamecenter.api;

import java.util.Map;

import org.json.simple.JSONObject;

/**
 * Stand-in for the Doodle Mobile SDK's parsed server reply (the servers are not rebuilt): the
 * reply's JSON object, with its numeric "code" and its other fields such as "msg".
 */
public class DResponse extends JSONObject {

	public DResponse(Map map) {
		super(map);
	}

	public int getCode() {
		Object code = get("code");
		return code == null ? APICode.ERROR : ((Number) code).intValue();
	}

}
