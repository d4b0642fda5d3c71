/*
 * Stand-in for the app's backend (the DS API server, its director and its web sign-in), which
 * cannot be had here. The relay stream that RelayConnectionManager reads: it stays open, sends
 * ": heartbeat" lines, and "event: NAME / data: JSON" messages (one JSON object on one line) for
 * the signed-in user, such as "conversationMessage" when a message reaches a conversation.
 */
package com.garlevio.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

final class Relay implements BackendServer.Handler {

    private static final long HEARTBEAT_SECONDS = 20;
    private static final String CLOSE = "";

    private final Map<Long, List<BlockingQueue<String>>> streams = new ConcurrentHashMap<>();
    private volatile boolean closed;

    /** Serves one relay connection until the app or the server closes it. */
    @Override
    public Object handle(Req r) throws IOException {
        if (r.me == null) {
            throw Req.error(401, "unauthorized", "The relay token is missing or unknown.");
        }
        BlockingQueue<String> queue = new LinkedBlockingQueue<>();
        List<BlockingQueue<String>> mine = streams.computeIfAbsent(r.myId(), k -> new CopyOnWriteArrayList<>());
        mine.add(queue);
        r.exchange.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        r.exchange.sendResponseHeaders(200, 0);
        OutputStream out = r.exchange.getResponseBody();
        try {
            while (!closed) {
                String message = queue.poll(HEARTBEAT_SECONDS, TimeUnit.SECONDS);
                if (CLOSE.equals(message)) {
                    break;
                }
                out.write((message != null ? message : ": heartbeat\n").getBytes(StandardCharsets.UTF_8));
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            // The app closed the stream.
        } finally {
            mine.remove(queue);
        }
        return null;
    }

    /** Sends an event to every open stream of the user. */
    void send(long userId, String event, JsonElement data) {
        String message = "event: " + event + "\ndata: " + new Gson().toJson(data) + "\n\n";
        for (BlockingQueue<String> queue : streams.getOrDefault(userId, new CopyOnWriteArrayList<>())) {
            queue.add(message);
        }
    }

    void closeAll() {
        closed = true;
        for (List<BlockingQueue<String>> queues : streams.values()) {
            for (BlockingQueue<String> queue : queues) {
                queue.add(CLOSE);
            }
        }
    }
}
