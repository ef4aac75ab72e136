package com.prirono.lashou

import android.view.View

/**
 * Adapts a function to a View.OnClickListener.
 */
class LoginActivityClickListener(private val function: (View?) -> Unit): View.OnClickListener {
    override fun onClick(view: View?) {
        function(view)
    }
}
