/*
 * Glide request listener for video thumbnails. On a failed load it starts a second, plain load of
 * the same path into the same view.
 */
package com.ixrara.recorder.e;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class ThumbnailLoadListener implements com.bumptech.glide.request.RequestListener<String, Bitmap> {

    final String path;
    final ImageView view;

    ThumbnailLoadListener(String path, ImageView view) {
        this.path = path;
        this.view = view;
    }

    // Load failed: fall back to the placeholder image
    @Override
    public boolean onException(Exception e, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFirstResource) {
        MediaUtils.loadFallbackThumbnail(path, view);
        // Returning false leaves Glide's own failure handling in place, so the target still gets
        // its failure callback alongside the fallback request.
        return false;
    }

    @Override
    public boolean onResourceReady(Bitmap resource, String model, com.bumptech.glide.request.target.Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
        // Returning false lets Glide put the bitmap into the ImageView as usual.
        return false;
    }
}
