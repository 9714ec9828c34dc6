/*
 * Infers whether the soft keyboard is visible from how much of the screen height the window's
 * visible frame covers. The constructor hooks a global layout listener onto the first child of the
 * content frame, and each layout pass runs checkKeyboardState. release must be called to detach
 * the listener and drop the window and listener references.
 */
package com.lornetec.live800lib.util;

import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;

public class SoftKeyboardWatcher {
    public Window window;
    public View contentView;
    public KeyboardListener listener;
    public boolean keyboardVisible;
    /**
     * Starts at 0, so the first layout pass always counts as a change and reports either a popup
     * or a hide.
     */
    public int lastVisibleHeight;

    public ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            checkKeyboardState();
        }
    };

    public SoftKeyboardWatcher(Window window, KeyboardListener listener) {
        this.window = window;
        this.listener = listener;
        contentView = ((FrameLayout) window.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    public void release() {
        contentView.getViewTreeObserver().removeGlobalOnLayoutListener(layoutListener);
        contentView = null;
        window = null;
        listener = null;
    }

    public final void checkKeyboardState() {
        int visibleHeight = computeVisibleHeight();
        // Nothing is reported while the visible height stays the same, so repeated layouts do not
        // repeat callbacks.
        if (visibleHeight != lastVisibleHeight) {
            Point point = new Point();
            window.getWindowManager().getDefaultDisplay().getSize(point);
            int screenHeight = point.y;
            // For example, a 1920 px screen with 1000 px visible gives a diff of 920, which is
            // above 480, so onKeyboardPopup(920) is called.
            int diff = screenHeight - visibleHeight;
            // 可见区域被遮挡超过屏幕高度的四分之一时认为键盘弹出
            boolean keyboardVisibleNow = diff > screenHeight / 4;
            lastVisibleHeight = visibleHeight;
            if (keyboardVisibleNow && listener != null) {
                keyboardVisible = true;
                listener.onKeyboardPopup(diff);
            }

            if (!keyboardVisibleNow && listener != null) {
                keyboardVisible = false;
                listener.onKeyboardHide();
            }
        }
    }

    public final int computeVisibleHeight() {
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int tempVisibleHeight = rect.top;
        rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        // From API 19 the top offset of the decor frame is added to the height of the content
        // frame; below API 19 the height alone is used.
        if (Build.VERSION.SDK_INT >= 19) {
            return tempVisibleHeight + (rect.bottom - rect.top);
        } else {
            return rect.bottom - rect.top;
        }
    }

    public interface KeyboardListener {
        void onKeyboardPopup(int keyboardHeight);
        void onKeyboardHide();
    }
}
