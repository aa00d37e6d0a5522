/*
 * Keeps one process-wide store of recent JSON events: getInstance creates it lazily, add pushes
 * into a RingBuffer of capacity 20, and getEvents returns the buffer's contents as a list.
 */
package com.bytedance.apm.cache;

import com.bytedance.apm.buffer.RingBuffer;

import java.util.List;

import org.json.JSONObject;

public class JsonCache {

    private static volatile JsonCache instance = null;

    private JsonCache() {

    }

    /**
     * Double-checked locking; the volatile field stops another thread from seeing a half-built
     * instance.
     */
    public static JsonCache getInstance() {
        if (instance == null) {
            synchronized (JsonCache.class) {
                if (instance == null) {
                    instance = new JsonCache();
                }
            }
        }
        return instance;
    }

    private RingBuffer<JSONObject> buffer;

    {
        buffer = new RingBuffer<>(20);
    }

    public void add(JSONObject data) {
        buffer.add(data);
    }

    public List<JSONObject> getEvents() {
        return buffer.toList();
    }
}
