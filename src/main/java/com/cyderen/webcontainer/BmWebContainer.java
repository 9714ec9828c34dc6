/*
 * Serves as the single entry point of the web container. init configures the hybrid SDK
 * environment, stored configs, cookie filter, WebView data directory and JS bridge plugins once
 * per process. The open* methods launch BmWebViewActivity either directly or through
 * TransitActivity, which collects an activity result. Page data lives in one process-wide
 * concurrent map that the open methods merge params into and getInjectedData reads. Cashier calls
 * choose between an H5 page whose result PayResultAdapter maps to a BasePayResult, and the native
 * pay flow through PayManager.
 */
package com.cyderen.webcontainer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.ebanma.windvane.config.EnvEnum;
import android.ebanma.windvane.config.WVConfigManager;
import android.ebanma.windvane.jsbridge.WVApiPlugin;
import android.ebanma.windvane.jsbridge.WVJsPreprocessor;
import android.ebanma.windvane.jsbridge.WVJsbridgeService;
import android.ebanma.windvane.jsbridge.WVPluginManager;
import android.ebanma.windvane.jsbridge.api.WVAPI;
import android.ebanma.windvane.util.log.ILog;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.AppConfig;
import bridge.BridgeApiPlugin;
import app.pay.PayManager;
import app.zenlarex.utils.WVUtils;
import messaging.hybrid.sdk.CommonConfigEntry;
import messaging.hybrid.sdk.DomainConfigEntry;
import messaging.hybrid.sdk.SdkState;
import messaging.hybrid.sdk.cache.CacheManager;
import messaging.hybrid.sdk.config.CommonConfig;
import messaging.hybrid.sdk.config.ConfigCenter;
import messaging.hybrid.sdk.config.ConfigEntry;
import messaging.hybrid.sdk.config.CookieFilter;
import messaging.hybrid.sdk.config.DomainManager;
import messaging.hybrid.sdk.config.GlobalConfig;
import messaging.hybrid.sdk.config.ReportConfig;
import messaging.hybrid.sdk.config.SwitchConfig;
import messaging.hybrid.sdk.config.UrlConfig;
import messaging.hybrid.sdk.track.UserTrack;
import messaging.hybrid.sdk.util.DebugUtil;
import messaging.hybrid.sdk.util.PreferenceStore;
import messaging.hybrid.sdk.util.PreferenceWriteTask;
import messaging.hybrid.sdk.util.ProcessNameUtil;
import messaging.hybrid.sdk.util.WVLog;
import messaging.hybrid.sdk.util.log.LogcatLogger;

import com.cyderen.webcontainer.bean.BMActiviyResult;
import com.cyderen.webcontainer.bean.UiTheme;
import com.cyderen.webcontainer.jsapi.IJsapiIntercept;
import com.cyderen.webcontainer.plug.pay.AliPayResult;
import com.cyderen.webcontainer.plug.pay.BasePayResult;
import com.cyderen.webcontainer.plug.top.TopEnv;
import com.cyderen.webcontainer.ui.BmWebViewActivity;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.MainHandlerUtil;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holder-based singleton: getInstance always returns the instance created by InstanceHolder.
 */
public class BmWebContainer {
    public static final String TAG = "BmWebContainer";

    /**
     * Static and set only as the last step of a completed init; an early return or an exception
     * thrown partway through leaves it false, so a later call runs init again.
     */
    public static boolean initialized;
    /**
     * Data handed to H5 pages, shared by every page opened in the process; each open call with
     * params merges into it, and clearInjectData or removeInjectData take entries out.
     */
    public final Map<String, Object> injectedData = new ConcurrentHashMap<>();
    /**
     * Maps JSAPI function names to interceptors; registerIntercept keeps the first interceptor for
     * a name, so replacing one needs unregisterIntercept first.
     */
    public final Map<String, IJsapiIntercept> intercepts = new HashMap<>();

    /**
     * The JVM initialises this nested class on the first getInstance call, so the instance is
     * built lazily and exactly once, with no explicit locking.
     */
    public static class InstanceHolder {
        public static final BmWebContainer instance = new BmWebContainer();
    }

    public static BmWebContainer getInstance() {
        return InstanceHolder.instance;
    }

    public BmWebContainer() {
        new ConcurrentHashMap<>();
    }

    /**
     * 清空全部注入数据
     */
    public void clearInjectData() {
        injectedData.clear();
    }

    /**
     * 开启日志
     * @param enable 是否开启
     */
    public void enableLog(boolean enable) {
        BmLog.openLog(enable);
    }

