/*
 * Wraps a lambda as View.OnKeyListener, forwarding view, key code and key event and returning the
 * lambda's Boolean.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.KeyEvent
import android.view.View

class Sdk19ListenersListenersSamIAndroidViewViewOnKeyListenerClosure0(private val function: (View?, Int, KeyEvent?) -> Boolean): View.OnKeyListener {
    override fun onKey(view: View?, keyCode: Int, event: KeyEvent?): Boolean = function(view, keyCode, event)
}
