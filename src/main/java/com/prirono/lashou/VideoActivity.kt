/*
 * Full-screen vertical video pager that borrows the item list of whichever list screen started it,
 * chosen by the "type" extra, and plays the video on the one fully visible page. Each time a
 * scroll settles, startCurVideoView finds that page, stops the previous holder, makes the new one
 * current in the adapter and starts loading more items near the end of the list. finish copies the
 * list, which may have grown, and the last position back into the source screen's shared adapter,
 * and returns the page counter as the result. A WebView panel, set up on first use by showWebView,
 * sits over the pager, and back presses walk its history before the activity closes.
 */
package com.prirono.lashou

import android.annotation.TargetApi
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

import com.prirono.lashou.adapter.VideoPlayAdapter
import com.prirono.lashou.fragment.FollowVideoFragment
import com.prirono.lashou.fragment.MainPageFragment
import com.prirono.lashou.util.JavascriptForWebview
import com.vondear.rxui.activity.AndroidBug5497Workaround
import com.zyyoona7.extensions.isMobileConnected
import com.zyyoona7.extensions.toast

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import me.imid.swipebacklayout.lib.app.SwipeBackActivity

class VideoActivity : SwipeBackActivity() {
    private var mRecyclerView: RecyclerView? = null
    private var mLayoutManager : LinearLayoutManager? = null
    var mPlayAdapter : VideoPlayAdapter? = null
    var sourceType = 0
    private var webViewIsInit = false
    private var needClearHistory = false
    var isLoading = false
    /**
     * Adapter position of the page now playing; -1 means none, so the first settled position
     * always counts as a change.
     */
    private var currentPosition = -1

