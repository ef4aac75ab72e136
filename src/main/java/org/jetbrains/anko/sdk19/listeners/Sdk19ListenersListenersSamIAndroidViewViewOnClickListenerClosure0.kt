/*
 * Wraps a lambda as View.OnClickListener, calling it with the clicked view on each click.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnClickListenerClosure0(private val function: (View?) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) = function(view)
}
