/*
 * Process-wide registry that forwards an int event code to each registered EventListener. The map
 * is used as a set keyed by the listener itself, and add, remove and notify all lock on it. Any
 * exception inside these methods is caught and dropped.
 */
package com.ixrara.recorder.e;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BroadcastNotifier {

    private static final Map<EventListener,EventListener> listeners = new ConcurrentHashMap<>();

    private static BroadcastNotifier instance;
    private BroadcastNotifier(){}
    public static BroadcastNotifier getInstance() {
        if (instance == null) {
            synchronized (BroadcastNotifier.class) {
                if (instance == null) {
                    instance = new BroadcastNotifier();

                }
            }
        }
        return instance;
    }

    public void addListener(EventListener listener) {
        try {
            synchronized (listeners) {
                // Adding a listener equal to one already present still leaves a single entry.
                if (!listeners.containsKey(listener)) {
                    listeners.put(listener, listener);
                }
                Logger.log("BroadcastListener", "addReceiverListener from="+listener+" size=" + listeners.size());
            }
        }
        catch(Exception e){
        }
    }

    public void removeListener(EventListener listener){
        try {
            synchronized (listeners) {
                if (listeners.containsKey(listener)) {
                    listeners.remove(listener);
                }
            }
            Logger.log("BroadcastListener","removeReceiverListener from="+listener+" size="+listeners.size());
        }
        catch(Exception e){
        }
    }

    public void notifyListeners(int eventType) {
        try {
            synchronized (listeners) {
                // The loop runs under the lock and inside the try. An exception from one
                // listener's onEvent therefore ends delivery to the listeners not yet reached.
                for (EventListener listener : listeners.keySet()) {
                    Logger.log("BroadcastListener", "notifying to  " + listener + " type =" + eventType);
                    listener.onEvent(eventType);
                }
            }
        }
        catch(Exception e){
        }
    }

}
