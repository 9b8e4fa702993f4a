package com.htc.lib1.cs.push;

/**
 * A message the push client delivered to the app.
 */
public class MessageRecord {
    public final long timestamp;
    public final String type;
    public final String content;

    MessageRecord(long timestamp, String type, String content) {
        this.timestamp = timestamp;
        this.type = type;
        this.content = content;
    }
}
