/*
 * Shows the current user's profile page: nickname, avatar, coin and change counts, invite code,
 * and a set of entries that open web pages or activities. onCreateView inflates the layout and
 * loads an icon font. It then binds the views, styles the icons and shows the cached
 * MyApplication.user, fetches fresh user data and wires the click listeners. initData runs again
 * on every onResume and on each User event posted to EventBus; the request runs in GlobalScope and
 * its result is applied on the main thread through setData. The video-record entry checks runtime
 * permissions, parks the launch in mPermissionCallback and runs it from
 * onRequestPermissionsResult. mContext is set in onAttach and is dereferenced with !! from
 * onCreateView onward.
 */
package com.prirono.lashou.fragment

import android.Manifest
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Typeface
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.MyApplication
import com.prirono.lashou.MyVideoActivity
import com.prirono.lashou.R
import com.prirono.lashou.SettingActivity
import com.prirono.lashou.VideoListActivity
import com.prirono.lashou.VideoRecordActivity
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.data.User
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.utils.L
import com.prirono.lashou.utils.ToastUtil
import com.prirono.lashou.view.GlideApp
import com.zyyoona7.extensions.isNetworkConnected
import com.zyyoona7.extensions.toast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyPageFragment : Fragment() {
    /**
     * Inflated root view; initDataBlock reads it later and skips the update when it is null.
     */
    var myview: View? = null
    var nicknameTextView: TextView? = null
    var avatarImageView: ImageView? = null
    var goldCoinCount: TextView? = null
    var changeCount: TextView? = null
    var inviteCodeView: TextView? = null
    private var mContext: Context? = null
    /**
     * Pending action to run once a permission request finishes with every permission granted;
     * cleared after each result.
     */
    private var mPermissionCallback: Runnable? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        myview = inflater.inflate(R.layout.fragment_my_page, container, false)
        // Must be loaded before initList, which copies this typeface onto every icon TextView;
        // relies on onAttach having set mContext.
        typeface = Typeface.createFromAsset(mContext!!.assets, "fonts/iconfont.ttf")
        val depositIcon:TextView? = myview?.findViewById(R.id.deposit_icon)
        depositIcon?.typeface = typeface
        // This single character only renders as an icon because the typeface above is applied
        // first.
        depositIcon?.setText("\ue746");
        // initView must run before initList because initList calls setData, which writes into the
        // fields initView binds; an unbound avatarImageView would throw at its !! dereference.
        if (myview != null) {
            initView(myview!!)
            initList(myview!!)
            initData()
            initListener(myview!!)
        }
        // onCreateView can run again for the same instance while unregister happens only in
        // onDestroy, and EventBus rejects registering the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        return myview
    }

    private fun initData() {
        // When offline only a toast is shown, so the values from the cached user stay on screen.
        if (isNetworkConnected) {
            GlobalScope.launch { initDataBlock(this@MyPageFragment) }
        } else {
            toast("获取数据失败，请检查网络")
        }
    }

    // 获取当前用户信息并显示
    private suspend fun initDataBlock(fragment: MyPageFragment) {
        // A code of 1 counts as success; any other code leaves both the screen and
        // MyApplication.user unchanged.
        val result = HttpUtil.getUser()
        // Views and Glide must be touched on the main thread; the shared user is updated here too,
        // so other screens read the fresh value.
        if (result.code == 1) GlobalScope.launch(Dispatchers.Main) {
            MyApplication.user = result.data
            fragment.myview?.let { fragment.setData(result.data, it) }
        }
    }
    private fun initListener(view: View) {
        // Web entries pass a HttpUtil key through getUrl and open it in WebViewActivity via
        // openUrl; the gold coin, change and my cash entries all open the same wallet page.
        view.findViewById<View>(R.id.my_follow).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_FOLLOW_LIST)) }
        view.findViewById<View>(R.id.settingButton).setOnClickListener {
            val intent = Intent(mContext, SettingActivity::class.java)
            mContext!!.startActivity(intent)
        }
        view.findViewById<View>(R.id.gold_coin_button).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_MY_WALLET)) }
        view.findViewById<View>(R.id.change_button).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_MY_WALLET)) }
        view.findViewById<View>(R.id.enchashment).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_ENCASHMENT)) }
        view.findViewById<View>(R.id.my_like).setOnClickListener {
            val intent = Intent(mContext, VideoListActivity::class.java)
            val bundle = Bundle()
            // VideoListActivity reads the "type" extra to pick between the liked list here and the
            // download list below.
            bundle.putInt("type", MyApplication.LIKE_LIST)
            intent.putExtras(bundle)
            mContext!!.startActivity(intent)
        }
        view.findViewById<View>(R.id.my_download).setOnClickListener {
            val intent = Intent(mContext, VideoListActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("type", MyApplication.DOWNLOAD_LIST)
            intent.putExtras(bundle)
            mContext!!.startActivity(intent)
        }
        view.findViewById<View>(R.id.input_invite).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_INPUT_INVITE)) }
        view.findViewById<View>(R.id.post_device).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_POST_ADVICE)) }
        view.findViewById<View>(R.id.task_center).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_TASK_CENTER)) }
        view.findViewById<View>(R.id.invite_user).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_INVITE_USER)) }
        view.findViewById<View>(R.id.my_cash).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_MY_WALLET)) }
        view.findViewById<View>(R.id.lucky_wheel).setOnClickListener { openUrl(HttpUtil.getUrl(HttpUtil.WEB_LUCKY_WHEEL)) }
        view.findViewById<View>(R.id.collect).setOnClickListener {
            // All four permissions are checked together; if any one is missing, all four are
            // requested again.
            val recordVideoPermissions = arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO
            )
            if (checkPermissions(recordVideoPermissions)) {
                startActivity(Intent(mContext, VideoRecordActivity::class.java))
            } else {
                // Stored before the request so that onRequestPermissionsResult can resume the
                // launch after the system dialog.
                mPermissionCallback = mStartVideoRunnable
                // The request code is not checked in onRequestPermissionsResult; every result goes
                // through the same stored callback.
                requestPermissions(recordVideoPermissions, 0)
            }
        }
        view.findViewById<View>(R.id.my_videos).setOnClickListener {
            startActivity(Intent(mContext, MyVideoActivity::class.java))
        }
    }

    /**
     * Returns false at the first permission not granted and true only when the loop finishes
     * without one.
     */
    private fun checkPermissions(permissions: Array<String>): Boolean {
        for (permission in permissions) {
            L.e("检查权限:" + permission + "--" + mContext)
            val result = ContextCompat.checkSelfPermission(
                mContext!!,
                permission
            )
            if (result != PackageManager.PERMISSION_GRANTED) return false
        }
        return true
    }
    private val mStartVideoRunnable = Runnable {
        startActivity(Intent(mContext, VideoRecordActivity::class.java))
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<String>,
        grantResults: IntArray
    ) {
        // The callback is cleared whether or not it ran, so a denied request cannot trigger the
        // launch on a later result.
        if (isAllGranted(permissions, grantResults)) {
            if (mPermissionCallback != null) {
                mPermissionCallback!!.run()
            }
        }
        mPermissionCallback = null
    }

    /**
     * Stops at the first denial and shows a tip only for that one; for example, camera granted and
     * audio denied gives the RECORD_AUDIO message only.
     */
    private fun isAllGranted(permissions: Array<String>, grantResults: IntArray): Boolean {
        for (i in grantResults.indices) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                showTip(permissions[i])
                return false
            }
        }
        return true
    }

    /**
     * Both storage permissions share one message; a permission not listed here shows no tip.
     */
    private fun showTip(permission: String?) {
        when (permission) {
            Manifest.permission.READ_EXTERNAL_STORAGE -> ToastUtil.show(R.string.permission_storage_refused)
            Manifest.permission.ACCESS_COARSE_LOCATION -> ToastUtil.show(R.string.permission_location_refused)
            Manifest.permission.READ_PHONE_STATE -> ToastUtil.show(R.string.permission_read_phone_state_refused)
            Manifest.permission.CAMERA -> ToastUtil.show(R.string.permission_camera_refused)
            Manifest.permission.WRITE_EXTERNAL_STORAGE -> ToastUtil.show(R.string.permission_storage_refused)
            Manifest.permission.RECORD_AUDIO -> ToastUtil.show(R.string.permission_record_audio_refused)
        }
    }

    /**
     * The target page receives the address under the "url" extra.
     */
    private fun openUrl(url: String) {
        val intent = Intent(mContext, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url", url)
        intent.putExtras(bundle)
        mContext!!.startActivity(intent)
    }

    /**
     * Shared icon font, set in onCreateView and applied to the icon views in initList.
     */
    private var typeface: Typeface? = null
    private fun initList(view: View) {
        view.findViewById<TextView>(R.id.my_invite_icon).typeface = typeface
        view.findViewById<TextView>(R.id.input_invite_icon).typeface = typeface
        view.findViewById<TextView>(R.id.task_center_icon).typeface = typeface
        view.findViewById<TextView>(R.id.invite_user_icon).typeface = typeface
        view.findViewById<TextView>(R.id.my_cash_icon).typeface = typeface
        view.findViewById<TextView>(R.id.my_like_icon).typeface = typeface
        view.findViewById<TextView>(R.id.my_download_icon).typeface = typeface
        view.findViewById<TextView>(R.id.my_follow_icon).typeface = typeface
        view.findViewById<TextView>(R.id.advice_icon).typeface = typeface
        view.findViewById<TextView>(R.id.settingButton).typeface = typeface
        view.findViewById<TextView>(R.id.lucky_wheel_icon).typeface = typeface
        view.findViewById<TextView>(R.id.collect_icon).typeface = typeface
        view.findViewById<TextView>(R.id.my_videos_icon).typeface = typeface
        // Shows the last known user at once, before the network result arrives and calls setData
        // again.
        setData(MyApplication.user, view)
        view.findViewById<LinearLayout>(R.id.copy_invite_code).setOnClickListener {
            // Reads the invite code when clicked rather than when bound, so it copies the latest
            // value fetched.
            val inviteCode = MyApplication.user?.invite_code
            val cmb = mContext?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            cmb.setPrimaryClip(ClipData.newPlainText("text", inviteCode))
            toast("复制成功")
        }
    }

    /**
     * The posted user is ignored; any User event causes a fresh fetch from the server instead.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUserInfoChangeEvent(user: User) {
        initData()
    }

    fun setData(user: User?, view: View) {
        nicknameTextView?.text = user?.nickname
        if (user?.avatar != null) {
            // Placeholder, error and fallback all use the default avatar; the circle crop applies
            // only to remote avatars, not to the default-drawable branch below.
            val requestBuilder = GlideApp.with(this).load(user.avatar).placeholder(R.drawable.icon_default_avatar)
            .error( R.drawable.icon_default_avatar)
            .fallback( R.drawable.icon_default_avatar)
            .apply(RequestOptions.circleCropTransform())
            requestBuilder.into(avatarImageView!!)
        } else {
            val requestBuilder = GlideApp.with(this).load(R.drawable.icon_default_avatar)
            requestBuilder.into(avatarImageView!!)
        }
        goldCoinCount?.text = user?.gold_count.toString()
        changeCount?.text = user?.change_count
        inviteCodeView?.text = user?.invite_code+" 复制"
        // An inviter of 0 shows the enter-invite-code entry; a null user or any other inviter
        // hides it.
        if (user != null && user.inviter == 0) {
            view.findViewById<LinearLayout>(R.id.input_invite).visibility = View.VISIBLE
        } else {
            view.findViewById<LinearLayout>(R.id.input_invite).visibility = View.GONE
        }
    }

    override fun onResume() {
        super.onResume()
        Log.e("----->>", "resume")
        // Together with the call in onCreateView, first display issues two user requests.
        initData()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Kept for starting activities, checking permissions and loading assets in the methods
        // above.
        mContext = context
    }

    override fun onDestroy() {
        super.onDestroy()
        // Matches the guarded register in onCreateView.
        EventBus.getDefault().unregister(this)
    }

    /**
     * Binds the fields that setData writes; must run before the first setData call.
     */
    private fun initView(view: View) {
        nicknameTextView = view.findViewById(R.id.my_nickname)
        avatarImageView = view.findViewById(R.id.my_header_image)
        goldCoinCount = view.findViewById(R.id.gold_coin_count)
        changeCount = view.findViewById(R.id.change_count)
        inviteCodeView = view.findViewById(R.id.my_invite_code)
    }
}
