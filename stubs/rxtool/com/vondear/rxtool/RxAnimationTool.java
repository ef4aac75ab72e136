// Stand-in for RxTool's RxAnimationTool: zoomIn shrinks a view and lifts it, zoomOut brings it back.
package com.vondear.rxtool;

import android.view.View;

public class RxAnimationTool {
    public static void zoomIn(View view, float scale, float dist) {
        view.setPivotY(view.getHeight());
        view.animate().scaleX(scale).scaleY(scale).translationY(-dist).setDuration(300).start();
    }

    public static void zoomOut(View view, float scale) {
        view.setPivotY(view.getHeight());
        view.animate().scaleX(1f).scaleY(1f).translationY(0).setDuration(300).start();
    }
}
