/*
 * Wraps a lambda as View.OnGenericMotionListener, forwarding view and motion event and returning
 * the lambda's Boolean as the handled flag.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.MotionEvent
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnGenericMotionListenerClosure0(private val function: (View?, MotionEvent?) -> Boolean): View.OnGenericMotionListener {
    override fun onGenericMotion(view: View?, event: MotionEvent?): Boolean = function(view, event)
}
