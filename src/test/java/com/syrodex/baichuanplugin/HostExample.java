/*
 * Runs the host's start-up under Robolectric, then replays a text file of calls against one
 * BcModule on the entry Activity, printing logs, replies and every Intent started. A line is
 * either "account OPENID [NICK]", "destroy", or a method name followed by its JSON. After each
 * line the main looper is drained. Any started Activity in the app's own package is launched, and
 * its WebView URL is printed when its first content child is a WebView.
 */
package com.syrodex.baichuanplugin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alibaba.baichuan.trade.biz.login.AlibcLogin;
import com.alibaba.fastjson.JSON;
import com.taobao.weex.WXSDKInstance;

import io.dcloud.feature.uniapp.annotation.UniJSMethod;
import io.dcloud.feature.uniapp.bridge.UniJSCallback;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.TreeSet;

/**
 * Does the uni-app host's part: the Application from the manifest, the hook class, the module on
 * the entry Activity, and the JS calls read from the file named by -Dcalls (see README).
 * Runs only when named: mvn test -Dtest=HostExample -Dcalls=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        // Logs written while the Application was created are printed first. Setting
        // ShadowLog.stream then echoes later logs as they happen.
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            System.out.println("log " + item.tag + ": " + item.msg);
        ShadowLog.stream = System.out;

        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getName());
        new BcpluginAppProxy().onCreate(app);
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        // The entry Activity is started one second after the app starts. Without this wait
        // getNextStartedActivity returns null and launch would fail.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent main = shadowOf(app).getNextStartedActivity();
        System.out.println("started: " + describe(main));
        Activity activity = launch(main);

        BcModule module = new BcModule();
        module.mWXSDKInstance = new WXSDKInstance(activity);
        module.onActivityCreate();
        UniJSCallback callback = data -> System.out.println("reply: " + JSON.toJSONString(data));

        // The file path comes from -Dcalls and otherwise defaults to example-calls.txt, resolved
        // against the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls", "example-calls.txt")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#"))
                continue;
            System.out.println("\n> " + line);
            // The limit of 3 lets a nickname contain spaces. Method arguments are cut from the
            // whole line after the name, so spaces inside the JSON survive.
            String[] words = line.split("\\s+", 3);
            if (words[0].equals("account")) {
                // A missing nickname becomes "".
                AlibcLogin.getInstance().setLoginAccount(words[1], words.length > 2 ? words[2] : "");
            } else if (words[0].equals("destroy")) {
                module.destroy();
            } else {
                call(module, words[0], line.substring(words[0].length()).trim(), callback);
            }
            // Runs posted work before Intents are collected, so anything a call posts is seen on
            // the same line.
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent intent; (intent = shadowOf(activity).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + describe(intent));
                // Only explicit Intents aimed at this app are launched. Views of external URLs,
                // such as a browser or market Intent, are just printed.
                if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                    Activity page = launch(intent);
                    ViewGroup content = page.findViewById(android.R.id.content);
                    if (content.getChildCount() > 0 && content.getChildAt(0) instanceof WebView)
                        System.out.println("WebView loaded: " + shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());
                }
            }
        }
    }

    private static void call(BcModule module, String name, String json, UniJSCallback callback) throws Exception {
        for (Method method : BcModule.class.getMethods()) {
            if (method.getName().equals(name) && method.isAnnotationPresent(UniJSMethod.class)) {
                method.invoke(module, JSON.parseObject(json.isEmpty() ? "{}" : json), callback);
                return;
            }
        }
        System.out.println("no @UniJSMethod named " + name);
    }

    /**
     * Needs an explicit component whose class is on the test classpath. An Intent with no
     * component would throw a NullPointerException here.
     */
    private static Activity launch(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Names the component class, or else the action. Extras are listed sorted by key through a
     * TreeSet so the output is stable from run to run.
     */
    private static String describe(Intent intent) {
        StringBuilder text = new StringBuilder(intent.getComponent() != null
                ? intent.getComponent().getClassName() : intent.getAction());
        if (intent.getPackage() != null)
            text.append(" package=").append(intent.getPackage());
        if (intent.getData() != null)
            text.append(" data=").append(intent.getData());
        if (intent.getExtras() != null)
            for (String key : new TreeSet<>(intent.getExtras().keySet()))
                text.append(' ').append(key).append('=').append(intent.getExtras().get(key));
        return text.toString();
    }
}
