/*
 * Dialog button handler that restarts scanning by calling autoStartScan(1) on the capture
 * activity, whichever button was pressed.
 */
package app.scan.ui;

import android.content.DialogInterface;

import com.cyderen.webcontainer.plug.qrScan.astool.ToolsCaptureActivity;

public class RescanDialogListener implements DialogInterface.OnClickListener {

    public final ToolsCaptureActivity activity;

    public RescanDialogListener(ToolsCaptureActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        int defaultCode = ToolsCaptureActivity.DEFAULT_CODE;
        this.activity.autoStartScan(1);
    }
}
