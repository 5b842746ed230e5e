/*
 * RecyclerView adapter that shows video entries and routes every row action back into itself.
 * Binding creates per-row listeners that capture the row's path or item. They call openVideo,
 * checkPinThen, setVideoVisible, showPopupMenu or the delete dialog, and these change the item
 * list and the FileDao store together, then refresh the whole list. The adapter is also the
 * DeleteCallback, so a confirmed delete and an attempt to open a missing file both end in
 * onDeleted.
 */
package com.ixrara.recorder.view.adapter;

import android.app.Activity;
import android.support.v7.view.ContextThemeWrapper;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixrara.recorder.dao.FileDao;
import com.ixrara.recorder.d.VideoInfo;
import com.ixrara.recorder.e.DeleteCallback;
import com.ixrara.recorder.e.DialogHelper;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.e.MediaUtils;
import com.ixrara.recorder.live.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements DeleteCallback {

    /**
     * Package-visible because the row listeners use it for preferences, dialogs and sharing.
     */
    Activity activity;
    /**
     * When set, row 0 gets a clickable overlay that reports onCloseClick.
     */
    private boolean showFirstOverlay;
    VideoActionListener actionListener;
    private List<VideoInfo> videos;
    private FileDao videoStore;
    /**
     * Fixed at construction and passed unchanged to the store's delete and visibility updates.
     */
    private boolean editedList = false;

    /**
     * One shared instance is enough, since the overlay click needs no row data.
     */
    View.OnClickListener closeClickListener = new CloseListener(this);

    public VideoListAdapter(Activity activity, VideoActionListener listener,
                            boolean showFirstOverlay, boolean editedList) {
        this.activity = activity;
        this.editedList = editedList;
        actionListener = listener;
        videos = new ArrayList<>();
        this.showFirstOverlay = showFirstOverlay;
        videoStore = new FileDao(activity);
    }

    public void setVideos(List<VideoInfo> list) {
        // Keeps the caller's list object itself and sends no notify; onDeleted later locks on and
        // removes from this same object.
        videos = list;
    }

    public void setShowFirstOverlay(boolean value) {
        showFirstOverlay = value;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());

        // Only view type 1 builds a holder; getItemViewType returns each item's getType(), so any
        // other type gets null here.
        switch (viewType) {
            case 1:
                return new VideoViewHolder(inflater.inflate(R.layout.video_list_adapter_item,
                        viewGroup, false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int pos) {

        switch (viewHolder.getItemViewType()) {
            case 1:

                VideoViewHolder holder = (VideoViewHolder) viewHolder;
                final VideoInfo info = videos.get(pos);
                final String videoPath = info.getPath();

                holder.nameView.setText(info.getTitle());
                holder.durationView.setText(activity.getResources().getString(R.string.total_dur, info.getDuration()));
                holder.sizeView.setText(activity.getResources().getString(R.string.total_size, info.getSize()));
                holder.dayView.setText(info.getName());

                MediaUtils.loadThumbnail(videoPath, holder.thumbView);

                // Holders are recycled, so rows other than 0 must hide the overlay and drop its
                // listener, or a holder that once showed row 0 would keep it.
                if (showFirstOverlay && pos == 0) {
                    holder.fakeView.setVisibility(View.VISIBLE);
                    holder.fakeView.setOnClickListener(closeClickListener);
                } else {
                    holder.fakeView.setVisibility(View.GONE);
                    holder.fakeView.setOnClickListener(null);
                }

                // An unchecked item is hidden and gets the cover; setVideoVisible sets checked to
                // false on hide and true on unhide.
                if (!info.isChecked()) {
                    holder.hiddenView.setVisibility(View.VISIBLE);
                } else {
                    holder.hiddenView.setVisibility(View.GONE);
                }

                // Listeners are rebuilt on each bind so they capture this row's current path; the
                // row and the thumbnail open without a PIN check, while the play-content button
                // and the cover go through it.
                holder.itemView.setOnClickListener(new OpenVideoListener(this, videoPath));
                holder.thumbView.setOnClickListener(new PlayVideoListener(this, videoPath));

                holder.deleteButton.setOnClickListener(new DeleteVideoListener(this, videoPath));
                holder.shareButton.setOnClickListener(new ShareVideoListener(this, videoPath));
                holder.moreButton.setOnClickListener(new MoreMenuListener(this, holder, info));
                holder.showContentButton.setOnClickListener(new PinCheckListener(this, info));
                holder.playContentButton.setOnClickListener(new ProtectedOpenListener(this, videoPath));
                holder.hiddenView.setOnClickListener(new ProtectedPlayListener(this, videoPath));

                break;
        }

    }

    /**
     * Action 1 unhides by file id and action 2 opens by path; PinResultCallback runs the chosen
     * one once the PIN is accepted.
     */
    void checkPinThen(int action, String videoPath) {
        DialogHelper.showPinDialog(activity, new PinResultCallback(this, action, videoPath), true);
    }

    void openVideo(String videoPath) {
        // A path whose file is gone is treated as deleted, so the entry is dropped from the list
        // and the store instead of being played.
        if (new File(videoPath).exists()) {
            actionListener.onPlayVideo(videoPath);
        } else {
            onDeleted(videoPath);
        }
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public int getItemViewType(int position) {
        Logger.log("VideoListRecyclerViewAdapter", "position:" + position + ":viewtype:"
                + videos.get(position).getType());
        // The type decides which holder onCreateViewHolder builds, and it is logged on every call.
        return videos.get(position).getType();
    }

    @Override
    public void onDeleted(String path) {
        // Paths match case-insensitively, and entries with a null path are skipped.
        for (VideoInfo info : videos) {
            if (info.getPath() != null && info.getPath().equalsIgnoreCase(path)) {
                // Locked, since a loader thread may be reading the same list.
                synchronized (videos) { videos.remove(info); }
                videoStore.deleteFile(path, editedList);
                MediaUtils.addToGallery(activity, path);
                // Only the first match is removed; breaking right away matters, since continuing a
                // for-each over a list just modified would throw ConcurrentModificationException.
                break;
            }
        }

        // The whole list refreshes even when no entry matched.
        notifyDataSetChanged();
    }

    @Override
    public void onDeleteFailed() {

    }

    /**
     * false hides the video and true unhides it; the item changes only when the store reports
     * exactly one updated row.
     */
    void setVideoVisible(String fileId, boolean visible) {

        for (VideoInfo info : videos) {

            // File ids match case-insensitively, and only the first matching item is changed.
            if (info.getFileId() != null && info.getFileId().equalsIgnoreCase(fileId)) {

                if (!visible) {
                    String newPath = MediaUtils.hideFile(info.getPath());
                    if (videoStore.updateVisibility(newPath, false, fileId, editedList) == 1) {
                        info.setPath(newPath);
                        info.setChecked(false);
                    }
                } else {
                    // The path from unhideFile is stored with true, so the cover goes away on the
                    // next bind.
                    String newPath = MediaUtils.unhideFile(info.getPath());
                    if (videoStore.updateVisibility(newPath, true, fileId, editedList) == 1) {
                        info.setPath(newPath);
                        info.setChecked(true);
                    }

                }
                break;
            }
        }

        // Refreshes every row, so each cover follows its item's new checked state.
        notifyDataSetChanged();
    }

    /**
     * Menu actions receive the file id and path captured for this row.
     */
    void showPopupMenu(ImageView view, String fileId, String path) {
        // inflate menu
        ContextThemeWrapper wrapper = new ContextThemeWrapper(activity, R.style.MyPopupMenu);
        // The themed wrapper gives the popup the app's popup-menu style.
        PopupMenu popup = new PopupMenu(wrapper, view);
        MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_option, popup.getMenu());
        popup.setOnMenuItemClickListener(new VideoMenuItemListener(this, fileId, path));
        popup.show();
    }

}
