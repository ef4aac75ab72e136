/*
 * Wraps a lambda as View.OnTouchListener, forwarding view and touch event and returning the
 * lambda's Boolean as onTouch's result.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.MotionEvent
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnTouchListenerClosure0(private val function: (View?, MotionEvent?) -> Boolean): View.OnTouchListener {
    override fun onTouch(view: View?, event: MotionEvent?): Boolean = function(view, event)
}
