/*
 * Wraps a lambda as ExpandableListView.OnChildClickListener, forwarding parent, view, group
 * position, child position and id, and returning the lambda's Boolean.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View
import android.widget.ExpandableListView

class Sdk19ListenersListenersSamIAndroidWidgetExpandableListViewOnChildClickListenerClosure0(private val function: (ExpandableListView?, View?, Int, Int, Long) -> Boolean): ExpandableListView.OnChildClickListener {
    override fun onChildClick(parent: ExpandableListView?, view: View?, groupPosition: Int, childPosition: Int, id: Long): Boolean = function(parent, view, groupPosition, childPosition, id)
}
