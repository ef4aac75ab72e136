/*
 * Wraps a lambda as AdapterView.OnItemClickListener, forwarding parent, clicked view, position and
 * row id in the interface's order.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View
import android.widget.AdapterView

class Sdk19ListenersListenersSamIAndroidWidgetAdapterViewOnItemClickListenerClosure0(private val function: (AdapterView<*>?, View?, Int, Long) -> Unit): AdapterView.OnItemClickListener {
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) = function(parent, view, position, id)
}
