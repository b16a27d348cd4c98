// Stand-in for the Taobao trade SDK (served by no registry): opens a page. The URL gets the taoke
// fields and the SDK settings as query parameters; it goes to the client app when one is installed,
// else to the given WebView or the browser, as the show parameters ask.
package com.alibaba.baichuan.android.trade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.core.taoke.AlibcTaokeParams;

import java.util.Map;
import java.util.TreeMap;

public class AlibcTrade {

    public static void openByBizCode(Activity activity, AlibcBasePage page, WebView webView, WebViewClient webViewClient,
                                     WebChromeClient webChromeClient, String bizCode, AlibcShowParams showParams,
                                     AlibcTaokeParams taokeParams, Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (page == null) {
            callback.onFailure(2, "page is null");
            return;
        }
        openByUrl(activity, bizCode, page.getUrl(), webView, webViewClient, webChromeClient, showParams, taokeParams,
                trackParams, callback);
    }

    public static void openByUrl(Activity activity, String identity, String url, WebView webView, WebViewClient webViewClient,
                                 WebChromeClient webChromeClient, AlibcShowParams showParams, AlibcTaokeParams taokeParams,
                                 Map<String, String> trackParams, AlibcTradeCallback callback) {
        if (!AlibcTradeSDK.ready) {
            callback.onFailure(1, "SDK is not initialized");
            return;
        }
        if (TextUtils.isEmpty(url)) {
            callback.onFailure(2, "url is empty");
            return;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        append(builder, "pid", taokeParams.getPid());
        append(builder, "unionId", taokeParams.getUnionId());
        append(builder, "subPid", taokeParams.getSubPid());
        append(builder, "adzoneId", taokeParams.getAdzoneid());
        for (Map.Entry<String, String> e : new TreeMap<>(taokeParams.getExtraParams()).entrySet())
            append(builder, e.getKey(), e.getValue());
        for (Map.Entry<String, String> e : new TreeMap<>(trackParams).entrySet())
            append(builder, e.getKey(), e.getValue());
        if (AlibcTradeSDK.syncForTaoke != null)
            append(builder, "isSyncForTaoke", String.valueOf(AlibcTradeSDK.syncForTaoke));
        append(builder, "typeName", AlibcTradeSDK.typeName);
        append(builder, "channelName", AlibcTradeSDK.channelName);
        append(builder, "isvVersion", AlibcTradeSDK.isvVersion);

        String clientPackage = "tmall".equals(showParams.getClientType()) ? "com.tmall.wireless" : "com.taobao.taobao";
        Uri uri = builder.build();
        Intent client = new Intent(Intent.ACTION_VIEW, uri).setPackage(clientPackage);
        if (activity.getPackageManager().resolveActivity(client, 0) != null) {
            append(builder, "backUrl", showParams.getBackUrl());
            activity.startActivity(client.setData(builder.build()));
        } else if (showParams.getOpenType() == OpenType.Native) {
            switch (showParams.getNativeOpenFailedMode()) {
                case AlibcNativeFailModeJumpH5:
                    openH5(activity, uri, webView, webViewClient, webChromeClient);
                    break;
                case AlibcNativeFailModeJumpBROWER:
                    openH5(activity, uri, null, null, null);
                    break;
                case AlibcNativeFailModeJumpDOWNLOAD:
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + clientPackage)));
                    break;
                default:
                    callback.onFailure(3, clientPackage + " is not installed");
                    return;
            }
        } else {
            openH5(activity, uri, webView, webViewClient, webChromeClient);
        }
        callback.onTradeSuccess(new AlibcTradeResult());
    }

    private static void openH5(Activity activity, Uri uri, WebView webView, WebViewClient webViewClient,
                               WebChromeClient webChromeClient) {
        if (webView == null) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            return;
        }
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        webView.loadUrl(uri.toString());
    }

    private static void append(Uri.Builder builder, String key, String value) {
        if (!TextUtils.isEmpty(value))
            builder.appendQueryParameter(key, value);
    }
}
