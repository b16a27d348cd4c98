/*
 * Turns off font-compatibility processing through JVM system properties, then makes sure the entry
 * activity is opened once the application has been created. The properties are set twice: once in
 * a static block when the class loads, and again in onCreate before the parent's setup runs. After
 * super.onCreate, initializeAppDirectly stores a privacy-consent flag and runs a short core step.
 * It then posts startMainActivity to the main looper, which opens the entry activity only when the
 * process is in the foreground. Location permission checks through this object always answer
 * denied, and location service requests are routed through createLocationManagerProxy.
 */
package uni.UNI996F7C0;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import io.dcloud.application.DCloudApplication;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * 自定义 Application 类
 * 通过系统属性关闭字体兼容处理，并拦截位置相关的权限检查与服务
 */
public class CustomApplication extends DCloudApplication {
    /**
     * Only the lifecycle logs use this tag; the permission and location overrides log under the
     * literal "CustomApplication" instead.
     */
    private static final String TAG = "CustomApp";

    /**
     * The guard is set only at the end of initializeAppDirectly, after the launch is posted. An
     * exception before that point leaves it false, so onCreate's catch can run initialization
     * again.
     */
    private boolean isInitialized = false;
    /**
     * initializeAppDirectly posts the launch through it; created with the object, so the retry in
     * onCreate's catch has it even when super.onCreate throws.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    // 在类加载时立即设置字体兼容性属性
    static {
        // Runs once when the class loads, before any instance or onCreate exists. System
        // properties are process-wide strings, visible to any code that reads them with
        // System.getProperty.
        try {
            System.setProperty("androidx.core.graphics.fonts.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompat.enable", "false");
            System.setProperty("androidx.appcompat.widget.AppCompatTextView.disableFontProcessing", "true");
            System.setProperty("com.oneplus.theme.OpFontHelper.disable", "true");
            System.setProperty("com.oneplus.theme.OpFontHelperInjector.disable", "true");
            System.setProperty("com.oneplus.theme.disable", "true");
            System.setProperty("androidx.core.graphics.TypefaceCompatApi26Impl.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompatApi28Impl.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompat.disableCache", "true");
            System.setProperty("android.graphics.FontFamily.disable", "true");
            System.setProperty("android.graphics.FontFamily.constructor.disable", "true");
            Log.d(TAG, "静态块：字体兼容性已彻底禁用");
        } catch (Exception e) {
            Log.e(TAG, "静态块字体兼容性禁用失败", e);
        }
    }

    @Override
    public void onCreate() {
        // The order is properties first, then the parent's setup, then this app's initialization.
        // The launch posted at the end therefore sees a fully created parent.
        try {
            Log.d(TAG, "=== Application onCreate 开始 ===");

            // 彻底禁用字体兼容性
            disableFontCompatibility();

            // 先调用父类初始化
            super.onCreate();
            Log.d(TAG, "=== 父类初始化完成 ===");

            // 在调用父类后执行初始化
            initializeAppDirectly();

            Log.d(TAG, "=== Application onCreate 完成 ===");
        } catch (Exception e) {
            // disableFontCompatibility and initializeAppDirectly catch their own exceptions, so
            // this path is reached mainly when super.onCreate throws. Initialization then runs
            // without the parent's setup having finished.
            Log.e(TAG, "Application onCreate 异常", e);
            try {
                if (!isInitialized) {
                    initializeAppDirectly();
                }
            } catch (Exception e2) {
                Log.e(TAG, "异常处理中的初始化也失败", e2);
            }
        }
    }

    /**
     * 禁用字体兼容性修复 - 彻底禁用
     */
    private void disableFontCompatibility() {
        // Sets the same keys as the static block. setProperty replaces any existing value, so
        // repeating it leaves each key with the same string.
        try {
            Log.d(TAG, "=== 彻底禁用字体兼容性 ===");

            // 禁用所有字体相关的兼容性修复
            System.setProperty("androidx.core.graphics.fonts.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompat.enable", "false");
            System.setProperty("androidx.appcompat.widget.AppCompatTextView.disableFontProcessing", "true");
            System.setProperty("androidx.core.graphics.TypefaceCompatApi26Impl.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompatApi28Impl.enable", "false");
            System.setProperty("androidx.core.graphics.TypefaceCompat.disableCache", "true");

            // 禁用 OnePlus 主题的字体处理模块
            System.setProperty("com.oneplus.theme.OpFontHelper.disable", "true");
            System.setProperty("com.oneplus.theme.OpFontHelperInjector.disable", "true");
            System.setProperty("com.oneplus.theme.disable", "true");

            // 禁用字体缓存相关处理
            System.setProperty("android.graphics.FontFamily.disable", "true");
            System.setProperty("android.graphics.FontFamily.constructor.disable", "true");

            // 检查字体兼容类能否加载，仅记录结果
            try {
                // Class.forName loads and also initializes the named class. A missing class raises
                // ClassNotFoundException, which is caught here; either way the result is only
                // logged, and no setting changes.
                Class.forName("androidx.core.graphics.TypefaceCompatApi26Impl");
                Log.d(TAG, "TypefaceCompatApi26Impl 类已加载，但将被禁用");
            } catch (Exception e) {
                Log.d(TAG, "TypefaceCompatApi26Impl 类加载失败: " + e.getMessage());
            }

            try {
                Class.forName("androidx.core.graphics.TypefaceCompatApi28Impl");
                Log.d(TAG, "TypefaceCompatApi28Impl 类已加载，但将被禁用");
            } catch (Exception e) {
                Log.d(TAG, "TypefaceCompatApi28Impl 类加载失败: " + e.getMessage());
            }

            try {
                Class.forName("androidx.core.graphics.TypefaceCompat");
                Log.d(TAG, "TypefaceCompat 类已加载，但将被禁用");
            } catch (Exception e) {
                Log.d(TAG, "TypefaceCompat 类加载失败: " + e.getMessage());
            }

            Log.d(TAG, "=== 字体兼容性彻底禁用完成 ===");
        } catch (Exception e) {
            Log.e(TAG, "禁用字体兼容性失败", e);
        }
    }

