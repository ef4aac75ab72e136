/*
 * Wraps a lambda as AdapterView.OnItemLongClickListener, forwarding parent, view, position and id
 * and returning the lambda's Boolean as the result.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View
import android.widget.AdapterView

class Sdk19ListenersListenersSamIAndroidWidgetAdapterViewOnItemLongClickListenerClosure0(private val function: (AdapterView<*>?, View?, Int, Long) -> Boolean): AdapterView.OnItemLongClickListener {
    override fun onItemLongClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long): Boolean = function(parent, view, position, id)
}
