/*
 * Builds the app's popup dialogs: a bottom sheet hosting a WebView, a share sheet, a login
 * chooser, an image popup with a tap action, and a progress indicator. Each builder inflates its
 * own layout, wires click handlers that usually dismiss their own dialog, gives the window a
 * transparent background and sizes it from UIUtil screen metrics. webviewDialog, shareDialog and
 * loginDialog show the dialog themselves and size the window only after show(). The imageDialog
 * overloads and progressDialog return a dialog that is not yet shown, so the caller must call
 * show(). The builders call one another: image taps can open loginDialog, and the WebView download
 * prompt opens progressDialog.
 */
package com.prirono.lashou.util

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import com.prirono.lashou.LoginActivity
import com.prirono.lashou.LoginByWxActivity
import com.prirono.lashou.MainActivity
import com.prirono.lashou.R
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.data.Video
import com.prirono.lashou.view.GlideApp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Stateless singleton; every builder creates a fresh Dialog tied to the passed context, so that
 * context must be one that can host a window, such as an Activity.
 */
object DialogUtil{

    /**
     * Tap-action codes for the imageDialog overloads; type 0 means the image has no click handler,
     * and a positive code outside 1 to 4 only dismisses the dialog.
     */
    const val SHOW_LOGIN = 1
    const val OPEN_URL = 2
    const val SHOW_LOGIN_PAGE = 3
    const val NEW_USER = 4

