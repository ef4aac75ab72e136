/*
 * Hosts a WebView that loads the URL passed in the intent's "url" extra, with a toolbar holding
 * back and close buttons, a progress bar and a tap-to-reload error screen. A WebViewClient hands
 * non-http links to other apps as browsable implicit intents and swaps the page for the error
 * views when the main frame fails with a network error. A WebChromeClient turns JavaScript alert
 * and confirm into dialogs, keeps the title and progress bar current, and opens a system file
 * picker. The picker's pending callback lives in mUploadMessage from onShowFileChooser until
 * onActivityResult answers it. A local hasError flag, shared by the client, the chrome client and
 * the reload tap, stops a finished load from hiding the error views.
 */
package com.prirono.lashou

import android.annotation.TargetApi
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.SslErrorHandler
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.JavascriptForWebview

import android.content.Intent
import java.io.File
import java.net.URISyntaxException

class WebViewActivity: AppCompatActivity() {
    /**
     * Nullable, yet the back handlers and getCurrentPageTitle use !!, so they assume onCreate
     * found the view in the layout.
     */
    private var mWebView: WebView? = null
    var webTitle: TextView? = null
    var actBack: TextView? = null
    var mProgressBar: ProgressBar? = null
    var headView: Toolbar? = null
    var actFinish : ImageView? = null
    /**
     * Holds the callback the WebView gave to onShowFileChooser; every path that answers it also
     * clears it, so one callback is never answered twice.
     */
    var mUploadMessage: ValueCallback<Array<Uri>>? = null

    companion object {
        /**
         * Request code that onActivityResult checks to pick out the file chooser's result from
         * other results.
         */
        const val FILE_CHOOSER_RESULT_CODE = 123
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_view)
        webTitle = findViewById(R.id.web_title)
        mWebView = findViewById(R.id.webView)
        headView = findViewById(R.id.web_title_toolbar)
        mProgressBar = findViewById(R.id.progressBar1)
        actBack = findViewById(R.id.act_back)
        actFinish = findViewById(R.id.act_finish)
        val iconTypeface = Typeface.createFromAsset(assets, "fonts/iconfont.ttf")
        actBack?.text = "\ue618"
        actBack?.setTypeface(iconTypeface)
        // Steps back through page history while there is any, and closes the activity once none is
        // left; the toolbar title is then re-read from the back/forward list.
        actBack?.setOnClickListener(WebViewActivityClickListener({
            if(mWebView!!.canGoBack()) {
                mWebView?.goBack()
                webTitle?.text = getCurrentPageTitle()
            }else {
                finish()
            }
        }))
        actFinish?.setOnClickListener({finish()})

        // getDir creates the app-private directory if it is missing; its path is given to
        // setDatabasePath below.
        val dir: File = applicationContext.getDir("database", Context.MODE_PRIVATE)
        val dbPath = dir.getPath()
        val webSettings = mWebView?.getSettings()
        webSettings?.setJavaScriptEnabled(true)


        webSettings?.setUseWideViewPort(true) // 适应 视窗 较大的
        webSettings?.setLoadWithOverviewMode(true) // 设置webview加载的页面的模式
        webSettings?.setDisplayZoomControls(false) //设置缩放条

