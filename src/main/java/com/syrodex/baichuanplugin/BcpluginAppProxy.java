/*
 * Starts the trade SDK when the host application is created, using the BEFORE_CALL_API strategy.
 * Success or failure is reported only as a short toast shown on the application context.
 */
package com.syrodex.baichuanplugin;

import android.app.Application;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;

import io.dcloud.weex.AppHookProxy;

public class BcpluginAppProxy implements AppHookProxy {
    @Override
    public void onCreate(final Application application) {
        Log.i("BcpluginAppProxy","初始化阶段中。。。。");
        /******************************百川初始化调用**********************************/
        AlibcTradeSDK.init(application, new AlibcTradeInitCallback() {
            @Override
            public void onSuccess() {
                Toast.makeText(application, "初始化成功", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onFailure(int code, String msg) {
                // The SDK error code and message are not shown or logged; only a fixed text
                // appears.
                Toast.makeText(application, "初始化失败", Toast.LENGTH_SHORT).show();
            }
        }, AlibcTradeSDK.InitStrategy.BEFORE_CALL_API);
        /******************************百川初始化调用**********************************/
    }
}
