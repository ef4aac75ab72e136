// Stand-in for SwipeBackLayout's SwipeBackActivity: a swipe from the left edge slides the content and finishes the activity.
package me.imid.swipebacklayout.lib.app;

import android.view.MotionEvent;
import android.view.View;
import androidx.appcompat.app.AppCompatActivity;

public class SwipeBackActivity extends AppCompatActivity {
    private boolean swipeBackEnable = true;
    private float downX = -1;

    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View content = findViewById(android.R.id.content);
        int action = ev.getActionMasked();
        if (swipeBackEnable && action == MotionEvent.ACTION_DOWN && ev.getX() < 20 * getResources().getDisplayMetrics().density) downX = ev.getX();
        if (downX < 0 || action == MotionEvent.ACTION_DOWN) return super.dispatchTouchEvent(ev);
        float dx = Math.max(0, ev.getX() - downX);
        if (action == MotionEvent.ACTION_MOVE) {
            content.setTranslationX(dx);
            return true;
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            downX = -1;
            content.setTranslationX(0);
            if (action == MotionEvent.ACTION_UP && dx > content.getWidth() / 3f) {
                ev.setAction(MotionEvent.ACTION_CANCEL);
                finish();
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
