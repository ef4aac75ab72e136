/*
 * Wraps a lambda as View.OnLayoutChangeListener, passing the view, then the new left, top, right
 * and bottom bounds, then the old ones, in that order.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnLayoutChangeListenerClosure0(private val function: (View?, Int, Int, Int, Int, Int, Int, Int, Int) -> Unit): View.OnLayoutChangeListener {
    override fun onLayoutChange(view: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) = function(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
}
