/*
 * Shows a web page inside a WVWebView under a custom navigation bar, loading either a URL given in
 * the intent or one fetched by app id from a remote service. onCreate sets the theme and window
 * flags, inflates the layout, calls initViews to wire the WebView clients and error view, then
 * starts loading and calls registerEvents. Each load start starts the 15-second loadTimer, and
 * page finish or a load error cancels it. An error only sets loadFailed, and the error view
 * appears when the page then finishes. Retry uses useAppId and appId to choose between fetching
 * the URL again and reloading, and onDestroy cancels the timer, unregisters the JS listener and
 * tears down the WebView.
 */
package com.cyderen.webcontainer.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.ebanma.windvane.jsbridge.WVPluginEntryManager;
import android.ebanma.windvane.webview.WVWebView;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.text.TextUtils;
import android.transition.Slide;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.AppConfig;
import app.sdk.base.remote.api.BmCallbackAdapter;
import app.sdk.base.remote.api.OkCallbackAdapter;
import app.pay.AlipayH5Callback;

import messaging.bridge.core.event.JsEventDispatcher;
import messaging.bridge.core.event.JsEventListener;
import messaging.bridge.core.net.NetworkUtils;
import messaging.bridge.core.web.BmWebViewClient;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.cyderen.sdk.charge.R;
import com.cyderen.webcontainer.IBmCallback;
import com.cyderen.webcontainer.plug.top.TopRepository;
import com.cyderen.webcontainer.plug.top.bean.WebUrlGetBean;
import com.cyderen.webcontainer.plug.top.bean.WebUrlGetRequest;
import com.cyderen.webcontainer.ui.widget.BmErrorView;
import com.cyderen.webcontainer.ui.widget.BmLoadingView;
import com.cyderen.webcontainer.ui.widget.BmNavigationBar;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.CountDownTimerWrapper;
import com.cyderen.webcontainer.util.GsonUtil;
import com.cyderen.webcontainer.util.MainHandlerUtil;
import com.cyderen.webcontainer.util.Tools;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 内嵌WebView的Activity
 */
public class BmWebViewActivity extends AppCompatActivity {
    public static final String LOG_TAG = BmWebViewActivity.class.getSimpleName();

    public RelativeLayout contentLayout;
    public BmNavigationBar navigationBar;
    public WVWebView webView;
    /**
     * Read only in onBackPressed here: when true, back still notifies H5 but neither navigates the
     * WebView nor closes the activity.
     */
    public boolean backBlocked = false;

    /**
     * Set by onReceivedError and consumed, then cleared, in onPageFinished, so one failure shows
     * the error view once.
     */
    public boolean loadFailed = false;
    /**
     * Chosen in onCreate from which intent extra is present; onRetryClick uses it to decide
     * between requesting the URL again and reloading.
     */
    public boolean useAppId = false;
    public String appId;
    /**
     * Created on first use in requestWebUrl and reused by retries; its apiClient sends the request
     * and activeCalls records each enqueued call.
     */
    public TopRepository topRepository;

