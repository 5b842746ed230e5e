/*
 * Receives the int event codes sent through BroadcastNotifier.notifyListeners.
 */
package com.ixrara.recorder.e;

public interface EventListener {
    void onEvent(int event);
}
