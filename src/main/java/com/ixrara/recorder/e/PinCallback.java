package com.ixrara.recorder.e;

/**
 * Result of the PIN dialog, for setting and verifying alike.
 */
public interface PinCallback {
    void onPinSet(String pin);

    void onPinRejected();
}