    /**
     * Must run after setContentView, because every view is looked up from the inflated layout, and
     * before any load or registerEvents, which use webView and navigationBar.
     */
    public final void initViews() {
        // content layout
        contentLayout = findViewById(R.id.layout_content);

        // navigation bar
        navigationBar = findViewById(R.id.layout_nav_bar);
        int statusBarHeight = Tools.getStatusBarHeight(this);
        // The window draws under the status bar, so the bar grows by the status bar height.
        // Example: height 56 px, top padding 0, status bar 24 gives 80 px with 24 px top padding.
        // Subtracting the old top padding first keeps the height from growing twice.
        navigationBar.getLayoutParams().height = navigationBar.getLayoutParams().height - navigationBar.getPaddingTop() + statusBarHeight;
        navigationBar.setPadding(0, statusBarHeight, 0, 0);

        // config WebView
        webView = findViewById(R.id.wv_content);
        WebSettings settings = webView.getSettings();
        // Compatibility mode lets an https page load some http subresources instead of blocking
        // all mixed content.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // 加载时状态视图
        BmLoadingView mBmLoadingView = new BmLoadingView(this);
        // 加载失败时的状态视图
        BmErrorView mBmErrorView = new BmErrorView(this);
        mBmErrorView.setRetryClickListener(this::onRetryClick);
        // Registers the error view with the WebView's UI model; the retry button in it calls
        // onRetryClick.
        webView.getWvUIModel().a(mBmErrorView);

        webView.setWebChromeClient(new TitleWebChromeClient());
        webView.setWebViewClient(new BmWebViewClient(this) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Cancels the timeout so onFinish cannot stop a page that has already finished.
                loadTimer.cancel();

                // The flag is checked here rather than in onReceivedError, so the error view is
                // shown after the WebView finishes the failed page; clearing it lets the next load
                // start clean.
                if (loadFailed) {
                    showErrorView();
                    loadFailed = false;
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Every page start, redirects included, calls start again.
                loadTimer.start();
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                BmLog.e(LOG_TAG, "errorCode:" + errorCode + ",description:" + description + ",failingUrl:" + failingUrl);
                loadTimer.cancel();
                loadFailed = true;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                BmLog.e(LOG_TAG, "shouldOverrideUrlLoading: url=" + url);
                // App schemes are handed to an installed app through ACTION_VIEW in a new task. If
                // no app handles them, the failure is only logged, and true is still returned so
                // the WebView never tries to load the scheme itself.
                if (url.startsWith("weixin") || url.startsWith("alipay")) {
                    try {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        BmLog.e(LOG_TAG, "shouldOverrideUrlLoading: ActivityNotFoundException, url=" + url);
                    }
                    return true;
                }

                if (url.startsWith("http") || url.startsWith("https")) {
                    // 由支付宝SDK拦截H5支付链接，未拦截时继续在WebView中加载
                    BmWebViewActivity activity = BmWebViewActivity.this;
                    // The payment SDK environment is set to online before every PayTask is built.
                    EnvUtils.setEnv(EnvUtils.EnvEnum.ONLINE);
                    PayTask payTask = new PayTask(activity);
                    // Web URLs go first to the SDK's payment interceptor, which gets a callback
                    // holding this activity and the WebView. Only when it declines is the URL
                    // loaded in this same WebView, and true is returned in both cases.
                    boolean interceptor = payTask.payInterceptorWithUrl(url, true, new AlipayH5Callback(activity, view));
                    if (!interceptor) {
                        view.loadUrl(url);
                    }
                    return true;
                }

                // Any other scheme is swallowed: returning true stops the WebView from loading it,
                // and nothing else handles it.
                return true;
            }
        });

