// Stand-in for the AppRTC sample's org.appspot.apprtc.util.AsyncHttpURLConnection: sends one HTTP request with
// HttpURLConnection on its own thread and answers through AsyncHttpEvents on that thread (the body of a 200
// answer, otherwise an error text).
package org.appspot.apprtc.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class AsyncHttpURLConnection {
    private final String method;
    private final String url;
    private final String message;
    private final AsyncHttpEvents events;

    public interface AsyncHttpEvents {
        void onHttpError(String errorMessage);

        void onHttpComplete(String response);
    }

    public AsyncHttpURLConnection(String method, String url, String message, AsyncHttpEvents events) {
        this.method = method;
        this.url = url;
        this.message = message;
        this.events = events;
    }

    public void send() {
        new Thread(this::sendHttpMessage).start();
    }

    private void sendHttpMessage() {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            byte[] body = message == null ? new byte[0] : message.getBytes(StandardCharsets.UTF_8);
            connection.setRequestMethod(method);
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(8000);
            // The content type is always text/plain and no origin header is sent; the AppRTC class
            // adds an origin header and has a setContentType method for other bodies.
            connection.setRequestProperty("Content-Type", "text/plain; charset=utf-8");
            if (method.equals("POST")) {
                connection.setDoOutput(true);
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int code = connection.getResponseCode();
            if (code != 200) {
                connection.disconnect();
                events.onHttpError("Non-200 response to " + method + " to URL: " + url + " : " + code);
                return;
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    response.write(buffer, 0, n);
                }
            }
            connection.disconnect();
            events.onHttpComplete(response.toString("UTF-8"));
        } catch (IOException e) {
            events.onHttpError("HTTP " + method + " to " + url + " error: " + e.getMessage());
        }
    }
}
