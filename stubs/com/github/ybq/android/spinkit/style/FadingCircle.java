// Stand-in for SpinKit's fading-circle spinner: a ring of twelve dots whose alpha fades around
// the ring; the ring turns with the drawable's level, which ProgressBar steps while spinning.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class FadingCircle extends Drawable {

    private static final int DOTS = 12;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int alpha = 255;

    public FadingCircle() {
        paint.setColor(Color.rgb(0x30, 0x3F, 0x9F));
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        float radius = Math.min(b.width(), b.height()) / 2f;
        float dot = radius / 8f;
        canvas.save();
        // The rotation follows only the level that a hosting ProgressBar sets; unlike SpinKit's
        // fading circle, which runs its own animator once started, this drawable never moves by
        // itself.
        canvas.rotate(getLevel() * 360f / 10000f, b.exactCenterX(), b.exactCenterY());
        for (int i = 0; i < DOTS; i++) {
            paint.setAlpha(alpha * (i + 1) / DOTS);
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY() - radius + dot, dot, paint);
            canvas.rotate(360f / DOTS, b.exactCenterX(), b.exactCenterY());
        }
        canvas.restore();
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
