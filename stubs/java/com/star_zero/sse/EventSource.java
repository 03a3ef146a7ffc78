// Stand-in for the star_zero SSE client's EventSource: a working client on okhttp-sse 3.14.9.
package com.star_zero.sse;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.sse.EventSourceListener;
import okhttp3.sse.EventSources;

/**
 * A server-sent events connection to one URL with fixed headers. connect() opens it, close()
 * ends it, and it can be connected again afterwards. Callbacks run on OkHttp's threads; nothing
 * is reported after close(). A dropped stream is reported through onError and not reopened.
 */
public class EventSource {
    /** No read timeout: the stream stays open between events. */
    private static final OkHttpClient CLIENT = new OkHttpClient.Builder()
            .readTimeout(0, TimeUnit.MILLISECONDS)
            .build();

    private final String url;
    private final Map<String, String> headers;
    private final EventHandler handler;
    private okhttp3.sse.EventSource current;

    public EventSource(String url, Map<String, String> headers, EventHandler handler) {
        this.url = url;
        this.headers = headers;
        this.handler = handler;
    }

    /**
     * Opens the stream; an open stream is closed first.
     */
    public synchronized void connect() {
        close();
        Request.Builder builder = new Request.Builder().url(url).header("Accept", "text/event-stream");
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                builder.header(header.getKey(), header.getValue());
            }
        }
        current = EventSources.createFactory(CLIENT).newEventSource(builder.build(), new Listener());
    }

    public synchronized void close() {
        if (current != null) {
            current.cancel();
            current = null;
        }
    }

    private synchronized boolean isCurrent(okhttp3.sse.EventSource source) {
        return source == current;
    }

    private class Listener extends EventSourceListener {
        @Override
        public void onOpen(okhttp3.sse.EventSource source, Response response) {
            if (isCurrent(source)) {
                handler.onOpen();
            }
        }

        @Override
        public void onEvent(okhttp3.sse.EventSource source, String id, String type, String data) {
            if (isCurrent(source)) {
                handler.onMessage(new MessageEvent(data));
            }
        }

        @Override
        public void onClosed(okhttp3.sse.EventSource source) {
            if (isCurrent(source)) {
                handler.onError(new IOException("Event stream closed by the server"));
            }
        }

        @Override
        public void onFailure(okhttp3.sse.EventSource source, Throwable t, Response response) {
            if (!isCurrent(source)) {
                return;
            }
            if (t instanceof Exception) {
                handler.onError((Exception) t);
            } else {
                handler.onError(new IOException(response != null
                        ? "Event stream refused: HTTP " + response.code() : "Event stream failed", t));
            }
        }
    }
}
