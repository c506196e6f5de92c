package com.qq.ads;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebView;

import com.cat.tools.CatQString;

public final class DetailDialogHandler implements com.qq.e.comm.l {
	private String title;
	private String detailUrl;
	private String downloadUrl;
	private b host;

	private void showDetailDialog(com.qq.e.comm.f adObj,final Uri url) {
		title = url.getQueryParameter("title");
		final String detailUrlStr = url.getQueryParameter("detailurl");
		final String downloadUrlStr=url.getQueryParameter("downloadurl");
		String[] items = null;
		if (!c.a.b(this.title) || !c.a.b(detailUrlStr))
			return;
		this.detailUrl = detailUrlStr;
		this.downloadUrl=downloadUrlStr;
		this.host = (b)adObj;
		// the download entry is only offered from level 8 on
		if(com.qq.e.b.a.a_3 < 8)
		{
			items = new String[]{"详情","取消"};
		}
		else
		{
			items = new String[]{"下载","详情","取消"};	
		}
		final DetailDialogHandler owner=this;
		new AlertDialog.Builder(adObj.j()).setTitle(this.title).setItems(
				items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0){
							if(com.qq.e.b.a.a_3 < 8)
							{
								String url = CatQString.getGMUString() + detailUrl ;
								Uri uri = Uri.parse(url);
								com.qq.e.comm.l chooseBroswer = (com.qq.e.comm.l) owner.host.l().get("/choosebroswer");
								chooseBroswer.a(uri, host, null);
							}
							else
							{
								try {
									String url = CatQString.getGMDUString() + downloadUrl + "&" + "apptitle=" + Uri.encode(owner.title) ;
									Uri uri = Uri.parse(url);
									com.qq.e.comm.l downloadApk = (com.qq.e.comm.l) owner.host.l().get("/appdownload");
									downloadApk.a(uri, host, null);
								} catch (Exception e) {
									Log.e("gdt_mob_log","UNKNOWN Exception",e);
								}
							}
						} else if (which == 1) {
							if(com.qq.e.b.a.a_3 >= 8)
							{
								String url = CatQString.getGMUString() + detailUrl ;
								Uri uri = Uri.parse(url);
								com.qq.e.comm.l chooseBroswer = (com.qq.e.comm.l) owner.host.l().get("/choosebroswer");
								chooseBroswer.a(uri, host, null);
							}

						}
					}

					
				}).show();

	}

	@Override
	public final void a(Uri url,com.qq.e.comm.f ad, WebView view) {
		showDetailDialog(ad, url);
	}
}
