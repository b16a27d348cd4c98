/*
 * Bridges uni-app JavaScript calls to the trade SDK: each exposed method reads its arguments from
 * a JSON object and replies through its callback with a JSON object. init starts the SDK, login
 * and logout show the SDK login flow, and the two open methods build show and affiliate options
 * with BaichuanBuild before asking the SDK to open a page by URL or by page type. openWebview
 * instead hands the raw options to WebViewActivity as Intent extras. The only shared state is
 * userInfo: a successful login writes it, getUserInfo reads it and destroy clears it. The string
 * constants are the JSON keys used by the JS side; several of them are also Intent extra names or
 * keys in the affiliate map.
 */
package com.syrodex.baichuanplugin;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.util.Log;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.AlibcTradeSDK;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeInitCallback;
import com.alibaba.baichuan.android.trade.page.AlibcBasePage;
import com.alibaba.baichuan.android.trade.page.AlibcDetailPage;
import com.alibaba.baichuan.android.trade.page.AlibcMyCartsPage;
import com.alibaba.baichuan.android.trade.page.AlibcShopPage;
import com.alibaba.baichuan.trade.biz.AlibcTradeCallback;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.baichuan.trade.biz.login.AlibcLoginCallback;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKEngine;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 基于百川sdk来封装的
 * <p>
 * uni-app module that exposes the trade SDK to JS. Replies go through the callback as JSON
 * with "type" set to "ok" or "error". When the instance context is not an Activity, the open
 * and setter methods do nothing and never call back.
 */

public class BcModule extends WXSDKEngine.DestroyableModule {

    private static final String TAG = "BcModule";

    /**
     * Key whose integer value selects the page in openByCode, compared against the PageType
     * constants.
     */
    public static String PAGE_TYPE = "page_type";

    public static String ITEM_ID = "item_id";
    public static String SHOP_Id = "shop_id";
    public static String ADZONE_ID = "adzoneId";

    public static String BACK_URL = "back_url";
    public static String ALIBC_FAIL_MODE_TYPE = "alibcFailModeType";
    public static String CLIENT_TYPE = "client_type";
    public static String OPEN_TYPE = "open_type";
    public static String PID = "pid";
    public static String UNION_ID = "unionId";
    public static String SUB_PID = "subPid";
    public static String TAOKE_APP_KEY = "taokeAppkey";

    public static String SELLER_ID = "sellerId";

    /**
     * Read by openByCode, and also used through BaichuanBuild.extraStrs as the keys under which
     * the extra values are stored in the affiliate map.
     */
    public static String EXTRA_PARAMS1 = "extraParams1";
    public static String EXTRA_PARAMS2 = "extraParams2";
    public static String EXTRA_PARAMS3 = "extraParams3";
    public static String EXTRA_PARAMS4 = "extraParams4";
    public static String EXTRA_PARAMS5 = "extraParams5";

    /**
     * Serves as the JSON key for the target address and also as the Intent extra name set by
     * openWebview.
     */
    public static String URL = "url";

    //手淘内核初始化
    public static String IS_SYNC_FOR_TAOKE = "isSyncForTaoke";
    public static String TYPE_NAME = "typeName";
    public static String CHANNEL_NAME = "channelName";
    public static String ISV_VERSION = "isvVersion";
    /**
     * Holds the reply of the last successful login; it is null until a login succeeds and again
     * after destroy.
     */
    private JSONObject userInfo;


    @Override
    public void onActivityCreate() {
        Log.i(TAG, "百川插件类开始进行处理");
        super.onActivityCreate();
    }

