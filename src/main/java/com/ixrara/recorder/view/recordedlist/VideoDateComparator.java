/*
 * Orders videos by ascending type, then by newest dateAdded first within a type. For example, two
 * type-1 items dated 200 and 100 sort as 200, 100, and both come after any type-0 item.
 */
package com.ixrara.recorder.view.recordedlist;

import com.ixrara.recorder.d.VideoInfo;

import java.util.Comparator;

class VideoDateComparator implements Comparator<VideoInfo> {
    final NotifyAdapterTask owner;

    VideoDateComparator(NotifyAdapterTask owner) {
        this.owner = owner;
    }

    @Override
    public int compare(VideoInfo o1, VideoInfo o2) {
        return compareVideos(o1, o2);
    }

    public int compareVideos(VideoInfo v1, VideoInfo v2) {
        if (v2.getType() < v1.getType()) return 1;
        if (v2.getType() > v1.getType()) return -1;

        if (v1.getDateAdded() < v2.getDateAdded()) return 1;
        if (v1.getDateAdded() > v2.getDateAdded()) return -1;
        return 0;
    }
}
