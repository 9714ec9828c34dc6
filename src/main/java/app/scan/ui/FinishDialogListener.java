/*
 * Dialog button handler that closes the capture activity no matter which button or index is
 * reported.
 */
package app.scan.ui;

import android.content.DialogInterface;

import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;

public class FinishDialogListener implements DialogInterface.OnClickListener {

    public final ToolsCaptureActivity activity;

    public FinishDialogListener(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        this.activity.finish();
    }
}
