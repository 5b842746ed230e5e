/*
 * Runs a draggable overlay widget with a collapsed icon and an expanded button panel, each button
 * wired to its own listener class. onCreate attaches the overlay through WindowManager and
 * registers with BroadcastNotifier; onDestroy removes both. The listeners read the package-private
 * fields collapseView, expandedContainer and recording. recording changes only when onEvent
 * receives 4 or 5, which also updates the icons.
 */
package com.ixrara.recorder.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ixrara.recorder.e.BroadcastNotifier;
import com.ixrara.recorder.e.EventListener;
import com.ixrara.recorder.e.Logger;
import com.ixrara.recorder.live.R;

public class FloatingViewService extends Service implements EventListener {

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("FloatingViewService", "onBind");
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Registering here is what lets onEvent receive MediaUtils.notifyRecordingStarted and
        // notifyRecordingStopped. onDestroy removes the registration.
        BroadcastNotifier.getInstance().addListener(this);
        Logger.log("FloatingViewService", "onCreate");
        // The null parent is used because the view is attached through WindowManager, not a view
        // hierarchy.
        rootView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        WindowManager.LayoutParams params;
        // Before Android 8.0 the overlay uses TYPE_PHONE. From 8.0 on, apps must use
        // TYPE_APPLICATION_OVERLAY. FLAG_NOT_FOCUSABLE sends key input to the app underneath.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_PHONE,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        } else {
            params = new WindowManager.LayoutParams(
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.WRAP_CONTENT,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                    PixelFormat.TRANSLUCENT
            );
        }
        // The widget starts at the left edge, 100 pixels below the top. DragTouchListener later
        // changes x and y on these same params.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        // addView fails unless the app holds the draw-over-other-apps permission.
        windowManager.addView(rootView, params);

        collapseView = rootView.findViewById(R.id.collapse_view);
        collapsedIcon = rootView.findViewById(R.id.collapsed_iv);
        expandedContainer = rootView.findViewById(R.id.expanded_container);

        closeButton = rootView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new FloatingCloseListener(this));

        recordButton = rootView.findViewById(R.id.record_btn);
        recordButton.setOnClickListener(new FloatingRecordListener(this));

        videoListButton = rootView.findViewById(R.id.video_list_btn);
        videoListButton.setOnClickListener(new FloatingVideoListListener(this));

        settingsButton = rootView.findViewById(R.id.settings_btn);
        settingsButton.setOnClickListener(new FloatingSettingsListener(this));

        barcodeButton = rootView.findViewById(R.id.bar_code_btn);
        barcodeButton.setOnClickListener(new FloatingBarcodeListener(this));


        closeWidgetButton = rootView.findViewById(R.id.close_button);
        closeWidgetButton.setOnClickListener(new CollapsePanelListener(this));


        ImageView openButton = rootView.findViewById(R.id.open_button);
        openButton.setOnClickListener(new OpenMainListener(this));

        // recording is false for a new instance, so the widget starts with the start-recording
        // icons.
        setRecordingIcons(recording);
        rootView.findViewById(R.id.root_container).setOnTouchListener(new DragTouchListener(this, params));
    }

    final boolean isCollapsed() {
        // A widget with no view counts as collapsed, as does one whose collapse_view is showing.
        return rootView == null || (rootView.findViewById(R.id.collapse_view)).getVisibility() == View.VISIBLE;
    }

    @Override
    public void onRebind(Intent intent) {
        Logger.log("FloatingViewService", "onRebind");
    }

    @Override
    public void onDestroy() {
        Logger.log("FloatingViewService", "onDestroy");
        super.onDestroy();
        // The overlay is detached before the notifier listener is removed. removeFloatingView
        // skips the WindowManager call if onCreate never inflated a view.
        removeFloatingView();
        BroadcastNotifier.getInstance().removeListener(this);
    }

    private void removeFloatingView() {
        if (rootView != null) {
            windowManager.removeView(rootView);
        }
    }

    // 4: recording started, 5: recording stopped
    @Override
    public void onEvent(int eventType) {
        // Event codes not listed here are ignored.
        switch (eventType) {
            case 4:
                this.recording = true;
                setRecordingIcons(recording);
                break;

            case 5:
                this.recording = false;
                setRecordingIcons(recording);
                break;
        }
    }

    private void setRecordingIcons(boolean isRecording) {
        if (isRecording) {
            collapsedIcon.setImageResource(R.drawable.stop_rec);
            recordButton.setImageResource(R.drawable.stop_rec);
        } else {
            collapsedIcon.setImageResource(R.drawable.start_recording);
            recordButton.setImageResource(R.drawable.start_recording);
        }
    }

    WindowManager windowManager;

    View rootView;

    View collapseView;

    View expandedContainer;

    private ImageView collapsedIcon;

    private ImageView closeButton;

    private ImageView recordButton;

    private ImageView videoListButton;

    private ImageView settingsButton;

    private ImageView barcodeButton;

    private ImageView closeWidgetButton;

    /**
     * Read by FloatingRecordListener to choose between stopping and starting a recording.
     */
    boolean recording = false;

}
