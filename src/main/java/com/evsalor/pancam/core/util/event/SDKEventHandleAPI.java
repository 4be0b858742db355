package com.evsalor.pancam.core.util.event;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the Java side of every listener handed to the native side, per session and event, so it
 * stays reachable while the native side may call it; removal is by the app listener's hash.
 */
public class SDKEventHandleAPI {
    private static final SDKEventHandleAPI instance = new SDKEventHandleAPI();
    private final Map<String, List<CoreEventListener>> listeners = new ConcurrentHashMap<>();

    public static SDKEventHandleAPI getInstance() {
        return instance;
    }

    public void addStandardEventListener(int sessionID, int eventID, CoreEventListener listener) {
        listeners.computeIfAbsent(sessionID + ":" + eventID, k -> new CopyOnWriteArrayList<>()).add(listener);
    }

    public void removeStandardEventListener(int sessionID, int eventID, int listenerHash) {
        List<CoreEventListener> list = listeners.get(sessionID + ":" + eventID);
        if (list != null) list.removeIf(l -> l.getListenerHash() == listenerHash);
    }
}
