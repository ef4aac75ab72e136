/*
 * Binds a list of videos to a RecyclerView and inserts an ad slot at every tenth adapter position,
 * starting at position 2. getItemViewType, getItemCount and the index mapping in onBindViewHolder
 * all depend on the same spacing, so a change to one must be matched in the others. Video rows
 * load images through GlideApp and, on click, notify the listener or open the author screen. Ad
 * rows fetch an advert on a background coroutine, then fill or hide the row on the main thread.
 */
package com.prirono.lashou.adapter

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

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.AuthorActivity
import com.prirono.lashou.R
import com.prirono.lashou.WebViewActivity
import com.prirono.lashou.data.Adv
import com.prirono.lashou.data.ServerResult
import com.prirono.lashou.data.Video
import com.prirono.lashou.fragment.MainPageFragment
import com.prirono.lashou.util.AdImage
import com.prirono.lashou.util.HttpUtil
import com.prirono.lashou.util.SystemUtil
import com.prirono.lashou.view.GlideApp

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class MyItemRecyclerViewAdapter(private var mValues: MutableList<Video>, private val mListener: MainPageFragment.OnListFragmentInteractionListener?) : RecyclerView.Adapter<MyItemRecyclerViewAdapter.ViewHolder>() {

    var typeface: Typeface? = null
    private var mContext: Context? = null
    private var VIDEO_VIEW = 0
    private val AD_VIEW = 1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_item, parent, false)
        // Must be assigned before the ViewHolder below is built, because its init block reads
        // typeface for the play count text. The font is reloaded from assets each time a holder is
        // created.
        typeface = Typeface.createFromAsset(parent.context.assets, "fonts/iconfont.ttf")
        // Click handlers and openUrl use this with !!, so they rely on at least one holder having
        // been created first.
        mContext = parent.context
        return ViewHolder(view,viewType)
    }

    // Every tenth slot, starting at position 2, is an ad
    override fun getItemViewType(position: Int): Int {
        // Positions 2, 12 and 22 give 10, 20 and 30, so those slots are ads. Every other position
        // is a video.
        return if ((position+8)%10 == 0){
            AD_VIEW
        }else VIDEO_VIEW
    }

    fun addItem(newData: List<Video>) {
        // itemCount is read before adding so the notified range covers the new videos plus any ad
        // slots they create. Going from 2 to 5 videos moves itemCount from 2 to 6, so 4 rows are
        // inserted from position 2.
        val startPosition = itemCount
        mValues.addAll(mValues.size, newData)
        notifyItemRangeInserted(startPosition, itemCount - startPosition)
    }

    fun getItems(): MutableList<Video>{
        // Returns the live list, so a caller's changes alter the adapter data without any notify
        // call.
        return mValues
    }

    fun setItems(newData: MutableList<Video>) {
        // Replaces the list reference, so later addItem calls append to this new list.
        this.mValues = newData
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (holder.viewType == VIDEO_VIEW ){
            // Map the adapter position to the data index, skipping the ad slots before it
            val pos:Int = position-((position+8) / 10)
            holder.mItem = mValues[pos]
            holder.mContentView.text = mValues[pos].description
            GlideApp.with(holder.mView)
                .load(mValues[pos].header_image)
                .placeholder(R.drawable.bg_default_video_head)
                .error(R.drawable.bg_default_video_head)
                .fallback(R.drawable.bg_default_video_head)
                .into(holder.mImageView)
            // A null avatar loads the default drawable directly, without the circle crop.
            if(mValues[pos].user.avatar != null) {
                GlideApp.with(holder.mView)
                    .load(mValues[pos].user.avatar!!)
                    .placeholder(R.drawable.icon_default_avatar)
                    .error(R.drawable.icon_default_avatar)
                    .fallback(R.drawable.icon_default_avatar)
                    .apply(RequestOptions.circleCropTransform())
                    .into(holder.avatar)
            } else GlideApp.with(holder.mView).load(R.drawable.icon_default_avatar).into(holder.avatar)
            holder.mView.setOnClickListener {
                mListener?.let {
                    // mItem is assigned earlier in this same bind, so it is set by the time the
                    // row is clicked.
                    val item = holder.mItem!!
                    // Notify the listener that an item has been selected.
                    it.onListFragmentInteraction(item)
                }
            }
            // The holder's init block sets the icon font on this view, so the leading private-use
            // character renders as a glyph.
            holder.playCountTextView.text =
                "\ue600 " + SystemUtil.formatNum(mValues[pos].play_num)
            holder.avatar.setOnClickListener {
                val intent = Intent(mContext, AuthorActivity::class.java)
                val bundle = Bundle()
                // pos is captured at bind time, and the author id is passed under the "uid" key.
                bundle.putInt("uid",mValues[pos].user.id)
                intent.putExtras(bundle)
                mContext!!.startActivity(intent)
            }
        }else{
            // The network call runs off the main thread, and the view updates switch back to Main.
            // Each bind of an ad row sends a fresh request.
            GlobalScope.launch {
                val itemAdv:ServerResult<Adv>? = HttpUtil.getAdv(Adv.VIDEO_LIST)
                GlobalScope.launch(Dispatchers.Main){
                    // Only a non-null result with a nonzero code fills the row; any other result
                    // hides the row and its meta layout.
                    if( itemAdv != null && itemAdv.code != 0 ) {
                        holder.mView.visibility = View.VISIBLE
                        holder.videoMeta.visibility = View.VISIBLE
                        holder.advTextView.visibility = View.VISIBLE
                        holder.mContentView.text = itemAdv.data.title
                        // Ads have no author or play count, so both views are hidden.
                        holder.avatar.visibility = View.GONE
                        GlideApp.with(holder.mView)
                            .load(itemAdv.data.img)
                            .placeholder(R.drawable.bg_default_video_head)
                            .error(R.drawable.bg_default_video_head)
                            .fallback(R.drawable.bg_default_video_head)
                            .transform(AdImage())
                            .into(holder.mImageView)
                        holder.mView.setOnClickListener {
                            // A click with a null link does nothing, and advClick is reported only
                            // after the page is opened.
                            if (itemAdv.data.link != null){
                                openUrl(itemAdv.data.link!!)
                                itemAdv.data.advClick()
                            }
                        }
                        holder.playCountTextView.visibility = View.GONE
                        // Called once the row is filled, with the list placement passed to isShow.
                        itemAdv.data.advReady()
                        itemAdv.data.isShow(Adv.VIDEO_LIST)
                    }
                    else{
                        holder.mView.visibility = View.GONE
                        holder.videoMeta.visibility = View.GONE
                    }
                }
            }

        }
    }

    /**
     * Opens the link in WebViewActivity under the "url" key.
     */
    private fun openUrl(link: String) {
        val intent = Intent(mContext, WebViewActivity::class.java)
        val bundle = Bundle()
        bundle.putString("url",link)
        intent.putExtras(bundle)
        mContext!!.startActivity(intent)
    }

    /**
     * With 3 videos this gives 3 + 9/9 = 4 rows, so the ad at position 2 appears only once a video
     * can follow it. With 12 videos it gives 12 + 18/9 = 14 rows, with ads at 2 and 12.
     */
    override fun getItemCount(): Int = mValues.size + (mValues.size + 6) / 9

    /**
     * The holder keeps the type it was created with, so onBindViewHolder branches on that value
     * instead of recomputing it from the position.
     */
    inner class ViewHolder(internal val mView: View, internal val viewType: Int) : RecyclerView.ViewHolder(mView) {
        internal val mContentView: TextView = mView.findViewById(R.id.content)
        internal val mImageView: ImageView = mView.findViewById(R.id.headerImage)
        internal val avatar: ImageView = mView.findViewById(R.id.avatar)
        internal val playCountTextView: TextView = mView.findViewById(R.id.playCount)
        internal val advTextView: TextView = mView.findViewById(R.id.adv_txt)
        internal val videoMeta:LinearLayout = mView.findViewById(R.id.video_meta)
        /**
         * Set only for video rows.
         */
        internal var mItem: Video? = null

        init {
            playCountTextView.typeface = typeface
        }
    }
}
