/*
 * Callbacks the video list sends to its host: the overlay close click and a request to play a file
 * that exists.
 */
package com.ixrara.recorder.view.adapter;

public interface VideoActionListener {
    void onCloseClick();

    void onPlayVideo(String path);
}
