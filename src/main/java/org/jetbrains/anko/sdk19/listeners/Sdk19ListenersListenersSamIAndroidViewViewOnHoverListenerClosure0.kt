/*
 * Wraps a lambda as View.OnHoverListener, forwarding view and hover event and returning whatever
 * Boolean the lambda gives.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.MotionEvent
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnHoverListenerClosure0(private val function: (View?, MotionEvent?) -> Boolean): View.OnHoverListener {
    override fun onHover(view: View?, event: MotionEvent?): Boolean = function(view, event)
}
