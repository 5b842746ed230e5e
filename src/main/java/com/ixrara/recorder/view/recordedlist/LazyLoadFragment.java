package com.ixrara.recorder.view.recordedlist;

import android.os.Bundle;
import android.view.View;

public class LazyLoadFragment extends RecordedVideoListFragment {

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        synchronized (videoList) { videoList.clear(); }
        // Clears the list on every visibility change, but reloads only when shown and after the
        // view exists.
        if (isVisibleToUser && !needsLoad) {
            checkPermissionsAndLoad();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Marks this as the edited list and suppresses the parent's first load, so both are set
        // before the parent runs.
        editedList = true;
        needsLoad = false;
        super.onViewCreated(view, savedInstanceState);
    }
}
