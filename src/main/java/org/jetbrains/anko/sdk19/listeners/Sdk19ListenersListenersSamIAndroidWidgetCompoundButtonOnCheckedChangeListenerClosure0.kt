/*
 * Wraps a lambda as CompoundButton.OnCheckedChangeListener, forwarding the button and its new
 * checked state.
 */
package org.jetbrains.anko.sdk19.listeners

import android.widget.CompoundButton

class Sdk19ListenersListenersSamIAndroidWidgetCompoundButtonOnCheckedChangeListenerClosure0(private val function: (CompoundButton?, Boolean) -> Unit): CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(button: CompoundButton?, isChecked: Boolean) = function(button, isChecked)
}
