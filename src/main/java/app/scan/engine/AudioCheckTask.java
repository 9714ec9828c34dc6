/*
 * Runs on the scan controller's handler after a code is recognized. When the controller has a
 * context, it reads the notification stream volume through that context.
 */
package app.scan.engine;

import android.content.Context;
import android.media.AudioManager;

public class AudioCheckTask implements Runnable {

    public final ScanController controller;

    public AudioCheckTask(final ScanController controller) {
        this.controller = controller;
    }

    @Override
    public void run() {
        Context context = this.controller.context;
        if (context != null
                && ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
        }
    }
}
