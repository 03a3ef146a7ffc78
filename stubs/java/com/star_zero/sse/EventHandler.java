// Stand-in for the star_zero SSE client's EventHandler: callbacks of an EventSource.
package com.star_zero.sse;

/**
 * Receives an event stream's callbacks, all on a background thread.
 */
public interface EventHandler {
    void onOpen();

    void onMessage(MessageEvent event);

    void onError(Exception e);
}