    /**
     * Returns the dialog already shown, anchored to the bottom at full width and 70% of screen
     * height, e.g. 2000 px screen gives a 1400 px tall window.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun webviewDialog(context: Context, url: String, title: String = "", isVideo: Boolean = true): Dialog {

        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_webview, null)
        dialog.setContentView(view)

        // Read after setContentView so the view already carries FrameLayout params from the
        // dialog's content frame; before attachment they would be null, hence the nullable cast.
        // The margin lifts the sheet above the navigation bar.
        if (isVideo) {
            val param = view.layoutParams as FrameLayout.LayoutParams?
            param?.bottomMargin = UIUtil.getNavigationBarHeight()
        }

        val webView = view.findViewById<WebView>(R.id.webView)
        view.findViewById<TextView>(R.id.title).text = title

        // Back releases walk the page history first; once there is none, or on the key-down event,
        // returning false lets the dialog's default back handling close it.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
                if (webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
            }
            false
        }

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.displayZoomControls = false
        // Compatibility mode lets an HTTPS page load some plain HTTP subresources instead of
        // blocking all of them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        }
        // Exposes JavascriptForWebview to page scripts as the global object named lashou.
        webView.addJavascriptInterface(JavascriptForWebview(context, webView), "lashou")
        // This is a static, process-wide switch, so it affects every WebView in the app and is on
        // only when the app is built debuggable.
        WebView.setWebContentsDebuggingEnabled((context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0)
        webView.loadUrl(url)

        webView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // URLs with these app schemes cannot load in the WebView, so loading stops and
                // they go to whatever app handles ACTION_VIEW for them. If no app handles them,
                // the exception is swallowed and the URL still counts as handled.
                if (url.startsWith("weixin://")
                        || url.startsWith("alipays://")
                        || url.startsWith("mqqwpa://")) {
                    try {
                        view.stopLoading() //停止网页加载

                        val intent = Intent()
                        intent.action = Intent.ACTION_VIEW
                        intent.data = Uri.parse(url)
                        context.startActivity(intent)

                    } catch (e: Exception) {
                    }

                    return true
                }
                // Any other URL, http and https included, stays inside this WebView.
                return false
            }
        }

        webView.webChromeClient = object : WebChromeClient() {

            // The three JS dialog hooks only log the message under the LaShou-Web tag and then
            // defer to the default behaviour.
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                Log.d("LaShou-Web",message)
                return super.onJsAlert(view, url, message, result)
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                Log.d("LaShou-Web",message)
                return super.onJsConfirm(view, url, message, result)
            }

            override fun onJsPrompt(view: WebView, url: String, message: String, defaultValue: String, result: JsPromptResult): Boolean {
                Log.d("LaShou-Web",message)
                return super.onJsPrompt(view, url, message, defaultValue, result)
            }

            // The parameter shadows the outer webView, so view here is the inflated dialog layout
            // holding the progress bar. For example, 40 shows the bar at 40, and 100 hides it.
            // Partial updates are applied only on the main thread.
            override fun onProgressChanged(webView: WebView, newProgress: Int) {
                if (newProgress < 100) {
                    if (Looper.myLooper() == Looper.getMainLooper()) {
                        view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.VISIBLE
                        view.findViewById<ProgressBar>(R.id.progressBar).progress = newProgress
                    }
                } else {
                    view.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
                }
            }
        }

        // Downloads are not handled in-app; a non-dismissable prompt asks whether to open the link
        // externally.
        webView.setDownloadListener { url, _, _, _, _ ->

            AlertDialog.Builder(context).apply {
                setTitle("选择浏览器")
                setMessage("请选择用浏览器打开下载链接")
                // Confirm hands the download URL to an external handler through ACTION_VIEW.
                setPositiveButton("确认") { _, _ -> context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url))) }
                setNegativeButton("取消"){_, _ ->
                    DialogUtil.progressDialog(context, context.getString(R.string.cancel_download), true).apply { show() }.also {
                        CoroutineScope(Dispatchers.Main).launch {
                            delay(800)
                            it.dismiss()
                            (MainActivity.mContext as? MainActivity)?.checkVersion()
                        }
                    }
                }
            }.create().apply {
                setCanceledOnTouchOutside(false)
            }.show()
        }

        // The on-screen back button mirrors the hardware back key: history first, otherwise close.
        view.findViewById<View>(R.id.back).setOnClickListener {
            if (webView.canGoBack()) {
                webView.goBack()
            } else {
                dialog.dismiss()
            }
        }

        //保证输入框出现在最上面
        val screenHeight = UIUtil.getScreenHeight()
        // Detects the soft keyboard by layout height. With a 2000 px screen the threshold is 500
        // px: if the bottom shrinks by more than 500, the margin becomes 666 px so the input field
        // stays visible, and a rise of more than 500 resets it to 0. That reset also clears the
        // navigation-bar margin set earlier.
        view.addOnLayoutChangeListener { v, _, _, _, bottom, _, _, _, oldBottom ->
            if (oldBottom - bottom > screenHeight / 4) {
                (v.layoutParams as FrameLayout.LayoutParams?)?.let {
                    it.bottomMargin = screenHeight / 3
                    v.layoutParams = it
                }
            } else if (bottom - oldBottom > screenHeight / 4) {
                (v.layoutParams as FrameLayout.LayoutParams?)?.let {
                    it.bottomMargin = 0
                    v.layoutParams = it
                }
            }
        }

        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            it.setGravity(Gravity.BOTTOM)
        }

        dialog.show()

        // Width, height and resize mode are applied after show() so they override the dialog's
        // default window size rather than being replaced by it.
        dialog.window?.let {
            val lp = it.attributes
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT
            lp.height = (screenHeight * 0.7).toInt()
            lp.gravity = Gravity.BOTTOM
            it.attributes = lp
            // Adjust-resize makes the window shrink when the keyboard opens, which triggers the
            // layout listener above.
            it.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        }

        return dialog
    }

    /**
     * 分享用dialog
     */
    fun shareDialog(context: Context, content: String, video: Video? = null): Dialog {

        // A non-null video adds the navigation-bar margin and keeps the video row visible; with
        // null the row is hidden and the download button only dismisses.
        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_share, null)
        dialog.setContentView(view)

