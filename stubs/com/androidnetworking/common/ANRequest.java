// Stand-in for Fast Android Networking's request: POSTs the body with HttpURLConnection on a worker thread
// (higher Priority first) and calls the listener back on the main looper.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ANRequest {
    private static final ThreadPoolExecutor EXECUTOR = new ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS,
            new PriorityBlockingQueue<Runnable>());
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String url;
    private final String contentType;
    private final byte[] body;
    /**
     * The tag is only stored and nothing reads it, so tagged requests cannot be dropped as the
     * library's AndroidNetworking.cancel(tag) drops them.
     */
    private final Object tag;
    private final Priority priority;

    private ANRequest(PostRequestBuilder builder) {
        url = builder.url;
        contentType = builder.contentType;
        body = builder.body;
        tag = builder.tag;
        priority = builder.priority;
    }

    public void getAsString(final StringRequestListener listener) {
        EXECUTOR.execute(new Job(priority) {
            @Override
            public void run() {
                try {
                    // The request is sent with HttpURLConnection, unlike the library, which sends
                    // its requests through OkHttp.
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try {
                        connection.setRequestMethod("POST");
                        connection.setDoOutput(true);
                        if (contentType != null) {
                            connection.setRequestProperty("Content-Type", contentType);
                        }
                        OutputStream out = connection.getOutputStream();
                        out.write(body != null ? body : new byte[0]);
                        out.close();
                        int code = connection.getResponseCode();
                        final String text = read(code >= 400 ? connection.getErrorStream() : connection.getInputStream());
                        if (code >= 200 && code < 300) {
                            MAIN.post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onResponse(text);
                                }
                            });
                        } else {
                            deliverError(listener, new ANError(code, text, "responseFromServerError", null));
                        }
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException | RuntimeException e) {
                    deliverError(listener, new ANError(0, null, "connectionError", e));
                }
            }
        });
    }

    private static void deliverError(final StringRequestListener listener, final ANError error) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onError(error);
            }
        });
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** A queued request; higher priorities leave the queue first. */
    private abstract static class Job implements Runnable, Comparable<Job> {
        final Priority priority;

        Job(Priority priority) {
            this.priority = priority != null ? priority : Priority.MEDIUM;
        }

        @Override
        public int compareTo(Job other) {
            return other.priority.ordinal() - priority.ordinal();
        }
    }

    public static class PostRequestBuilder {
        private final String url;
        private String contentType;
        private byte[] body;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public PostRequestBuilder(String url) {
            this.url = url;
        }

        public PostRequestBuilder setContentType(String contentType) {
            this.contentType = contentType;
            return this;
        }

        public PostRequestBuilder addByteBody(byte[] bytes) {
            this.body = bytes;
            return this;
        }

        public PostRequestBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public PostRequestBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(this);
        }
    }
}
