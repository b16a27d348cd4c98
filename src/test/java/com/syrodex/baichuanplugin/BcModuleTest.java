/*
 * Drives BcModule's JS methods the way the host calls them and collects every callback argument in
 * one list. Each test checks the reply JSON and the Intents the entry Activity starts, which the
 * AlibcTrade code in this build produces by adding query parameters and choosing client, browser,
 * WebView or market. setUp must start the SDK before any module call, because AlibcTrade.openByUrl
 * fails with code 1 while the SDK is not ready. Tests read replies by index, so the order of calls
 * inside a test fixes what each index holds.
 */
package com.syrodex.baichuanplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.taobao.weex.WXSDKInstance;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import uni.UNI996F7C0.MyPandoraEntry;

/**
 * The module as the uni-app host joins it: SDK started by the hook class, module on an instance of
 * the app's entry Activity, replies caught from the JS callback.
 */
@RunWith(RobolectricTestRunner.class)
public class BcModuleTest {
    /**
     * Holds every reply in arrival order, including null entries. For example, getUserInfo before
     * login adds null.
     */
    private final List<Object> replies = new ArrayList<>();
    private Application app;
    private Activity activity;
    private BcModule module;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Runs the hook class's SDK start before the Activity and module exist, so later opens
        // find the SDK ready and the toast is already shown.
        new BcpluginAppProxy().onCreate(app);
        // The Activity is built and set up by Robolectric so that its shadow records each
        // startActivity call for nextStarted to read.
        activity = Robolectric.buildActivity(MyPandoraEntry.class).setup().get();
        module = moduleOn(activity);
    }

    /**
     * Sets mWXSDKInstance directly and then calls onActivityCreate. The context given here decides
     * whether the module sees an Activity: aModuleOutsideAnActivityDoesNothing passes the
     * Application instead.
     */
    private static BcModule moduleOn(android.content.Context context) {
        BcModule module = new BcModule();
        module.mWXSDKInstance = new WXSDKInstance(context);
        module.onActivityCreate();
        return module;
    }

    /**
     * Casts the newest reply. An empty list throws IndexOutOfBoundsException, and a null reply
     * comes back as null.
     */
    private JSONObject lastReply() {
        return (JSONObject) replies.get(replies.size() - 1);
    }

    /**
     * getNextStartedActivity removes the Intent it returns, so successive calls walk the queue.
     * Null means nothing more was started, which tests use to prove that no page opened.
     */
    private Intent nextStarted() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void sdkIsStartedByTheHookClass() {
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void initRepliesOkAndAMissingApplicationContextIsAnError() {
        // AlibcTradeSDK.init in this build reports onFailure for a null application. The test
        // expects that failure to arrive as type "error" from a module whose context hands out no
        // application context.
        module.init(new JSONObject(), replies::add);
        assertEquals(JSON.parseObject("{\"type\":\"ok\",\"msg\":\"初始化成功\"}"), lastReply());

        moduleOn(new ContextWrapper(app) {
            @Override
            public android.content.Context getApplicationContext() {
                return null;
            }
        }).init(new JSONObject(), replies::add);
        assertEquals("error", lastReply().getString("type"));
    }

    /**
     * Replies trace as follows. Index 0 is null, from getUserInfo before login. Index 1 is the
     * login reply. Index 2 must be that very object (assertSame), so the module keeps the login
     * reply and returns it. After destroy, index 3 is null again.
     */
    @Test
    public void loginIsKeptForGetUserInfoUntilDestroy() {
        AlibcLogin.getInstance().setLoginAccount("open-1", "nick-1");
        module.getUserInfo(new JSONObject(), replies::add);
        assertNull(replies.get(0));

        module.login(new JSONObject(), replies::add);
        assertEquals(JSON.parseObject("{\"type\":\"ok\",\"username\":\"open-1\",\"result\":0,\"nickname\":\"nick-1\"}"),
                lastReply());
        module.getUserInfo(new JSONObject(), replies::add);
        assertSame(replies.get(1), lastReply());

        module.destroy();
        module.getUserInfo(new JSONObject(), replies::add);
        assertNull(replies.get(3));
    }

    @Test
    public void loginWithoutAnAccountAndLogoutWhenSignedOutAreErrors() {
        AlibcLogin.getInstance().setLoginAccount(null, null);
        module.login(new JSONObject(), replies::add);
        assertEquals("error", lastReply().getString("type"));
        // The error text is expected to begin with code 10003 followed by a run of '=' signs.
        assertTrue(lastReply().getString("msg").startsWith("code:10003========="));
        module.logout(new JSONObject(), replies::add);
        assertEquals("error", lastReply().getString("type"));
    }

    @Test
    public void logoutRepliesWithTheSignedOutAccount() {
        AlibcLogin.getInstance().setLoginAccount("open-2", "nick-2");
        module.login(new JSONObject(), replies::add);
        module.logout(new JSONObject(), replies::add);
        // The logout message joins the open id and nickname with six '=' signs.
        assertEquals(JSON.parseObject("{\"type\":\"ok\",\"msg\":\"open-2======nick-2\"}"), lastReply());
    }

    @Test
    public void openByUrlOpensTheUrlWithThePid() {
        module.openByUrl(JSONObject.parseObject("{\"url\":\"https://a.example/x\",\"pid\":\"mm_1\",\"open_type\":\"Auto\"}"),
                replies::add);
        assertEquals("ok", lastReply().getString("type"));
        Intent opened = nextStarted();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertNull(opened.getPackage());
        assertTrue(opened.getDataString().startsWith("https://a.example/x?pid=mm_1"));

        // An empty URL is expected to fail. AlibcTrade.openByUrl rejects it with code 2 before
        // building any Intent, so nextStarted is null.
        module.openByUrl(JSONObject.parseObject("{\"url\":\"\"}"), replies::add);
        assertEquals("error", lastReply().getString("type"));
        assertNull(nextStarted());
    }

    private Intent openNative(String clientType, String failMode) {
        JSONObject params = new JSONObject();
        params.put("url", "https://a.example/x");
        params.put("open_type", "Native");
        params.put("client_type", clientType);
        params.put("alibcFailModeType", failMode);
        params.put("back_url", "back://");
        module.openByUrl(params, replies::add);
        return nextStarted();
    }

    @Test
    public void showParamsDecideWhereAPageOpens() {
        // With no client installed, mode NONE reaches the default branch and fails with code 3, so
        // nothing starts. An unrecognised mode name is also expected to give an error and start
        // nothing.
        assertNull(openNative("", "AlibcNativeFailModeNONE"));
        assertEquals("error", lastReply().getString("type"));
        assertNull(openNative("taobao", "no such mode"));
        assertEquals("error", lastReply().getString("type"));

        assertTrue(openNative("", "AlibcNativeFailModeJumpBROWER").getDataString().startsWith("https://a.example/x"));
        assertEquals("ok", lastReply().getString("type"));
        // The market package comes from client_type. Only "tmall" maps to com.tmall.wireless, so
        // an empty client type gives com.taobao.taobao.
        assertEquals("market://details?id=com.taobao.taobao", openNative("", "AlibcNativeFailModeJumpDOWNLOAD").getDataString());
        assertEquals("market://details?id=com.tmall.wireless", openNative("tmall", "AlibcNativeFailModeJumpDOWNLOAD").getDataString());

        // an unknown open_type keeps Auto, which opens the page without the client
        module.openByUrl(JSONObject.parseObject("{\"url\":\"https://a.example/x\",\"open_type\":\"Other\"}"), replies::add);
        assertTrue(nextStarted().getDataString().startsWith("https://a.example/x"));

        // Registers an Activity in the Taobao package with a VIEW filter for the https scheme, so
        // resolveActivity finds a client for https URLs. From here on, opens take the client
        // branch.
        ComponentName client = new ComponentName("com.taobao.taobao", "com.taobao.Browser");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(client);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("https");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(client, filter);
        Intent toClient = openNative("", "AlibcNativeFailModeNONE");
        assertEquals("com.taobao.taobao", toClient.getPackage());
        // backUrl is appended only on the client branch, after resolveActivity succeeds, so
        // earlier browser and market Intents never carry it.
        assertEquals("back://", toClient.getData().getQueryParameter("backUrl"));
    }

    @Test
    public void openByCodeOpensEachPageWithItsTaokeFields() {
        // Page type 1 is the item detail page. Its URL already holds id=42, and the other fields
        // are appended after it. Keys that were not sent, such as extraParams2, are absent because
        // AlibcTrade skips empty values.
        module.openByCode(JSONObject.parseObject("{\"page_type\":1,\"item_id\":\"42\",\"pid\":\"mm_1\",\"unionId\":\"u\","
                + "\"subPid\":\"s\",\"adzoneId\":\"a\",\"taokeAppkey\":\"k\",\"sellerId\":\"seller\","
                + "\"extraParams1\":\"e1\",\"extraParams5\":\"e5\"}"), replies::add);
        assertEquals("ok", lastReply().getString("type"));
        Uri item = nextStarted().getData();
        // Compares only the part before '?', since everything after it is query parameters.
        assertEquals("https://item.taobao.com/item.htm", item.toString().substring(0, item.toString().indexOf('?')));
        String[][] fields = {{"id", "42"}, {"pid", "mm_1"}, {"unionId", "u"}, {"subPid", "s"}, {"adzoneId", "a"},
                {"taokeAppkey", "k"}, {"sellerId", "seller"}, {"extraParams1", "e1"}, {"extraParams5", "e5"}};
        for (String[] field : fields)
            assertEquals(field[0], field[1], item.getQueryParameter(field[0]));
        assertNull(item.getQueryParameter("extraParams2"));

        module.openByCode(JSONObject.parseObject("{\"page_type\":2,\"shop_id\":\"7\"}"), replies::add);
        Uri shop = nextStarted().getData();
        assertEquals("7", shop.getQueryParameter("shop_id"));
        // No pid was sent, and AlibcTrade appends nothing for an empty value, so only the shop_id
        // already in the page URL remains.
        assertNull(shop.getQueryParameter("pid"));
        module.openByCode(JSONObject.parseObject("{\"page_type\":3}"), replies::add);
        assertEquals("/mlapp/cart.html", nextStarted().getData().getPath());

        // An unknown page_type is expected to reply with an error and start no Activity.
        module.openByCode(JSONObject.parseObject("{\"page_type\":4}"), replies::add);
        assertEquals("error", lastReply().getString("type"));
        assertNull(nextStarted());
    }

    @Test
    public void openWebviewOpensTheUrlInItsOwnWebView() {
        module.openWebview(JSONObject.parseObject("{\"url\":\"https://a.example/w\",\"open_type\":\"Auto\",\"pid\":\"mm_1\"}"),
                replies::add);
        // openWebview is expected to send no reply. The only result is the explicit Intent to
        // WebViewActivity carrying its extras.
        assertTrue(replies.isEmpty());
        Intent intent = nextStarted();
        assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("mm_1", intent.getStringExtra(BcModule.PID));

        // Building WebViewActivity with that Intent runs its onCreate. With no client installed
        // and open type Auto, the pid-decorated URL loads into its own WebView instead of starting
        // a browser.
        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(shadowOf(webView).getLastLoadedUrl().startsWith("https://a.example/w?pid=mm_1"));
    }

    @Test
    public void settingsReachTheSdkAndTheNextPage() {
        // These settings are kept in static fields of AlibcTradeSDK and appended to every URL
        // opened afterwards, after the taoke fields. The boolean is appended as the string "true".
        module.setIsSyncForTaoke(JSONObject.parseObject("{\"isSyncForTaoke\":true}"), replies::add);
        module.setChannel(JSONObject.parseObject("{\"typeName\":\"0\",\"channelName\":\"ch\"}"), replies::add);
        module.setISVVersion(JSONObject.parseObject("{\"isvVersion\":\"1.2\"}"), replies::add);
        assertEquals(3, replies.size());
        for (Object reply : replies)
            assertEquals("ok", ((JSONObject) reply).getString("type"));

        module.openByCode(JSONObject.parseObject("{\"page_type\":3}"), replies::add);
        Uri page = nextStarted().getData();
        assertEquals("true", page.getQueryParameter("isSyncForTaoke"));
        assertEquals("0", page.getQueryParameter("typeName"));
        assertEquals("ch", page.getQueryParameter("channelName"));
        assertEquals("1.2", page.getQueryParameter("isvVersion"));
    }

    /**
     * With only the Application as context, none of these methods should reply or start anything.
     * init, login and logout are left out of this list.
     */
    @Test
    public void aModuleOutsideAnActivityDoesNothing() {
        BcModule outside = moduleOn(app);
        JSONObject params = JSONObject.parseObject("{\"url\":\"https://a.example/x\",\"page_type\":3,"
                + "\"isSyncForTaoke\":true,\"typeName\":\"0\",\"channelName\":\"ch\",\"isvVersion\":\"1.2\"}");
        outside.openByUrl(params, replies::add);
        outside.openByCode(params, replies::add);
        outside.openWebview(params, replies::add);
        outside.getUserInfo(params, replies::add);
        outside.setIsSyncForTaoke(params, replies::add);
        outside.setChannel(params, replies::add);
        outside.setISVVersion(params, replies::add);
        assertTrue(replies.isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
