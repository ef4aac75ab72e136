/*
 * Runs one back step for a WebView: goes back if it has history, otherwise blanks it and hides the
 * layout; a null WebView does nothing.
 */
package com.prirono.lashou

import android.view.View
import android.webkit.WebView
import android.widget.LinearLayout

class DoBackRunnable (private val elems: LinearLayout,private val webview: WebView?): Runnable {
    override fun run() {
        if (webview != null)
            if (webview.canGoBack())
                webview.goBack()
            else {
                webview.loadUrl("about:blank")
                elems.visibility = View.GONE
            }
    }
}
