package stream;

import java.io.IOException;

import callback.WriteCallback;

/** Writes bytes into a request and reports when they are written. */
public final class HttpWriter {

    public static void write(HttpRequest request, byte[] bytes, WriteCallback callback) {
        try {
            request.getOutputStream().write(bytes);
            request.getOutputStream().flush();
        } catch (IOException e) {
            callback.onCompleted(e);
            return;
        }
        callback.onCompleted(null);
    }
}