        video?.let {
            val param = view.layoutParams as FrameLayout.LayoutParams?
            param?.bottomMargin = UIUtil.getNavigationBarHeight()
        }
        // Each share target gets a DialogUtilClickListener wrapping a click object built from the
        // same video, context, content and dialog.
        view.findViewById<View>(R.id.share_to_wx).setOnClickListener(DialogUtilClickListener(ShareToWxClick(video, context, content, dialog)))
        view.findViewById<View>(R.id.share_to_timeline).setOnClickListener(DialogUtilClickListener(ShareToTimelineClick(video, context, content, dialog)))
        view.findViewById<View>(R.id.share_by_system).setOnClickListener(DialogUtilClickListener(ShareBySystemClick(video, context, content, dialog)))
        view.findViewById<View>(R.id.download).setOnClickListener {
            // The download task runs as the coroutine body on the IO dispatcher in a new, unowned
            // scope, so dismissing the dialog right after does not cancel it.
            video?.let { CoroutineScope(Dispatchers.IO).launch(block = DownloadVideoTask(context, it)) }
            dialog.dismiss()
        }

        if (video == null){
            view.findViewById<LinearLayout>(R.id.video_show).visibility = View.GONE
        }

        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.let {
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            it.setGravity(Gravity.BOTTOM)
        }

        dialog.show()

