// Stand-in for the separate video-trimmer library: told when the video is ready to play.
package com.ixrara.videoTrimmer.listener;

public interface OnHgLVideoListener {
    void onVideoPrepared();
}
