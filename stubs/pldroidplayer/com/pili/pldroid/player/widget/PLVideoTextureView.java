// Stand-in for PLDroidPlayer's PLVideoTextureView: hands playback to Android's VideoView; the cover hides and the buffering indicator follows playback.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.VideoView;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLOnCompletionListener;

public class PLVideoTextureView extends FrameLayout {
    private final VideoView video;
    private View cover, buffering;

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        video = new VideoView(context);
        addView(video, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        video.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) setVisible(buffering, true);
            else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) onPlaying();
            return false;
        });
        video.setOnErrorListener((mp, what, extra) -> {
            setVisible(buffering, false);
            return true;
        });
    }

    /** The options tune PLDroid's own decoder and cache; VideoView takes none. */
    public void setAVOptions(AVOptions options) {
    }

    /** The stream is played straight from its URL: nothing is written to the cache. */
    public void addCache(String url) {
    }

    public void setCoverView(View view) {
        cover = view;
    }

    public void setBufferingIndicator(View view) {
        buffering = view;
    }

    /** VideoView always fits the whole video into the view (ratio mode 1, the one the app sets). */
    public void setDisplayAspectRatio(int ratio) {
    }

    public void setVideoPath(String path) {
        video.setVideoPath(path);
    }

    public void setOnCompletionListener(PLOnCompletionListener listener) {
        video.setOnCompletionListener(mp -> listener.onCompletion());
    }

    public void start() {
        video.start();
        if (video.isPlaying()) onPlaying();
        else setVisible(buffering, true);
    }

    public boolean isPlaying() {
        return video.isPlaying();
    }

    public void stopPlayback() {
        video.stopPlayback();
        setVisible(buffering, false);
    }

    private void onPlaying() {
        setVisible(buffering, false);
        setVisible(cover, false);
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? VISIBLE : INVISIBLE);
    }
}
