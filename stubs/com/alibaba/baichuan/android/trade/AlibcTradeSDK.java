// Stand-in for the Taobao trade SDK (served by no registry): its start-up and the settings that
// every page opened afterwards carries (see AlibcTrade).
package com.alibaba.baichuan.android.trade;

import android.app.Application;

import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

public class AlibcTradeSDK {
    public enum InitStrategy {BEFORE_CALL_API, INIT}

    static boolean ready;
    static Boolean syncForTaoke;
    static String typeName, channelName, isvVersion;

    public static void init(Application application, AlibcTradeInitCallback callback, InitStrategy strategy) {
        if (application == null) {
            callback.onFailure(1, "application is null");
            return;
        }
        ready = true;
        callback.onSuccess();
    }

    public static void setSyncForTaoke(boolean isSyncForTaoke) {
        syncForTaoke = isSyncForTaoke;
    }

    public static void setChannel(String typeName, String channelName) {
        AlibcTradeSDK.typeName = typeName;
        AlibcTradeSDK.channelName = channelName;
    }

    public static void setISVVersion(String isvVersion) {
        AlibcTradeSDK.isvVersion = isvVersion;
    }
}
