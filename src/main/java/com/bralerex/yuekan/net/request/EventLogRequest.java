package com.bralerex.yuekan.net.request;

/**
 * One user-action report (APP_EVENT_LOG): event group, action name, its source or type, a value.
 */
public class EventLogRequest extends BaseRequestData {

    private String event;
    private String action;
    private String source;
    private String value;

    public EventLogRequest(String event, String action, String source, String value) {
        this.event = event;
        this.action = action;
        this.source = source;
        this.value = value;
    }
}
