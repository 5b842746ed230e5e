/*
 * Holds the views of one video row, looked up once when the holder is made, so each bind only sets
 * text, images, visibility and listeners. The adapter writes title, duration, size and name into
 * the text views and loads the thumbnail into thumbView. It attaches listeners to the delete,
 * share, more, show-content and play-content buttons and to the two overlay layouts.
 */
package com.ixrara.recorder.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrara.recorder.live.R;

class VideoViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;
    public final ImageView thumbView;
    public final TextView sizeView;
    public final TextView durationView;
    public final TextView dayView;
    public final ImageView playButton;
    public final ImageView deleteButton;
    public final ImageView shareButton;
    public final ImageView moreButton;
    public final ImageView showContentButton;
    public final ImageView playContentButton;
    /**
     * Cover shown over rows whose item is hidden; clicking it goes through the PIN gate.
     */
    final RelativeLayout hiddenView;
    /**
     * Overlay shown only on row 0 while the adapter's first-row flag is set.
     */
    final RelativeLayout fakeView;
    public VideoViewHolder(View itemView) {
        super(itemView);
        nameView = itemView.findViewById(R.id.text_view_name);
        thumbView = itemView.findViewById(R.id.image_view_thumb);
        sizeView = itemView.findViewById(R.id.text_view_size);
        durationView = itemView.findViewById(R.id.text_view_duration);
        dayView = itemView.findViewById(R.id.text_view_day);
        deleteButton = itemView.findViewById(R.id.delete_btn);
        shareButton = itemView.findViewById(R.id.share_btn);
        moreButton = itemView.findViewById(R.id.more_btn);
        showContentButton = itemView.findViewById(R.id.show_content_btn);
        playContentButton = itemView.findViewById(R.id.play_content_btn);
        fakeView = itemView.findViewById(R.id.fake_view);
        playButton = itemView.findViewById(R.id.play_btn);
        hiddenView = itemView.findViewById(R.id.content_hidden_view);
    }

}
