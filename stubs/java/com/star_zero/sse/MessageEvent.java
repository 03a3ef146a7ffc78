// Stand-in for the star_zero SSE client's MessageEvent: one received server-sent event.
package com.star_zero.sse;

/**
 * One event of the stream: its data lines.
 */
public class MessageEvent {
    /**
     * star_zero's MessageEvent also carries the event's id and type; this stub keeps only the
     * data.
     */
    private final String data;

    public MessageEvent(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
