package com.htc.lib1.cs.push;

/**
 * Something the push client did, such as a registration, and how it went.
 */
public class EventRecord {
    public final boolean success;
    public final long timestamp;
    public final String type;
    public final String detail;
    public final String reason;

    EventRecord(boolean success, long timestamp, String type, String detail, String reason) {
        this.success = success;
        this.timestamp = timestamp;
        this.type = type;
        this.detail = detail;
        this.reason = reason;
    }
}
