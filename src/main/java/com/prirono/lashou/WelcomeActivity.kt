/*
 * Runs the launch splash: it starts the FMAgent SDK and loads a launcher ad at the same time, and
 * only after the SDK posts to the handler does it restore the logged-in user. Two flags, ADV_READY
 * and USER_READY, track these two branches. Every branch ends by setting its flag and calling
 * notifyOK, which opens MainActivity once both flags are set. An ad with a positive delay holds
 * the splash until its countdown ends or the skip label is tapped, while tapping the ad image
 * opens MainActivity with a web-jump target.
 */
package com.prirono.lashou

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import cn.zenbedex.android.shell.FMAgent
import cn.zenbedex.android.shell.exception.FMException
import cn.zenbedex.android.shell.inter.FMCallback
import com.prirono.lashou.data.Adv
import com.prirono.lashou.data.User
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.view.GlideApp
import com.zyyoona7.extensions.isNetworkConnected
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class WelcomeActivity : AppCompatActivity() {
    /**
     * Set when the ad branch is done: no network, a null or failed response, a non-positive delay,
     * the countdown finishing, or skip tapped.
     */
    var ADV_READY = false
    /**
     * Set when the user branch is done, whether token login succeeded, failed, or the cache was
     * used.
     */
    var USER_READY = false
    private var tv_jump:TextView?=null
    private var img_adv:ImageView?=null
    private var countDownTime:CountDownTime?=null
    // Signalled once the Zenbedex SDK has delivered its blackbox; user loading waits for it.
    val handle: Handler = object : Handler(){
        // The handler is built with the activity on the main thread, so loadUser starts there; the
        // message code is ignored.
        override fun handleMessage(msg: Message?) {
            loadUser()

        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_welcome)
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN)
        initZenbedexSDK()
        initWidgets()
        loadAdv()
    }

    private fun initWidgets() {
        tv_jump = findViewById(R.id.txt)
        // Skipping cancels the countdown so its onFinish cannot report the ad again, then
        // completes the ad branch.
        tv_jump?.setOnClickListener {
            countDownTime?.cancel()
            ADV_READY=true
            notifyOK()
        }
        img_adv = findViewById(R.id.img)
    }

    private fun loadUser(){

        val token = MyApplication.preferences?.token
        // Token login needs both a saved token and a connection; otherwise the cached user is
        // read.
        if(token!=null && isNetworkConnected(this)){
            GlobalScope.launch {
                val result = HttpUtil.loginByToken(token)
                // Results are applied on the main thread, so the flags, preferences and the Toast
                // are all touched there.
                launch(Dispatchers.Main ){
                    if(result?.code == 1){
                       MyApplication.user = result.data
                        // Stores the token the server returned in place of the one sent; on
                        // failure the token is cleared, so the next launch skips login.
                        MyApplication.preferences?.token = (result.data)!!.token
                    }else{
                        Toast.makeText(this@WelcomeActivity,result?.msg,Toast.LENGTH_SHORT).show()
                        MyApplication.preferences?.token = null

                    }
                    USER_READY = true
                    notifyOK()
                }
            }
        }else{
            // A cache read failure is only printed; the user branch still completes.
            try {
                User.getCache(this)
            }catch (e:Exception){
                System.out.print(e.message)
            }
            USER_READY = true
            notifyOK()
        }
    }

    private fun loadAdv(){
        if (!isNetworkConnected(this)) {
            ADV_READY = true
            notifyOK()
        }else{
            GlobalScope.launch {
                val result = HttpUtil.getAdv(Adv.LAUNCHER)
                if(result!=null){
                    // A null result or any code other than 1 counts as no ad.
                    launch(Dispatchers.Main) {
                        if (result.code == 1) {
                            initAdv(result.data)
                        } else {
                            ADV_READY = true
                            notifyOK()
                        }
                    }
                }else{
                    launch(Dispatchers.Main) {
                        ADV_READY = true
                        notifyOK()
                    }
                }
            }

        }

    }
    /**
     * Every branch calls this, so whichever branch finishes last decides when the splash ends.
     */
    fun notifyOK(){
        if(USER_READY && ADV_READY){
            startMain()
        }
    }

    fun initAdv(adv: Adv){
        // delay is passed to CountDownTimer as milliseconds: 3000 ticks once a second and finishes
        // after about three seconds.
        if(adv.delay>0){
            GlideApp.with(this).load(adv.img!!).into(img_adv!!)
            countDownTime = CountDownTime(adv.delay,1000)
            countDownTime?.start()
            // Tapping the ad leaves through openUrl without setting ADV_READY, so notifyOK is
            // bypassed.
            img_adv?.setOnClickListener {
                adv.advClick()
                countDownTime?.cancel()
                openUrl(adv.link!!)
            }
            adv.isShow(Adv.LAUNCHER)
            adv.advReady()
        }else{
            ADV_READY = true
            notifyOK()
        }

    }

    private fun startMain() {
        var intent = Intent(this,MainActivity::class.java)
        startActivity(intent)
        finish()
    }
    private fun openUrl(str:String){
        var intent = Intent(this,MainActivity::class.java)
        var bundle = Bundle()
        // MainActivity receives jump_type set to jump_web and the ad link as jump_data.
        bundle.putString("jump_type","jump_web")
        bundle.putString("jump_data",str)
        intent.putExtras(bundle)
        startActivity(intent)
        finish()
    }

    override fun onDestroy() {
        // Cancelling here stops onFinish from calling notifyOK after the activity is gone.
        countDownTime?.cancel()
        super.onDestroy()
    }

    private fun initZenbedexSDK(){

        // Runtime permission requests start at API 23; the request uses code 100.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ActivityCompat.requestPermissions(
                this, arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.READ_PHONE_STATE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                ), 100
            )
        }
        try {
            // Both the callback and an init failure post message 1, so user loading starts either
            // way; the callback also keeps the SDK string in MyApplication.blockbox.
            FMAgent.initWithCallback(this, FMAgent.ENV_PRODUCTION, object : FMCallback {
                override fun onEvent(s: String?) {
                    MyApplication.blockbox = s
                    handle.sendEmptyMessage(1)
                }
            })
        } catch (e: FMException) {
            handle.sendEmptyMessage(1)
        }
    }
    inner class CountDownTime(millisInFuture:Long,countDownInterval:Long):CountDownTimer(millisInFuture,countDownInterval){
        override fun onFinish() {
            ADV_READY = true
            notifyOK()
        }

        override fun onTick(millisUntilFinished: Long) {
            tv_jump?.setVisibility(View.VISIBLE)
            // Shows whole seconds left by integer division: 2600 ms remaining shows 2.
            tv_jump?.setText("跳过广告 "+(millisUntilFinished/1000).toString())
        }

    }
}
