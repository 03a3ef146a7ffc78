// Stand-in for PLDroidPlayer's PLVideoTextureView: keeps the video path and play state, renders nothing.
package com.pili.pldroid.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A live stream player view. No video is decoded here: the view stays empty while it tracks
 * which stream it was given and whether it is playing.
 */
public class PLVideoTextureView extends FrameLayout {
    private String videoPath;
    private boolean playing;

    public PLVideoTextureView(Context context) {
        super(context);
    }

    public PLVideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A new path stops the current stream.
     */
    public void setVideoPath(String path) {
        videoPath = path;
        playing = false;
    }

    public String getVideoPath() {
        return videoPath;
    }

    /**
     * Plays the set stream; does nothing without one.
     */
    public void start() {
        playing = videoPath != null;
    }

    public void pause() {
        playing = false;
    }

    /**
     * Stops and forgets the stream.
     */
    public void stopPlayback() {
        playing = false;
        videoPath = null;
    }

    public boolean isPlaying() {
        return playing;
    }
}
