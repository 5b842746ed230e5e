/*
 * Result of the PIN dialog: the accepted PIN, or a rejection.
 */
package com.ixrara.recorder.e;

public interface PinCallback {
    void onPinAccepted(String pin);

    void onPinRejected();
}
