/*
 * Application subclass that keeps app-wide state in its companion object: the context, device
 * identifiers, login preferences, the current user, system settings and the WeChat API handle.
 * onCreate fills these in order. It stores the context and preferences first so the user setter
 * and isLogin can work, then clears the video and image caches, reads device data, requests
 * settings in the background and registers with JPush and WeChat. Cache paths sit under a
 * lashouVideo folder in external storage, and each getter creates its folder on demand and yields
 * null if that fails. getProxy lazily creates one video proxy server per application instance.
 */
package com.prirono.lashou

import android.annotation.SuppressLint
import android.content.Context
import android.os.Environment
import androidx.multidex.MultiDexApplication
import cn.jpush.android.api.JPushInterface
import com.danikula.videocache.HttpProxyCacheServer
import com.prirono.lashou.data.SystemSetting
import com.prirono.lashou.data.User
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.MacUtil
import com.prirono.lashou.util.NetworkUtil
import com.prirono.lashou.util.SharedPreferencesUtil
import com.prirono.lashou.util.SystemUtil
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zyyoona7.extensions.deleteDir
import com.zyyoona7.extensions.getDirLength
import java.io.File
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyApplication : MultiDexApplication() {

    companion object {
        /**
         * Holds the Application itself, set in onCreate, and is null before that runs.
         */
        @SuppressLint("StaticFieldLeak")
        @JvmField
        var sContext: Context? = null

        private var WX_APP_ID: String = "YOUR_WX_APP_ID"

        //DEBUG
        @JvmField
        var sDeBug = true

        var mac: String? = null

        var deviceID: String? = null

        var deviceImei: String? = null

        var deviceImsi: String? = null

        var netWorkType: String? = null

        //微信api
        var wxApi: IWXAPI? = null

        var blockbox: String? = null

        /**
         * A non-null user is persisted through save while sContext is set; assigning null only
         * clears the field.
         */
        var user: User? = null
            set(value) {
                if (sContext != null && value != null) {
                    value.save(sContext!!)
                }
                field = value
            }

        var preferences: SharedPreferencesUtil? = null

        /**
         * Login is judged by a stored token, not by user, and reads false while preferences is
         * still null.
         */
        fun isLogin(): Boolean = preferences?.token != null


        //系统配置
        var systemSetting: SystemSetting? = null

        /**
         * Integer codes 0 to 4 that tell the list kinds apart.
         */
        const val INDEX_LIST = 0
        const val FOLLOW_LIST = 1
        const val LIKE_LIST = 2
        const val DOWNLOAD_LIST = 3
        const val USER_VIDEO_LIST = 4

        private val path: String = Environment.getExternalStorageDirectory().absolutePath + File.separator + "lashouVideo"

        /**
         * Recomputed on every read; it points at the Camera folder under public DCIM and never
         * creates it.
         */
        val downloadPath: String?
            get() = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).path + "/Camera"

        /**
         * Yields lashouVideo/video, creating it if absent, or null when either the parent or this
         * folder cannot be made.
         */
        val videoCachePath: String?
            get() {
                val filePath = appFilePath
                if (filePath != null) {
                    val videoPath = filePath + File.separator + "video"
                    val videoDir = File(videoPath)
                    if (!videoDir.exists()) {
                        return if (videoDir.mkdirs()) {
                            videoPath
                        } else null
                    }
                    return videoPath
                }
                return null
            }

        val imageCachePath: String?
            get() {
                val imageCachePath = appFilePath
                if (imageCachePath != null) {
                    val imagePath = imageCachePath + File.separator + "image"
                    val imageDir = File(imagePath)
                    if (!imageDir.exists()) {
                        return if (imageDir.mkdirs()) {
                            imagePath
                        } else null
                    }
                    return imagePath
                }
                return imageCachePath;
            }

        /**
         * Adds the byte sizes of both folders, skipping a null one, so 3 MB of video plus 1 MB of
         * images passes 4 MB to byte2FitMemorySize.
         */
        val cacheSize: String
            get() {
                val videoCachePath = videoCachePath
                val imageCachePath = imageCachePath
                var videoLength: Long = 0
                var imageLength: Long = 0
                if (videoCachePath != null) {
                    videoLength = getDirLength(videoCachePath)
                }
                if (imageCachePath != null) {
                    imageLength = getDirLength(imageCachePath)
                }
                return SystemUtil.byte2FitMemorySize(videoLength + imageLength)
            }

        /**
         * Creates path on first need; an existing path is returned without checking that it is a
         * directory.
         */
        private val appFilePath: String?
            get() {
                val file = File(path)
                return if (!file.exists()) {
                    if (file.mkdirs()) {
                        path
                    } else null
                } else path
            }

        /**
         * Each getter makes its folder if missing, so both folders exist right before deleteDir
         * runs on them.
         */
        fun delCache() {
            val videoCachePath = videoCachePath
            val imageCachePath = imageCachePath
            if (videoCachePath != null) {
                deleteDir(videoCachePath)
            }
            if (imageCachePath != null) {
                deleteDir(imageCachePath)
            }
        }

        init {
            WX_APP_ID = "YOUR_WX_APP_ID"
        }
        //代理服务器
        fun getProxy(context: Context): HttpProxyCacheServer {
            // The context must belong to this app, since its applicationContext is cast to
            // MyApplication; the server is built once and then reused from proxy.
            val application = context.applicationContext as MyApplication
            if (application.proxy == null) {
                application.proxy = application.newProxy()
            }
            return application.proxy!!
        }
    }

    var proxy: HttpProxyCacheServer? = null

    override fun onCreate() {
        super.onCreate()
        sContext = this
        // Set before anything else so isLogin and later code find preferences ready.
        preferences = SharedPreferencesUtil(this)

        //自动清理缓存
        delCache()

        deviceID = SystemUtil.getAndroidId(this)
        deviceImei = SystemUtil.getIMEI(this)
        // One catch covers all three calls, so a failure in getMac leaves deviceImsi and
        // netWorkType unset.
        try {
            mac = MacUtil.getMac(this)
            deviceImsi = MacUtil.getImsi(this)
            netWorkType = NetworkUtil.getNetworkType(this)
        } catch (e: Exception) {
            System.out.print(e.message)
        }

        //设置域名
        HttpUtil.getDomain()

        //获取系统配置
        getSystemSetting()

        //极光推送
        JPushInterface.setDebugMode(true)
        JPushInterface.init(this)

        regToWx()
    }

    private fun getSystemSetting() {
        // Not awaited, so systemSetting stays null until the request returns, and also when the
        // result is null.
        GlobalScope.launch {
            val result = HttpUtil.getSystemSetting()
            systemSetting = result?.data
        }
    }

    private fun regToWx() {
        //通过WXAPIFactory工厂，获取IWXAPI的实例
        wxApi = WXAPIFactory.createWXAPI(this, WX_APP_ID, true)

        //将应用的appId注册到微信
        wxApi?.registerApp(WX_APP_ID)
    }

    /**
     * Builds a fresh server on each call; getProxy calls it only while proxy is null.
     */
    fun newProxy(): HttpProxyCacheServer {
        return HttpProxyCacheServer.Builder(this)
                .cacheDirectory(SystemUtil.getVideoCacheDir(this))
                .build()
    }
}
