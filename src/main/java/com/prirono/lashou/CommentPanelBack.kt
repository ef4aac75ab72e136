package com.prirono.lashou

import android.webkit.WebView
import android.widget.LinearLayout
import com.prirono.lashou.util.JavascriptForWebview

class CommentPanelBack internal constructor(internal val activity: VideoActivity, internal val elems: LinearLayout) : JavascriptForWebview.OnBack() {
    override fun doBack(webview: WebView?) {
        activity.runOnUiThread(DoBackRunnable(elems, webview))
    }

}