    /**
     * 获取全部注入的数据
     * @return 注入的数据
     */
    @NonNull
    public Map<String, Object> getAllInjectedData() {
        // Returns the live map rather than a copy, so changes made by the caller are seen by every
        // later page.
        return injectedData;
    }

    /**
     * 获取指定key对应的注入的数据
     * @param key key值
     * @return value值
     */
    @Nullable
    public Object getInjectedData(String key) {
        return injectedData.get(key);
    }

    /**
     * 获取版本号
     * @return 版本号
     */
    @NonNull
    public String getVersion() {
        return "2.0.0";
    }

    /**
     * 初始化
     * @param context Context
     */
    public void init(Context context) {
        // Repeat calls return at once; the flag is set only at the end, after the plugins are
        // registered.
        if (initialized) {
            return;
        }

        if (context != null) {
            // Only the application context is used from here on, so the SDK's static config never
            // holds an Activity; a null context logs an error and leaves the container
            // uninitialised.
            context = context.getApplicationContext();
        } else {
            BmLog.e(TAG, "init context == null");
            return;
        }

        //initial env
        EnvEnum env = EnvEnum.ONLINE;
        // env is fixed to ONLINE just above, so this check always passes.
        if (env != null) {
            // Any failure while switching environments is swallowed, and init continues with
            // whatever config is already stored.
            try {
                WVLog.verbose("wv_evn", "setEnvMode : " + env.getValue());
                GlobalConfig.env = env;
                // The switch runs only when the stored environment key differs from the current
                // one. In that case every key in the config manager's g map has its stored value
                // under wv_main_config set to "0", the static a is zeroed, the new key is
                // persisted, and an update of type Active is requested.
                if (PreferenceStore.getLong("wv_evn", "evn_value") != env.getKey()) {
                    ConcurrentHashMap<String, ConfigEntry> configs = WVConfigManager.a().g;
                    if (configs != null) {
                        Enumeration<String> keys = configs.keys();
                        while (keys.hasMoreElements()) {
                            PreferenceStore.putString("wv_main_config", keys.nextElement(), "0");
                        }
                    }
                    WVConfigManager.a = 0L;
                    long envKey = env.getKey();
                    synchronized (PreferenceStore.class) {
                        // The lock covers only handing the task to AsyncTask; the preference write
                        // itself runs later on AsyncTask's serial executor.
                        AsyncTask.execute(new PreferenceWriteTask("wv_evn", "evn_value", envKey));
                    }
                    WVConfigManager.a().a(WVConfigManager.WVConfigUpdateFromType.WVConfigUpdateFromTypeActive);
                }
            } catch (Throwable ignored) {
            }
        }

        //initial zenlarex
        if (SdkState.initialized) {
            WVLog.verbose("ZenlaRexSDK", "ZenlaRexSDK has already initialized");
        } else {
            // This SDK setup runs once per process; SdkState.initialized is set only after it has
            // finished, so an exception thrown here leaves both flags false.
            WVLog.info("ZenlaRexSDK", "ZenlaRexSDK init");
            Objects.requireNonNull(context, "init error, context is null");
            // context already holds the application context here, so the cast normally takes the
            // first branch.
            GlobalConfig.application = (Application) (context instanceof Application ? context
                    : context.getApplicationContext());
            if (GlobalConfig.application == null) {
                throw new IllegalArgumentException("init error, context should be Application or its subclass");
            }
            if (DebugUtil.isDebug()) {
                WVLog.logEnabled = true;
            }
            JSONObject urlConfigJson = null;
            // TextUtils.isEmpty(null) is true, so the cache directory name is always "caches".
            String cacheDirName = TextUtils.isEmpty(null) ? "caches" : null;
            CacheManager.getInstance().init(context, cacheDirName);
            // Created here so that later CookieSyncManager.getInstance calls find an instance
            // instead of throwing IllegalStateException.
            CookieSyncManager.createInstance(context);
            AssetManager assets = GlobalConfig.application.getResources().getAssets();
            String ucLibDir = null;
            // An IOException from a missing asset or a failed unzip is ignored; ucLibDir then
            // stays null and init carries on.
            try {
                File ucDir = WVUtils.createDir(GlobalConfig.application, "zenlarex/ucsdk");
                // listFiles returns null for an unreadable directory, and that case is treated
                // like an empty one, so the archive is unpacked again.
                File[] files = ucDir.listFiles();
                // unpack the bundled UC libs on first start
                if (files == null || files.length == 0) {
                    WVUtils.unzip(assets.open("uclibs.zip"), ucDir.getAbsolutePath());
                }
                ucLibDir = ucDir.getAbsolutePath();
                WVLog.verbose("ZenlaRexSDK", "UC init by uclibs");
            } catch (IOException ignored) {
            }

            if (!SwitchConfig.getInstance().enabled) {
                SwitchConfig switchConfig = SwitchConfig.getInstance();
                if (!TextUtils.isEmpty("1111111") && !TextUtils.isEmpty(null)) {
                    switchConfig.enabled = true;
                }
            }

            GlobalConfig globalConfig = GlobalConfig.getInstance();
            if (TextUtils.isEmpty("1111111")) {
                throw new NullPointerException("initParams error, appKey is empty");
            }
            // The argument is null, which TextUtils treats as empty, so clientTag always gets the
            // default tag.
            if (TextUtils.isEmpty(null)) {
                globalConfig.clientTag = "hybrid@zenlarex_android_8.5.0";
            } else {
                globalConfig.clientTag = null;
            }
            globalConfig.appKey = "1111111";
            TextUtils.isEmpty(ucLibDir);
            TextUtils.isEmpty(null);
            globalConfig.configured = true;

            synchronized (PreferenceStore.class) {
                Application application = GlobalConfig.application;
                if (application != null) {
                    File configDir = WVUtils.createDir(application, "zenlarex/config");
                    WVLog.debug("ConfigStorage", "createDir: dir[" + configDir.getAbsolutePath() + "]:" + configDir.exists());
                    configDir.exists();
                }
            }

            // look up the optional UT tracking methods by reflection
            if (!UserTrack.available) {
                // UserTrack is marked available only if the class and all three commitEvent
                // overloads resolve. Only the five-argument overload is kept for later calls. A
                // missing class or method is just logged and leaves tracking off.
                try {
                    Class<?> tbsExt = Class.forName("com.taobao.statistic.TBS$Ext");
                    tbsExt.getDeclaredMethod("commitEvent", int.class, Object.class, Object.class, Object.class);
                    tbsExt.getDeclaredMethod("commitEvent", String.class, int.class, Object.class, Object.class,
                            Object.class, String[].class);
                    UserTrack.commitEventMethod = tbsExt.getDeclaredMethod("commitEvent", int.class, Object.class,
                            Object.class, Object.class, String[].class);
                    UserTrack.available = true;
                } catch (ClassNotFoundException e) {
                    WVLog.debug("UserTrackUtil", "UT class not found");
                } catch (NoSuchMethodException e) {
                    WVLog.debug("UserTrackUtil", "UT method not found");
                }
            }

            //addConfig
            UrlConfig urlConfig = UrlConfig.getInstance();
            // compareAndSet limits loading the stored URL config to the first caller, even if init
            // is reached from several threads.
            if (urlConfig.loaded.compareAndSet(false, true)) {
                // Malformed JSON in the cached URL config is ignored, which leaves urlConfigJson
                // null and the URL rules unparsed.
                String urlConfigData = PreferenceStore.getString("wv_main_config", "url_configwv-data");
                if (!TextUtils.isEmpty(urlConfigData)) {
                    try {
                        urlConfigJson = new JSONObject(urlConfigData);
                    } catch (JSONException ignored) {
                    }
                    if (urlConfigJson != null) {
                        String urlPatterns = urlConfigJson.optString("url_patterns", "");
                        String urlRules = urlConfigJson.optString("url_rules", "");
                        String apiGroup = urlConfigJson.optString("api_group", "");
                        urlConfig.forbiddenRedirectUrl = urlConfigJson.optString("forbiddenDomainRedirectURL",
                                "https://h5.m.taobao.com/forbidden_error.html");
                        ConfigCenter.getInstance().parseRules(urlPatterns, urlRules, apiGroup, false);
                        // If the parsed rules match the redirect URL itself, the redirect URL is
                        // cleared to an empty string.
                        if (!TextUtils.isEmpty(urlConfig.forbiddenRedirectUrl)
                                && ConfigCenter.getInstance().matches(urlConfig.forbiddenRedirectUrl)) {
                            urlConfig.forbiddenRedirectUrl = "";
                        }
                    }
                }
            }
            boolean reportEnabled = ReportConfig.enabled;
            ReportConfig reportConfig = ReportConfig.InstanceHolder.INSTANCE;
            DomainManager domainManager = DomainManager.getInstance();
            // Domain rules are parsed straight from the cached preference string on every run of
            // this block; the other config objects are guarded by their loaded flags.
            domainManager.parse(PreferenceStore.getString("wv_main_config", "domainwv-data"));
            CommonConfig commonConfig = CommonConfig.getInstance();
            // The same once-only guard as the URL config; the stored common config string is
            // parsed whether or not it is empty.
            if (commonConfig.loaded.compareAndSet(false, true)) {
                String commonConfigData = PreferenceStore.getString("wv_main_config", "commonwv-data");
                TextUtils.isEmpty(commonConfigData);
                commonConfig.parse(commonConfigData);
            }
            WVConfigManager domainConfigManager = WVConfigManager.a();
            DomainConfigEntry domainConfigEntry = new DomainConfigEntry();
            // Registers the domain and common entries in the manager's g map under the keys
            // "domain" and "common", the same map whose keys the environment switch above
            // iterates.
            domainConfigManager.g.put("domain", domainConfigEntry);
            WVConfigManager commonConfigManager = WVConfigManager.a();
            CommonConfigEntry commonConfigEntry = new CommonConfigEntry();
            commonConfigManager.g.put("common", commonConfigEntry);

            //add cookie config
            CookieFilter.getInstance().load();
            // The cookie filter is loaded from storage first, then stored under
            // "cookie_black_list" in the manager's h map through a raw cast.
            WVConfigManager cookieConfigManager = WVConfigManager.a();
            CookieFilter cookieFilter = CookieFilter.getInstance();
            ((ConcurrentHashMap) cookieConfigManager.h).put("cookie_black_list", cookieFilter);

            WVJsbridgeService.registerJsBridgePagePreprocessors(new WVJsPreprocessor());

            //initialize web view
            try {
                // a separate WebView data directory for each secondary process
                if (Build.VERSION.SDK_INT >= 28) {
                    // From API 28 a WebView data directory cannot be shared between processes, and
                    // the suffix must be set before the process creates any WebView. A process
                    // named like "app:web" gets the suffix "wv_multi_web"; the main process and
                    // names with zero or several colons keep the default. Errors such as an
                    // IllegalStateException are swallowed.
                    String processName = ProcessNameUtil.getProcessName(context);
                    if (!TextUtils.isEmpty(processName)
                            && !TextUtils.equals(processName, GlobalConfig.application.getPackageName())) {
                        String[] parts = processName.split(":");
                        if (parts.length == 2) {
                            WebView.setDataDirectorySuffix("wv_multi_" + parts[1]);
                        }
                    }
                }
            } catch (Throwable ignored) {
            }
            try {
                WVLog.verbose("ZenlaRexSDK", "trying to init uc core");
                // Class.forName initialises WVUCWebView by name. If loading fails, a warning with
                // the stack trace is written only when logging is enabled and a logger is set, and
                // setup continues without that class.
                Class.forName("android.ebanma.windvane.extra.uc.WVUCWebView");
            } catch (Throwable e) {
                Object[] args = new Object[0];
                if (WVLog.isLogEnabled()) {
                    ILog logger = WVLog.logger;
                    if (logger != null) {
                        String tag = WVLog.prefix + "ZenlaRexSDK";
                        String message = WVLog.format("failed to load WVUCWebView", args);
                        LogcatLogger logcatLogger = (LogcatLogger) logger;
                        if (tag != null && message != null) {
                            Log.w(tag, message, e);
                        }
                    }
                }
            }
            SdkState.initialized = true;
        }

        //setup zenlarex service
        WVAPI.setup();

        // Both handlers are installed on each init run, even when the SDK block above was skipped:
        // every redirect is answered with "allow", and the block handler always returns true.
        ConfigCenter.getInstance().urlRedirectHandler = (source, target) -> {
            // enable redirect
            return "allow";
        };

        ConfigCenter.getInstance().urlBlockHandler = (url, apiName, apiNameVersion) -> {
            return true;
        };

        // register extra plugin
        registerExtraPlugin();

        // Reached only when init has run to the end; the null-context return above never gets
        // here.
        initialized = true;
    }

