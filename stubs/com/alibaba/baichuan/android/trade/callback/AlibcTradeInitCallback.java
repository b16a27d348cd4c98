// Stand-in for the Taobao trade SDK (served by no registry): the answer to AlibcTradeSDK.init.
package com.alibaba.baichuan.android.trade.callback;

public interface AlibcTradeInitCallback {
    void onSuccess();

    void onFailure(int code, String msg);
}
