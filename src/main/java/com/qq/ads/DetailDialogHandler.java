/*
 * Shows a dialog, titled from the message's title parameter, whose entries depend on SDK level:
 * details and cancel below level 8, otherwise download, details and cancel. The URLs and host are
 * stored in fields so the click listener can read them. A choice builds a new URI from a
 * CatQString prefix plus the stored URL and passes it to the handler registered on the host under
 * /choosebroswer or /appdownload.
 */
package com.qq.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.cat.tools.CatQString;
import com.qq.e.comm.AdHost;
import com.qq.e.comm.MessageHandler;

public final class DetailDialogHandler implements MessageHandler {
	private String title;
	private String detailUrl;
	private String downloadUrl;
	private AdController host;

	private void showDetailDialog(AdHost adObj,final Uri url) {
		title = url.getQueryParameter("title");
		final String detailUrlStr = url.getQueryParameter("detailurl");
		final String downloadUrlStr=url.getQueryParameter("downloadurl");
		String[] items = null;
		// Both title and detailurl are required; downloadurl may be empty.
		if (TextUtils.isEmpty(this.title) || TextUtils.isEmpty(detailUrlStr))
			return;
		this.detailUrl = detailUrlStr;
		this.downloadUrl=downloadUrlStr;
		// Throws ClassCastException unless the host is an AdController.
		this.host = (AdController)adObj;
		// the download entry is only offered from level 8 on
		if(Build.VERSION.SDK_INT < 8)
		{
			items = new String[]{"详情","取消"};
		}
		else
		{
			items = new String[]{"下载","详情","取消"};	
		}
		final DetailDialogHandler owner=this;
		new AlertDialog.Builder(adObj.getContext()).setTitle(this.title).setItems(
				items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Index 0 is details below level 8 and download from 8 on, so which is
						// read against the same SDK check used to build items.
						if (which == 0){
							if(Build.VERSION.SDK_INT < 8)
							{
								String url = CatQString.getGMUString() + detailUrl ;
								Uri uri = Uri.parse(url);
								MessageHandler chooseBroswer = owner.host.getHandlers().get("/choosebroswer");
								chooseBroswer.handle(uri, host, null);
							}
							else
							{
								try {
									// Appends the title as an encoded apptitle parameter, so a
									// title of A B becomes apptitle=A%20B.
									String url = CatQString.getGMDUString() + downloadUrl + "&" + "apptitle=" + Uri.encode(owner.title) ;
									Uri uri = Uri.parse(url);
									MessageHandler downloadApk = owner.host.getHandlers().get("/appdownload");
									downloadApk.handle(uri, host, null);
								} catch (Exception e) {
									Log.e("gdt_mob_log","UNKNOWN Exception",e);
								}
							}
						} else if (which == 1) {
							if(Build.VERSION.SDK_INT >= 8)
							{
								String url = CatQString.getGMUString() + detailUrl ;
								Uri uri = Uri.parse(url);
								MessageHandler chooseBroswer = owner.host.getHandlers().get("/choosebroswer");
								chooseBroswer.handle(uri, host, null);
							}

						}
					}

					
				}).show();

	}

	@Override
	public final void handle(Uri url,AdHost ad, WebView view) {
		showDetailDialog(ad, url);
	}
}
