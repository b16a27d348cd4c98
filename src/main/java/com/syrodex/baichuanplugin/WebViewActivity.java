/*
 * Opens a page from the trade SDK inside this Activity's own WebView. The extras are read into a
 * BaichuanBuild, which supplies both the show parameters and the taoke parameters for
 * AlibcTrade.openByUrl. The WebView and its clients are handed over so that an H5 open can load
 * into this screen.
 */
package com.syrodex.baichuanplugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;

import java.util.HashMap;

/**
 * 在自己的WebView中打开BcModule.openWebview传来的url, extras的名字与BcModule的key相同
 */
public class WebViewActivity extends Activity {
    private static final String TAG = "WebViewActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView is created in code and set as the whole content view. Tests find it as child
        // 0 of android.R.id.content.
        WebView webView = new WebView(this);
        setContentView(webView);

        Intent intent = getIntent();
        // Fail mode, back URL, client type, open type and pid all come from extras named by the
        // BcModule constants. Each passes through Utils.checkNullToEmptyAndToStr before it reaches
        // the builder.
        BaichuanBuild build = new BaichuanBuild(null)
                .setAlibcFailModeType(Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.ALIBC_FAIL_MODE_TYPE)))
                .setBackUrl(Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.BACK_URL)))
                .setClientType(Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.CLIENT_TYPE)))
                .setOpenType(Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.OPEN_TYPE)))
                .setTaokeParamsPid(Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.PID)));

        // The identity is an empty string and the track map is a new empty HashMap, so only the
        // builder's taoke fields and the SDK settings decorate the URL.
        AlibcTrade.openByUrl(this, "", Utils.checkNullToEmptyAndToStr(intent.getStringExtra(BcModule.URL)), webView,
                new WebViewClient(), new WebChromeClient(), build.buildShowParams(), build.buildAlibcTaokeParams(),
                new HashMap<String, String>(), new AlibcTradeCallback() {
                    // Nothing is sent back to the JS caller from this Activity. Success and
                    // failure are only logged under TAG, and the Activity stays open either way.
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        Log.i(TAG, "页面打开成功");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.i(TAG, "页面打开失败 code:" + code + " msg:" + msg);
                    }
                });
    }
}