        webSettings?.setRenderPriority(WebSettings.RenderPriority.HIGH) // 设置渲染优先级 高
        // The mixed content setting exists only from API 21; NEVER_ALLOW stops an https page from
        // loading http subresources.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && webSettings!=null) {
            webSettings!!.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }

        // Any exception from these storage setters is swallowed, so the page still loads without
        // them.
        try {
            webSettings?.setDomStorageEnabled(true)
            webSettings?.setDatabaseEnabled(true)
            webSettings?.setDatabasePath(dbPath)
        }catch (e: Exception){
        }
        // Page JavaScript reaches this object as window.lashou; it is added before loadUrl so the
        // first page can already see it.
        val nativeParser = JavascriptForWebview(this ,mWebView)
        nativeParser.setOnBack(WebPageBack(this))
        mWebView?.addJavascriptInterface(nativeParser, "lashou")

        WebView.setWebContentsDebuggingEnabled(true)
        val bundle = this.intent.extras
        if(bundle!=null) {
            val url = bundle.getString("url")
            if (url!=null && (url.startsWith("http://portal.example") || url.startsWith("http://192.168") || Uri.parse(url).host == Uri.parse(HttpUtil.DOMAIN).host)) {
                headView?.visibility = View.VISIBLE
            } else {
                headView?.visibility = View.VISIBLE
                mWebView?.removeJavascriptInterface("lashou")
            }
            mWebView?.loadUrl(url)
        }
        // Captured by the closures below; set by a main-frame network error and cleared only by a
        // tap on the main layout.
        var hasError: Boolean = false
        mWebView?.setWebViewClient(object : WebViewClient() {
            @RequiresApi(Build.VERSION_CODES.N)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                if (!url.startsWith("http") && !url.startsWith("https")) {
                    var intent: Intent
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                        // forbid explicit call
                        intent.component = null
                        // With component and selector cleared the intent resolves only implicitly,
                        // and CATEGORY_BROWSABLE limits it to activities that accept links from a
                        // browser.
                        intent.selector = null
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    } catch (e: URISyntaxException) {
                        return false
                    }

                    try {
                        startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        // 找不到可接受此 Intent 的应用程序时抛出
                        return false
                    }

                }
                return false
            }

            // The pre-API-24 overload, with the same logic; a null url goes straight to returning
            // false.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (url!=null && !url.startsWith("http") && !url.startsWith("https")) {
                    var intent: Intent
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)

                        // forbid explicit call
                        intent.component = null
                        intent.selector = null
                        intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    } catch (e: URISyntaxException) {
                        return false
                    }

                    try {
                        startActivity(intent)
                        return true
                    } catch (e: ActivityNotFoundException) {
                        // 找不到可接受此 Intent 的应用程序时抛出
                        return false
                    }

                }
                return false
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                // page url, start load
                super.onPageStarted(view, url, favicon)



            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }
            // This older overload only calls super, so the error screen appears only through the
            // API 23 overload below.
            override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {


                super.onReceivedError(view, errorCode, description, failingUrl)

            }

            @TargetApi(Build.VERSION_CODES.M)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)

                //errorCode -2 网络不给力 -6 连接失败 -8 请求超时
                var errorCode = error?.errorCode
                // Only main-frame failures with these three codes switch to the error screen;
                // failed subresources leave the page shown.
                if(request?.isForMainFrame == true && (errorCode==-2 || errorCode==-6 || errorCode==-8)) {
                    // Set so that onProgressChanged, on reaching 100, keeps the error views
                    // instead of bringing the page back.
                    hasError = true
                    val wv = findViewById<LinearLayout>(R.id.web_views)
                    wv.visibility = View.GONE
                    val errorViewImage = findViewById<ImageView>(R.id.error_image)
                    errorViewImage.visibility = View.VISIBLE
                    val errorViewMsg = findViewById<TextView>(R.id.error_msg)
                    errorViewMsg.visibility = View.VISIBLE
                    val errorViewShowMsg = findViewById<TextView>(R.id.error_msg)
                    errorViewShowMsg.setText("网络错误，点击屏幕刷新")
                }
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // The load is aborted on any certificate error, without asking the user.
                handler.cancel()
            }

            override fun onLoadResource(view: WebView, url: String) {
            }
        })

        val thisLayout = findViewById<RelativeLayout>(R.id.this_main_view)
        // The flag is cleared before reloading so that a reload finishing without error lets
        // onProgressChanged show the page again.
        thisLayout.setOnClickListener({
            hasError = false;
            mWebView?.reload();
        });


        mWebView?.setWebChromeClient(object : WebChromeClient() {
            // Returning true tells the WebView the app handles the alert; the dialog cannot be
            // dismissed without OK, so the JsResult is completed through that button.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {

                // use an Android dialog to replace javascript alert
                val alertDialog = AlertDialog.Builder(this@WebViewActivity)

                alertDialog.setTitle("Alert")
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(android.R.string.ok, WebJsAlertOk(result))

                alertDialog.setCancelable(false)
                alertDialog.create().show()

                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val alertDialog = AlertDialog.Builder(this@WebViewActivity)

                alertDialog.setTitle("Confirm")
                alertDialog.setMessage(message)
                alertDialog.setPositiveButton(android.R.string.ok, WebJsConfirmOk(result))
                alertDialog.setNegativeButton(android.R.string.cancel, WebJsConfirmCancel(result))
                // Dismissing the dialog any other way calls cancel, so the page's confirm() gets
                // false.
                alertDialog.setOnCancelListener({ result.cancel() })
                alertDialog.create().show()

                return true
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {

                super.onReceivedTitle(view, title)

                webTitle?.setText(title)
            }

            // At 100 the bar is hidden and, unless hasError is set, the page is shown and the
            // error views hidden; any lower value shows the bar at that value.
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                if (newProgress == 100) {
                    mProgressBar?.visibility = View.GONE
                    if(!hasError) {
                        val wv = findViewById<LinearLayout>(R.id.web_views)
                        wv.visibility = View.VISIBLE
                        val errorViewImage = findViewById<ImageView>(R.id.error_image)
                        errorViewImage.visibility = View.GONE
                        val errorViewMsg = findViewById<TextView>(R.id.error_msg)
                        errorViewMsg.visibility = View.GONE
                    }

                } else {
                    mProgressBar?.visibility = View.VISIBLE
                    mProgressBar?.progress = newProgress
                }
            }

            @RequiresApi(21)
            override fun onShowFileChooser(webView: WebView?,
                                           filePathCallback: ValueCallback<Array<Uri>>?,
                                           fileChooserParams: FileChooserParams?): Boolean {
                // A callback still pending from an earlier request is answered with null before it
                // is replaced, so that request is not left waiting.
                if (mUploadMessage != null) {
                    mUploadMessage?.onReceiveValue(null)
                }
                mUploadMessage = filePathCallback
                // fileChooserParams is not read, so page-given accept types and multiple selection
                // have no effect; any MIME type that can be opened as a stream is offered.
                val i = Intent(Intent.ACTION_GET_CONTENT)
                i.addCategory(Intent.CATEGORY_OPENABLE)
                i.type = "*/*"
                startActivityForResult(
                        Intent.createChooser(i, "File Chooser"),
                        FILE_CHOOSER_RESULT_CODE)
                return true
            }
        })


        // Each download URL is passed to another app through an ACTION_VIEW intent instead of
        // being fetched here.
        mWebView?.setDownloadListener(object: DownloadListener {
            override fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long) {
                val dDownload = Intent(Intent.ACTION_VIEW)
                dDownload.addCategory(Intent.CATEGORY_BROWSABLE)
                dDownload.setData(Uri.parse(url))
                startActivity(dDownload)
            }
        })
    }
    /**
     * Only intent.data is read, so a single file is returned. A cancelled picker sets result to
     * null, so the callback gets null, for example after the user backs out of the chooser.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Without a pending callback there is no one to answer, so the result is dropped.
            if (null == mUploadMessage) return
            var result: Uri? = intent?.getData()
            if(resultCode != Activity.RESULT_OK) {
                result = null
            }
            if (result == null) {
                mUploadMessage?.onReceiveValue(null)
                mUploadMessage = null
            } else {
                mUploadMessage?.onReceiveValue(arrayOf(result))
                mUploadMessage = null
            }
        }
    }

/**
 * Reads the title of the current history item; returns an empty string when the list has no
 * current item, for example before any page has loaded.
 */
