/*
 * Runs a payment through the SDK's PayTask off the caller's thread and hands the parsed result to
 * a PayCallback on the main thread. startPay checks its inputs and then starts a new thread that
 * calls runPay. runPay selects the SDK environment, waits for payV2 and wraps its return in an
 * AliPayResult. When not already on the main looper, it posts a PayResultTask through
 * MainHandlerUtil. A shared instance is kept in Instance.INSTANCE.
 */
package app.pay;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.alipay.sdk.app.EnvUtils;
import com.alipay.sdk.app.PayTask;
import com.cyderen.webcontainer.plug.pay.AliPayResult;
import com.cyderen.webcontainer.util.BmLog;
import com.cyderen.webcontainer.util.MainHandlerUtil;

public class PayManager {

    public void startPay(final Activity activity, final String payInfo, final boolean sandbox, final PayCallback<AliPayResult> callback) {
        BmLog.i("PayManager", "alipay start");
        // A null activity or an empty payInfo ends the attempt with a null result, so callbacks
        // must accept null.
        if (activity == null || TextUtils.isEmpty(payInfo)) {
            BmLog.e("PayManager", "param error");
            if (callback != null) {
                // deliver the result on the main thread
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    callback.onResult(null);
                } else {
                    MainHandlerUtil.post(new PayResultTask(callback, null));
                }
            }
            return;
        }
        // runPay waits for payV2 to return, so it runs on a thread of its own rather than the
        // caller's.
        new Thread(() -> runPay(sandbox, activity, payInfo, callback)).start();
    }

    public final void runPay(boolean sandbox, Activity activity, final String payInfo, final PayCallback callback) {
        // The environment is set before the PayTask is created: sandbox true selects SANDBOX and
        // false selects ONLINE.
        EnvUtils.setEnv(sandbox ? EnvUtils.EnvEnum.SANDBOX : EnvUtils.EnvEnum.ONLINE);
        final PayTask task = new PayTask(activity);
        final AliPayResult result = new AliPayResult(task.payV2(payInfo, true));
        if (callback != null) {
            // deliver the result on the main thread
            if (Looper.myLooper() == Looper.getMainLooper()) {
                //noinspection unchecked
                callback.onResult(result);
            } else {
                MainHandlerUtil.post(new PayResultTask(callback, result));
            }
        }
        BmLog.i("PayManager", "alipay end: result=" + result.toString());
    }

    public static class Instance {
        public static final PayManager INSTANCE = new PayManager();
    }
}
