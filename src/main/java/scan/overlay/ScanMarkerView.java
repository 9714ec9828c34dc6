/*
 * A round, clickable marker that carries one scan result and forwards clicks to the listener given
 * at construction. onMeasure fills bounds with the measured size, and onDraw uses bounds to paint
 * three concentric circles: a white disc, a blue disc inset by a stroke one sixteenth of the
 * height, and a small white center. The view starts invisible; OverlayCentering later positions it
 * using offsetX and offsetY and shows it.
 */
package scan.overlay;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import com.alipay.mobile.mascanengine.MaScanResult;

public class ScanMarkerView extends View{

    public   int        offsetX;
    public   int        offsetY;
    public   Paint      paint;
    public   RectF      bounds;
    public   float      strokeWidth     = 6;
    public   MaScanResult result;

    public ScanMarkerView(Context context, MaScanResult result, View.OnClickListener listener) {
        super(context);
        this.result = result;
        setOnClickListener(listener);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        // Staying invisible keeps the marker hidden until OverlayCentering has placed it and made
        // it visible.
        this.setVisibility(View.INVISIBLE);
    }

    public MaScanResult getMaScanResult() {
        return result;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing relies on bounds set by onMeasure; every radius comes from the height alone and
        // every center from bounds, so a non-square view still draws circles sized by its height.
        canvas.save();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2, paint);
        // strokeWidth is recomputed on every draw, which replaces the initial 6; for example,
        // height 64 gives stroke 4, outer radius 32, blue radius 28 and center radius 8.
        strokeWidth = bounds.height() / 16;
        paint.setColor(Color.parseColor("#E61677FF"));
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 2 - strokeWidth, paint);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(bounds.centerX(), bounds.centerY(), bounds.height() / 8, paint);
        canvas.restore();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (bounds == null) {
            bounds = new RectF();
        }
        bounds.left = 0;
        bounds.top = 0;
        bounds.bottom = getMeasuredHeight();
        bounds.right = getMeasuredWidth();
    }
}
