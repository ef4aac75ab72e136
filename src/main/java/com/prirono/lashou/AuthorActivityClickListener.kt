package com.prirono.lashou

import android.view.View

class AuthorActivityClickListener(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(view: View?) {
        function.invoke(view)
    }

}
