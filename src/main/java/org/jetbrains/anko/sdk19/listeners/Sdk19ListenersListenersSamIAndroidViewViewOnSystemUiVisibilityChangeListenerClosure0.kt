/*
 * Wraps a lambda as View.OnSystemUiVisibilityChangeListener, forwarding only the visibility flags;
 * no view is passed.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnSystemUiVisibilityChangeListenerClosure0(private val function: (Int) -> Unit): View.OnSystemUiVisibilityChangeListener {
    override fun onSystemUiVisibilityChange(visibility: Int) = function(visibility)
}
