// Stand-in for RxTool's ActivityBase: an AppCompatActivity that keeps itself in mContext.
package com.vondear.rxui.activity;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public class ActivityBase extends AppCompatActivity {
    public ActivityBase mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