    var mUid = 0
    /**
     * Paging counter for loading more items, seeded from the "page" extra (default 1) and handed
     * back to the caller in finish.
     */
    var page = 1
    @Volatile
    private var mShouldPlay = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video)

        // Makes the content resize when the soft keyboard opens, so inputs in the WebView panel
        // stay visible.
        AndroidBug5497Workaround.assistActivity(this)
        setSwipeBackEnable(true)
        if(isMobileConnected(this)){
            // Warns the user (the text says playback is using mobile data) when the active
            // connection is mobile.
            this.toast("当前使用数据流量播放")
        }
        mRecyclerView  = findViewById<RecyclerView>(R.id.video_player_main)
        mLayoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        mRecyclerView?.layoutManager = mLayoutManager

        mRecyclerView?.setHasFixedSize(true)
        val snapHelper: SnapHelper = PagerSnapHelper()
        // PagerSnapHelper settles each fling on exactly one item, so at most one page is fully
        // visible when scrolling stops.
        snapHelper.attachToRecyclerView(mRecyclerView)
        initListen()

        val extras = intent.extras
        if (extras != null) {
            val  position = extras.getInt("position")
            sourceType = extras.getInt("type")
            page = extras.getInt("page",1)
            mUid = extras.getInt("uid")
            // The pager reads the same item list as the screen it was opened from. Only the
            // INDEX_LIST branch checks for a null adapter (mPlayAdapter then stays null); the
            // other branches need their source adapter to exist.
            when(sourceType){
                MyApplication.INDEX_LIST -> if(MainPageFragment.mAdapter!=null) mPlayAdapter = VideoPlayAdapter(MainPageFragment.mAdapter!!.getItems())
                MyApplication.FOLLOW_LIST -> mPlayAdapter = VideoPlayAdapter(FollowVideoFragment.mAdapter!!.getItems())
                MyApplication.LIKE_LIST , MyApplication.DOWNLOAD_LIST ->  mPlayAdapter = VideoPlayAdapter(VideoListActivity.mAdapter!!.getItems())
                MyApplication.USER_VIDEO_LIST ->  mPlayAdapter = VideoPlayAdapter(FollowVideoFragment.mAdapter!!.getItems())
            }
            mRecyclerView?.adapter = mPlayAdapter
            // scrollToPosition only applies on the next layout pass, so the first playback is
            // posted to run after that layout, once the target page is attached and fully visible.
            mRecyclerView?.scrollToPosition(position)
            mRecyclerView?.post {
                startCurVideoView()
                mShouldPlay = false
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Pauses the current holder's video while the activity is in the background; onResume
        // restarts the same holder.
        mPlayAdapter?.stopCurVideoView()
    }

    override fun onResume() {
        super.onResume()
        mPlayAdapter?.startCurVideoView()
    }

    override fun onBackPressed() {
        val dialog_webview = findViewById<LinearLayout>(R.id.dialog_webview)
        if(dialog_webview.visibility == View.VISIBLE) {
            val webview = findViewById<WebView>(R.id.webview)
            // Same back logic as the panel's back button: step back through the WebView history,
            // and only when none is left blank the page and hide the panel.
            if (webview.canGoBack())
                webview.goBack()
            else {
                webview.loadUrl("about:blank")
                dialog_webview.visibility = View.GONE
            }
        }
        else finish()
    }

    override fun finish() {
        when(sourceType){
            MyApplication.INDEX_LIST -> {
                mPlayAdapter?.let { MainPageFragment.mAdapter?.setItems(it.getItems()) }
                // The offset grows with the position. For example, currentPosition 25 scrolls the
                // main list to 25 + 2 = 27, and 9 stays at 9.
                MainPageFragment.mRecyclerView?.scrollToPosition(currentPosition + currentPosition/10)
            }
            MyApplication.FOLLOW_LIST -> {
                FollowVideoFragment.mAdapter?.setItems(mPlayAdapter!!.getItems())
                FollowVideoFragment.mRecyclerView?.scrollToPosition(currentPosition)
            }
            MyApplication.LIKE_LIST,MyApplication.DOWNLOAD_LIST -> {
                VideoListActivity.mAdapter?.setItems(mPlayAdapter!!.getItems())
                VideoListActivity.mRecyclerView?.scrollToPosition(currentPosition)
            }
        }
        val replyIntent = Intent()
        // The caller gets the possibly advanced page counter, so later loads on its side continue
        // from the same page.
        replyIntent.putExtra("page", page)
        setResult(Activity.RESULT_OK, replyIntent)
        super.finish()
    }

    override fun onDestroy() {
        try {
            mPlayAdapter?.timer?.cancel()
            mPlayAdapter?.stopCurVideoView()
        }catch (e: Exception){  }
        super.onDestroy()
    }

    private fun initListen(){
        mRecyclerView?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                when (newState) {
                    // Only the settled (idle) state triggers playback, so a page is not started
                    // while it is still sliding past.
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        startCurVideoView()
                    }
                }
            }
        })
    }

    private fun startCurVideoView() {
        Log.e("startCurVideoView","startCurVideoView")
        mLayoutManager?.let {
            // Returns RecyclerView.NO_POSITION (-1) when no item is fully visible, which the check
            // below skips.
            val visibleItemPosition = it.findLastCompletelyVisibleItemPosition()
            Log.e("startCurVideoView","visibleItemPosition:" + visibleItemPosition.toString())
            if (visibleItemPosition >= 0 ) {
                if (currentPosition != visibleItemPosition) {
                    mPlayAdapter?.stopCurVideoView()
                    currentPosition = visibleItemPosition
                    // Looks up the item view by its position used as a tag, so the adapter has to
                    // tag each bound item view with its Int position. If the view is not found,
                    // currentPosition has already changed but nothing starts.
                    val itemView = (mRecyclerView?.findViewWithTag<View>(currentPosition))
                    if(itemView!=null) {
                        val viewHolder = mRecyclerView?.getChildViewHolder(itemView)
                        val holder = viewHolder as VideoPlayAdapter.VideoViewHolder
                        mPlayAdapter?.setCurViewHolder(holder)
                        mPlayAdapter?.startCurVideoView()
                    }
                }
            }
            // This check runs on every call, even when the page did not change. Example: with 20
            // items, positions 17 to 19 (greater than 16) launch a load of more items in the
            // background.
            if(mPlayAdapter != null && currentPosition>mPlayAdapter!!.itemCount - 4){
                Log.e("startCurVideoView","currentPosition:" + currentPosition)
                GlobalScope.launch(block = LoadMorePlayerVideos(this@VideoActivity))
            }
        }
    }
    fun initWebView(){
        // Returns early once the flag is set, so the listeners and the JS interface are not added
        // a second time.
        if(webViewIsInit) return
        val dialog_webview = findViewById<LinearLayout>(R.id.dialog_webview)
        val webview = findViewById<WebView>(R.id.webview)
        val webSettings = webview.settings
        //支持JavaScript
        webSettings.javaScriptEnabled = true
        webSettings.useWideViewPort = true
        webSettings.loadWithOverviewMode = true
        webSettings.displayZoomControls = false

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, an HTTPS page in the panel may not load HTTP subresources.
            webSettings.mixedContentMode = WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
        val javascriptForWebview = JavascriptForWebview(this,findViewById(R.id.webview))
        javascriptForWebview.onBack = CommentPanelBack(this, dialog_webview)
        // Page scripts can call into javascriptForWebview as the global "lashou"; its onBack lets
        // a script close the panel through CommentPanelBack.
        findViewById<WebView>(R.id.webview).addJavascriptInterface(javascriptForWebview, "lashou")
        WebView.setWebContentsDebuggingEnabled(true)
        webview.webViewClient = object : WebViewClient() {
            @TargetApi(23)
            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                super.onReceivedError(view, request, error)
                // Only errors on the main page close the panel. A failed image or script loaded by
                // the page is ignored, and so are error codes other than connect, host lookup and
                // timeout.
                if (request?.isForMainFrame == true) when(error?.errorCode) {
                    ERROR_CONNECT,ERROR_HOST_LOOKUP,ERROR_TIMEOUT -> {
                        toast("网络错误")
                        findViewById<WebView>(R.id.webview).loadUrl("about:blank")
                        dialog_webview.visibility = View.GONE
                    }
                }
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                // showWebView sets this flag. The first page that finishes afterwards clears the
                // history, so back presses cannot return to a page from an earlier time the panel
                // was open.
                if (needClearHistory) {
                    view?.clearHistory();
                    needClearHistory = false;
                }
            }

            @RequiresApi(24)
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                // Returning false lets the WebView itself follow every link instead of passing it
                // to another app.
                return false
            }
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                return false
            }
        }
        webview.webChromeClient = object : WebChromeClient() {
            override fun onJsAlert(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val b = AlertDialog.Builder(this@VideoActivity)
                b.setTitle("")
                b.setMessage(message)
                b.setPositiveButton(android.R.string.ok, VideoJsAlertOk(result))
                // The dialog cannot be cancelled, so the script's alert always ends through the OK
                // button, which confirms the result. Returning true tells the WebView the app
                // shows its own dialog.
                b.setCancelable(false)
                b.create().show()
                return true
            }

            override fun onJsConfirm(view: WebView, url: String, message: String, result: JsResult): Boolean {
                val b = AlertDialog.Builder(this@VideoActivity)
                b.setTitle("")
                b.setMessage(message)
                b.setPositiveButton(android.R.string.ok, VideoJsConfirmOk(result))
                b.setNegativeButton(android.R.string.cancel, VideoJsConfirmCancel(result))
                // Dismissing with the system back key cancels the result, so a script waiting on
                // confirm() receives false instead of never getting an answer.
                b.setOnCancelListener { result.cancel() }
                b.create().show()
                return true
            }
            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                // The title the page reports replaces the one passed to showWebView.
                findViewById<TextView>(R.id.title).text = title
            }

        }
        findViewById<WebView>(R.id.webview).setDownloadListener(DownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            // 指定下载地址
            val intent = Intent("android.intent.action.VIEW")
            intent.addCategory("android.intent.category.BROWSABLE")
            // Downloads are not handled in the app: the URL is handed to any activity that can
            // browse it.
            intent.data = Uri.parse(url)
            startActivity(intent)
        })
        val back_btn = findViewById<View>(R.id.back)
        back_btn.setOnClickListener(VideoActivityClickListener {
            if (webview.canGoBack())
                webview.goBack()
            else {
                webview.loadUrl("about:blank")
                dialog_webview.visibility = View.GONE
            }
        })
        // A tap on the panel container outside the WebView closes the panel right away, without
        // going back through history.
        dialog_webview.setOnClickListener {
            webview.loadUrl("about:blank")
            dialog_webview.visibility = View.GONE
        }
    }
    /**
     * Opens url in the overlay panel and returns the panel layout. needClearHistory is set before
     * loading, so this url becomes the first entry in the history.
     */
    fun showWebView(url: String,title: String =""): LinearLayout {
        initWebView()
        val dialog_webview = findViewById<LinearLayout>(R.id.dialog_webview)
        findViewById<TextView>(R.id.title).text = title
        needClearHistory = true;
        findViewById<WebView>(R.id.webview).loadUrl(url)
        dialog_webview.visibility = View.VISIBLE
        return dialog_webview
    }
}
