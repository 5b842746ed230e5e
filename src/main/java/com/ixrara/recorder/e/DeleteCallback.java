/*
 * Result of a delete confirmation: the deleted path, or a failure.
 */
package com.ixrara.recorder.e;

public interface DeleteCallback {
    void onDeleted(String path);

    void onDeleteFailed();
}
