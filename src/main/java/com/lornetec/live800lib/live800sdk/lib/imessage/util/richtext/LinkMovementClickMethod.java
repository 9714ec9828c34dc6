/*
 * Movement method for a TextView that splits taps: a finger lifted over a clickable span goes to
 * the normal link handling, and one lifted anywhere else calls the listener instead and is
 * consumed.
 */
package com.lornetec.live800lib.live800sdk.lib.imessage.util.richtext;

import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 点在链接上打开链接，点在其余文字上交给 ViewClickListener
 */
public class LinkMovementClickMethod extends LinkMovementMethod {

    public abstract static class ViewClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            clicked(v);
        }

        public abstract void clicked(View view);
    }

    private final ViewClickListener listener;

    public LinkMovementClickMethod(ViewClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Converts the touch to layout coordinates by removing padding and adding scroll, then
            // finds the character offset under it; a point past a line's end maps to that line's
            // last offset.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            int line = widget.getLayout().getLineForVertical(y);
            int offset = widget.getLayout().getOffsetForHorizontal(line, x);
            if (buffer.getSpans(offset, offset, ClickableSpan.class).length == 0) {
                listener.clicked(widget);
                return true;
            }
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
