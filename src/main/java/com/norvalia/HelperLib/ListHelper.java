package com.norvalia.HelperLib;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the lists the app loads from the server (the member list) under a key for the whole app
 * run, so that later screens read them without asking the server again.
 */
public class ListHelper {

    /** Key of the member list. */
    public static final String listKey = "member_list";

    private static final Map<String, ArrayList<?>> lists = new HashMap<>();

    public ListHelper(Context context) {
    }

    /** Empties the list under the key before a new load. */
    public void prepare(String key) {
        synchronized (lists) {
            lists.put(key, new ArrayList<>());
        }
    }

    public void save(String key, ArrayList<?> list) {
        synchronized (lists) {
            lists.put(key, new ArrayList<>(list));
        }
    }

    /** The list saved under the key, or null when none was loaded yet. */
    @SuppressWarnings("unchecked")
    public <T> ArrayList<T> load(String key) {
        synchronized (lists) {
            ArrayList<?> list = lists.get(key);
            return list == null ? null : new ArrayList<>((ArrayList<T>) list);
        }
    }
}
