/*
 * A read-only holder of one event request's six values, all set once in the constructor.
 */
package com.xiaomi.onetrack.api;

/** One event as another app's request hands it over: its name, the app and user it comes from and when. */
public class EventRequest {
    private final String eventName;
    private final String appId;
    private final String channel;
    /**
     * Kept exactly as given; the class does no conversion.
     */
    private final long timestamp;
    private final String userId;
    private final String userName;

    /**
     * Nothing is checked, so nulls and any timestamp pass straight through to the getters.
     */
    public EventRequest(String eventName, String appId, String channel, long timestamp, String userId, String userName) {
        this.eventName = eventName;
        this.appId = appId;
        this.channel = channel;
        this.timestamp = timestamp;
        this.userId = userId;
        this.userName = userName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getAppId() {
        return appId;
    }

    public String getChannel() {
        return channel;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }
}
