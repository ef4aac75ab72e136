/*
 * Binds a mutable list of Video items to full-screen player rows, each with a cover, author info,
 * counts, like, follow, forward, comment and back controls. onCreateViewHolder stores the context
 * and icon font in the adapter, and both bind handlers and holders read them, so it has to run
 * before any other step. onViewAttachedToWindow records the holder in mCurViewHolder, and
 * startCurVideoView and stopCurVideoView play or stop that holder. From construction, a Timer runs
 * CoinProgressTask every 100 ms, and the adapter's currentTime drives each holder's coin progress
 * ring.
 */
package com.prirono.lashou.adapter

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.bumptech.glide.request.RequestOptions
import com.danikula.videocache.HttpProxyCacheServer
import com.jaren.lib.view.LikeView
import com.pili.pldroid.player.AVOptions
import com.pili.pldroid.player.widget.PLVideoTextureView
import com.prirono.lashou.AuthorActivity
import com.prirono.lashou.MyApplication
import com.prirono.lashou.R
import com.prirono.lashou.VideoActivity
import com.prirono.lashou.data.UserOpreate
import com.prirono.lashou.data.Video
import com.prirono.lashou.util.DialogUtil
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.view.CircleImageView
import com.prirono.lashou.view.GlideApp
import com.xujiaji.happybubble.BubbleDialog
import com.zyyoona7.extensions.isNetworkConnected

import java.util.Timer
import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * mValues is kept by reference, so addItem and getItems work on the caller's own list and
 * getItemCount follows its size.
 */
class VideoPlayAdapter(internal val mValues: MutableList<Video>) : RecyclerView.Adapter<VideoPlayAdapter.VideoViewHolder>() {

    /**
     * Reloaded from assets on every onCreateViewHolder call, then read by the VideoViewHolder init
     * block to draw the icon glyphs.
     */
    private var typeface: Typeface? = null
    /**
     * Null until the first onCreateViewHolder; several handlers below dereference it with !!.
     */
    internal var mContext: Context? = null
    /**
     * Divided by 15000 to get the coin ring fraction, so 7500 gives 0.5 and 15000 gives 1.0.
     */
    internal var currentTime: Int = 0
    /**
     * The holder most recently attached to the window, or one set through setCurViewHolder; start
     * and stop act only on this holder.
     */
    internal var mCurViewHolder: VideoPlayAdapter.VideoViewHolder? = null
    /**
     * Set to the playing holder's coin ring when playback starts.
     */
    internal var scoreProgress: CircleImageView? = null
    // 计时器
    internal val timer = Timer()
    // 计时器处理
    private val task = CoinProgressTask(this)

    /**
     * Set to true when playback starts and reset to false when a clip completes, just before it
     * replays.
     */
    internal var first: Boolean = false

    init {
        // The first run is 100 ms after construction, then every 100 ms on the Timer's own thread,
        // whether or not any row is bound.
        timer.schedule(task, 100, 100)
    }

    fun getTypeface(): Typeface? {
        return typeface
    }

    fun setTypeface(typeface: Typeface?) {
        this.typeface = typeface
    }

    fun getMContext(): Context? {
        return mContext
    }

    fun setMContext(mContext: Context?) {
        this.mContext = mContext
    }

    fun getFirst(): Boolean {
        return first
    }

