/*
 * Feeds a RecyclerView with Video rows, each showing the description, a header image, a circular
 * author avatar loaded through GlideApp, and a play count drawn with an icon font.
 * onCreateViewHolder inflates each row and captures the parent Context and the font, which
 * ViewHolder's init then reads; onBindViewHolder fills the row from mValues. setItems replaces the
 * whole list, while addItem extends it at the end. Tapping a row passes its position to the
 * optional listener, and tapping the avatar opens AuthorActivity for that video's user.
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
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.AuthorActivity
import com.prirono.lashou.R
import com.prirono.lashou.VideoListActivity
import com.prirono.lashou.data.Video
import com.prirono.lashou.util.SystemUtil
import com.prirono.lashou.view.GlideApp

class VideoListRecyclerViewAdapter(
    private var mValues: MutableList<Video>,
    private val mListener: VideoListActivity.VideoListClickListener?
) : RecyclerView.Adapter<VideoListRecyclerViewAdapter.ViewHolder>() {

    /**
     * Shared by every ViewHolder; it is reassigned in onCreateViewHolder just before each holder
     * is built.
     */
    var typeface: Typeface? = null
    /**
     * Taken from the parent when a row is created and used by the avatar click to start
     * AuthorActivity; it stays null until the first row exists.
     */
    private var mContext: Context? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.video_list_item, parent, false)
        // Must run before ViewHolder(view) below, because the holder's init copies this field onto
        // the play count view.
        typeface = Typeface.createFromAsset(parent.context.assets, "fonts/iconfont.ttf")
        mContext = parent.context
        return ViewHolder(view)
    }

    /**
     * Appends at the end: with 10 items and 3 new ones, they land at positions 10 to 12, and only
     * that range is announced, so existing rows are not rebound.
     */
    fun addItem(newData: List<Video>) {
        val startInsertPosition = mValues.size
        val itemCount = newData.size
        mValues.addAll(startInsertPosition, newData)
        notifyItemRangeInserted(startInsertPosition, itemCount)
    }

    inner class ViewHolder(internal val mView: View) : RecyclerView.ViewHolder(mView) {
        internal val mContentView: TextView = mView.findViewById(R.id.content)
        internal val mImageView: ImageView = mView.findViewById(R.id.headerImage)
        internal val avatar: ImageView = mView.findViewById(R.id.avatar)
        internal val playCountTextView: TextView = mView.findViewById(R.id.playCount)
        internal var mItem: Video? = null

        init {
            playCountTextView.typeface = typeface
        }
    }

    /**
     * Keeps the passed list itself, so later addItem calls also change the caller's list; every
     * visible row is rebound.
     */
    fun setItems(newData: MutableList<Video>) {
        mValues = newData
        notifyDataSetChanged()
    }

    /**
     * Returns the live backing list that the adapter reads and mutates.
     */
    fun getItems() = mValues

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mItem = mValues[position]
        holder.mContentView.text = mValues[position].description
        GlideApp.with(holder.mView)
            .load(mValues[position].header_image)
            .placeholder(R.drawable.bg_default_video_head)
            .error(R.drawable.bg_default_video_head)
            .fallback(R.drawable.bg_default_video_head)
            .into(holder.mImageView)
        // With no avatar URL, the default icon is shown without the circle crop.
        if (mValues[position].user.avatar != null) {
            GlideApp.with(holder.mView)
                .load(mValues[position].user.avatar!!)
                .placeholder(R.drawable.icon_default_avatar)
                .error(R.drawable.icon_default_avatar)
                .fallback(R.drawable.icon_default_avatar)
                .apply(RequestOptions.circleCropTransform())
                .into(holder.avatar)
        } else GlideApp.with(holder.mView).load(R.drawable.icon_default_avatar).into(holder.avatar)
        holder.mView.setOnClickListener {
            // If the listener is null, row taps do nothing.
            mListener?.onListClickInteraction(position)
        }
        // \ue600 is a glyph from the iconfont typeface set on this view
        holder.playCountTextView.text = "\ue600 " + SystemUtil.formatNum(mValues[position].play_num)
        holder.avatar.setOnClickListener {
            val intent = Intent(mContext, AuthorActivity::class.java)
            val bundle = Bundle()
            // AuthorActivity receives the author id under the "uid" key.
            bundle.putInt("uid", mValues[position].user.id)
            intent.putExtras(bundle)
            mContext!!.startActivity(intent)
        }
    }

    override fun getItemCount(): Int {
        return mValues.size
    }
}
