/*
 * Binds the VideoBean items held by the RefreshAdapter base to rows showing a cover image, play
 * count and review-status label. Each bound row stores its adapter position as the view tag, and
 * one shared click listener reads that tag back to find the bean and pass it to the item click
 * listener. deleteVideo removes a bean by id and rebinds the rows after it so their stored
 * positions stay current.
 */
package com.prirono.lashou.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prirono.lashou.R;
import com.prirono.lashou.data.VideoBean;
import com.prirono.lashou.view.GlideApp;

public class VideoHomeAdapter extends RefreshAdapter<VideoBean>{

    public VideoHomeAdapter(Context context) {
        super(context);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Vh(mInflater.inflate(R.layout.item_video_home,parent,false ));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder h, int position) {
        ((Vh)h).setData(mList.get(position),position);
    }

    class Vh extends RecyclerView.ViewHolder{
        ImageView mImg;
        TextView mNum;
        TextView mShenhe;
        public Vh(View v){
            super(v);
            mImg=v.findViewById(R.id.img );
            mNum=v.findViewById(R.id.num );
            mShenhe=v.findViewById(R.id.tv_shenhe );
            // One listener instance serves every row and tells rows apart only by the tag set in
            // setData.
            v.setOnClickListener(mOnClickListener );
        }

        void setData(VideoBean bean,int pos){
            // the item position is read back by mOnClickListener
            itemView.setTag(pos );
            GlideApp.with(mImg ).load(bean.getHeader_image() ).into(mImg );
            mNum.setText(""+bean.getPlay_num() );
            mShenhe .setText(getStatusLable(bean ));
        }
        /**
         * Status 0, -1 and 1 each map to a label; any other value yields an empty string, so the
         * row shows no status.
         */
        String  getStatusLable( VideoBean bean){
            String shenhe = "";
            if (bean.getStatus() == 0) {
                shenhe = "审核中";
            } else if (bean.getStatus() == -1) {
                shenhe = "未通过";
            } else if (bean.getStatus() == 1) {
                shenhe = "已通过";
            }
            return shenhe;
        }
    }


    private View.OnClickListener mOnClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if(tag==null)return;
            // Relies on setData having stored an Integer, which is the position from the row's
            // last bind.
            int pos = (int) tag;
            VideoBean bean = mList.get(pos);
            if(bean!=null&&mOnItemClickListener!=null){
                mOnItemClickListener.onItemClick(bean,pos);
            }
        }
    };



    /**
     * Removes only the first bean whose id equals uid; a null or empty uid changes nothing.
     */
    public void deleteVideo(String uid) {
        if(TextUtils.isEmpty(uid))return;
        int size = mList.size();
        for(int i=0;i<size;i++){
            VideoBean bean = mList.get(i);
            if(uid.equals(bean.getId())){
                mList.remove(i);
                notifyItemRemoved(i);
                // Rows after i shift down one place, so they are rebound to refresh the positions
                // in their tags; for example, removing index 2 of 6 leaves 5 items and rebinds
                // indexes 2 to 4.
                notifyItemRangeChanged(i, mList.size() - i);
                break;
            }
        }
    }
}
