/*
 * Media projection callback: when the projection stops, it has the recorder service stop recording
 * and show its preview, passing the text "on stop".
 */
package com.ixrara.recorder.service;

import android.media.projection.MediaProjection;

class ProjectionCallback extends MediaProjection.Callback {
    final ScreenRecorderService service;

    ProjectionCallback(ScreenRecorderService service) {
        this.service = service;
    }

    @Override
    public void onStop() {
        service.stopRecordingAndShowPreview("on stop");
    }
}
