/*
 * Receives the running shake count from ShakeDetector, starting at 1.
 */
package com.ixrara.recorder.e;

public interface ShakeListener {
    void onShake(int count);
}
