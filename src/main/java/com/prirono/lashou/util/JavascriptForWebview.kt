/*
 * Connects a WebView's page script to native app actions. Each @JavascriptInterface method can be
 * called from JavaScript: they show toasts, toggle the header of a WebViewActivity, open share or
 * login flows, start WeChat or Alipay authorization, or launch other activities. The class keeps
 * the context, the optional WebView and the optional dialog it was built with. An OnBack set
 * through setOnBack replaces the default back handling. UI work is posted through runOnUiThread or
 * Dispatchers.Main because WebView bridge calls arrive on a background thread.
 */
package com.prirono.lashou.util

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import android.widget.Toast

import androidx.fragment.app.FragmentActivity

import com.prirono.lashou.MainActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.VideoRecordActivity
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.util.AlipayUtil.AuthAlipayListener
import com.prirono.lashou.util.AlipayUtil.AuthResult
import com.tencent.mm.opensdk.modelmsg.SendAuth

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.jetbrains.anko.runOnUiThread

/**
 * android与js交互类
 */
class JavascriptForWebview(val mContext: Context, val mWebView: WebView?, val dialog: Dialog? = null) {

    /**
     * Null until setOnBack is called; while null, back() falls back to the WebView's own history.
     */
    internal var onBack : OnBack?=null

    /**
     * js 调用此方法
     */
    @JavascriptInterface
    fun showToast(msg: String) {
        Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show()
    }

    fun setOnBack(backListener : OnBack){
        onBack = backListener
    }

    /**
     * 返回上一页
     */
    @JavascriptInterface
    fun back(){
        if (onBack != null){
            // The listener decides everything back does and is invoked directly on the bridge
            // thread, not the UI thread.
            onBack?.doBack(mWebView)
        }else{
            mContext.runOnUiThread{
                if (mWebView != null){
                    // With no history the call does nothing; the hosting activity is not closed.
                    if (mWebView.canGoBack()){
                        mWebView.goBack()
                    }
                }
            }
        }
    }

    /**
     * 隐藏头部
     */
    @JavascriptInterface
    fun hideHeader(){
        // Only a WebViewActivity has this header, so in any other context the call is ignored.
        if(mContext is WebViewActivity) {
            mContext.runOnUiThread {
                (mContext as WebViewActivity).headView?.visibility = View.GONE
            }
        }
    }

    /**
     * 显示头部
     */
    @JavascriptInterface
    fun showHeader(){
        if(mContext is WebViewActivity) {
            mContext.runOnUiThread {
                (mContext as WebViewActivity).headView?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * 显示收益
     */
    @JavascriptInterface
    fun showIncome(){
        ShareUtil.showIncome(mContext)
    }

    /**
     * 邀请好友到微信
     */
    @JavascriptInterface
    fun inviteFriendToWX(){
        ShareUtil.inviteFriendToWx(mContext)
    }

    /**
     * 邀请好友到朋友圈
     */
    @JavascriptInterface
    fun inviteFriendToTimeline(){
        ShareUtil.inviteFriendToTimeline(mContext)
    }

    /**
     * 邀请好友显示图片
     */
    @JavascriptInterface
    fun inviteFriendShowImage(){
        ShareUtil.inviteFriendShowImage(mContext)
    }

    /**
     * 分享给朋友
     */
    @JavascriptInterface
    fun shareToFriend(){
        ShareUtil.inviteFriend(mContext)
    }

    /**
     * 跳转视频页
     */
    @JavascriptInterface
    fun toViewVideo(){
        val intent = Intent(mContext, MainActivity::class.java)
        // CLEAR_TOP removes activities stacked above an existing MainActivity; the current context
        // must then be an Activity so it can finish itself.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        mContext.startActivity(intent)
        (mContext as Activity).finish()
    }

    /**
     * 绑定微信
     */
    @JavascriptInterface
    fun bindWx(){
        val req = SendAuth.Req()
        // Requests a WeChat login with the user-info scope; the result comes back through the
        // app's WeChat callback, not here, and nothing is sent if wxApi is null.
        req.scope = "snsapi_userinfo"
        MyApplication.wxApi?.sendReq(req)
    }

    /**
     * 显示登录
     */
    @JavascriptInterface
    fun showLogin(){
        DialogUtil.loginDialog(mContext)
    }

    /**
     * Held back until the permissions below are granted; ProcessResultUtil runs it afterwards.
     */
    private val mStartVideoRunnable = Runnable { mContext.startActivity(Intent(mContext, VideoRecordActivity::class.java)) }

    /**
     * 开始录制视频
     */
    @JavascriptInterface
    fun videoRecord(){
        // Requires the context to be a FragmentActivity.
        val processResultUtil = ProcessResultUtil(mContext as FragmentActivity)
        processResultUtil.requestPermissions(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO), mStartVideoRunnable)
    }

    /**
     * 绑定支付宝
     */
    @JavascriptInterface
    fun bindAlipay(){
        AlipayUtil.authAlipay(mContext as Activity, object :AuthAlipayListener{
            override fun authAlipayResult(authResult: AuthResult) {
                // Counts as success only when resultStatus is "9000" and resultCode is "200"
                // together; any other pair goes to the failure toast.
                if (TextUtils.equals(authResult.resultStatus, "9000") && TextUtils.equals(authResult.resultCode, "200")) {
                    // Toasts and WebView calls must run on the main thread, so both branches
                    // launch on Dispatchers.Main.
                    GlobalScope.launch(Dispatchers.Main) {
                        val userId = authResult.userId
                        if (userId != null) {
                            HttpUtil.uploadAlipayUserId(userId)
                            // After the id upload is started, the page reloads itself through
                            // injected JavaScript.
                            mWebView?.loadUrl("javascript:location.reload();");
                        } else {
                            Toast.makeText(mContext, "授权失败，请重试", Toast.LENGTH_SHORT).show()
                        }
                    }

                } else {
                    // 其他状态值则为授权失败
                    GlobalScope.launch(Dispatchers.Main) {
                        Toast.makeText(mContext, "授权失败,请重试", Toast.LENGTH_SHORT).show()
                    }

                }
            }

        })
    }

    /**
     * Declared as an abstract class, so callers subclass it, for example with object : OnBack().
     */
    abstract class OnBack{
        abstract fun doBack(webview: WebView?)
    }
}
