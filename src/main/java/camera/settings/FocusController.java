/*
 * Tracks the focus mode to use, plus an optional fallback mode and timeout. The constructor picks
 * a starting mode, and applyPreset records a preset name and maps it to a mode. setFocusMode
 * overrides the mode directly, and isAutoFocus checks both the recorded name and the current mode.
 */
package camera.settings;

import android.text.TextUtils;

public class FocusController {

    /**
     * Copied into timeout by the "wx" preset; being static, a change affects later calls on every
     * instance.
     */
    public static int autoFocusTimeout = 5000;

    public String fallbackMode;

    public String focusMode;

    /**
     * Non-zero only together with a non-null fallbackMode, which only the "wx" preset sets.
     */
    public long timeout;
    public String requestedMode;

    public FocusController() {
        if (FocusCapabilities.preferContinuousFocus()) {
            this.focusMode = "continuous-picture";
        } else {
            this.focusMode = "auto";
        }
    }

    public void setFocusMode(final String focusMode) {
        // An equal mode leaves fallback and timeout untouched, so setting the current mode again
        // keeps a pending "wx" fallback.
        if (!TextUtils.equals(focusMode, this.focusMode)) {
            this.focusMode = focusMode;
            this.fallbackMode = null;
            this.timeout = 0;
        }
    }

    public void applyPreset(final String preset) {
        // The name is recorded even when no branch matches; an unknown preset then leaves mode,
        // fallback and timeout unchanged.
        this.requestedMode = preset;
        // Names match ignoring case, but requestedMode keeps the caller's spelling, so "AUTO" sets
        // mode auto while isAutoFocus, which compares exactly, stays false.
        if ("auto".equalsIgnoreCase(preset)) {
            this.focusMode = "auto";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
        if ("c_picture".equalsIgnoreCase(preset)) {
            this.focusMode = "continuous-picture";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
        if ("c_video".equalsIgnoreCase(preset)) {
            this.focusMode = "continuous-video";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
        if ("wx".equalsIgnoreCase(preset)) {
            // Continuous-picture first, falling back to auto after the timeout.
            this.focusMode = "continuous-picture";
            this.fallbackMode = "auto";
            this.timeout = autoFocusTimeout;
            return;
        }
        if ("macro".equalsIgnoreCase(preset)) {
            this.focusMode = "macro";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
        if ("edof".equalsIgnoreCase(preset)) {
            this.focusMode = "edof";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
        if ("debug".equalsIgnoreCase(preset)) {
            this.focusMode = "auto";
            this.fallbackMode = null;
            this.timeout = 0;
            return;
        }
    }

    /**
     * "debug" also yields mode auto but fails the first test, and a later setFocusMode to another
     * mode fails the second.
     */
    public boolean isAutoFocus() {
        return TextUtils.equals(this.requestedMode, "auto")
               && TextUtils.equals(this.focusMode, "auto");
    }
}
