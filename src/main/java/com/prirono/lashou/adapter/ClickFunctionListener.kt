/*
 * Adapts a Kotlin lambda to View.OnClickListener, passing each clicked view straight through.
 */
package com.prirono.lashou.adapter

import android.view.View

class ClickFunctionListener(private val function: (View?) -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        function(v)
    }

}