    @UniJSMethod(uiThread = true)
    public void init(JSONObject params, final UniJSCallback jsCallback) {
        /******************************百川初始化调用**********************************/
        Log.i(TAG, "unid调用百川初始化开始");
        // The application context is checked before use.
        if (mWXSDKInstance.getContext().getApplicationContext() == null) {
            // Replies with an error and does not start the SDK when no application context is
            // available.
            JSONObject callbm = new JSONObject();
            callbm.put("type", "error");
            callbm.put("msg", "百川初始化无效的Application Context");
            jsCallback.invoke(callbm);
            Log.i(TAG, "百川初始化无效的Application Context");
        } else {
            try {
                // The application context is cast to Application for the SDK and the INIT strategy
                // is passed here, while BcpluginAppProxy starts the SDK with BEFORE_CALL_API when
                // the app is created.
                AlibcTradeSDK.init((Application) mWXSDKInstance.getContext().getApplicationContext(), new AlibcTradeInitCallback() {
                    @Override
                    public void onSuccess() {
                        Log.i(TAG, "百川初始化成功但是没有返回信息");
                        JSONObject callbm = new JSONObject();
                        callbm.put("type", "ok");
                        callbm.put("msg", "初始化成功");
                        // Each of the two SDK callbacks sends one reply; the catch below covers
                        // anything init throws synchronously, including a failed cast.
                        jsCallback.invoke(callbm);
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        Log.i(TAG, "百川初始化失败也没有返回信息");
                        JSONObject callbm = new JSONObject();
                        callbm.put("type", "error");
                        callbm.put("msg", "初始化失败");
                        // The SDK error code is passed through so the JS side can tell failure
                        // causes apart.
                        callbm.put("code", code);
                        jsCallback.invoke(callbm);
                    }
                }, AlibcTradeSDK.InitStrategy.INIT);
            } catch (Throwable e) {
                // Throwable is caught so that errors from the SDK call, and not only exceptions,
                // still produce an error reply instead of leaving the bridge call.
                Log.e(TAG, "百川初始化异常: " + e.getMessage(), e);
                JSONObject callbm = new JSONObject();
                callbm.put("type", "error");
                callbm.put("msg", "初始化异常: " + e.getMessage());
                jsCallback.invoke(callbm);
            }
        }


        /******************************百川初始化调用**********************************/
    }

