// Stand-in for happybubble's BubbleDialog: a dialog showing a content view just above (Position.TOP) the clicked view.
package com.xujiaji.happybubble;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class BubbleDialog extends Dialog {
    public enum Position { TOP }

    private View content;
    private View clickedView;
    private int offsetY;
    private Position position = Position.TOP;

    public BubbleDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public BubbleDialog addContentView(View view) {
        content = view;
        setContentView(view);
        return this;
    }

    public BubbleDialog setClickedView(View view) {
        clickedView = view;
        return this;
    }

    public BubbleDialog setOffsetY(int offsetY) {
        this.offsetY = offsetY;
        return this;
    }

    public BubbleDialog setTransParentBackground() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        return this;
    }

    public BubbleDialog setPosition(Position position) {
        this.position = position;
        return this;
    }

    @Override
    public void show() {
        if (clickedView != null && content != null && position == Position.TOP) {
            int[] at = new int[2];
            clickedView.getLocationOnScreen(at);
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.gravity = Gravity.TOP | Gravity.START;
            lp.x = at[0] + (clickedView.getWidth() - content.getMeasuredWidth()) / 2;
            lp.y = at[1] - content.getMeasuredHeight() + offsetY;
            getWindow().setAttributes(lp);
        }
        super.show();
    }
}
