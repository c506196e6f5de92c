package com.doodlemobile.gamecenter.api;

import org.apache.http.client.methods.HttpPost;

/**
 * Stand-in for the Doodle Mobile SDK's base of a server call (the servers are not rebuilt). A call
 * fills the prepared POST, names its server URL and reads the reply; net.Client drives it.
 */
public abstract class ConnectAPI {

	protected HttpPost httppost = new HttpPost();
	protected int errorCode = APICode.SUCCESS;
	protected String mAPIName = null;

	public void setAPIName(String name) {
		mAPIName = name;
	}

	public abstract HttpPost prepareRequest();

	public abstract boolean processResponse(DResponse response);

	public abstract String getUrl();

}
