// Stand-in for RxTool's AndroidBug5497Workaround: in full-screen windows, fits the content's height to the part the keyboard leaves visible.
package com.vondear.rxui.activity;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class AndroidBug5497Workaround {
    private final View child;
    private int lastHeight;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        child = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resize);
    }

    private void resize() {
        Rect r = new Rect();
        child.getWindowVisibleDisplayFrame(r);
        int visible = r.bottom - r.top;
        if (visible == lastHeight || visible <= 0) return;
        int full = child.getRootView().getHeight();
        // keyboard shown when it takes more than a quarter of the screen
        child.getLayoutParams().height = full - visible > full / 4 ? visible : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
        lastHeight = visible;
    }
}
