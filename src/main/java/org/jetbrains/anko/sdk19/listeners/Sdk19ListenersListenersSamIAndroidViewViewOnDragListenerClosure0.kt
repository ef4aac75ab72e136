/*
 * Wraps a lambda as View.OnDragListener, forwarding view and drag event; the lambda's Boolean is
 * returned as onDrag's answer.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.DragEvent
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnDragListenerClosure0(private val function: (View?, DragEvent?) -> Boolean): View.OnDragListener {
    override fun onDrag(view: View?, event: DragEvent?): Boolean = function(view, event)
}