        dialog.window?.let {
            val lp = it.attributes
            // Width is 95% of the screen, e.g. 1080 px gives 1026. The non-null assertion throws
            // if UIUtil returns no width.
            lp.width = (UIUtil.getScreenWidth()!! * 0.95).toInt()
            it.attributes = lp
        }
        return dialog
    }

    /**
     * 登录dialog
     */
    fun loginDialog(context: Context): Dialog {

        // No gravity is set, so this dialog keeps the default centred position. Its width is 70%
        // of the screen, e.g. 1080 px gives 756.
        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_login, null)
        dialog.setContentView(view)

        // Phone login opens LoginActivity and closes the chooser; the other login option is
        // delegated to LoginByWxClick, which is given the dialog.
        view.findViewById<View>(R.id.login_by_mobile).setOnClickListener {
            context.startActivity(Intent(context, LoginActivity::class.java))
            dialog.dismiss()
        }

        view.findViewById<View>(R.id.login_by_wx).setOnClickListener(DialogUtilClickListener(LoginByWxClick(dialog)))

        view.findViewById<View>(R.id.cancel_button).setOnClickListener {
            dialog.dismiss()
        }

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.show()

        dialog.window?.let {
            val lp = it.attributes
            lp.width = (UIUtil.getScreenWidth()!! * 0.7).toInt()
            it.attributes = lp
        }
        return dialog
    }

    /**
     * 图片展示用dialog
     */
    fun imageDialog(context: Context, image: Bitmap, type: Int = 0, url: String? = null): Dialog {

        // Shows a ready bitmap; unlike the builders above it never calls show(), so the caller
        // must.
        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_image, null)

        view.findViewById<ImageView>(R.id.image_show).setImageBitmap(image)

        // One tap runs the action chosen by type and then always dismisses this dialog. SHOW_LOGIN
        // opens a new login dialog, which shows itself.
        if (type > 0) {
            view.findViewById<View>(R.id.image_show).setOnClickListener {
                when (type) {
                    SHOW_LOGIN -> loginDialog(context)
                    OPEN_URL -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        // The target page is passed to WebViewActivity under the key url, and it
                        // may be null when no url argument was given.
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                    SHOW_LOGIN_PAGE -> {
                        val intent = Intent(context, LoginByWxActivity::class.java)
                        context.startActivity(intent)
                    }
                    // Opens the task-center page built by HttpUtil and confirms the reward with a
                    // short toast.
                    NEW_USER -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER))
                        intent.putExtras(bundle)
                        context.startActivity(intent)

                        Toast.makeText(context, "领取成功，请到钱包页面查看", Toast.LENGTH_SHORT).show()
                    }
                }

                dialog.dismiss()
            }
        }

        // Content is attached after the listeners are wired, and the window is sized to 90% of the
        // screen width, e.g. 1080 px gives 972.
        dialog.setContentView(view)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window?.let {
            val lp = it.attributes
            lp.width = (UIUtil.getScreenWidth()!! * 0.9).toInt()
            it.attributes = lp
        }
        return dialog
    }

    /**
     * 图片展示用dialog
     */
    fun imageDialog(context: Context, imgUrl: String?, type: Int = 0, url: String? = null): Dialog {

        // Same flow as the Bitmap overload, except that Glide loads imgUrl asynchronously and
        // shows the dialog_bg_wheel placeholder until the image arrives.
        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_image, null)

        GlideApp.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.dialog_bg_wheel)
                .into(view.findViewById<ImageView>(R.id.image_show))

        if (type > 0) {
            view.findViewById<View>(R.id.image_show).setOnClickListener {
                when (type) {
                    SHOW_LOGIN -> loginDialog(context)
                    OPEN_URL -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                    SHOW_LOGIN_PAGE -> {
                        val intent = Intent(context, LoginByWxActivity::class.java)
                        context.startActivity(intent)
                    }
                    NEW_USER -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER))
                        intent.putExtras(bundle)
                        context.startActivity(intent)

                        Toast.makeText(context, "领取成功，请到钱包页面查看", Toast.LENGTH_SHORT).show()
                    }
                }

                dialog.dismiss()
            }
        }

        dialog.setContentView(view)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window?.let {
            val lp = it.attributes
            lp.width = (UIUtil.getScreenWidth()!! * 0.9).toInt()
            it.attributes = lp
        }
        return dialog
    }

    /**
     * 图片展示用dialog
     */
    fun imageDialog(context: Context, imgUrl: Int = 0, type: Int = 0, url: String? = null): Dialog {

        // Same flow again, but imgUrl here is a resource id handed to Glide; the default 0 is
        // passed straight to Glide unchanged.
        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_image, null)

        GlideApp.with(context)
                .load(imgUrl)
                .placeholder(R.drawable.dialog_bg_wheel)
                .into(view.findViewById<ImageView>(R.id.image_show))

        if (type > 0) {
            view.findViewById<View>(R.id.image_show).setOnClickListener {
                when (type) {
                    SHOW_LOGIN -> loginDialog(context)
                    OPEN_URL -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", url)
                        intent.putExtras(bundle)
                        context.startActivity(intent)
                    }
                    SHOW_LOGIN_PAGE -> {
                        val intent = Intent(context, LoginByWxActivity::class.java)
                        context.startActivity(intent)
                    }
                    NEW_USER -> {
                        val intent = Intent(context, WebViewActivity::class.java)
                        val bundle = Bundle()
                        bundle.putString("url", HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER))
                        intent.putExtras(bundle)
                        context.startActivity(intent)

                        Toast.makeText(context, "领取成功，请到钱包页面查看", Toast.LENGTH_SHORT).show()
                    }
                }

                dialog.dismiss()
            }
        }

        dialog.setContentView(view)

        dialog.setCanceledOnTouchOutside(true)
        dialog.setCancelable(true)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        dialog.window?.let {
            val lp = it.attributes
            lp.width = (UIUtil.getScreenWidth()!! * 0.9).toInt()
            it.attributes = lp
        }
        return dialog
    }

    /**
     * Returns an unshown spinner dialog. A null title hides the text line, while an empty string
     * keeps it visible but blank. With the default cancelable false, neither the back key nor an
     * outside tap closes it, so the caller must dismiss it.
     */
    fun progressDialog(context: Context, title: String? = null, cancelable: Boolean = false): Dialog {

        val dialog = Dialog(context)
        val inflater: LayoutInflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.dialog_progress, null)
        if (title == null) {
            view.findViewById<TextView>(R.id.progressText).visibility = View.GONE
        } else {
            view.findViewById<TextView>(R.id.progressText).text = title
        }

        dialog.setContentView(view)

        dialog.setCancelable(cancelable)

        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return dialog
    }
}
