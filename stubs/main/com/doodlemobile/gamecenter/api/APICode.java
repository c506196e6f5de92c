package com.doodlemobile.gamecenter.api;

/**
 * Stand-in for the Doodle Mobile SDK's result codes of its server calls (the servers are not
 * rebuilt). SUCCESS is also the "code" a server reply carries when it went well.
 */
public class APICode {

	public static final int SUCCESS = 0;
	public static final int ERROR = -1;
	public static final int NETWORK_UNREACHABLE = -2;

}
