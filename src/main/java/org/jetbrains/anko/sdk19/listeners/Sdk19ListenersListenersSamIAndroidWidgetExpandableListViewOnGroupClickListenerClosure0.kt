/*
 * Wraps a lambda as ExpandableListView.OnGroupClickListener, forwarding parent, view, group
 * position and id, and returning the lambda's Boolean.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View
import android.widget.ExpandableListView

class Sdk19ListenersListenersSamIAndroidWidgetExpandableListViewOnGroupClickListenerClosure0(private val function: (ExpandableListView?, View?, Int, Long) -> Boolean): ExpandableListView.OnGroupClickListener {
    override fun onGroupClick(parent: ExpandableListView?, view: View?, groupPosition: Int, id: Long): Boolean = function(parent, view, groupPosition, id)
}
