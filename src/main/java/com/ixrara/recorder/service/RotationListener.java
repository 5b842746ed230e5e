/*
 * Watches device orientation and rebuilds the recorder service's virtual display whenever the
 * display rotation differs from the one last stored in the service.
 */
package com.ixrara.recorder.service;

import android.content.Context;
import android.view.OrientationEventListener;

class RotationListener extends OrientationEventListener {
    final ScreenRecorderService service;

    RotationListener(ScreenRecorderService service, Context context) {
        super(context);
        this.service = service;
    }

    @Override
    public void onOrientationChanged(int i) {
        // The sensor angle passed in is ignored; only the display's rotation decides, so a tilt
        // that doesn't rotate the screen changes nothing.
        final int rotation = service.defaultDisplay.getRotation();
        if (rotation != service.currentOrientation) {
            service.currentOrientation = rotation;
            try {
                // The old display is released before a new one is made; on failure the stack trace
                // is printed and the new rotation stays recorded.
                if (service.virtualDisplay != null) service.virtualDisplay.release();
                service.virtualDisplay = service.createVirtualDisplay();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
