/*
 * Callback whose bind method receives a container View together with a BaseSmartDialog.
 */
package com.cc.library;

import android.view.View;

public interface BindViewListener {
    public void bind(View container, BaseSmartDialog smartDialog);
}
