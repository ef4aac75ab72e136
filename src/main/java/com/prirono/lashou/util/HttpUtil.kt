/*
 * Builds signed request and web-page addresses for the app's server and runs network calls off the
 * main thread. Each suspend method hands its call to a top-level worker function on the IO
 * dispatcher in GlobalScope and awaits the result. Each Job-returning method launches its work and
 * returns at once. getUrl and advIsShow build their addresses through getSignUrl, which merges
 * device and login fields into the caller's parameters, sorts them by key, joins them and appends
 * a signature from JniUtil.getSign. getShareUrl instead prefixes relative paths with the mutable
 * shareDomain, which starts as DOMAIN.
 */
package com.prirono.lashou.util

import android.content.Context
import com.prirono.lashou.MyApplication
import com.prirono.lashou.data.Adv
import com.prirono.lashou.data.Follow
import com.prirono.lashou.data.Like
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.ServerResultList
import com.prirono.lashou.data.SystemSetting
import com.prirono.lashou.data.User
import com.prirono.lashou.data.Version
import com.prirono.lashou.data.Video
import java.net.URL
import java.net.URLEncoder
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

object HttpUtil {
    /**
     * Page selectors for getUrl; each maps to one app/ page address, and any other value gives an
     * empty string.
     */
    const val WEB_FOLLOW_LIST = 1
    const val WEB_INPUT_INVITE = 2
    const val WEB_POST_ADVICE = 3
    const val WEB_TASK_CENTER = 4
    const val WEB_MY_WALLET = 5
    const val WEB_INVITE_USER = 6
    const val WEB_ENCASHMENT = 7
    const val WEB_LUCKY_WHEEL = 8
    const val WEB_VIDEO_COMMENT = 9

    private const val SEND_SMS_CODE_URL = "https://app-server.example/api/user/verify"
    private const val LOGIN_BY_MOBILE_URL = "https://app-server.example/api/user/loginbymobile"
    private const val LOGIN_BY_TOKEN_URL = "https://app-server.example/api/user/loginbytoken"
    private const val LOGIN_BY_WX_URL = "https://app-server.example/api/user/loginbywx"
    private const val GET_VERSION_URL = "https://app-server.example/api/version/getnew"
    private const val GET_ADV_URL = "https://app-server.example/api/adv/index"
    private const val SHOW_ADV_URL = "https://app-server.example/api/adv/isshow"
    private const val UPDATE_OPERATE_URL = "https://app-server.example/api/user/saveoperate"
    private const val GET_USER_URL = "https://app-server.example/api/user/getuser"

    private const val GET_SYSTEM_SETTING = "https://app-server.example/api/system/setting"
    private const val GET_LIKE_URL = "https://app-server.example/api/video/getlike"
    private const val LIKE_TOGGLE_URL = "https://app-server.example/api/video/like"
    private const val GET_DOWNLOAD_URL = "https://app-server.example/api/video/getdownload"
    private const val SET_DOWNLOAD_URL = "https://app-server.example/api/video/download"
    private const val FOLLOW_TOGGLE_URL = "https://app-server.example/api/user/fllow"
    private const val CHECK_FOLLOW_URL = "https://app-server.example/api/user/checkfllow"

    private const val GET_VIDEO_FOR_USER_URL =
        "https://app-server.example/api/video/getvideoforuser"
    private const val GET_VIDEO_FOR_INDEX_URL =
        "https://app-server.example/api/video/getvideoforindex"
    private const val GET_VIDEO_FOR_FOLLOW_URL =
        "https://app-server.example/api/video/getvideoforfllow"

    /**
     * Web page addresses chosen by getUrl and then signed the same way as the API calls.
     */
    private const val VIDEO_COMMENT_URL = "https://app-server.example/app/comment/index"
    private const val FOLLOW_LIST_URL = "https://app-server.example/app/user/follow"
    private const val INPUT_INVITE_URL = "https://app-server.example/app/user/inputinvite"
    private const val TASK_CENTER_URL = "https://app-server.example/app/task/center"
    private const val MY_WALLET_URL = "https://app-server.example/app/wallet/index"
    private const val POST_ADVICE_URL = "https://app-server.example/app/faq/index"
    private const val INVITE_USER_URL = "https://app-server.example/app/task/share"
    private const val ENCASHMENT_URL = "https://app-server.example/app/wallet/enchashment"
    private const val WHEEL_URL = "https://app-server.example/app/wheel/index"

    private const val UPLOAD_ALIPAY_USER_ID_URL =
        "https://app-server.example/api/alipay/uploaduserid"
    private const val GET_ALIPAY_AUTH_URL = "https://app-server.example/api/alipay/getauthstring"
    private const val UPLOAD_JPUSH_ID_URL = "https://app-server.example/api/system/jpushid"

    private const val VIEW_VIDEO_COIN_URL = "https://app-server.example/api/video/videocoin"

    private const val GET_DOMAIN_URL = "https://app-server.example/api/system/getdomain"

