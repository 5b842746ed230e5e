package com.ixrara.recorder.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrara.recorder.live.R;

/**
 * Holds view references for one video row; playButton is looked up but never given a listener by
 * the adapter.
 */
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
     * The overlay drawn over a row whose video is hidden.
     */
    final RelativeLayout hiddenView;
    /**
     * The overlay drawn only on the first row when the adapter flag is set.
     */
    final RelativeLayout fakeView;
    public VideoViewHolder(View itemView) {
        super(itemView);
        nameView = (TextView) itemView.findViewById(R.id.text_view_name);
        thumbView = (ImageView) itemView.findViewById(R.id.image_view_thumb);
        sizeView = (TextView) itemView.findViewById(R.id.text_view_size);
        durationView = (TextView) itemView.findViewById(R.id.text_view_duration);
        dayView = (TextView) itemView.findViewById(R.id.text_view_day);
        deleteButton = (ImageView) itemView.findViewById(R.id.delete_btn);
        shareButton = (ImageView) itemView.findViewById(R.id.share_btn);
        moreButton = (ImageView) itemView.findViewById(R.id.more_btn);
        showContentButton = (ImageView) itemView.findViewById(R.id.show_content_btn);
        playContentButton = (ImageView) itemView.findViewById(R.id.play_content_btn);
        fakeView = (RelativeLayout) itemView.findViewById(R.id.fake_view);
        playButton = (ImageView) itemView.findViewById(R.id.play_btn);
        hiddenView = (RelativeLayout) itemView.findViewById(R.id.content_hidden_view);
    }

}
