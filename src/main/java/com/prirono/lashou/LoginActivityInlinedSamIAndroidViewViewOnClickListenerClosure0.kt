package com.prirono.lashou

import android.view.View

/**
 * Adapts a function to a View.OnClickListener.
 */
class LoginActivityInlinedSamIAndroidViewViewOnClickListenerClosure0(private val function: (View?) -> Unit): View.OnClickListener {
    override fun onClick(p0: View?) {
        function(p0)
    }
}
