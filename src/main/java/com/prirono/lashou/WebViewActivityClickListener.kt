package com.prirono.lashou

import android.view.View

class WebViewActivityClickListener(private val function: (view: View?) -> Unit): View.OnClickListener {

    override fun onClick(view: View?) {
        function(view)
    }

}