    @UniJSMethod(uiThread = true)
    public void login(JSONObject params, final UniJSCallback jsCallback) {
        // Shows the SDK login screen; the reply arrives later through the SDK callback, not when
        // this method returns.
        Log.i(TAG, "百川开始进行登录动作");

        AlibcLogin.getInstance().showLogin(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                Log.i(TAG, "百川登录成功");

                JSONObject callbm = new JSONObject();
                callbm.put("type", "ok");
                // openId goes out under the key "username"; the whole reply, including type "ok",
                // is kept in userInfo so that getUserInfo can return it later.
                callbm.put("username", openId);
                callbm.put("result", loginResult);
                callbm.put("nickname", nickName);
                userInfo = callbm;
                jsCallback.invoke(callbm);
            }

            @Override
            public void onFailure(int code, String msg) {
                Log.i(TAG, "百川登录失败");

                JSONObject callbm = new JSONObject();
                callbm.put("type", "error");
                // Code and message are joined into one msg string; for example, code 10 with
                // message "x" gives "code:10=========x".
                callbm.put("msg", "code:" + code + "=========" + msg);
                jsCallback.invoke(callbm);
            }
        });
    }

    @UniJSMethod(uiThread = true)
    public void logout(JSONObject params, final UniJSCallback jsCallback) {
        // Logging out leaves userInfo as it is, so getUserInfo still returns the last login reply
        // afterwards.
        AlibcLogin.getInstance().logout(new AlibcLoginCallback() {
            @Override
            public void onSuccess(int loginResult, String openId, String nickName) {
                Log.i(TAG, "登出成功");

                JSONObject callbm = new JSONObject();
                callbm.put("type", "ok");
                // For example, openId "u1" with nickname "n" gives msg "u1======n".
                callbm.put("msg", openId + "======" + nickName);
                jsCallback.invoke(callbm);
            }

            /**
             * @param code
             *            错误码
             * @param msg
             *            错误信息
             */
            @Override
            public void onFailure(int code, String msg) {
                Log.i(TAG, "登录失败");
                JSONObject callbm = new JSONObject();
                callbm.put("type", "error");
                callbm.put("msg", "code:" + code + "========" + msg);
                jsCallback.invoke(callbm);
            }
        });
    }

    /**
     * 基于url的打开方式
     *
     * @param params
     */
    @UniJSMethod(uiThread = true)
    public void openByUrl(JSONObject params, final UniJSCallback jsCallback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            //配置淘客参数
            BaichuanBuild build = new BaichuanBuild(null)
                    .setAlibcFailModeType(Utils.checkNullToEmptyAndToStr(params.getString(ALIBC_FAIL_MODE_TYPE)))
                    .setBackUrl(Utils.checkNullToEmptyAndToStr(params.getString(BACK_URL)))
                    .setClientType(Utils.checkNullToEmptyAndToStr(params.getString(CLIENT_TYPE)))
                    .setOpenType(Utils.checkNullToEmptyAndToStr(params.getString(OPEN_TYPE)))
                    .setTaokeParamsPid(Utils.checkNullToEmptyAndToStr(params.getString(PID)));

            // The SDK's own extra map stays empty here. Only fail mode, back URL, client type,
            // open type and pid come from params, so union id, sub pid, adzone and extras are
            // empty in the affiliate object.
            Map<String, String> exParams = new HashMap<String, String>();
            // The URL is read through Utils, so a missing key is sent as an empty string, not
            // null.
            AlibcTrade.openByUrl((Activity) mWXSDKInstance.getContext(), "", Utils.checkNullToEmptyAndToStr(params.getString(BcModule.URL)),
                    null, new WebViewClient(), new WebChromeClient(), build.buildShowParams(), build.buildAlibcTaokeParams(), exParams,
                    new AlibcTradeCallback() {
                        @Override
                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                            //跳转成功回调
                            JSONObject callbm = new JSONObject();
                            callbm.put("type", "ok");
                            // The SDK result object is placed in the reply as it is.
                            callbm.put("msg", tradeResult);
                            jsCallback.invoke(callbm);

                        }

                        /**
                         * @param code
                         *            错误码
                         * @param msg
                         *            错误信息
                         */
                        @Override
                        public void onFailure(int code, String msg) {
                            JSONObject callbm = new JSONObject();
                            callbm.put("type", "error");
                            // Only the message is returned; unlike login, this failure reply does
                            // not include the code.
                            callbm.put("msg", msg);
                            jsCallback.invoke(callbm);
                        }
                    });
        }

    }

    @UniJSMethod(uiThread = true)
    public void openByCode(JSONObject params, final UniJSCallback jsCallback) {


        if (mWXSDKInstance.getContext() instanceof Activity) {
            // The page stays null and bizCode stays "" for any page_type other than 1, 2 or 3, and
            // the builder then records AlibcOtherPage.
            AlibcBasePage alibcBasePage = null; //1 代表detailpage  2代表shop page  3代表cartnpage  其他为null
            String bizCode = "";
            Integer pageTypeInd = params.getInteger(BcModule.PAGE_TYPE);
            // pageTypeInd is an Integer that is unboxed for this comparison, so page_type has to
            // be present; a missing key makes the unboxing throw NullPointerException.
            if (pageTypeInd == PageType.AlibcDetailPage) { //page_type==detail时
                String itemId = params.getString(BcModule.ITEM_ID);
                alibcBasePage = new AlibcDetailPage(Utils.checkNullToEmptyAndToStr(itemId));
                // bizCode names the page kind for the SDK. For example, page_type 2 with shop_id
                // "123" opens AlibcShopPage("123") with bizCode "shop".
                bizCode = "detail";
            } else if (pageTypeInd == PageType.AlibcShopPage) { //page_type==shop时
                String shopId = params.getString(BcModule.SHOP_Id);
                alibcBasePage = new AlibcShopPage(Utils.checkNullToEmptyAndToStr(shopId));
                bizCode = "shop";
            } else if (pageTypeInd == PageType.AlibcMyCartPage) { //page_type==cartn时
                alibcBasePage = new AlibcMyCartsPage();
                bizCode = "mycart";
            }

            //配置淘客参数
            BaichuanBuild build = new BaichuanBuild(alibcBasePage)
                    .setAlibcFailModeType(Utils.checkNullToEmptyAndToStr(params.getString(ALIBC_FAIL_MODE_TYPE)))
                    .setBackUrl(Utils.checkNullToEmptyAndToStr(params.getString(BACK_URL)))
                    .setClientType(Utils.checkNullToEmptyAndToStr(params.getString(CLIENT_TYPE)))
                    .setOpenType(Utils.checkNullToEmptyAndToStr(params.getString(OPEN_TYPE)))
                    .setTaokeParamsPid(Utils.checkNullToEmptyAndToStr(params.getString(PID)))
                    .setTaokeParamsUnionId(Utils.checkNullToEmptyAndToStr(params.getString(UNION_ID)))
                    .setTaokeParamsSubPid(Utils.checkNullToEmptyAndToStr(params.getString(SUB_PID)))
                    .setTaokeParamsAdzoneId(Utils.checkNullToEmptyAndToStr(params.getString(ADZONE_ID)))
                    .setTaokeParamsTaokeAppkey(Utils.checkNullToEmptyAndToStr(params.getString(TAOKE_APP_KEY)))
                    .setSellerId(params.getString(SELLER_ID))
                    .setExtraParams(params.getString(EXTRA_PARAMS1), params.getString(EXTRA_PARAMS2), params.getString(EXTRA_PARAMS3), params.getString(EXTRA_PARAMS4), params.getString(BcModule.EXTRA_PARAMS5));


            // Unlike openByUrl, every affiliate field is read here; the seller id and the five
            // extras skip the null conversion, so a missing key becomes a null value in the
            // affiliate map.
            Map<String, String> exParams = new HashMap<String, String>();

            // The page built above is passed together with its bizCode, and the show and affiliate
            // settings both come from the same builder.
            AlibcTrade.openByBizCode((Activity) mWXSDKInstance.getContext(), alibcBasePage, null,
                    new WebViewClient(), new WebChromeClient(), bizCode,
                    build.buildShowParams(), //配置打开方式
                    build.buildAlibcTaokeParams(), //配置淘客参数
                    exParams, new AlibcTradeCallback() { //扩展参数
                        @Override
                        public void onTradeSuccess(AlibcTradeResult tradeResult) {
                            //打开电商组件页面成功回调
                            JSONObject callbm = new JSONObject();
                            callbm.put("type", "ok");
                            callbm.put("msg", tradeResult);
                            jsCallback.invoke(callbm);
                        }

                        /**
                         * @param code 错误码
                         * @param msg  错误信息
                         */
                        @Override
                        public void onFailure(int code, String msg) {
                            JSONObject callbm = new JSONObject();
                            callbm.put("type", "error");
                            callbm.put("msg", msg);
                            // The failure reply carries only the SDK message, with no code.
                            jsCallback.invoke(callbm);
                        }
                    });
        }

    }

    @UniJSMethod(uiThread = true)
    public void openWebview(JSONObject params, final UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            //暴露接口，提供接口调用WebViewActivity

            Intent intent = new Intent(mWXSDKInstance.getContext(), WebViewActivity.class);
            /******************************页面配置**********************************/
            intent.putExtra(BcModule.URL, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.URL)));
            /******************************ShowParams**********************************/
            // 唤端失败时fallback的方式
            intent.putExtra(BcModule.ALIBC_FAIL_MODE_TYPE, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.ALIBC_FAIL_MODE_TYPE)));
            //返回方式
            intent.putExtra(BcModule.BACK_URL, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.BACK_URL)));
            //客户端类型
            intent.putExtra(BcModule.CLIENT_TYPE, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.CLIENT_TYPE)));
            /******************************AlibcShowParams**********************************/
            intent.putExtra(BcModule.OPEN_TYPE, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.OPEN_TYPE)));
            // This is the last of six extras; each one is read through Utils, so a missing key is
            // sent as an empty string, and affiliate fields other than pid are not forwarded.
            intent.putExtra(BcModule.PID, Utils.checkNullToEmptyAndToStr(params.getString(BcModule.PID)));
            /******************************AlibcShowParams**********************************/


            mWXSDKInstance.getContext().startActivity(intent);
        }

    }

    @UniJSMethod(uiThread = true)
    public void getUserInfo(JSONObject params, final UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // Sends the stored login reply, or null when no login has succeeded since the module
            // was created or last destroyed.
            callback.invoke(userInfo);
        }

    }







    /***********************手淘内核增强初始化----start*************************/
    @UniJSMethod(uiThread = true)
    public void setIsSyncForTaoke(JSONObject params, final UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            AlibcTradeSDK.setSyncForTaoke(params.getBoolean(BcModule.IS_SYNC_FOR_TAOKE));
            // The reply only confirms that the call was made; it carries no result from the SDK,
            // as in the two setters below.
            JSONObject callbm = new JSONObject();
            callbm.put("type", "ok");
            callbm.put("msg", "已调用方法==》setIsSyncForTaoke()");
            callback.invoke(callbm);
        }
    }

    @UniJSMethod(uiThread = true)
    public void setChannel(JSONObject params, final UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // Both values are passed as read, so a missing key is passed as null.
            AlibcTradeSDK.setChannel(params.getString(BcModule.TYPE_NAME), params.getString(BcModule.CHANNEL_NAME));
            JSONObject callbm = new JSONObject();
            callbm.put("type", "ok");
            callbm.put("msg", "已调用方法==》setChannel()");
            callback.invoke(callbm);
        }
    }

    @UniJSMethod(uiThread = true)
    public void setISVVersion(JSONObject params, final UniJSCallback callback) {
        if (mWXSDKInstance.getContext() instanceof Activity) {
            // A missing key is passed as null, since this value skips the Utils conversion.
            AlibcTradeSDK.setISVVersion(params.getString(BcModule.ISV_VERSION));
            JSONObject callbm = new JSONObject();
            callbm.put("type", "ok");
            callbm.put("msg", "已调用方法==》setISVVersion()");
            callback.invoke(callbm);
        }

    }

    /***********************手淘内核增强初始化----end*************************/

    @Override
    public void destroy() {
        // Drops the stored login reply, so getUserInfo returns null after this.
        if (userInfo != null)
            userInfo = null;
    }

}
