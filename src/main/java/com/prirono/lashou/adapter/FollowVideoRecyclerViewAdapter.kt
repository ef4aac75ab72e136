/*
 * Binds a list of Video items to RecyclerView rows showing a description, header image, author
 * avatar and play count. onCreateViewHolder loads the icon typeface and stores the parent context
 * before building the ViewHolder, whose init applies that typeface. addItem, cleanItem and
 * getItems cast the held List to MutableList, while setItems replaces the whole list and redraws.
 * Row taps go to the fragment listener, and avatar taps open AuthorActivity unless mType is 4.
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

import com.bumptech.glide.request.RequestOptions
import com.prirono.lashou.AuthorActivity
import com.prirono.lashou.R
import com.prirono.lashou.data.Video
import com.prirono.lashou.fragment.FollowVideoFragment
import com.prirono.lashou.util.SystemUtil
import com.prirono.lashou.view.GlideApp

class FollowVideoRecyclerViewAdapter(
    private var mValues: List<Video>,
    private val mListener: FollowVideoFragment.OnFollowVideoFragmentInteractionListener?,
    private val mType:Int)
    : androidx.recyclerview.widget.RecyclerView.Adapter<FollowVideoRecyclerViewAdapter.ViewHolder>() {
    private var mContext:Context?=null
    var typeface: Typeface? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_fllow_video_item, parent, false)
        // This must run before ViewHolder(view) below, because the holder's init reads this field;
        // the font is loaded from assets again for every created row.
        typeface = Typeface.createFromAsset(parent.context.assets, "fonts/iconfont.ttf")
        mContext=parent.context
        return ViewHolder(view)
    }
    fun addItem(newData:List<Video>){
        val startPosition=mValues.size
        // Despite its name this is a count, which is what notifyItemRangeInserted takes: with 10
        // existing items and 5 new ones, positions 10 to 14 are announced.
        val endPosition=newData.size
        (mValues as MutableList<Video>).addAll(startPosition,newData)
        notifyItemRangeInserted(startPosition,endPosition)
    }
    fun cleanItem(){
        (mValues as MutableList<Video>).clear()
    }
    fun getItems():MutableList<Video>{
        return mValues as MutableList<Video>
    }
    fun setItems(newData:List<Video>){
        mValues=newData
        notifyDataSetChanged()
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.mItem = mValues[position]
        holder.mContentView.text = mValues[position].description
        // The placeholder, error and fallback all use one default image, so a missing or failing
        // header_image still fills the view.
        GlideApp.with(holder.mView).load(mValues[position].header_image).placeholder(R.drawable.bg_default_video_head).error(R.drawable.bg_default_video_head).fallback(R.drawable.bg_default_video_head).into(holder.mImageView)
        if(mValues[position].user.avatar!=null) {
            GlideApp.with(holder.mView).load(mValues[position].user.avatar!!).placeholder(R.drawable.icon_default_avatar).error(R.drawable.icon_default_avatar).fallback(R.drawable.icon_default_avatar).apply(RequestOptions.circleCropTransform()).into(holder.avatar)
        } else GlideApp.with(holder.mView).load(R.drawable.icon_default_avatar).into(holder.avatar)
            // holder.mItem is set above, so the listener gets the item bound to this row.
            holder.mView.setOnClickListener {
                mListener?.onListFragmentInteraction(holder.mItem!!)
            }
            holder.playCountTextView.text = "\uE600 ${SystemUtil.formatNum(mValues[position].play_num)}"
        // Type 4 hides the avatar and attaches no click handler to it; every other type opens the
        // author page with the user id stored under "uid".
        if(mType==4) {
            holder.avatar.visibility = View.GONE
        }else{
            holder.avatar.setOnClickListener {
                val intent=Intent(mContext,AuthorActivity::class.java)
                val bundle=Bundle()
                bundle.putInt("uid",mValues[position].user.id)
                intent.putExtras(bundle)
                mContext!!.startActivity(intent)
            }
        }

    }
    override fun getItemCount(): Int = mValues.size
    inner class ViewHolder(internal val mView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(mView) {
        internal val mContentView: TextView = mView.findViewById(R.id.content)
        internal val mImageView: ImageView = mView.findViewById(R.id.headerImage)
        internal val avatar: ImageView = mView.findViewById(R.id.avatar)
        internal val playCountTextView: TextView = mView.findViewById(R.id.playCount)
        internal var mItem: Video? = null
        init {
            // typeface is the adapter field set in onCreateViewHolder just before this holder is
            // built.
            playCountTextView.typeface = typeface
        }
        override fun toString(): String {
            return super.toString() + " '" + mContentView.text + "'"
        }
    }
}