    /**
     * JSAPI拦截器
     * @param funName jsapi的name
     * @return 需要拦截的JSAPI对应的 拦截器，否则返回null
     */
    @Nullable
    public IJsapiIntercept intercept(@Nullable String funName) {
        // A null or empty name skips the lookup and returns null.
        if (!TextUtils.isEmpty(funName)) {
            return intercepts.get(funName);
        }

        return null;
    }

    /**
     * 打开AlipaySDK支付页面
     * @param activity Activity宿主
     * @param orderInfo 订单信息
     * @param callback 回调
     */
    public void openAlipayCashier(@Nullable Activity activity,
                                  @Nullable String orderInfo,
                                  @Nullable IBmCallback<AliPayResult> callback) {
        // Uses showLoading = false, so the validation and callback rules of the four-argument
        // overload apply.
        openAlipayCashier(activity, orderInfo, false, callback);
    }

    /**
     * 打开收银台页面
     * @param activity Activity 宿主
     * @param orderInfo 支付网页地址/订单信息
     * @param useWebCashier 是否使用网页收银台
     * @param params H5页面需要的数据
     * @param callback 回调
     */
    public void openCashier(@Nullable Activity activity,
                            @Nullable String orderInfo,
                            boolean useWebCashier,
                            @Nullable Map<String, Object> params,
                            @Nullable IBmCallback<BasePayResult> callback) {
        // The web path opens orderInfo as the page URL with the title "收银台", and PayResultAdapter
        // maps the page result to SUCCESS, FAIL or CANCEL. The native path goes through
        // AliPayResultAdapter, which hands the AliPayResult object itself to callback.
        if (useWebCashier) {
            openPageForResult(activity, orderInfo, "", "收银台", params, new PayResultAdapter(callback));
        } else {
            openAlipayCashier(activity, orderInfo, new AliPayResultAdapter(callback));
        }
    }

