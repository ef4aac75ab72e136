package com.prirono.lashou

import android.view.View

class MainActivityClickListener(private val function: (View?) -> Unit) : View.OnClickListener {

    override fun onClick(v: View?) {
        function(v)
    }
}
