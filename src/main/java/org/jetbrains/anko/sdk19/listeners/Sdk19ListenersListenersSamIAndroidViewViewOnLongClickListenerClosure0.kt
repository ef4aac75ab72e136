/*
 * Wraps a lambda as View.OnLongClickListener, returning the lambda's Boolean as onLongClick's
 * result.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnLongClickListenerClosure0(private val function: (View?) -> Boolean): View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean = function(view)
}
