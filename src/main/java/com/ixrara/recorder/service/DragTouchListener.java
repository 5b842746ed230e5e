/*
 * Touch handler that drags the floating window and turns a short tap into expanding the panel.
 * Touch-down records the window's layout position and the finger's screen position. Each move sets
 * the window to that start plus the finger's offset and pushes it through the service's window
 * manager. A release within the tap threshold expands the panel if it is collapsed.
 */
package com.ixrara.recorder.service;

import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class DragTouchListener implements View.OnTouchListener {
    final FloatingViewService service;
    final WindowManager.LayoutParams params;
    private int initialX;
    private int initialY;
    private float touchDownRawX;
    private float touchDownRawY;

    DragTouchListener(FloatingViewService service, WindowManager.LayoutParams params) {
        this.service = service;
        this.params = params;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                initialX = params.x;
                initialY = params.y;
                // Raw coordinates are screen-based, so they stay valid while the view itself moves
                // under the finger.
                touchDownRawX = motionEvent.getRawX();
                touchDownRawY = motionEvent.getRawY();
                // Returning true on touch-down is what keeps the later move and up events coming
                // to this listener.
                return true;
            case MotionEvent.ACTION_UP:
                // Example: down at (100, 200) and up at (105, 207) give diffs of 5 and 7, a tap; a
                // move of 10 pixels on either axis counts as a drag.
                int xDiff = (int) (motionEvent.getRawX() - touchDownRawX);
                int yDiff = (int) (motionEvent.getRawY() - touchDownRawY);
                // a release close to the touch-down point counts as a tap
                if (Math.abs(xDiff) < 10 && Math.abs(yDiff) < 10) {
                    if (service.isCollapsed()) {
                        service.collapseView.setVisibility(View.GONE);
                        service.expandedContainer.setVisibility(View.VISIBLE);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                params.x = initialX + (int) (motionEvent.getRawX() - touchDownRawX);
                params.y = initialY + (int) (motionEvent.getRawY() - touchDownRawY);
                service.windowManager.updateViewLayout(service.rootView, params);
                return true;
        }
        // Other actions, such as cancel, are not consumed.
        return false;
    }
}
