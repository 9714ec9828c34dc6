/*
 * Relays a page result: onCreate forwards its own launch intent to BmWebViewActivity with request
 * code 777, and onActivityResult passes the result code and data to the static callback set by
 * openPageForResult, then finishes.
 */
package com.cyderen.webcontainer;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.cyderen.webcontainer.bean.BMActiviyResult;
import com.cyderen.webcontainer.ui.BmWebViewActivity;
import com.cyderen.webcontainer.util.BmLog;

public class TransitActivity extends AppCompatActivity {

    public static IBmCallback<BMActiviyResult> callback;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        BmLog.i("TransitActivity", "onActivityResult：request=" + requestCode + "，resultCode=" + resultCode + "，data=" + data);

        if (callback != null) {
            BmLog.i("TransitActivity", "sCallback.onSuccess");
            callback.onSuccess(new BMActiviyResult(resultCode, data));
        }
        finish();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Skipped on recreation so the page is not launched twice; the pending request still
        // returns its result to the recreated activity.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            startActivityForResult(intent.setClass(this, BmWebViewActivity.class), 777);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A configuration change keeps the callback for the recreated activity, while a real
        // finish clears it so the static field does not keep the caller alive.
        if (!isChangingConfigurations()) {
            callback = null;
        }
    }
}