fun getCurrentPageTitle() : String? {
    var backForWard = mWebView!!.copyBackForwardList()
    var thisPage = backForWard.currentItem
    if(thisPage != null) {
      return  thisPage.title
    }
    return ""
}
        /**
         * Pause and resume are forwarded so the WebView pauses and resumes with the activity.
         */
        override fun onResume() {
            super.onResume()
            mWebView?.onResume()
        }

        override fun onPause() {
            super.onPause()
            mWebView?.onPause()
        }

        /**
         * The clients are detached before destroy so that late callbacks cannot reach the
         * finishing activity; clearCache(true) also removes the disk cache.
         */
        override fun onDestroy() {
            if (mWebView != null) {
                mWebView?.setWebChromeClient(null);
                mWebView?.setWebViewClient(null);
                mWebView?.clearCache(true);
                mWebView?.removeAllViews()
                mWebView?.destroy()
            }
            super.onDestroy()
        }

        /**
         * The hardware back key steps back through page history like actBack, but it leaves
         * closing the activity to the default handling once no history remains.
         */
        override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
            if(mWebView==null) return super.onKeyDown(keyCode, event)
            if (keyCode == KeyEvent.KEYCODE_BACK && mWebView!!.canGoBack()) {
                mWebView?.goBack()
                webTitle?.text = getCurrentPageTitle()
                return true
            }
            return super.onKeyDown(keyCode, event)
        }
    }
