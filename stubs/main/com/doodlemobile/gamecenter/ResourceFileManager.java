package com.doodlemobile.gamecenter;

import com.doodlemobile.gamecenter.model.DataCenter;

/**
 * Stand-in for the Doodle Mobile SDK's lookup of its layouts and views in the host app's
 * resources: the id of a resource by package, type and name, through the application context that
 * DoodleMobileSettings.getInstance has handed to the DataCenter. 0 when there is no such resource.
 */
public class ResourceFileManager {

	public static int getResourceId(String packageName, String type, String name) {
		return DataCenter.getContext().getResources().getIdentifier(name, type, packageName);
	}

}