    /**
     * 据url打开 WebView容器 页面并返回结果
     * @param activity Activity 宿主
     * @param url H5页面路径
     * @param appId H5应用Id 打开应用，传入appId，二选一
     * @param title H5页面标题
     * @param params H5页面需要的数据
     * @param callback 回调
     */
    public void openPageForResult(@Nullable Activity activity,
                                  @Nullable String url,
                                  @Nullable String appId,
                                  @Nullable String title,
                                  @Nullable Map<String, Object> params,
                                  @Nullable IBmCallback<BMActiviyResult> callback) {
        // Params are merged into the shared injected data, overwriting values with the same key
        // left by earlier pages.
        if (params != null && !params.isEmpty()) {
            injectedData.putAll(params);
        }

        // The style id is read before launch, and the theme extra is added only when the id is
        // positive.
        Integer theme = AppConfig.theme.getStyleId();

        // Held in a static field, so only one result callback can be pending; a second call before
        // the first page returns replaces it, and the first caller never hears back.
        TransitActivity.callback = callback;

        Intent intent = new Intent();
        intent.setClass(activity, TransitActivity.class);

        // Only non-empty values become extras; TransitActivity forwards this same intent, extras
        // included, to BmWebViewActivity.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(appId)) {
            intent.putExtra("appId", appId);
        }
        if (theme != null && theme > 0) {
            intent.putExtra("theme_res_id", theme);
        }
        activity.startActivity(intent);
    }

    /**
     * Unlike openPageForResult, this puts the theme extra in unconditionally, even when it is null
     * or zero, and no result callback is set.
     */
    public final void startWebViewActivity(@Nullable Activity activity,
                                           @Nullable String appId,
                                           @Nullable String url,
                                           @Nullable Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            injectedData.putAll(params);
        }

        Intent intent = new Intent();
        intent.setClass(activity, BmWebViewActivity.class);

        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("url", url);
        }
        if (!TextUtils.isEmpty(appId)) {
            intent.putExtra("appId", appId);
        }
        Integer theme = AppConfig.theme.getStyleId();
        intent.putExtra("theme_res_id", theme);
        activity.startActivity(intent);
    }

    /**
     * 据appId打开 WebView容器 页面
     * @param activity Activity宿主
     * @param appId 打开应用，传入appId
     * @param params H5页面需要的数据
     */
    public void openPageFromAppId(@Nullable Activity activity,
                                  @Nullable String appId,
                                  @Nullable Map<String, Object> params) {
        startWebViewActivity(activity, appId, null, params);
    }

    /**
     * 据appId打开 WebView容器 页面并返回结果
     * @param activity Activity宿主
     * @param appId 应用ID
     * @param params H5页面需要的数据
     * @param callback 回调
     */
    public void openPageFromAppIdForResult(@Nullable Activity activity,
                                           @Nullable String appId,
                                           @Nullable Map<String, Object> params,
                                           @Nullable IBmCallback<BMActiviyResult> callback) {
        // url and title are null, so only appId identifies the page.
        openPageForResult(activity, null, appId, null, params, callback);
    }

    /**
     * 据url打开 WebView容器 页面
     * @param activity Activity宿主
     * @param url H5页面路径
     * @param params H5页面需要的数据
     */
    public void openPageFromUrl(@Nullable Activity activity,
                                @Nullable String url,
                                @Nullable Map<String, Object> params) {
        startWebViewActivity(activity, null, url, params);
    }

    /**
     * 批量注入页面需要的数据
     * @param insertData H5页面需要的数据
     */
    public void putInjectData(@Nullable Map<String, Object> insertData) {
        if (insertData != null && !insertData.isEmpty()) {
            injectedData.putAll(insertData);
        }
    }

    /**
     * 单个注入页面需要的数据
     * @param key key值
     * @param value value值
     */
    public void putInjectData(@NonNull String key, @Nullable Object value) {
        // ConcurrentHashMap rejects null keys and values, so passing a null value throws
        // NullPointerException instead of clearing the key; removeInjectData removes a key.
        injectedData.put(key, value);
    }

    /**
     * The name "BanmaWebApi" is reserved for the BridgeApiPlugin that init registers, so a custom
     * plugin cannot take over that name.
     */
    public void registerCustomPlugin(@NonNull String name, @NonNull Class<? extends WVApiPlugin> cls) {
        if ("BanmaWebApi".equals(name)) {
            BmLog.e(TAG, "registerCustomPlugin: not support plugin name");
            return;
        }
        WVPluginManager.registerPlugin(name, cls);
    }

    private void registerExtraPlugin() {
        // Called at the end of init, after WVAPI.setup and the ConfigCenter handlers.
        WVPluginManager.registerPlugin("BanmaWebApi", BridgeApiPlugin.class);
    }

    /**
     * 注册自定义的JSAPI拦截器
     * @param funName jsapi的name
     * @param intercept 拦截器
     */
    public void registerIntercept(@NonNull String funName, @NonNull IJsapiIntercept intercept) {
        // The first registration wins; a later interceptor for the same name is ignored without
        // any log.
        if (!intercepts.containsKey(funName)) {
            intercepts.put(funName, intercept);
        }
    }

    /**
     * 根据key值，移除对应数据
     * @param key key值
     */
    public void removeInjectData(String key) {
        injectedData.remove(key);
    }

    /**
     * 设置TopEnv
     * @param env TopEnv
     */
    public void setTopEnv(@NonNull TopEnv env) {
        // null is ignored and the previous environment is kept.
        if (env != null) {
            AppConfig.env = env;
        }
    }

    /**
     * 业务方自定义Style
     * @param theme UiTheme
     */
    public void setUiTheme(@NonNull UiTheme theme) {
        // null is ignored; the theme set here supplies the style id that the open methods pass as
        // theme_res_id.
        if (theme != null) {
            AppConfig.theme = theme;
        }
    }

    /**
     * 解除JSAPI拦截器的注册
     *
     * @param funName jsapi的name
     */
    public void unregisterIntercept(@NonNull String funName) {
        if (intercepts.containsKey(funName)) {
            intercepts.remove(funName);
        }
    }

    public void openAlipayCashier(@Nullable Activity activity,
                                  @Nullable String orderInfo,
                                  boolean showLoading,
                                  @Nullable IBmCallback<AliPayResult> callback) {
        // Checks the input before paying: a null activity or an empty orderInfo posts onFail to
        // the main thread and returns, and with a null callback these cases simply return.
        if (activity == null) {
            if (callback != null) {
                MainHandlerUtil.post(() -> callback.onFail(new Throwable("activity was null")));
            }
            return;
        }
        if (TextUtils.isEmpty(orderInfo)) {
            if (callback != null) {
                MainHandlerUtil.post(() -> callback.onFail(new Throwable("orderInfo was null")));
            }
            return;
        }
        BmLog.i(TAG, "openAlipayCashier,from:" + activity.getClass().getSimpleName());
        // A null result from PayManager becomes onFail("error"), anything else onSuccess; unlike
        // the validation failures, these calls are not re-posted to the main thread here.
        PayManager.Instance.INSTANCE.startPay(activity, orderInfo, showLoading, aliPayResult -> {
            if (callback != null) {
                if (aliPayResult != null) {
                    callback.onSuccess(aliPayResult);
                } else {
                    callback.onFail(new Throwable("error"));
                }
            }
        });
    }
}
