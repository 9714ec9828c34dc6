/*
 * Test-side commands for the charge web container. register starts a local HTTP host for the
 * charge pages and a TOP gateway, then publishes their addresses, keys and secrets as system
 * properties before adding the commands. Page commands find the WVWebView in the top activity's
 * view tree through webView and find; js drives the page's JavaScript bridge and watches the last
 * evaluated script for the callback carrying its id. Other commands change device state through
 * Robolectric shadows: permissions, installed packages, GPS location. The static host, gateway,
 * call counter and listening flag are shared by every command for the whole run.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.ebanma.windvane.webview.WVWebView;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cyderen.sdk.charge.base.BMChargeCallback;
import com.cyderen.sdk.charge.base.ChargeConstant;
import com.cyderen.sdk.charge.bean.BMChargeException;
import com.cyderen.sdk.charge.bean.SignResult;
import com.cyderen.sdk.charge.ui.ChargeNoSecretPayActivity;
import com.cyderen.webcontainer.BmWebContainer;
import com.cyderen.webcontainer.IBmCallback;
import com.cyderen.webcontainer.bean.BMActiviyResult;
import com.cyderen.webcontainer.plug.top.TopEnv;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import chargeweb.ChargeWebHost;
import topgateway.TopGateway;

/**
 * The charge side of the start. The charge web host's stand-in runs on loopback, and the native-library
 * settings point at it: charge.domain.ENV (0 debug, 1 QA, 2 release) are its pages, charge.c.ENV.INDEX the
 * keys (ak, sk, mapKey), charge.s.ENV the TOP secrets. `js ACTION [JSON]` calls the open page's bridge
 * (BanmaWebApi) as the page's script would and prints what the page gets back; `page [PATH]` prints the open
 * page's address (or the host's PATH) and what the host serves there: its status and title. Local broadcasts
 * of the token expiry are printed.
 * The TOP gateway's stand-in runs too (top.serverUrl.ENV), knowing each TopEnv app key with the secret
 * charge.s.ENV. `link URL` follows a link in the open page; `cashier web|alipay TEXT`, `open-app APPID`
 * and `open-for-result URL` make the web container's calls of those names from the top activity and print
 * the result they hand back; `setting NAME VALUE` changes a setting. `location LAT LNG` grants the location permission and puts the GPS there; `install-permission
 * granted|refused` sets whether the app may install unknown apps; `map-app LABEL PACKAGE` installs an app
 * that views geo: addresses under LABEL.
 */
public final class ChargeCommands {
    static ChargeWebHost host;
    static TopGateway gateway;
    /**
     * Counter for bridge callback ids; each js call takes the next number (cb1, cb2, ...), so an
     * answer to an earlier call never matches the current call's prefix.
     */
    static int calls;
    /**
     * Set once the token-expiry receiver is registered, so repeated js calls don't add it again.
     */
    static boolean listening;

