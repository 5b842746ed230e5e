package com.ixrara.recorder.e;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Thumbnail load callbacks; returning false in both lets the loader do its normal target handling.
 */
final class ThumbnailLoadListener implements com.a.a.h.e<String, Bitmap> {

    final String path;
    final ImageView view;

    ThumbnailLoadListener(String path, ImageView view) {
        this.path = path;
        this.view = view;
    }

    // Load failed: fall back to the placeholder image
    @Override
    public boolean a(Exception e, String model, com.a.a.h.b.k<Bitmap> target, boolean isFirstResource) {
        // Loads the same path with welcome_3 as placeholder, so a second failure still shows an
        // image.
        MediaUtils.loadFallbackThumbnail(path, view);
        return false;
    }

    @Override
    public boolean a(Bitmap resource, String model, com.a.a.h.b.k<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        return false;
    }
}
