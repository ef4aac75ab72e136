/*
 * Runs a login screen where the user types a mobile number and a numeric code, and can ask for the
 * code by SMS. onCreate binds the views in initView, then wires the listeners in initEvent. A
 * get-code tap checks the number and opens the verification SDK's no-captcha screen. A successful
 * result hands its session ID to trySendMsg, which starts a SendSmsCode coroutine. A layout
 * listener slides the form up and shrinks the logo when the visible height drops by more than a
 * third of the screen, and undoes this when it grows back.
 */
package com.prirono.lashou

import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.alibaba.verificationsdk.ui.IActivityCallback
import com.alibaba.verificationsdk.ui.VerifyActivity
import com.alibaba.verificationsdk.ui.VerifyType
import com.prirono.lashou.util.SystemUtil
import com.vondear.rxtool.RxAnimationTool
import com.vondear.rxtool.RxKeyboardTool
import com.vondear.rxui.activity.ActivityBase
import com.vondear.rxui.activity.AndroidBug5497Workaround

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LoginActivity : ActivityBase() {

    /**
     * While true, get-code taps do nothing; trySendMsg sets it.
     */
    var smsIsSending = false

    /**
     * Assigned only when the input has exactly 11 characters and no send is pending, just before
     * verification opens.
     */
    internal var mobile: String? = null

    var isDoingLogin = false

    internal var mEtMobile: EditText? = null

    private var mBtnLogin: Button? = null

    var mBtnGetCode: TextView? = null

    internal var mEtPassword: EditText? = null

    internal var mIvCleanPhone: ImageView? = null

    internal var mCleanPassword: ImageView? = null

    internal var mContent: LinearLayout? = null

    private var screenHeight: Int = 0//屏幕高度

    private var keyHeight: Int = 0//软件盘弹起后所占高度

    private var mLogo: ImageView? = null

    private var mScrollView: NestedScrollView? = null

    /**
     * Stays -1 when the intent has no extras or no int under "wxid".
     */
    var wxid: Int = -1


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The 5497 workaround is applied only when isFullScreen finds FLAG_FULLSCREEN on the
        // window.
        if (this.isFullScreen(this)) {
            AndroidBug5497Workaround.assistActivity(this)
        }
        val extras = intent.extras
        if (extras != null) {
            wxid = extras.getInt("wxid", -1)
        }
        // initView must run first, because initEvent attaches listeners through the fields it
        // fills; with null fields the ?. calls would silently attach nothing.
        initView()
        initEvent()
    }

    /**
     * Binds views by id; the field named mEtPassword is the sms_code view. Example threshold: a
     * 1920-pixel screen gives keyHeight 640, since integer division rounds down.
     */
    private fun initView() {
        mLogo = findViewById(R.id.logo)
        mEtMobile = findViewById(R.id.et_mobile)
        mIvCleanPhone = findViewById(R.id.iv_clean_phone)
        mEtPassword = findViewById(R.id.sms_code)
        mCleanPassword = findViewById(R.id.clean_password)
        mBtnLogin = findViewById(R.id.btn_login)
        mContent = findViewById(R.id.content)
        mScrollView = findViewById(R.id.scrollView)
        mBtnGetCode = findViewById(R.id.get_code)

        //获取屏幕高度
        screenHeight = this.resources.displayMetrics.heightPixels
        //阈值设置为屏幕高度的1/3
        keyHeight = screenHeight / 3
    }

    private fun initEvent() {
        mEtMobile?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The clear icon is shown only if the text is non-empty and the icon is GONE; an
                // empty field always hides it.
                if (!TextUtils.isEmpty(s) && mIvCleanPhone != null && mIvCleanPhone!!.visibility == View.GONE) {
                    mIvCleanPhone?.setVisibility(View.VISIBLE)
                } else if (TextUtils.isEmpty(s)) {
                    mIvCleanPhone?.setVisibility(View.GONE)
                }

            }
        })
        mEtPassword?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(s) && mCleanPassword != null && mCleanPassword!!.visibility == View.GONE) {
                    mCleanPassword?.setVisibility(View.VISIBLE)
                } else if (TextUtils.isEmpty(s)) {
                    mCleanPassword?.setVisibility(View.GONE)
                }

                // Returning on empty text keeps the delete below from running with tempLength 0.
                if (s.toString().isEmpty()) {
                    return
                }
                //限制验证码只能输入数字
                if (!s.toString().matches("[0-9]+".toRegex())) {
                    val temp = s.toString()
                    val tempLength = temp.length
                    Toast.makeText(mContext, "请输入数字", Toast.LENGTH_SHORT).show()
                    // Editing s inside afterTextChanged calls this watcher again, so a pasted
                    // "a1b" goes to "a1", then "a", then "", with one toast per step.
                    s.delete(tempLength - 1, tempLength)
                    mEtPassword?.setSelection(s.length)
                }
            }
        })

        // Returning true consumes every touch, so the user can't drag this scroll view.
        mScrollView?.setOnTouchListener { v, event -> true }
        // Zero old or new bottoms are skipped, so a first layout is not taken for a keyboard.
        // Example: bottom falls from 1920 to 1100, a drop of 820 > 640; with mContent.bottom 1500,
        // dist is 400 and the content slides up 400 px.
        mScrollView?.addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            /* old是改变前的左上右下坐标点值，没有old的是改变后的左上右下坐标点值

             现在认为只要控件将Activity向上推的高度超过了1/3屏幕高，就认为软键盘弹起*/

            if (oldBottom != 0 && bottom != 0 && oldBottom - bottom > keyHeight) {
                val dist = mContent!!.bottom - bottom
                if (dist > 0) {
                    val mAnimatorTranslateY = ObjectAnimator.ofFloat(mContent, "translationY", 0.0f, (-dist).toFloat())
                    mAnimatorTranslateY.setDuration(300)
                    mAnimatorTranslateY.setInterpolator(LinearInterpolator())
                    mAnimatorTranslateY.start()
                    RxAnimationTool.zoomIn(mLogo, 0.6f, dist.toFloat())
                }

            } else if (oldBottom != 0 && bottom != 0 && bottom - oldBottom > keyHeight) {
                val dist = mContent!!.bottom - oldBottom
                if (dist > 0) {
                    val mAnimatorTranslateY = ObjectAnimator.ofFloat(mContent, "translationY", mContent!!.translationY, 0f)
                    mAnimatorTranslateY.duration = 300
                    mAnimatorTranslateY.interpolator = LinearInterpolator()
                    mAnimatorTranslateY.start()
                    RxAnimationTool.zoomOut(mLogo, 0.6f)
                }
            }
        }

        findViewById<Button>(R.id.btn_login)?.setOnClickListener {
            RxKeyboardTool.hideSoftInput(mContext)
        }

        findViewById<ImageView>(R.id.iv_clean_phone)?.setOnClickListener { mEtMobile?.setText("") }

        findViewById<ImageView>(R.id.clean_password)?.setOnClickListener { mEtPassword?.setText("") }

        val get_code = findViewById<TextView>(R.id.get_code)
        get_code?.setOnClickListener {
            //用户输入手机号
            val mobilestr = mEtMobile?.text
            // Only the length is checked; the mobile field has no digit filter, so any 11
            // characters pass.
            if (mobilestr == null || mobilestr.length != 11) {
                Toast.makeText(this, "请输入正确的手机号", Toast.LENGTH_SHORT).show()
            } else if (!smsIsSending) {
                mobile = mobilestr.toString()
                // A null data argument selects the simple verify UI.
                callSDKDoVerification(VerifyType.NOCAPTCHA, null)
            }
        }
        mBtnLogin?.setOnClickListener(LoginActivityClickListener(LoginButtonClick(this)))
    }

    /**
     * Each tick disables the get-code button and shows whole seconds left, e.g. 59500 ms shows
     * "59秒后重试"; onFinish re-enables it and restores the label.
     */
    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onTick(millisUntilFinished: Long) {
            mBtnGetCode?.isEnabled = false
            mBtnGetCode?.setTextColor(SystemUtil.getColor(this@LoginActivity, R.color.c))
            mBtnGetCode?.text = (millisUntilFinished / 1000).toString() + "秒后重试"
        }

        override fun onFinish() {
            mBtnGetCode?.isEnabled = true
            mBtnGetCode?.setTextColor(Color.parseColor("#FF333333"))
            mBtnGetCode?.text = "获取验证码"
        }
    }

    /**
     * A 60-second countdown with 1-second ticks, created with the activity.
     */
    internal var mTime = CountDownTime(60000, 1000)

    private fun trySendMsg(sessionid: String) {
        // This is set before launching, so get-code taps are ignored until the request is answered.
        smsIsSending = true

        // GlobalScope is not bound to this activity's lifecycle, so the coroutine keeps running
        // after the activity finishes.
        GlobalScope.launch(block = SendSmsCode(this, sessionid))
    }

    private fun isFullScreen(activity: Activity): Boolean {
        // Kotlin's infix and binds tighter than ==, so this is true only when the FLAG_FULLSCREEN
        // bit is set.
        return activity.window.attributes.flags and
                WindowManager.LayoutParams.FLAG_FULLSCREEN == WindowManager.LayoutParams.FLAG_FULLSCREEN
    }

    /**
     * With data, it is passed to the SDK in a map under "app_data". Both branches send results to
     * verifyDidFinishedWithResult and toast on back press.
     */
    fun callSDKDoVerification(selectedIndex: VerifyType, data: String?) {

        if (data == null) {
            VerifyActivity.startSimpleVerifyUI(this, selectedIndex, "0335", null, object : IActivityCallback {
                override fun onNotifyBackPressed() {
                    setLogMessage("操作取消")
                }

                override fun onResult(retInt: Int, code: Map<String, String>?) {
                    // A null result map throws here.
                    verifyDidFinishedWithResult(retInt, code!!)
                }
            })
        } else {
            val map = HashMap<String, String>()
            map["app_data"] = data
            VerifyActivity.startVerifyUI(this, map, selectedIndex, "0335", null, object : IActivityCallback {
                override fun onNotifyBackPressed() {
                    setLogMessage("操作取消")
                }

                override fun onResult(retInt: Int, code: Map<String, String>?) {
                    verifyDidFinishedWithResult(retInt, code!!)
                }
            })
        }
    }

    fun verifyDidFinishedWithResult(retInt: Int, code: Map<*, *>) {

        when (retInt) {
            // errorCode is cast without a null check, so a failure map lacking it throws, while a
            // missing errorMsg becomes an empty string.
            0//验证失败
            -> {
                // 错误码
                val errorCode = code["errorCode"] as String
                Log.e("ali", errorCode)
                // 错误信息
                val errorMsg = (if (code["errorMsg"] != null) code["errorMsg"] else "") as String
                Log.e("ali", errorMsg)
                setLogMessage(errorMsg)
                // 收起页面
                VerifyActivity.finishVerifyUI()
            }
            // Only this branch starts the SMS request, and it leaves the verify UI open; retInt
            // values other than 0 and 1 are ignored.
            1//验证成功，返回sessionID
            -> {
                val sessionID = code["sessionID"] as String
                Log.e("ali", sessionID)
                setLogMessage("验证通过")
                trySendMsg(sessionID)
            }
        }
    }

    /**
     * runOnUiThread lets SDK callbacks and background threads call this; on the UI thread it shows
     * the toast at once.
     */
    internal fun setLogMessage(msg: String) {
        runOnUiThread {
            Toast.makeText(this@LoginActivity, msg, Toast.LENGTH_SHORT).show()
        }
    }
}