        // full-screen display
        TypedArray attrs = getTheme().obtainStyledAttributes(R.styleable.BmWebContainer);
        // Theme flag, false by default. When false, the content sits below the nav bar and the
        // loading box is offset by minus the bar height (e.g. -80 px). When true, the content
        // fills the screen under the bar.
        boolean isWvFullScreen = attrs.getBoolean(R.styleable.BmWebContainer_isWebViewFullScreen, false);
        if (!isWvFullScreen) {
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.layout_nav_bar);
            mBmLoadingView.setLoadingBoxBias(-navigationBar.getLayoutParams().height);
        } else {
            ((RelativeLayout.LayoutParams) contentLayout.getLayoutParams()).removeRule(RelativeLayout.BELOW);
        }
    }

    // 右文本点击事件
    public final void onRightTextClick(View view) {
        try {
            // The text is read before toggling, so H5 receives the label shown when the user
            // clicked.
            String originTitle = navigationBar.rightText.getText().toString();
            // Toggles the label between rightIconName and leftIconName, and styled records which
            // one is showing. If rightIconName is empty the label and flag stay unchanged, but the
            // event is still sent.
            if (!navigationBar.styled) {
                if (!TextUtils.isEmpty(navigationBar.rightIconName)) {
                    navigationBar.rightText.setText(navigationBar.rightIconName);
                    navigationBar.styled = true;
                }
            } else {
                navigationBar.rightText.setText(navigationBar.leftIconName);
                navigationBar.styled = false;
            }
            // 通知H5
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("title", originTitle);
            String params = jsonObject.toString();
            JsEventDispatcher.getInstance().sendEvent(3006,
                    "navigationBarRightBtnClickEvent", params);
        } catch (Exception ignore) {
        }
    }

    // 重新加载
    public final void onRetryClick(View view) {
        // With an app id, the URL is requested again. Otherwise the WebView's current URL is
        // reloaded, or the intent's url extra if the WebView has none.
        if (webView != null) {
            webView.i();
            if (useAppId) {
                requestWebUrl(appId);
            } else {
                String url = webView.getUrl();
                loadWebUrl(url != null ? url : getIntent().getStringExtra("url"));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (webView != null) {
            // Passes activity results to the WebView's plugin entry manager so plugins that
            // launched activities receive them.
            WVPluginEntryManager pluginEntryManager = webView.o;
            if (pluginEntryManager != null) {
                pluginEntryManager.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Sent before the blocked check, so H5 hears every back press even when backBlocked stops
        // navigation.
        JsEventDispatcher.getInstance().sendEvent(3006,
                "backClickEvent", null);

        if (backBlocked) {
            return;
        }
        // Goes back through WebView history first and closes the activity only when there is no
        // page to return to.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        int currentMode = newConfig.uiMode;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // set activity theme
        setTheme(getIntent().getIntExtra("theme_res_id", R.style.BmWebContainerStyle_Base));
        BmLog.i(LOG_TAG, "onCreate");
        // setContentView must be called after this
        getWindow().requestFeature(Window.FEATURE_CONTENT_TRANSITIONS);
        // Slides the activity in and out from the right edge.
        Slide transition = new Slide();
        transition.setSlideEdge(Gravity.RIGHT);
        getWindow().setEnterTransition(transition);
        getWindow().setExitTransition(transition);

        // Lets the layout extend under a transparent status bar, which is why initViews pads the
        // nav bar by the status bar height.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.setStatusBarColor(Color.TRANSPARENT);
        }

        // setSystemUiVisibility replaces the whole flag set, so these calls override the flags set
        // above. Below M, KitKat and later keep only LAYOUT_FULLSCREEN. M and later use
        // LAYOUT_FULLSCREEN with dark status bar icons.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        } else {
            // 适配Android 23 状态栏字体黑色
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The layout must be inflated before initViews looks up its views.
        setContentView(R.layout.bm_web_container_activity_bm_webview);
        initViews();

        // get param
        Intent intent = getIntent();
        // The url extra wins over appId when both are present, and the title is applied before
        // loading starts. With neither extra, nothing loads.
        if (intent != null) {
            // title
            if (intent.hasExtra("title")) {
                String title = intent.getStringExtra("title");
                if (!TextUtils.isEmpty(title)) {
                    setTitle(title);
                }
            }
            // url
            if (intent.hasExtra("url")) {
                useAppId = false;
                String url = intent.getStringExtra("url");
                loadWebUrl(url);
            } else if (intent.hasExtra("appId")) {
                useAppId = true;
                appId = intent.getStringExtra("appId");
                requestWebUrl(appId);
            }
        }

        // Registered after initViews, since the listeners attach to webView and navigationBar.
        registerEvents();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTimer != null) {
            // Stops a pending onFinish from touching the WebView after it is destroyed.
            loadTimer.cancel();
        }
        if (topRepository != null) {
            // Only drops the reference; callbacks that arrive later check isActivityActive before
            // touching the UI.
            topRepository = null;
        }
        // unregister event
        JsEventDispatcher.getInstance().unregister(eventListener);
        // 销毁webView
        ViewParent parent = webView.getParent();
        // The WebView is detached from its parent before it is cleared and destroyed.
        if (parent != null) {
            ((ViewGroup) parent).removeView(webView);
        }
        webView.getSettings().setJavaScriptEnabled(false);
        webView.clearHistory();
        webView.removeAllViews();
        webView.destroyDrawingCache();
        webView.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passes the lifecycle to the WebView so it pauses its extra processing while the activity
        // is in the background.
        webView.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        BmLog.i(LOG_TAG, "onResume");
        webView.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState, @NonNull PersistableBundle outPersistentState) {
        super.onSaveInstanceState(outState, outPersistentState);
        // Writes the WebView's back/forward state into outState.
        webView.saveState(outState);
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // Relies on initViews having set navigationBar; a null title throws at toString.
        navigationBar.setTitle(title.toString());
    }

    /**
     * Handles only message type 3005 whose first param is a String. That string goes through
     * GsonUtil.toJson and is then parsed into a JSONObject. The listener returns null in every
     * case, and any exception is printed and swallowed.
     */
    public final JsEventListener eventListener = (msgType, jsMsgType, params) -> {
        try {
            // 通过消息类型判断是哪种JS任务发送的消息
            if (msgType == 3005 && params[0] instanceof String) {
                String msg = (String) params[0];
                String json = GsonUtil.toJson(msg);
                BmLog.i(LOG_TAG, "params:" + json);
                JSONObject jsonObject = GsonUtil.fromJson(json, JSONObject.class);
                // A failed parse ends handling without reading the event.
                if (jsonObject == null) {
                    return null;
                }
                if (jsonObject.has("event")) {
                    String event = jsonObject.getString("event");
                    JSONObject param = jsonObject.getJSONObject("param");
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    };

    public final void registerEvents() {
        JsEventDispatcher dispatcher = JsEventDispatcher.getInstance();
        synchronized (dispatcher) {
            dispatcher.register(eventListener, 0);
        }
        // Consuming the long press stops the WebView's default long-press handling.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        // The left icon reuses onBackPressed, so it sends the same backClickEvent and respects
        // backBlocked.
        navigationBar.setViewClickListener(BmNavigationBar.ViewType.LEFT_ICON, view -> onBackPressed());
        navigationBar.setViewClickListener(BmNavigationBar.ViewType.RIGHT_TEXT, this::onRightTextClick);
    }

    public void showErrorView() {
        // Skips the error display when the WebView has no UI model.
        if (webView.getWvUIModel() != null) {
            webView.getWvUIModel().a();
            webView.getWvUIModel().b();
        }
    }

    // 更新顶部导航栏的标题、左文字、右文字内容
    public void updateNavigationBar(String title, String leftIconName, String rightIconName) {
        navigationBar.setTitle(title.toString());
        navigationBar.leftIconName = leftIconName;
        navigationBar.rightIconName = rightIconName;
        // The right text's visibility depends on leftIconName. When it is shown, styled is reset
        // so the next click switches to rightIconName.
        if (TextUtils.isEmpty(leftIconName)) {
            navigationBar.rightText.setVisibility(View.INVISIBLE);
        } else {
            navigationBar.rightText.setVisibility(View.VISIBLE);
            navigationBar.rightText.setText(navigationBar.leftIconName);
            navigationBar.styled = false;
        }
    }

    public final void loadWebUrl(String url) {
        if (webView != null) {
            // When offline, shows the error view right away without calling loadUrl.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                webView.loadUrl(url);
                // The timer is started here and again by onPageStarted.
                loadTimer.start();
            } else {
                showErrorView();
            }
        }
    }

    /**
     * Offline, no request is made and the error view is posted to the main handler after 500 ms.
     * Online, the URL is fetched asynchronously and the callback sets the title and loads the
     * page.
     */
    public final void requestWebUrl(String appId) {
        if (topRepository == null) {
            topRepository = new TopRepository(AppConfig.env, this);
        }
        // 检测网络
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            IBmCallback callback = new IBmCallback() {
                @Override
                public void onSuccess(Object result) {
                    WebUrlGetBean response = (WebUrlGetBean) result;
                    BmLog.d(LOG_TAG, "getWebUrl success, url=" + response);
                    // The response can arrive after the activity is finished, so UI work is
                    // skipped then.
                    if (!Tools.isActivityActive(BmWebViewActivity.this)) {
                        BmLog.e(LOG_TAG, "onSuccess BmWebViewActivity is inactive");
                    } else {
                        if (response != null) {
                            if (!TextUtils.isEmpty(response.getTitle())) {
                                setTitle(response.getTitle());
                            }
                            // The title is applied even when the URL is empty, and an empty URL
                            // then shows the error view.
                            if (!TextUtils.isEmpty(response.getUrl())) {
                                loadWebUrl(response.getUrl());
                            } else {
                                showErrorView();
                            }
                        } else {
                            showErrorView();
                        }
                    }
                }

                @Override
                public void onFail(Throwable e) {
                    BmLog.e(LOG_TAG, "getWebUrl fail, error=" + (e == null ? "null" : e.getMessage()));
                    if (!Tools.isActivityActive(BmWebViewActivity.this)) {
                        BmLog.e(LOG_TAG, "onFail BmWebViewActivity is inactive");
                    } else {
                        showErrorView();
                    }
                }
            };
            WebUrlGetRequest request = new WebUrlGetRequest();
            request.setAppId(appId);
            BmCallbackAdapter callbackAdapter = new BmCallbackAdapter(callback);
            // Enqueues the request by its API code and parameter map; the call is kept in
            // activeCalls.
            Call call = topRepository.apiClient.enqueue(request.getApiCode(), request.toMap(), new OkCallbackAdapter(callbackAdapter));
            topRepository.activeCalls.add(call);
        } else {
            // 网络未连接
            MainHandlerUtil.postDelayed(this::showErrorView, 500);
        }
    }

    /**
     * Runs 15000 ms with a tick every 1000 ms, and ticks only log. Example: a page stuck at
     * progress 70 is stopped after 15 s and the error view is shown. A page at 100 is left alone.
     */
    public final CountDownTimerWrapper loadTimer = new CountDownTimerWrapper(15 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            BmLog.d(LOG_TAG, "onTick " + millisUntilFinished);
        }

        @Override
        public void onFinish() {
            BmLog.e(LOG_TAG, "" + webView.getProgress());
            if (webView != null && webView.getProgress() < 100) {
                BmLog.e(LOG_TAG, "Load timeout,progress=" + webView.getProgress());
                // 停止加载
                webView.stopLoading();
                showErrorView();
            }
        }
    };
}