    /**
     * Relative paths that getShareUrl appends to shareDomain rather than to DOMAIN, so they follow
     * any change to shareDomain.
     */
    private const val SHARE_VIDEO_URL = "share/video"
    private const val INVITE_FRIEND_URL = "share/invite"
    private const val SHOW_INCOME_URL = "share/income"

    const val URL_SHARE_VIDEO = 1
    const val URL_INVITE = 2
    const val URL_INCOME = 3

    /**
     * Base address ending in a slash, so the relative paths and the USER_ constants below join to
     * it without adding one.
     */
    const val DOMAIN = "https://app-server.example/"

    const val USER_QINIU_TOKEN = DOMAIN + "api/video/getQiniuToken"
    const val USER_VIDEOS = DOMAIN + "api/video/byuser"
    const val USER_VIDEO_UPLOAD = DOMAIN + "api/video/uploadVideo"

    const val USER_MUSIC_COLLECTION = DOMAIN + "api/user_music_collection/getCollectMusicLists"
    const val USER_MUSIC_COLLECTION_SET = DOMAIN + "api/user_music_collection/collection"
    const val USER_MUSIC_CLASSIFY = DOMAIN + "api/user_music_classify/index"
    const val USER_MUSIC_LIST = DOMAIN + "api/user_music/index"

    /**
     * Prefix read by getShareUrl on every call; it starts equal to DOMAIN and, being internal and
     * mutable, can be replaced from within the module.
     */
    internal var shareDomain = DOMAIN

    /**
     * With shareDomain unchanged, getShareUrl(URL_INVITE) gives DOMAIN + "share/invite"; an
     * unknown type gives "" rather than throwing.
     */
    fun getShareUrl(type: Int): String {
        return when (type) {
            URL_SHARE_VIDEO -> shareDomain + SHARE_VIDEO_URL
            URL_INVITE -> shareDomain + INVITE_FRIEND_URL
            URL_INCOME -> shareDomain + SHOW_INCOME_URL
            else -> ""
        }
    }

