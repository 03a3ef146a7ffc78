// Stand-in for the star_zero SSE client's MessageEvent: one received server-sent event.
package com.star_zero.sse;

/**
 * One event of the stream: its type (null for the default "message") and its data lines.
 */
public class MessageEvent {
    private final String event;
    private final String data;

    public MessageEvent(String event, String data) {
        this.event = event;
        this.data = data;
    }

    public String getEvent() {
        return event;
    }

    public String getData() {
        return data;
    }
}
