// Stand-in for the separate video-trimmer library: what the trimmer view tells its host about a cut.
package com.ixrara.videoTrimmer.listener;

import android.net.Uri;

public interface OnTrimVideoListener {
    void showProgress();

    void onTrimSucceeded(Uri uri);

    void onTrimFailed();

    void onTrimError(String message);
}