    /**
     * Each suspend wrapper runs its worker in GlobalScope on Dispatchers.IO and awaits it, so the
     * calling thread is not blocked and an exception from the worker is rethrown from await. The
     * worker is named with its full package because an unqualified getVideo here would resolve to
     * this member and call itself. Because the work runs in GlobalScope, cancelling the awaiting
     * caller does not cancel it.
     */
    suspend fun getVideo(type: Int?, page: Int = -1, uid: Int? = -1): ServerResultList<Video>? {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getVideo(type, page, uid) }).await()
    }

    suspend fun checkLike(video: Int): ServerResult<Like> {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.checkLike(video) }).await()
    }

    suspend fun likeToggle(video: Int): ServerResult<Like>? {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.likeToggle(video) }).await()
    }

    suspend fun checkFollow(to: Int): Boolean {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.checkFollow(to) }).await()
    }

    suspend fun followToggle(to: Int): ServerResult<Follow> {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.followToggle(to) }).await()
    }

    /**
     * The worker takes its arguments as url, video, context, which is a different order from this
     * method's.
     */
    suspend fun downloadVideo(context: Context, url: String, video: Int): String? {
        return GlobalScope.async(
            Dispatchers.IO,
            block = { com.prirono.lashou.util.downloadVideo(url, video, context) }
        ).await()
    }

    suspend fun getUser(uid: Int = 0): ServerResult<User> {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getUser(uid) }).await()
    }

    /**
     * Workers with a distinct name, such as sendCodeRequest, need no package prefix.
     */
    suspend fun sendCode(mobile: String, sessionid: String): ServerResult<Any>? {
        return GlobalScope.async(Dispatchers.IO, block = { sendCodeRequest(mobile, sessionid) }).await()
    }

    suspend fun loginByMobile(mobile: String, code: String, wxid: Int): ServerResult<User> {
        return GlobalScope.async(
            Dispatchers.IO,
            block = { com.prirono.lashou.util.loginByMobile(mobile, code, wxid) }
        ).await()
    }

    suspend fun loginByToken(token: String): ServerResult<User> {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.loginByToken(token) }).await()
    }

    suspend fun loginByWx(code: String): ServerResult<User> {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.loginByWx(code) }).await()
    }

    suspend fun viewVideoCoin(video: Int): ServerResult<Any> {
        return GlobalScope.async(Dispatchers.IO, block = { viewVideoCoinRequest(video) }).await()
    }

    suspend fun getVersion(): ServerResult<Version>? {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getVersion() }).await()
    }

    suspend fun getAlipayAuthString(): String {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getAlipayAuthString() }).await()
    }

    suspend fun getAdv(type: Int): ServerResult<Adv>? {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getAdv(type) }).await()
    }

    /**
     * This method and the other Job-returning ones below do not wait. They return the launched
     * Job, which callers may join or ignore.
     */
    fun advIsShow(type: Int, advId: Int): Job {
        return GlobalScope.launch(Dispatchers.IO) {
            try {
                // The type and id are signed together with the common device fields by getSignUrl.
                val adv_is_show_params = mutableMapOf<String, String>()
                adv_is_show_params["type"] = type.toString()
                adv_is_show_params["id"] = advId.toString()
                // The response is read but not used; failures are ignored.
                URL(getSignUrl(SHOW_ADV_URL, adv_is_show_params)).readText()
            } catch (e: Exception) {
            }
        }
    }

    fun uploadAlipayUserId(userID: String): Job {
        return GlobalScope.launch(Dispatchers.IO, block = { uploadAlipayUserIdRequest(userID) })
    }

    fun uploadJPushId(regid: String): Job {
        return GlobalScope.launch(Dispatchers.IO, block = { uploadJPushIdRequest(regid) })
    }

    /**
     * The worker receives uid, video, operate in that order; uid and video default to 0 here.
     */
    fun uploadLog(operate: String, uid: Int = 0, video: Int = 0): Job {
        return GlobalScope.launch(Dispatchers.IO, block = { uploadLogRequest(uid, video, operate) })
    }

    /**
     * Returns as soon as the worker is launched; a caller that needs its effect must join the Job.
     */
    fun getDomain(): Job {
        return GlobalScope.launch(Dispatchers.IO, block = { com.prirono.lashou.util.getDomain() })
    }

    suspend fun getSystemSetting(): ServerResult<SystemSetting>? {
        return GlobalScope.async(Dispatchers.IO, block = { com.prirono.lashou.util.getSystemSetting() }).await()
    }

    /**
     * Returns a signed page URL, or "" for an unknown type without calling getSignUrl. For
     * example, getUrl(WEB_VIDEO_COMMENT, 42) picks the comment page, stores video=42 in params
     * inside the also block before the address is assigned, and then signs it. Every other type
     * signs with no extra parameters, so id is ignored for them.
     */
    fun getUrl(type: Int, id: Int = 0): String {
        val params = mutableMapOf<String, String>()

        val url: String = when (type) {
            WEB_FOLLOW_LIST -> FOLLOW_LIST_URL
            WEB_INPUT_INVITE -> INPUT_INVITE_URL
            WEB_POST_ADVICE -> POST_ADVICE_URL
            WEB_TASK_CENTER -> TASK_CENTER_URL
            WEB_MY_WALLET -> MY_WALLET_URL
            WEB_INVITE_USER -> INVITE_USER_URL
            WEB_ENCASHMENT -> ENCASHMENT_URL
            WEB_LUCKY_WHEEL -> WHEEL_URL
            WEB_VIDEO_COMMENT -> VIDEO_COMMENT_URL.also { params["video"] = id.toString() }
            else -> ""
        }

        return if ("" == url) {
            ""
        } else {
            getSignUrl(url, params)
        }
    }

    /**
     * Builds url?sorted-params&sign=... from the given parameters. The caller's map is copied
     * first so it is never modified. The common fields added below overwrite any caller keys of
     * the same name, such as time.
     */
    fun getSignUrl(
        url: String,
        params: Map<String, String> = mutableMapOf()
    ): String {
        val params = params.toMutableMap()
        // Unix time in seconds, read on each call, so the same inputs give a different query and
        // signature from one second to the next.
        params["time"] = (System.currentTimeMillis() / 1000).toString()
        params["system_version"] = SystemUtil.systemVersion
        // Only the model is URL-encoded; every other value goes into both the query and the signed
        // text unchanged.
        params["system_model"] = URLEncoder.encode(SystemUtil.systemModel)

        params["device_brand"] = SystemUtil.deviceBrand

        // Optional device fields are added only when present, so the set of keys, and with it the
        // signed string, varies by device.
        MyApplication.deviceID?.apply { params["device_id"] = this }
        MyApplication.deviceImei?.apply { params["device_imei"] = this }
        MyApplication.mac?.apply { params["device_mac"] = this }
        MyApplication.deviceImsi?.apply { params["device_imsi"] = this }

        SystemUtil.versionName?.apply { params["app_version"] = this }

        // The token field is added whenever preferences exist, whatever the token's value.
        MyApplication.preferences?.apply { params["login_token"] = token.toString() }

        var paramStr = ""

        // Parameters are sorted by key before being joined and signed.
        TreeMap<String, String>(MapKeyComparator()).apply {
            putAll(params)

            // Keys and values are trimmed as they are joined, so the URL and the signed text carry
            // the same trimmed pairs. For example, {video=" 42", time="100"} joins as
            // time=100&video=42.
            paramStr =
                entries.map { "${it.key.trim()}=${it.value.trim()}" }
                    .joinToString("&")
        }

        // The signature covers exactly paramStr, the same text that goes into the query, so any
        // change to ordering, trimming or separators here changes both together. The sign
        // parameter itself is appended last and is not part of the signed text.
        val sign = JniUtil.getSign(paramStr)

        return "$url?$paramStr&sign=$sign"
    }

    /**
     * Orders keys for the TreeMap: nulls first, others by String.compareTo. That compares UTF-16
     * code units, so uppercase letters sort before lowercase and "app_version" comes before
     * "device_brand".
     */
    class MapKeyComparator : Comparator<String> {
        override fun compare(str1: String?, str2: String?): Int {
            when {
                str1 == null -> return -1
                str2 == null -> return 1
                else -> return str1.compareTo(str2)
            }
        }
    }
}
