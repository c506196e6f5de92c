/*
 * Builds a form-encoded POST request asking the feature server which game to feature, then stores
 * the answer. prepareRequest collects the names of installed packages that either share this app's
 * shared user id (or a fixed fallback id) or appear in a fixed list, and sends them with a version
 * number. processResponse reads the first object of the JSON array in "msg", switches the image
 * URI to its landscape variant when needed, and saves a FeatureScreenGame through
 * FeatureScreenPrefercence. A non-success code or any parse failure sets the inherited errorCode
 * to ERROR and returns false.
 */
package com.doodlemobile.gamecenter.featurescreen;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.SystemClock;

import com.doodlemobile.gamecenter.api.APICode;
import com.doodlemobile.gamecenter.api.ConnectAPI;
import com.doodlemobile.gamecenter.api.DResponse;
import com.doodlemobile.gamecenter.api.Des;
import com.doodlemobile.gamecenter.utils.Debug;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class DownloadFeatureScreenInfoAPI extends ConnectAPI {

	
	/**
	 * Used for package manager queries and for saving the result, so it must be non-null before
	 * prepareRequest runs.
	 */
	private Context mContext = null;
	/**
	 * Sent as the "ve" parameter, so the request always carries "4".
	 */
	private static final int versionCode = 4;
	/**
	 * When true, processResponse rewrites the image URI to its landscape file name.
	 */
	private boolean isLandscape  = false;
	
	public DownloadFeatureScreenInfoAPI(Context context,boolean isLand) {
		mContext = context;
		isLandscape = isLand;
		
		setAPIName("DownloadScreenImageAPI");
	}
	
	@Override
	public HttpPost prepareRequest() {
		
		// The capacity is only a starting size; the list grows to hold "api", an optional "pi" and
		// "ve".
		List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(1);
		nameValuePairs.add(new BasicNameValuePair("api", Des.getEncString("DownloadScreenImageAPI")));

		String collectPN= null;
		String sharedId = null;
		String packageName = mContext.getPackageName();
		
		try {
			PackageInfo pinfo = mContext.getPackageManager().getPackageInfo(packageName, 0);
			sharedId = pinfo.sharedUserId;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Reached when the own-package lookup failed or the app declares no shared user id; the
		// fixed id is then used for matching.
		if (sharedId == null) {
			sharedId = "com.doodlemobile";
		}
		
		try {
			List<PackageInfo> pinfos = mContext.getPackageManager().getInstalledPackages(0);
			for (PackageInfo pinfo_tmp : pinfos) {
				// The id match ignores case; for example, two matching packages a.b and c.d give
				// collectPN "a.b=c.d=", where each name is followed by "=", the last one included.
				if (sharedId!=null && pinfo_tmp !=null && pinfo_tmp .sharedUserId!=null && pinfo_tmp .sharedUserId.equalsIgnoreCase(sharedId)) {
					if (collectPN == null)
						collectPN = "";
					
					collectPN += pinfo_tmp.packageName;
					collectPN += "=";
				} else {
					// Packages that do not share the id are still collected when their exact name
					// is in the fixed list.
					if(pinfo_tmp!=null&&pinfo_tmp.packageName!=null&&isInstalledTheseGames(pinfo_tmp.packageName)){
						if (collectPN == null)
							collectPN = "";
						
						collectPN += pinfo_tmp.packageName;
						collectPN += "=";
					}
				}
			}
			
			// When nothing matched, "pi" is left out of the request rather than sent empty.
			if (collectPN != null) {
				nameValuePairs.add(new BasicNameValuePair("pi", collectPN));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		nameValuePairs.add(new BasicNameValuePair("ve", Integer.toString(versionCode)));
		
		Debug.warn("DownloadScreenImageAPI");
		
		try {
			// If the encoding is rejected, httppost is returned without this entity.
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,"utf-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return httppost;
	}
	
	
	@Override
	public boolean processResponse(DResponse response) {
		
		boolean returnValue = false;
		
		if (response.getCode() == APICode.SUCCESS) {
			
			try {
				// Only the first array element is used; a missing "msg" or an empty array throws
				// and is caught below as an error.
				JSONArray array = (JSONArray) JSONValue.parse((String)response.get("msg"));
				
				JSONObject returnObj = (JSONObject)array.get(0);
				
				String imageuri = (String)returnObj.get("featureuri");
				
				if(isLandscape){
					// The regex only touches a trailing ".jpg": "x/a.jpg" becomes "x/a_l.jpg",
					// while "x/a.png" stays unchanged.
					imageuri = imageuri.replaceAll("\\.jpg$", "_l.jpg");
				}
				
				String marketuri = (String)returnObj.get("marketuri");
				
				// The stored time is uptimeMillis, which counts from boot, so it is not comparable
				// across reboots.
				FeatureScreenPrefercence.setFeatureScreenGame(mContext, new FeatureScreenGame(marketuri, imageuri,SystemClock.uptimeMillis()));
				
				returnValue = true;
			} catch (Exception e) {
				errorCode = APICode.ERROR;
				e.printStackTrace();
			}
		
		} else {
			errorCode = APICode.ERROR;
		}
		
		return returnValue;
	}
	
    /**
     * Exact, case-sensitive comparison against a fixed set of ten package names.
     */
    private static boolean isInstalledTheseGames(String pgkName){
    	
    	return pgkName.equals("com.tapglider")
    			||pgkName.equals("x.JewelsDeluxe")
    			||pgkName.equals("com.threed.bowling")
    			||pgkName.equals("com.wordsmobile.RollerBall")
    			||pgkName.equals("com.a1.game.vszombies")
    			||pgkName.equals("com.sniper.activity")
    			||pgkName.equals("com.shootbubble.bubbledexlue")
    			||pgkName.equals("com.forthblue.pool")
    			||pgkName.equals("com.calsatia.breakblock")
    			||pgkName.equals("com.junerking.ninjia");
    }

	@Override
	public String getUrl() {
		return "https://f.feature-server.example:8080/feature_server_v3/featurescreen";
	}
	
	
	
}
