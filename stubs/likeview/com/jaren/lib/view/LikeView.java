// Stand-in for jaren LikeView: a checkable heart, filled red when checked, white when not; setChecked pulses.
package com.jaren.lib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

public class LikeView extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path heart = new Path();
    private boolean checked;

    public LikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override public boolean isChecked() { return checked; }

    @Override public void toggle() { setChecked(!checked); }

    @Override
    public void setChecked(boolean checked) {
        setCheckedWithoutAnimator(checked);
        if (checked) animate().scaleX(1.2f).scaleY(1.2f).setDuration(150)
                .withEndAction(() -> animate().scaleX(1f).scaleY(1f).setDuration(150).start()).start();
    }

    public void setCheckedWithoutAnimator(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float l = getPaddingLeft(), t = getPaddingTop();
        float w = getWidth() - l - getPaddingRight(), h = getHeight() - t - getPaddingBottom();
        heart.reset();
        heart.moveTo(l + w / 2, t + h * 0.3f);
        heart.cubicTo(l + w / 2, t, l, t, l, t + h * 0.35f);
        heart.cubicTo(l, t + h * 0.6f, l + w / 2, t + h * 0.8f, l + w / 2, t + h);
        heart.cubicTo(l + w / 2, t + h * 0.8f, l + w, t + h * 0.6f, l + w, t + h * 0.35f);
        heart.cubicTo(l + w, t, l + w / 2, t, l + w / 2, t + h * 0.3f);
        paint.setColor(checked ? 0xFFFF4D5C : 0xFFFFFFFF);
        canvas.drawPath(heart, paint);
    }
}
