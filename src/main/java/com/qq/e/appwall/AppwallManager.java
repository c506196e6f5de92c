/*
 * Holds the single app-wall host and builds the page it shows. create makes the one instance and
 * keeps its context in static fields, which startAppwall, getContext and createWebView read, so
 * create must run first. Building a web view calls putDeviceParams, which fills extraParams.
 * buildHtml then puts those values, the position id and some fixed fields into an inline script
 * ahead of the styles, and ends with a script tag for the remote sdk.js carrying a query from
 * UrlBuilder. CacheHelper is made once per instance and handed out through getCache.
 */
package com.qq.e.appwall;

import android.content.Context;
import android.content.Intent;

import com.cat.tools.CatQString;
import com.qq.e.appwall.util.ContextInitializer;
import com.qq.e.appwall.util.DeviceInfo;
import com.qq.e.appwall.util.UrlBuilder;
import com.qq.e.comm.AdHost;

import java.util.HashMap;
import java.util.Map;

/**
 * 全局数据
 */
public final class AppwallManager extends AdHost {
    /**
     * Static so that the static startAppwall can reach it. Only the constructor writes it, and
     * create runs that constructor once, so a later create call with another context leaves it
     * unchanged.
     */
    private static Context appContext;
    /**
     * Stays null until create is called; getInstance returns it as it is, so calling getInstance
     * earlier yields null.
     */
    private static AppwallManager instance;
    /**
     * Replaced on each createWebView call, so only the most recently built view is kept.
     */
    private static AppwallWebView webView;
    /**
     * Null until putDeviceParams first runs; before that, buildDataScript writes only the posid,
     * adtype and testad fields.
     */
    private HashMap<String, String> extraParams;
    private String posId;
    private CacheHelper cacheHelper;

    private AppwallManager(Context context, String pId) {
        appContext = context;
        posId = pId;
        // Built only for what its constructor does with the context; the object itself is not
        // kept.
        new ContextInitializer(context);
        cacheHelper = new CacheHelper(context);
    }

    protected static AppwallManager getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot each build an instance. Once one exists, the
     * context and pId of later calls are ignored and the first instance is returned.
     */
    protected synchronized static AppwallManager create(Context context, String pId,
            boolean isLandscape) {
        if (instance == null) {
            instance = new AppwallManager(context, pId);
        }
        return instance;
    }

    /**
     * 开启列表页
     */
    protected static void startAppwall() {
        // Uses the context stored by create; before create runs, appContext is null and this call
        // throws.
        Intent intent = new Intent();
        intent.setClass(appContext, AppwallActivity.class);
        appContext.startActivity(intent);
    }

    /**
     * 输出页面载入前的数据脚本
     */
    private String buildDataScript() {
        // For extraParams {lg=en} and posId 123 this yields <script>window['GDTMOBDATA'] =
        // {'lg':'en','posid':'123','adtype':'maw','testad':false};</script>. Every entry ends with
        // a comma and testad comes last without one. Map entries appear in HashMap order, which is
        // not fixed.
        StringBuilder builder = new StringBuilder();
        builder.append("<script>window['GDTMOBDATA'] = {");
        if (extraParams != null) {
            for (Map.Entry<String, String> entry : extraParams.entrySet()) {
                // a value is a script string: its backslashes and apostrophes are escaped
                String value = String.valueOf(entry.getValue()).replace("\\", "\\\\").replace("'", "\\'");
                // String.valueOf turns a null value into the text null, so a device getter that
                // returns null gives an entry such as 'op':'null'.
                builder.append("'" + entry.getKey() + "':'" + value + "',");
            }
        }
        // POSID
        builder.append("'posid':'" + posId + "',");
        builder.append("'adtype':'maw',");
        // testad is always written as the bare script literal false, not as a quoted string.
        builder.append("'testad':" + false);
        builder.append("};</script>");
        return builder.toString();
    }

    protected final CacheHelper getCache() {
        return this.cacheHelper;
    }

    /*
     * @see com.qq.e.comm.AdHost#getContext()
     */
    @Override
    public final Context getContext() {
        return appContext;
    }

    /**
     * 创建WebView
     */
    protected final AppwallWebView createWebView() {
        // The view gets the application context and this manager; its constructor refreshes
        // extraParams through putDeviceParams.
        webView = new AppwallWebView(appContext.getApplicationContext(), this);
        return webView;
    }

