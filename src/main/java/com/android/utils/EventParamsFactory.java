package com.android.utils;

import java.util.HashMap;

/**
 * Builds the parameter map of a user-behaviour event. Callers add their own keys to the returned
 * map and send it with MultiProcessBoxTracker, which adds device and user ids.
 */
public class EventParamsFactory {

    /**
     * Always holds the event time ("time_p", ms); each non-null argument is added under its key.
     */
    public static HashMap<String, String> generateUEventParams(String actPage, String scene, String source,
                                                               String slotId, String adStatus) {
        HashMap<String, String> map = new HashMap<>();
        // Added first, so every event carries its time even when all the arguments are null.
        map.put(MultiProcessBoxTracker.TIME_P, String.valueOf(System.currentTimeMillis()));
        putIfSet(map, "act_page", actPage);
        putIfSet(map, "scene", scene);
        putIfSet(map, "source", source);
        putIfSet(map, "slot_id", slotId);
        putIfSet(map, "ad_status", adStatus);
        return map;
    }

    /**
     * Only null is skipped. An empty string is still sent, as its key with an empty value.
     */
    private static void putIfSet(HashMap<String, String> map, String key, String value) {
        if (value != null) {
            map.put(key, value);
        }
    }
}
