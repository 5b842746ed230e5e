/*
 * Click handler that collapses the floating panel: it shows the service's collapsed view and hides
 * the expanded container, the reverse of a tap in DragTouchListener.
 */
package com.ixrara.recorder.service;

import android.view.View;

class CollapsePanelListener implements View.OnClickListener {
    final FloatingViewService service;

    CollapsePanelListener(FloatingViewService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        service.collapseView.setVisibility(View.VISIBLE);
        service.expandedContainer.setVisibility(View.GONE);
    }
}