    /**
     * 收集设备数据
     */
    protected final void putDeviceParams() {
        // Created lazily and then reused, so repeated calls overwrite the same keys with fresh
        // values instead of adding entries.
        if (extraParams == null) {
            extraParams = new HashMap<String, String>();
        }
        // This local shadows the static field but holds the same object, since getContext returns
        // appContext.
        Context appContext = getContext();
        extraParams.put("uid", DeviceInfo.getUid(appContext));
        extraParams.put("mv", DeviceInfo.getMv(appContext));
        extraParams.put("lg", DeviceInfo.getLanguage());
        extraParams.put("w", DeviceInfo.getScreenWidth(appContext) + "");
        extraParams.put("h", DeviceInfo.getScreenHeight(appContext) + "");
        extraParams.put("an", DeviceInfo.getAppName(appContext));
        extraParams.put("dd", DeviceInfo.getDensity(appContext) + "");
        extraParams.put("did", DeviceInfo.getDeviceId(appContext));
        extraParams.put("apil", DeviceInfo.apiLevel + "");
        extraParams.put("md", DeviceInfo.model);
        // sdkv is fixed at 1.3, the same version segment that buildHtml puts into the sdk.js path.
        extraParams.put("sdkv", "1.3");
        extraParams.put("so", DeviceInfo.getScreenOrientation(appContext));
        extraParams.put("pn", DeviceInfo.getPackageName(appContext));
        extraParams.put("dn", DeviceInfo.getNetworkType(appContext));
        extraParams.put("op", DeviceInfo.getOperator(appContext));
        extraParams.put("lat", DeviceInfo.getLatitude());
        extraParams.put("lng", DeviceInfo.getLongitude());
    }

    /**
     * 构成数据+html文件
     */
    protected final String buildHtml() {
        // Order matters here. The data script sits in the head, before the sdk.js tag at the end
        // of the body, so window['GDTMOBDATA'] already exists when that script runs.
        // putDeviceParams has to run first, or the device fields are missing from the data.
        StringBuilder builder = new StringBuilder();
        builder.append(
                "<!doctype html><html><head><meta http-equiv='X-UA-Compatible' content='edge' />"
                        + "<meta charset='utf-8' />"
                        + "<meta name='viewport' content='width=device-width,height=device-height,user-scalable=0'/>")
                .append(buildDataScript());
        builder.append(
                "<title>广点通移动广告</title><style>*{margin:0;padding:0}ul,li,ol{list-style:none}a{text-decoration:none;}img{border:none}html{height:100%;}body{font-size:12px;height:100%;font-family:sans-serif;word-break: break-all;}.screen{height:100%;position:relative;}.title{position:absolute;z-index:999;top:0;left:0;text-align:center;font-size:16px;padding:15px 0;width:100%;background-image:-webkit-linear-gradient(top,#FCFCFD,#D6DADC);background-image: -webkit-gradient(linear, left top, left bottom, from(#FCFCFD), to(#D6DADC));border-bottom:1px solid #A8AFB5;-webkit-box-shadow:0 -2px 18px #000;}.title .col-l{min-width:48px;position:absolute;top:0;left:10px}.title .b-bak{display:inline-block;font-size:12px;text-align:center;text-decoration:none;color:#000;font-weight:900;background-image:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:0 -47px;position:relative;height:28px;line-height:28px;margin-top:15px}.title .b-bak:before{width:13px;content:\"\";position:absolute;top:0;left:-13px;background-image:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:-29px -47px;height:28px}.title .b-bak:after{width:7px;content:\"\";position:absolute;top:0;right:-7px;background-image:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall.png?max_age=19830211&d=20130605182120);background-position:-43px -47px;height:28px}.load-before{position:absolute;top:50%;margin-top:-49px;width:100%}.loading{height:32px;line-height:32px;text-align:center;font-size:20px;padding-bottom:15px}.load-fail{text-align:center;font-size:14px;position:absolute;top:50%;left:50%;margin:-35px 0 0 -54px;z-index:5}.load-fail p{width:108px;text-align:center}.load-fail a{margin-top:15px}.loading-fail{display:inline-block;height:26px;width:70px;line-height:26px;background-image:-webkit-linear-gradient(top,#F5F6F7,#D0D7D9);border-color:#B7BBBB #B2B5B7 #AEB1B3 #B2B5B7;color:#42454B;border-width:1px;border-style:solid}.loading .loading-fail{margin-top:7px}.loading i{display:inline-block;height:32px;width:32px;position:relative;background:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/img/loading.gif?max_age=19830211&d=20130605182120);top:7px}@media only screen and (-webkit-min-device-pixel-ratio:1.5),"
                        + "only screen and (min--moz-device-pixel-ratio:1.5),only "
                        + "screen and (-o-min-device-pixel-ratio:3/2),only screen and (min-device-pixel-ratio:1.5)"
                        + "{.wall .title .b-bak{background-image:url(http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211"
                        + "&d=20130605182120);background-size:125px 28px;background-position:0 0}.title .b-bak:before"
                        + "{background-image:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211&d=20130605182120);background-size:125px 28px;background-position:-29px 0}"
                        + ".title .b-bak:after{background-image:url("
                        + "http://qzonestyle.gtimg.cn/open_proj/html/gdt/app-phone/app-wall/sprite/gdt-app-wall@2x.png?max_age=19830211&d=20130605182120);background-size:125px 28px;background-position:-43px 0}")
                .append(CatQString.getLongString())
                .append("<div class=\"loading load-before\" id=\"pageloading\"><i></i>&nbsp;正在载入..."
                        + "</div></div>" + "<script src=");
        // getInstance returns the singleton, which is this object when it was made through create,
        // so the query is built from the same manager.
        builder.append(UrlBuilder.getBaseUrl() + "1.3/" + "sdk.js")
                .append(UrlBuilder.getQuery(AppwallManager.getInstance()) + "></script></body></html>");
        return builder.toString();
    }
}
