/*
 * Shows a short toast with a custom error layout, whose text is the live800sdk_error string
 * followed by the message.
 */
package com.lornetec.live800lib.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.lornetec.live800sdk.ResourceIds.LayoutIds;
import com.lornetec.live800sdk.ResourceIds.StringResourceIds;
import com.lornetec.live800sdk.ResourceIds.ViewIds;

public class ToastUtils {
    public static void showToast(Activity context, String msg) {
        //加载自定义的布局文件
        View view = View.inflate(context, LayoutIds.toast_form_error, null);
        TextView text= (TextView) view.findViewById(ViewIds.error_text);
        // The prefix string and msg are joined with no separator between them.
        text.setText(context.getResources().getString(StringResourceIds.live800sdk_error) + msg);

        Toast toast = new Toast(context);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);

        //设置Toast的位置
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtils.getScreenHeight()/10);
        //显示
        toast.show();
    }
}
