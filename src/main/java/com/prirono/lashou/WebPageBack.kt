package com.prirono.lashou

import android.webkit.WebView

import com.prirono.lashou.util.JavascriptForWebview

class WebPageBack(private val activity: WebViewActivity): JavascriptForWebview.OnBack() {

    override fun doBack(webview: WebView?) {
        activity.runOnUiThread {
            webview?.let {
                if(it.canGoBack()){
                    it.goBack()
                    activity.webTitle?.text = activity.getCurrentPageTitle()
                }else{
                    activity.finish()
                }
            }
        }
    }
}
