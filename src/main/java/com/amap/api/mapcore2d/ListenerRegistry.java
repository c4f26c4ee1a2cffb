/*
 * Shared registry of Listener callbacks, reached through instance; notifyListeners calls onFinish
 * on each registered listener in the order added.
 */
package com.amap.api.mapcore2d;

import java.util.ArrayList;

public class ListenerRegistry {

    public static ListenerRegistry instance = new ListenerRegistry();


    public static ListenerRegistry getInstance() {
        return instance;
    }

    public interface Listener {
        void onFinish();
    }


    public ArrayList<Listener> listeners = new ArrayList<Listener>();


    public synchronized void addListener(Listener listener) {
        if (listener != null) {
            listeners.add(listener);
        }

    }


    public synchronized void notifyListeners() {
        // Iterating over a copy lets a callback add or remove listeners during onFinish without a
        // ConcurrentModificationException; a listener added twice is called twice.
        for (Listener listener : new ArrayList<Listener>(listeners)) {
            if (listener != null) {
                listener.onFinish();
            }
        }
    }


    public synchronized void removeListener(Listener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
}
