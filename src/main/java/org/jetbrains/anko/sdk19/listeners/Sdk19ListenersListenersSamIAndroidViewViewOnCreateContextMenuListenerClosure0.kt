/*
 * Wraps a lambda as View.OnCreateContextMenuListener, passing menu, view and menu info in that
 * order, each possibly null.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.ContextMenu
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnCreateContextMenuListenerClosure0(private val function: (ContextMenu?, View?, ContextMenu.ContextMenuInfo?) -> Unit): View.OnCreateContextMenuListener {
    override fun onCreateContextMenu(menu: ContextMenu?, view: View?, menuInfo: ContextMenu.ContextMenuInfo?) = function(menu, view, menuInfo)
}
