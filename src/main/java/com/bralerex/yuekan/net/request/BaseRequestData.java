package com.bralerex.yuekan.net.request;

/**
 * Common part of every request body: the time it was built, so that each signature differs. The
 * getter is there for fastjson, which serializes by getters.
 */
public class BaseRequestData {

    private long timestamp = System.currentTimeMillis();

    public long getTimestamp() {
        return timestamp;
    }
}
