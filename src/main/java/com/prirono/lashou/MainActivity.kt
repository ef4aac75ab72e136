/*
 * Runs the app's main screen: a four-page ViewPager of fragments kept in step with a bottom
 * navigation bar, plus a center card that opens a web page. onCreate first forwards any web jump
 * from the launch extras, then, above Lollipop, checks storage and phone-state permissions. Setup
 * runs only once permissions are already granted or the request result arrives, in the order
 * initData, initView, initEvent, because each step uses what the one before it built. initView
 * also shows a login or promo dialog and starts a background version check. Back needs two presses
 * within two seconds to exit.
 */
package com.prirono.lashou

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.MenuItem
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.ittianyu.bottomnavigationviewex.BottomNavigationViewEx
import com.prirono.lashou.fragment.FollowVideoFragment
import com.prirono.lashou.fragment.MainPageFragment
import com.prirono.lashou.fragment.MessageFragment
import com.prirono.lashou.fragment.MyPageFragment
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.SystemUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.anko.alert

class MainActivity : AppCompatActivity() {
    private var adapter: VpAdapter? = null
    private var mViewPager: ViewPager? = null
    private var mNavigationView: BottomNavigationViewEx? = null
    private var fragments: MutableList<Fragment>? = null

    companion object{
        /**
         * Set to the current activity in onCreate, so it holds the most recently created instance
         * for code that has no reference of its own.
         */
        var mContext: Context? = null
    }

//region 生命周期
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mContext = this
        // Runs before the permission check, so a web jump opens WebViewActivity even while
        // permissions are still pending.
        initJumpDataHandle()