    fun setFirst(first: Boolean) {
        this.first = first
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.video_item, parent, false)
        // Assigned before VideoViewHolder is built, so the holder's init block already sees the
        // font.
        typeface = Typeface.createFromAsset(parent.context.assets, "fonts/iconfont.ttf")
        mContext = parent.context
        return VideoViewHolder(view)
    }

    /**
     * Inserting at the current size appends, so with 10 items and 5 new ones, positions 10 to 14
     * are reported as inserted.
     */
    fun addItem(newData: List<Video>) {
        val startPosition = mValues.size //后续数据起始位置
        val itemCount = newData.size //后续数据个数

        // 将下一页数据添加到Adapter数据list
        mValues.addAll(startPosition, newData)
        // 通知recycleView显示后续数据
        this.notifyItemRangeInserted(startPosition, itemCount)
    }

    fun getItems(): MutableList<Video> {
        return mValues
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        holder.mItem = mValues[position]
        holder.videoPath = mValues.get(position).video_url
        GlideApp.with(holder.holderRootView)
                .load(mValues.get(position).header_image)
                .placeholder(R.drawable.bg_default_video_head)
                .error(R.drawable.bg_default_video_head)
                .fallback(R.drawable.bg_default_video_head)
                .into(holder.mImageView)
        /* 播放视频 */
        val avOptions = AVOptions().apply {

                // Cache options are set only when the application exposes a cache path;
                // prefer-format is set in both cases.
                val cachePath = MyApplication.videoCachePath
                if (cachePath !== null) {
                    /* 缓存 */
                    setString("cache-dir", cachePath)
                    setString("cache-ext", "lsv")
                }
            setInteger("prefer-format", 2)
        }

        holder.mVideoView.setAVOptions(avOptions)
        holder.mVideoView.addCache(mValues[position].video_url)

        holder.mVideoView.setCoverView(holder.mImageView)
        holder.mVideoView.setBufferingIndicator(holder.loadingView)

        holder.mVideoView.setDisplayAspectRatio(1)

        // 记录当前控件所在的下标
        holder.holderRootView.tag = position
        holder.videoDescript.text = mValues[position].description
        if (mValues[position].user.avatar != null)
            // 使用圆形头像
            GlideApp.with(holder.holderRootView)
                    .load(mValues[position].user.avatar!!)
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .fallback(R.drawable.icon_default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.videoUserAvatar)
        else GlideApp.with(holder.holderRootView).load(R.drawable.icon_default_avatar).into(holder.videoUserAvatar)
        holder.videoUserNickname.text = mValues[position].user.nickname

        holder.forwardCount.text = mValues[position].forwards.toString()
        holder.likeCount.text = mValues[position].liked.toString()
        holder.commentCount.text = mValues[position].comments.toString()


        // 喜欢
        val liked = AtomicReference<Boolean?>(false)
        holder.likeToggle.setOnClickListener(ClickFunctionListener(VideoLikeClick(this, position, holder, liked)))

        // 关注
        holder.followButton.setOnClickListener(FollowAuthorClick(this, position, holder))

        // 转发
        holder.forwardButton.setOnClickListener {
            // The shared link is the share base plus the video id, for example id 42 gives
            // base?video=42.
            var shareUrl = HttpUtil.getShareUrl(HttpUtil.URL_SHARE_VIDEO) + "?video=" + mValues[position].id.toString()
            DialogUtil.shareDialog(mContext!!, shareUrl, mValues[position])
        }

        // 评论
        holder.commentButton.setOnClickListener {
            // The comment web view opens only when the network is up and the context is a
            // VideoActivity; without a network a toast is shown instead.
            if (mContext != null && mContext!!.isNetworkConnected()) {
                if (mContext is VideoActivity)
                    (mContext as VideoActivity).showWebView(HttpUtil.getUrl(HttpUtil.WEB_VIDEO_COMMENT, mValues[position].id))
            } else mContext?.let {
                Toast.makeText(it, "网络错误", Toast.LENGTH_SHORT).show()
            }
        }

        // Like and follow state and the player ad load on the IO dispatcher only when connected;
        // offline binds skip both.
        if (mContext != null && mContext!!.isNetworkConnected()) {
            GlobalScope.launch(Dispatchers.IO, block = LoadLikeAndFollowState(this, position, holder, liked))

            GlobalScope.launch(Dispatchers.IO, block = LoadPlayerAd(this, holder))
        }

        // 作者
        holder.videoUserAvatar.setOnClickListener {
            openAuthorIndex(mValues[position].user.id)
        }

        holder.videoUserNickname.setOnClickListener {
            openAuthorIndex(mValues[position].user.id)
        }


        // 触摸手势处理（单击暂停、双击点赞、拖动）
        val touchCount = AtomicReference<Int>(0)
        val touchStartX = AtomicReference<Float?>(null)
        val touchStartY = AtomicReference<Float?>(null)
        val doubleTap = AtomicReference<Boolean?>(true)
        val tapCount = AtomicReference<Int>(0)
        val firstClickTime = AtomicReference<Long>(0L)
        val lastPress = AtomicReference<Long>(0L)

        // Passed to the touch listener as the double-click interval.
        val mDoubleClickSpace: Int = 250


        holder.holderRootView.setOnTouchListener(VideoTouchListener(this, holder, touchCount,
                doubleTap, touchStartX, touchStartY, tapCount, firstClickTime, lastPress, mDoubleClickSpace, liked,
                position))

        // 返回键点击
        holder.backButton.setOnClickListener {
            (mContext as Activity?)?.finish()
        }
    }

    /**
     * Opens the author page with the user id in a bundle under "uid"; CLEAR_TOP reuses an
     * AuthorActivity already in the task instead of stacking a new one.
     */
    internal fun openAuthorIndex(id: Int){
        val intent = Intent(mContext, AuthorActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        val bundle = Bundle()
        bundle.putInt("uid", id)
        intent.putExtras(bundle)
        mContext!!.startActivity(intent)
    }

    override fun getItemCount(): Int {
        return mValues.size
    }

    /**
     * A newly attached row becomes the current holder with its cover shown, so the cover stays
     * visible until its video renders.
     */
    override fun onViewAttachedToWindow(holder: VideoViewHolder) {
        super.onViewAttachedToWindow(holder)
        // 窗口加载状态，显示封面
        mCurViewHolder = holder
        holder.mImageView.visibility = View.VISIBLE

    }

    /**
     * Stops the player as soon as a row leaves the screen, so off-screen rows don't keep playing.
     */
    override fun onViewDetachedFromWindow(holder: VideoViewHolder) {
        super.onViewDetachedFromWindow(holder)
        holder.mVideoView.let {
            it.stopPlayback()
        }
    }

    fun setCurViewHolder(viewHolder: VideoViewHolder) {
        mCurViewHolder = viewHolder
    }


    private fun getProxy(): HttpProxyCacheServer {
        return MyApplication.getProxy(mContext!!.applicationContext)
    }

    /**
     * Does nothing if there is no current holder or it is already playing; otherwise it sets the
     * path, restores the coin ring from currentTime, starts playback and logs a view for the bound
     * video.
     */
    fun startCurVideoView() {
        if (mCurViewHolder != null && !mCurViewHolder!!.mVideoView.isPlaying) {
            mCurViewHolder!!.let {
                var proxyUrl = it.videoPath
                it.mVideoView.setVideoPath(proxyUrl)

                it.goldCoinProgress.setProgress(currentTime.div(15000.0f))
                first = true
                // On completion, first is cleared and the current holder is started again, which
                // loops the clip.
                it.mVideoView.setOnCompletionListener {
                    first = false
                    mCurViewHolder!!.mVideoView.start()
                }

                it.mVideoView.start()
                // Points the shared coin ring at this holder, which getScoreProgress then returns.
                scoreProgress = it.goldCoinProgress
                HttpUtil.uploadLog(UserOpreate.VIEW_VIDEO, video = it.mItem!!.id)
            }
        }
    }

    /**
     * Stops the current holder and shows its cover again.
     */
    fun stopCurVideoView() {
        if (mCurViewHolder != null) {
            mCurViewHolder!!.let {
                it.mVideoView.stopPlayback()
                it.mImageView.visibility = View.VISIBLE
            }
        }
    }

    fun getScoreProgress(): CircleImageView? {
        return scoreProgress
    }

    fun setScoreProgress(scoreProgress: CircleImageView?) {
        this.scoreProgress = scoreProgress
    }

    fun getCurrentTime(): Int {
        return currentTime
    }

    fun setCurrentTime(currentTime: Int) {
        this.currentTime = currentTime
    }

    /**
     * Returns the launched Job; if launching throws, the exception is swallowed and Unit is
     * returned.
     */
    internal fun giveCoin(video: Int, msg: TextView): Any {
        return try {
            GlobalScope.launch { giveCoinAndShow(video, msg) }
        } catch (e: Exception) {

        }
    }

    /**
     * Declared inner so its fields and init block can read the adapter's typeface and mContext.
     */
    inner open class VideoViewHolder(mView: View)
        : RecyclerView.ViewHolder(mView) {
        internal var mItem: Video? = null
        internal val holderRootView: View = mView
        internal val mVideoView: PLVideoTextureView = mView.findViewById(R.id.videoView)
        internal val mImageView: ImageView = mView.findViewById(R.id.videoCoverImage)
        internal val videoUserAvatar: ImageView = mView.findViewById(R.id.video_user_avatar)
        internal val videoUserNickname: TextView = mView.findViewById(R.id.video_user_nickname)
        internal val videoDescript: TextView = mView.findViewById(R.id.video_descript)
        internal val forwardCount: TextView = mView.findViewById(R.id.forwards_count)
        internal val likeCount: TextView = mView.findViewById(R.id.like_count)
        internal val likeIcon: LikeView = mView.findViewById(R.id.like_icon)
        private val forwardIcon: TextView = mView.findViewById(R.id.forwards_icon)
        internal val likeToggle: LinearLayout = mView.findViewById(R.id.like_toggle)
        internal val followButton: TextView = mView.findViewById(R.id.fllow_user)
        internal val forwardButton: LinearLayout = mView.findViewById(R.id.forward_button)
        internal val loadingView: LinearLayout = mView.findViewById(R.id.loading_view)
        internal val goldCoinProgress: CircleImageView = mView.findViewById(R.id.gold_coin_progress)
        internal val backButton: ImageView = mView.findViewById(R.id.video_player_back)
        internal var videoPath: String = ""
        /**
         * Built with whatever context the adapter holds at the moment the holder is created.
         */
        internal val bubDialog = BubbleDialog(mContext)
        internal val coinMsg: TextView = mView.findViewById(R.id.coin_msg)
        internal var meLike: LottieAnimationView = mView.findViewById(R.id.meLike)
        internal val adImageView: ImageView = mView.findViewById(R.id.ad_img)
        internal val commentButton: LinearLayout = mView.findViewById(R.id.comment_button)
        private val commentIcon: TextView = mView.findViewById(R.id.comment_icon)
        internal val commentCount: TextView = mView.findViewById((R.id.comment_count))

        /**
         * Sets the forward and comment icons to the icon font and puts a private-use glyph in
         * each.
         */
        init {
            forwardIcon.setTypeface(typeface)
            commentIcon.setTypeface(typeface)
            forwardIcon.text = "\ue627"
            commentIcon.text = "\ue619"
        }
    }
}
