/*
 * Opens an Alipay URL, taken from an intent extra, over a blank full-screen activity, and closes
 * when Alipay returns or the screen is tapped. The callback for the request sits in the static
 * pendingCallbacks map under a listener id, which arrives as another extra. This activity uses the
 * callback only when neither Alipay package is installed: it removes the callback and reports the
 * not-installed result. When Alipay does open, the callback is left in the map untouched.
 */
package com.cyderen.sdk.charge.ui

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.ArrayMap
import android.view.ViewGroup
import android.widget.LinearLayout
import com.cyderen.sdk.charge.base.BMChargeCallback
import com.cyderen.sdk.charge.base.ChargeConstant
import com.cyderen.sdk.charge.bean.SignResult

internal class ChargeNoSecretPayActivity : Activity() {

    @JvmField
    val payRequestCode = 10
    @JvmField
    var callbackListenerId: String? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // Any result code closes the activity, and the returned data is not read here.
            payRequestCode -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        }
        setContentView(layout)
        // Tapping the empty layout dismisses the activity without invoking any callback.
        layout.setOnClickListener {
            finish()
        }
        callbackListenerId = intent.getStringExtra(ChargeConstant.CALLBACK_LISTENER_ID)

        //判断支付宝是否安装，没有安装则回调签约失败
        var installed = false
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = packageManager.getPackageInfo("com.eg.android.AlipayGphone", 0)
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
        }
        // The first package name is tried, then the second; finding either one counts as
        // installed.
        if (packageInfo == null) {
            try {
                packageInfo = packageManager.getPackageInfo("hk.alipay.wallet", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }
            if (packageInfo != null) {
                installed = true
            }
        } else {
            installed = true
        }

        if (installed) {
            val alipayUrl = intent.getStringExtra(ChargeConstant.ALIPAY_URL)
            val payUri: Uri = Uri.parse(alipayUrl)
            // Request code 10 routes Alipay's return to onActivityResult, which finishes.
            startActivityForResult(Intent(Intent.ACTION_VIEW, payUri), payRequestCode)
        } else {
            // If no callback is registered under this id, nothing is reported and the activity
            // just closes.
            if (pendingCallbacks.containsKey(callbackListenerId)) {
                // Removing the entry before invoking means the callback fires only once; the
                // failure arrives through onSuccess as a SignResult, not through an error path.
                val bmChargeCallback = pendingCallbacks.remove(callbackListenerId)
                bmChargeCallback?.onSuccess(SignResult.RET_FAIL_ALIPAY_NOT_INSTALLED)
            }
            finish()
        }
    }

    companion object {
        /**
         * One map shared by all instances and keyed by listener id; an entry stays until it is
         * removed.
         */
        @JvmField
        val pendingCallbacks = ArrayMap<String, BMChargeCallback<SignResult>>()
    }
}
