/*
 * Stand-in for the app's backend (see BackendServer). The app's front door: the JDK HTTP server
 * answers a bare 400 to a request line with a stray '%' (the app sends its URL template unescaped
 * in director/match/...), so each connection comes in here, its request line gets such '%' escaped,
 * and the request is handed on to the HTTP server, one request a connection (both the request and
 * the answer say "Connection: close").
 */
package com.garlevio.backend;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;

final class Front {
    private final ServerSocket socket;
    private final int target;
    private final ExecutorService executor;

    Front(int target, ExecutorService executor) throws IOException {
        this.target = target;
        this.executor = executor;
        socket = new ServerSocket(0, 50, InetAddress.getByName("127.0.0.1"));
        executor.execute(this::accept);
    }

    int getPort() {
        return socket.getLocalPort();
    }

    void close() {
        try {
            socket.close();
        } catch (IOException ignored) {
        }
    }

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                executor.execute(() -> relay(client));
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client; Socket server = new Socket("127.0.0.1", target)) {
            InputStream in = c.getInputStream();
            String head = readHead(in);
            int lineEnd = head.indexOf("\r\n");
            if (lineEnd < 0) {
                return;
            }
            String line = head.substring(0, lineEnd).replaceAll("%(?![0-9A-Fa-f]{2})", "%25");
            OutputStream out = server.getOutputStream();
            out.write(closing(line, head.substring(lineEnd)));
            out.flush();
            executor.execute(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException ignored) {
                }
            });
            // The answer says so too, so that the app opens a new connection for its next request.
            InputStream answer = server.getInputStream();
            String answerHead = readHead(answer);
            int answerLineEnd = answerHead.indexOf("\r\n");
            if (answerLineEnd < 0) {
                return;
            }
            OutputStream back = c.getOutputStream();
            back.write(closing(answerHead.substring(0, answerLineEnd), answerHead.substring(answerLineEnd)));
            answer.transferTo(back);
        } catch (IOException ignored) {
        }
    }

    /** A message head with its Connection header replaced by "Connection: close". */
    private static byte[] closing(String firstLine, String headers) {
        String rest = headers.replaceAll("(?im)^Connection:[^\r\n]*\r\n", "");
        return (firstLine + "\r\nConnection: close" + rest).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Reads up to and including the blank line that ends a message head. */
    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int prev = -1;
        for (int b = in.read(); b != -1; b = in.read()) {
            head.write(b);
            if (b == '\n' && prev == '\n') {
                break;
            }
            if (b != '\r') {
                prev = b;
            }
        }
        return head.toString(StandardCharsets.ISO_8859_1.name());
    }
}