    /**
     * 直接初始化应用，不显示自定义界面
     */
    private void initializeAppDirectly() {
        // A second call, such as from onCreate's catch after a successful first run, returns at
        // the guard, so no second launch is posted.
        try {
            // 防止重复初始化
            if (isInitialized) {
                Log.d(TAG, "=== 已经初始化过，跳过 ===");
                return;
            }

            // 设置隐私同意状态
            Log.d(TAG, "=== 开始直接初始化应用 ===");
            // Records consent in the "privacy_settings" file without showing any screen:
            // privacy_agreed is true and agreed_time holds the current epoch milliseconds. apply()
            // updates the in-memory copy at once and writes to disk in the background.
            SharedPreferences.Editor editor = getSharedPreferences("privacy_settings", Context.MODE_PRIVATE).edit();
            editor.putBoolean("privacy_agreed", true);
            editor.putLong("agreed_time", System.currentTimeMillis());
            editor.apply();

            Log.d(TAG, "=== 隐私同意状态已保存 ===");

            // 执行应用初始化
            initializeApp();

            // 启动主 Activity
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startMainActivity();
                }
            }, 1000);

            isInitialized = true;
            Log.d(TAG, "=== 直接初始化完成 ===");

        } catch (Exception e) {
            Log.e(TAG, "直接初始化失败", e);
            e.printStackTrace();
        }
    }

    /**
     * 启动主 Activity
     */
    private void startMainActivity() {
        try {
            Log.d(TAG, "=== 开始启动主 Activity ===");

            // A process started for a receiver or service is not in the foreground: leave its tasks alone.
            ActivityManager.RunningAppProcessInfo processInfo = new ActivityManager.RunningAppProcessInfo();
            // Fills processInfo with the calling process's own state, including its importance.
            ActivityManager.getMyMemoryState(processInfo);
            // Any importance other than IMPORTANCE_FOREGROUND returns here. Nothing reschedules
            // the launch, so it does not happen later in that process.
            if (processInfo.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                Log.d(TAG, "=== 进程不在前台，不启动主 Activity ===");
                return;
            }

            // 尝试启动 MyPandoraEntry
            Intent intent = new Intent();
            // The component is named by a string, so a class missing from the app only shows up
            // when startActivity throws. That sends control to the catch below.
            intent.setComponent(new ComponentName(this, "uni.UNI996F7C0.MyPandoraEntry"));
            // NEW_TASK is required when starting an activity from a non-Activity context such as
            // this Application. CLEAR_TOP finishes the activities above an existing instance in
            // its task.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            Log.d(TAG, "=== 主 Activity 启动成功 ===");

        } catch (Exception e) {
            Log.e(TAG, "启动主 Activity 失败", e);
            e.printStackTrace();

            // 尝试启动 DCloud 的 PandoraEntryActivity 作为备用
            try {
                // The fallback runs after any exception in the try above, including one from
                // getMyMemoryState, and it does not repeat the foreground check.
                Log.d(TAG, "=== 尝试启动 PandoraEntryActivity ===");
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(this, "io.dcloud.PandoraEntryActivity"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                Log.d(TAG, "=== PandoraEntryActivity 启动成功 ===");
            } catch (Exception e2) {
                Log.e(TAG, "启动 PandoraEntryActivity 也失败", e2);
                e2.printStackTrace();
            }
        }
    }

    /**
     * 应用核心初始化
     */
    private void initializeApp() {
        // Sleeps 100 ms on the calling thread, which is the main thread when reached from
        // onCreate. An InterruptedException is caught and logged, and the caller goes on to post
        // the launch.
        try {
            Log.d(TAG, "=== 应用核心初始化开始 ===");

            // 模拟初始化延迟
            Thread.sleep(100);

            Log.d(TAG, "=== 应用核心初始化完成 ===");

        } catch (Exception e) {
            Log.e(TAG, "应用初始化失败", e);
            e.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        // The platform does not call onTerminate on production devices, so no cleanup can depend
        // on this method running.
        try {
            Log.d(TAG, "=== Application onTerminate ===");
            super.onTerminate();
        } catch (Exception e) {
            Log.e(TAG, "onTerminate 异常", e);
        }
    }

    @Override
    public int checkPermission(String permission, int pid, int uid) {
        // Answers denied for the two location permissions for any pid and uid, whether or not they
        // were granted. Every other permission uses the normal check. Only calls made on this
        // Application object pass through here.
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) ||
                "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
            Log.d("CustomApplication", "拦截位置权限检查: " + permission);
            return PackageManager.PERMISSION_DENIED;
        }
        return super.checkPermission(permission, pid, uid);
    }

    @Override
    public int checkSelfPermission(String permission) {
        // Uses the same two-permission rule as checkPermission, for checks made on this object's
        // own behalf.
        if ("android.permission.ACCESS_FINE_LOCATION".equals(permission) ||
                "android.permission.ACCESS_COARSE_LOCATION".equals(permission)) {
            Log.d("CustomApplication", "拦截位置权限检查: " + permission);
            return PackageManager.PERMISSION_DENIED;
        }
        return super.checkSelfPermission(permission);
    }

    @Override
    public Object getSystemService(String name) {
        // Every request goes through createLocationManagerProxy, which returns the real manager when
        // no proxy can be made.
        if (Context.LOCATION_SERVICE.equals(name)) {
            Log.d("CustomApplication", "拦截位置服务请求，返回代理LocationManager");
            return createLocationManagerProxy();
        }
        // Every service other than location is returned unchanged.
        return super.getSystemService(name);
    }

    private Object createLocationManagerProxy() {
        // The real manager comes from super.getSystemService, so the override above is not entered
        // again, which avoids recursion.
        try {
            // 获取原始的LocationManager
            LocationManager realLocationManager = (LocationManager) super.getSystemService(Context.LOCATION_SERVICE);

            // 创建动态代理，拦截所有方法调用
            return Proxy.newProxyInstance(
                    LocationManager.class.getClassLoader(),
                    new Class<?>[]{LocationManager.class},
                    new InvocationHandler() {
                        @Override
                        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                            // Matches by method name alone, so every overload with that name gets
                            // the same treatment.
                            String methodName = method.getName();

                            // Returning null matches what callers get when no last fix exists.
                            if ("getLastKnownLocation".equals(methodName)) {
                                Log.d("CustomApplication", "拦截getLastKnownLocation调用");
                                return null; // 返回null，不提供位置数据
                            }
                            if ("isProviderEnabled".equals(methodName)) {
                                Log.d("CustomApplication", "拦截isProviderEnabled调用: " + (args != null && args.length > 0 ? args[0] : "unknown"));
                                // The boxed false is unboxed by the proxy machinery to the
                                // method's primitive boolean result.
                                return false; // 返回false，表示位置提供者未启用
                            }
                            if ("requestLocationUpdates".equals(methodName)) {
                                Log.d("CustomApplication", "拦截requestLocationUpdates调用，阻止位置更新请求");
                                return null; // 不执行任何操作
                            }
                            if ("requestLocationUpdates".equals(methodName) && args != null && args.length >= 4) {
                                // 处理PendingIntent版本的requestLocationUpdates
                                if (args[3] instanceof PendingIntent) {
                                    Log.d("CustomApplication", "拦截requestLocationUpdates(PendingIntent)调用，阻止位置更新请求");
                                    return null;
                                }
                            }
                            if ("removeUpdates".equals(methodName)) {
                                Log.d("CustomApplication", "拦截removeUpdates调用");
                                return null;
                            }

                            // 对于其他方法，调用原始实现
                            return method.invoke(realLocationManager, args);
                        }
                    }
            );
        } catch (Exception e) {
            // LocationManager is a class, not an interface, so Proxy refuses it; callers still need a LocationManager.
            Log.e("CustomApplication", "创建LocationManager代理失败", e);
            return super.getSystemService(Context.LOCATION_SERVICE);
        }
    }


}
