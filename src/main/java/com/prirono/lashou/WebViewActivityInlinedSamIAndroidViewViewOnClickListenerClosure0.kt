package com.prirono.lashou

import android.view.View

class WebViewActivityInlinedSamIAndroidViewViewOnClickListenerClosure0(private val function: (view: View?) -> Unit): View.OnClickListener {

    override fun onClick(view: View?) {
        function(view)
    }

}