    public static void register(Map<String, Start.Command> commands) {
        // Under the system class loader, register returns before starting either server or adding
        // any command.
        if (ChargeCommands.class.getClassLoader() == ClassLoader.getSystemClassLoader()) {
            return; // Start's main, outside the sandbox: the host starts with the run.
        }
        // Indexed both by TopEnv ordinal and by the numeric env 0, 1, 2, so TopEnv's order lines
        // up with debug, qa, release, and more than three TopEnv values would run past this array.
        String[] envs = {"debug", "qa", "release"};
        try {
            host = new ChargeWebHost();
            Map<String, String> secrets = new HashMap<>();
            for (TopEnv env : TopEnv.values()) {
                // Each TopEnv app key gets the secret of its env, e.g. the first TopEnv gets
                // secret-debug, the same value set as charge.s.0 below, so gateway and settings
                // hold one secret per env.
                secrets.put(env.getAppKey(), "secret-" + envs[env.ordinal()]);
            }
            gateway = new TopGateway(secrets, host.getBaseUrl());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        for (TopEnv env : TopEnv.values()) {
            // Every TopEnv points at the same gateway URL; the environments differ only in their
            // app keys and secrets.
            System.setProperty("top.serverUrl." + env.name(), gateway.getServerUrl());
        }
        for (int env = 0; env < envs.length; env++) {
            // Each env gets its own path on the one host, e.g. env 1 becomes BASE/qa/ with a
            // trailing slash.
            System.setProperty("charge.domain." + env, host.getBaseUrl() + "/" + envs[env] + "/");
            System.setProperty("charge.c." + env + ".0", "ak-" + envs[env]);
            System.setProperty("charge.c." + env + ".1", "sk-" + envs[env]);
            System.setProperty("charge.c." + env + ".2", "mapkey-" + envs[env]);
            System.setProperty("charge.s." + env, "secret-" + envs[env]);
        }
        commands.put("js", ChargeCommands::js);
        commands.put("page", (start, rest) -> page(start, rest.trim()));
        commands.put("link", (start, rest) -> {
            WVWebView webView = webView(start);
            // Follows the link through the page's own WebViewClient, so the client's override
            // rules decide what happens, then prints the address the view ends at.
            shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, rest.trim());
            start.settle();
            System.out.println("page at " + webView.getUrl());
        });
        commands.put("cashier", (start, rest) -> {
            // The first word picks the mode: web passes true for the boolean argument, any other
            // word false; the rest of the line is passed as the text, and a line with only one
            // word throws on parts[1].
            String[] parts = rest.trim().split("\\s+", 2);
            BmWebContainer.getInstance().openCashier(start.topActivity(), parts[1], parts[0].equals("web"), null,
                    printing("cashier result"));
        });
        commands.put("open-app", (start, rest) ->
                BmWebContainer.getInstance().openPageFromAppId(start.topActivity(), rest.trim(), null));
        commands.put("open-for-result", (start, rest) ->
                BmWebContainer.getInstance().openPageForResult(start.topActivity(), rest.trim(), null, null, null,
                        printing("page result")));
        commands.put("nosecret-pay", (start, rest) -> {
            // the no-secret-pay page, opened as the charge helper would: its callback waits under an id
            String[] args = rest.trim().split("\\s+");
            // With a second word installed, a package of that name is first added to the shadow
            // package manager, so the page finds it installed.
            if (args.length > 1 && args[1].equals("installed")) {
                android.content.pm.PackageInfo alipay = new android.content.pm.PackageInfo();
                alipay.packageName = "com.eg.android.AlipayGphone";
                shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
            }
            ChargeNoSecretPayActivity.pendingCallbacks.put("nosecret-1", new BMChargeCallback<SignResult>() {
                public void onSuccess(SignResult result) {
                    System.out.println("sign result " + result.getCode() + " " + result.getMsg());
                }

                public void onFail(BMChargeException exception) {
                    System.out.println("sign failed " + exception);
                }
            });
            start.topActivity().startActivity(new Intent(start.topActivity(), ChargeNoSecretPayActivity.class)
                    .putExtra(ChargeConstant.CALLBACK_LISTENER_ID, "nosecret-1")
                    .putExtra(ChargeConstant.ALIPAY_URL, args[0]));
        });
        commands.put("nav-icon", (start, rest) -> {
            // a nav-bar icon given as base64 image data, as BmNavigationBar.setLeftIcon/setRightIcon(String) take it
            String[] args = rest.trim().split("\\s+");
            // Flag 0 is Base64.DEFAULT, whose output breaks lines every 76 characters; the setters
            // get that text as it is.
            String base64 = android.util.Base64.encodeToString(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(args[1])), 0);
            // Climbs from the iv_left view until a BmNavigationBar ancestor is reached; the bar's
            // own fields then give the icon to inspect.
            android.view.ViewParent parent = start.findView("iv_left").getParent();
            while (!(parent instanceof com.cyderen.webcontainer.ui.widget.BmNavigationBar)) {
                parent = parent.getParent();
            }
            com.cyderen.webcontainer.ui.widget.BmNavigationBar bar = (com.cyderen.webcontainer.ui.widget.BmNavigationBar) parent;
            // The ImageView is picked before the setter runs, so the drawable read afterwards
            // shows what the setter put there, or none.
            android.widget.ImageView icon = args[0].equals("right") ? bar.rightIcon : bar.leftIcon;
            if (args[0].equals("right")) {
                bar.setRightIcon(base64);
            } else {
                bar.setLeftIcon(base64);
            }
            android.graphics.drawable.Drawable shown = icon.getDrawable();
            System.out.println(args[0] + " icon: " + (shown == null ? "none"
                    : shown.getIntrinsicWidth() + "x" + shown.getIntrinsicHeight() + " " + shown.getClass().getSimpleName()));
        });
        commands.put("location", (start, rest) -> {
            String[] latLng = rest.trim().split("\\s+");
            Application app = RuntimeEnvironment.getApplication();
            // The permission is granted before the location is simulated, so code that checks the
            // permission before reading GPS finds both in place.
            shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(latLng[0]));
            location.setLongitude(Double.parseDouble(latLng[1]));
            // The fix is stamped with the current time, the moment the command runs.
            location.setTime(System.currentTimeMillis());
            shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
            System.out.println("location permission granted, GPS at " + latLng[0] + "," + latLng[1]);
        });
        commands.put("map-app", (start, rest) -> {
            // an installed app under LABEL whose activity views geo: addresses
            int space = rest.trim().lastIndexOf(' ');
            String label = rest.trim().substring(0, space);
            String packageName = rest.trim().substring(space + 1);
            ComponentName component = new ComponentName(packageName, packageName + ".MapActivity");
            ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
            packages.addActivityIfNotPresent(component).nonLocalizedLabel = label;
            // ACTION_VIEW plus CATEGORY_DEFAULT plus the geo scheme is the filter shape an
            // implicit geo: intent needs in order to resolve to this activity.
            IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
            geo.addCategory(Intent.CATEGORY_DEFAULT);
            geo.addDataScheme("geo");
            packages.addIntentFilterForActivity(component, geo);
            System.out.println("installed " + packageName + " (" + label + "), viewing geo: addresses");
        });
        commands.put("install-permission", (start, rest) -> {
            // Any word other than granted counts as refused.
            boolean granted = rest.trim().equals("granted");
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setCanRequestPackageInstalls(granted);
            System.out.println("installing unknown apps " + (granted ? "allowed" : "not allowed"));
        });
    }

    /**
     * Prints, under the label, the result code and payResult extra of a BMActiviyResult or else
     * the result's toString; failures print the throwable.
     */
    static <T> IBmCallback<T> printing(String label) {
        return new IBmCallback<T>() {
            @Override
            public void onSuccess(T result) {
                if (result instanceof BMActiviyResult) {
                    Intent data = ((BMActiviyResult) result).getData();
                    System.out.println(label + ": code " + ((BMActiviyResult) result).getResultCode()
                            + (data == null ? "" : ", payResult " + data.getStringExtra("payResult")));
                } else {
                    System.out.println(label + ": " + result);
                }
            }

            @Override
            public void onFail(Throwable tr) {
                System.out.println(label + " failed: " + tr);
            }
        };
    }

    static WVWebView webView(Start start) {
        Activity top = start.topActivity();
        // Searches the top activity's whole decor view; no activity and no web view both end in
        // the same exception.
        WVWebView found = top == null ? null : find(top.getWindow().getDecorView());
        if (found == null) {
            throw new IllegalStateException("no web page open");
        }
        return found;
    }

    /**
     * Depth-first in child order, returning the first WVWebView met, so with several on screen the
     * earliest in the tree is used.
     */
    static WVWebView find(View v) {
        if (v instanceof WVWebView) {
            return (WVWebView) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                WVWebView found = find(((ViewGroup) v).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void js(Start start, String rest) throws Exception {
        String[] parts = rest.trim().split("\\s+", 2);
        WVWebView webView = webView(start);
        listen(webView.getContext());
        String id = "cb" + (++calls);
        // Toast count is taken before the call, so only a toast shown during this action is
        // printed below.
        int toasts = ShadowToast.shownToastCount();
        String url = webView.getUrl();
        // Seeding one entry means the history has a current item, which the address check after
        // the call reads.
        if (url != null && webView.copyBackForwardList().getSize() == 0) {
            shadowOf(webView).pushEntryToHistory(url); // Robolectric's WebView keeps no history of its own
        }
        // The bridge under __windvane__ receives the call as page script would make it: object
        // BanmaWebApi, the action, JSON arguments defaulting to {} and the callback id.
        WVWebView.Bridge bridge = (WVWebView.Bridge) shadowOf(webView).getJavascriptInterface("__windvane__");
        bridge.call("BanmaWebApi", parts[0], parts.length > 1 ? parts[1] : "{}", id);
        start.settle();
        String prefix = "__windvane_callback(\"" + id + "\",";
        // The answer is recognised by the last evaluated script starting with this id's callback
        // prefix; polls every 50 ms for up to 3000 ms, and any script evaluated after the answer
        // replaces it.
        for (long waited = 0; !answered(webView, prefix) && waited < 3000; waited += 50) {
            start.waitFor(50);
            start.settle();
        }
        String now = webView.getUrl();
        // A new address is added to history unless it is already the current item, then printed.
        if (now != null && !now.equals(url)) {
            if (!now.equals(webView.copyBackForwardList().getCurrentItem().getUrl())) {
                shadowOf(webView).pushEntryToHistory(now);
            }
            System.out.println("page at " + now);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        if (answered(webView, prefix)) {
            // Strips the prefix and the closing parenthesis:
            // __windvane_callback("cb1",true,{"x":1}) leaves true,{"x":1}; a leading true, means
            // success, and the text after the first comma is printed.
            String answer = script.substring(prefix.length(), script.length() - 1);
            boolean ok = answer.startsWith("true,");
            System.out.println("page got " + (ok ? "success " : "error ") + answer.substring(answer.indexOf(',') + 1));
        } else {
            System.out.println("page got no answer");
        }
    }

    static boolean answered(WVWebView webView, String prefix) {
        String script = shadowOf(webView).getLastEvaluatedJavascript();
        return script != null && script.startsWith(prefix);
    }

    static void listen(Context context) {
        // Registers once per run with the first page's context; LocalBroadcastManager keeps one
        // instance per application, so later pages still reach the receiver.
        if (!listening) {
            listening = true;
            LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context c, Intent intent) {
                    System.out.println("local broadcast " + intent.getAction());
                }
            }, new IntentFilter("action_cyderen_charge_bm_token_expired"));
        }
    }

    /** The open page's address, or the host's PATH, and what the charge web host serves there. */
    static void page(Start start, String path) throws Exception {
        // An empty PATH reads the open page's address; otherwise PATH is appended to the base URL
        // as given, so /qa/ gives BASE/qa/.
        String url = path.isEmpty() ? webView(start).getUrl() : host.getBaseUrl() + path;
        System.out.println("page " + url);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Any status other than 200 prints only the status; the body is read only on 200.
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            System.out.println("host answered " + connection.getResponseCode());
            return;
        }
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            in.transferTo(out);
            // The non-greedy group stops at the first closing tag, and a title split across lines
            // isn't matched because . doesn't match newlines.
            Matcher title = Pattern.compile("<title>(.*?)</title>").matcher(out.toString(StandardCharsets.UTF_8));
            System.out.println("host answered " + connection.getResponseCode() + (title.find() ? ", title " + title.group(1) : ""));
        }
    }
}
