/*
 * Wraps a lambda as ViewStub.OnInflateListener, passing the stub first and the inflated view
 * second.
 */
package org.jetbrains.anko.sdk19.listeners

import android.view.View
import android.view.ViewStub

class Sdk19ListenersListenersSamIAndroidViewViewStubOnInflateListenerClosure0(private val function: (ViewStub?, View?) -> Unit): ViewStub.OnInflateListener {
    override fun onInflate(stub: ViewStub?, inflated: View?) = function(stub, inflated)
}
