/*
 * Wraps a lambda as ExpandableListView.OnGroupCollapseListener, forwarding only the position of
 * the collapsed group.
 */
package org.jetbrains.anko.sdk19.listeners

import android.widget.ExpandableListView

class Sdk19ListenersListenersSamIAndroidWidgetExpandableListViewOnGroupCollapseListenerClosure0(private val function: (Int) -> Unit): ExpandableListView.OnGroupCollapseListener {
    override fun onGroupCollapse(groupPosition: Int) = function(groupPosition)
}
