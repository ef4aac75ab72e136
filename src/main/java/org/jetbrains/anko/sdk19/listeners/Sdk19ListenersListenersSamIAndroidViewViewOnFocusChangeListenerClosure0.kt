/*
 * Wraps a lambda as View.OnFocusChangeListener, forwarding the view and its new focus state.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnFocusChangeListenerClosure0(private val function: (View?, Boolean) -> Unit): View.OnFocusChangeListener {
    override fun onFocusChange(view: View?, hasFocus: Boolean) = function(view, hasFocus)
}
