/*
 * Wraps a no-argument lambda as AutoCompleteTextView.OnDismissListener, calling it each time
 * onDismiss fires.
 */
package org.jetbrains.anko.sdk19.listeners

import android.widget.AutoCompleteTextView

class Sdk19ListenersListenersSamIAndroidWidgetAutoCompleteTextViewOnDismissListenerClosure0(private val function: () -> Unit): AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() = function()
}