        // On Lollipop and below there is no runtime permission flow, so setup runs directly.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            handlePermission(
                arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
            )
        }
        else {
            initData()
            initView()
            initEvent()
        }
    }

    /**
     * 只处理初始打开页面是网页的跳转数据，跳转应用内部功能页再说
     */
    private fun initJumpDataHandle(){
        val b = this.intent.extras
        if (b != null){
            // If jump_type is absent or any other value, nothing happens; jump_data is passed on
            // unchanged as "url" and may be null.
            val jumpType = b.getString("jump_type")
            val jumpData = b.getString("jump_data") //跳转数据
            if (jumpType == "jump_web"){//如果是网页跳转
                val intent = Intent(this,WebViewActivity::class.java)
                val mb = Bundle()
                mb.putString("url", jumpData)
                intent.putExtras(mb)
                startActivity(intent)
            }
            else if (jumpType == "jump_native"){//如果是应用内部功能页
                //TODO 应用内部功能页没写
            }
        }
    }

    //region 权限处理
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Each denied entry shows its own alert, and setup below still runs whatever the outcome;
        // requestCode is not checked.
        for (r in grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED)
                alert("未获取到权限，无法使用。程序即将退出", init = PermissionDeniedAlert).show()
        }
        initData()
        initView()
        initEvent()
    }
    //endregion

    //endregion

    //region 初始化
    private fun initView() {
        mNavigationView = findViewById(R.id.navigation)
        mNavigationView!!.enableAnimation(false)
        mViewPager = findViewById(R.id.mainViewPage)
        // fragments!! needs initData to have run first.
        adapter = VpAdapter(supportFragmentManager, fragments!!)
        mViewPager!!.adapter = adapter
        // With four pages, a limit of 3 keeps every page alive once it has been created.
        mViewPager?.offscreenPageLimit = 3  //预加载
        // A user who is not logged in gets the login image dialog. A logged-in user gets the promo
        // dialog only when index_dialog_show is above 0, and its jump URL is signed with an empty
        // parameter map.
        if(!MyApplication.isLogin()){
            DialogUtil.imageDialog(this, R.drawable.no_login, DialogUtil.SHOW_LOGIN_PAGE).show()
        }
        else if (MyApplication.systemSetting != null &&
            MyApplication.systemSetting?.index_dialog_show!! > 0
        ){
            DialogUtil.imageDialog(
                this,
                MyApplication.systemSetting?.index_dialog_img,
                DialogUtil.OPEN_URL,
                HttpUtil.getSignUrl(MyApplication.systemSetting!!.index_dialog_jump!!,mutableMapOf()))
                .show()
        }

        // The version check repeats each time initView runs.
        checkVersion()
    }

    internal fun checkVersion() {
        // The fetch runs on IO and the dialog on Main; the GlobalScope coroutine is not cancelled
        // with the activity.
        GlobalScope.launch(Dispatchers.IO) {
            val version = HttpUtil.getVersion()
            withContext(Dispatchers.Main) {
                // 服务端版本与当前版本不同时提示更新
                if (version?.code == 1 && SystemUtil.versionName != version.data.version_name) {
                    alert(version.data.description, "发现新版本") {
                        positiveButton("立即更新") {
                            val uri = Uri.parse(version.data.url)
                            val intent = Intent(Intent.ACTION_VIEW)
                            intent.data = uri
                            startActivity(intent)
                        }
                        negativeButton("取消") { }
                    }.show()
                }
            }
        }
    }

    private fun initData() {
        // The order of adds fixes page indices 0 to 3, which the navigation mapping below relies
        // on.
        fragments = ArrayList(4)
        fragments!!.add(MainPageFragment())
        fragments!!.add(FollowVideoFragment.newInstance(MyApplication.FOLLOW_LIST))
        fragments!!.add(MessageFragment())
        fragments!!.add(MyPageFragment())
    }

    private fun initEvent() {
        mNavigationView!!.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener{
            // Starting at -1 means the first selection always moves the pager.
            private var previousPosition = -1

            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                val position: Int

                when (item.itemId) {
                    R.id.navigation_home -> {
                        position = 0
                    }
                    R.id.navigation_fllow -> {
                        position = 1
                    }
                    R.id.navigation_message -> {
                        position = 2
                    }
                    R.id.navigation_my -> {
                        position = 3
                    }
                    else -> {
                        return false
                    }
                }

                // Pages 1 to 3 need login; returning false leaves the navigation selection
                // unchanged.
                if(position > 0 && !MyApplication.isLogin()){
                    DialogUtil.loginDialog(this@MainActivity)
                    return false
                }

                // Reselecting the current item does nothing; the switch is made without animation.
                if (previousPosition != position) {
                    this@MainActivity.mViewPager!!.setCurrentItem(position, false)
                    previousPosition = position
                }
                return true
            }
        })

        mViewPager!!.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                var pos = position
                if(pos > 0 && !MyApplication.isLogin()){
                    DialogUtil.loginDialog(this@MainActivity)
                    // Swiping to a login-only page bounces back to page 0 after showing the login
                    // dialog.
                    this@MainActivity.mViewPager!!.setCurrentItem(0,false)
                    return
                }
                // Maps a page index to a navigation item index that skips index 2. For example,
                // page 1 selects item 1, page 2 selects item 3 and page 3 selects item 4.
                if (pos >= 2) pos++
                mNavigationView!!.currentItem = pos
            }
        })

        val mainBtn = findViewById<CardView>(R.id.main_center_button)
        mainBtn.setOnClickListener(MainActivityClickListener {
            val intent = Intent(this@MainActivity, WebViewActivity::class.java)
            val b = Bundle()
            b.putString("url", HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER))
            intent.putExtras(b)
            startActivity(intent)
        })

        // Raises the card above overlapping siblings so it draws on top.
        findViewById<CardView>(R.id.main_center_button).bringToFront()
    }
    //endregion

    //region私有方法
    /**
     * 权限处理
     * 涉及啥权限可手动写
     */
    private fun handlePermission(permissions: Array<out String>) {
        // Collects only the permissions not yet granted. If none remain, setup runs at once;
        // otherwise setup waits for onRequestPermissionsResult.
        val reqs = mutableListOf<String>()
        for (p in permissions) {
            val result = ActivityCompat.checkSelfPermission(this, p)
            if (result != PackageManager.PERMISSION_GRANTED) reqs.add(p)
        }
        if (reqs.size > 0) {
            val arr = reqs.toTypedArray()
            myRequestPermission(arr)
            return
        }
        initData()
        initView()
        initEvent()
    }

    /**
     * 请求权限
     */
    private fun myRequestPermission(permissions: Array<String>) {
        // Request code 1 is sent, but the result handler ignores it.
        ActivityCompat.requestPermissions(this, permissions, 1)
    }
    //endregion

    //region 适配器
    private class VpAdapter(fm: FragmentManager, private val data: List<Fragment>) : FragmentPagerAdapter(fm) {

        override fun getCount(): Int = data.size

        /**
         * Returns the pre-built instances from initData; the list size sets the page count.
         */
        override fun getItem(position: Int): Fragment = data[position]
    }
    //endregion

    private var waitBack = false
    private var backTask: Job? = null
    /**
     * The first press shows a toast and arms waitBack for 2000 ms; a second press inside that
     * window exits and cancels the timer. Presses at 0 ms and 1500 ms exit, while presses at 0 ms
     * and 2500 ms just show the toast again.
     */
    override fun onBackPressed() {
        if (waitBack) {
            super.onBackPressed()
            backTask?.cancel()
        } else {
            Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show()
            waitBack = true

            backTask = GlobalScope.launch{
                delay(2000)
                waitBack = false
            }
        }
    }

    /**
     * Only calls through to the superclass.
     */
    override fun onStop() {
        super.onStop()
    }
}
