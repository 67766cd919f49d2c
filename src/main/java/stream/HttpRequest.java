package stream;

import java.io.OutputStream;

/** The stream a request body is written into. */
public class HttpRequest {

    private final OutputStream out;

    public HttpRequest(OutputStream out) {
        this.out = out;
    }

    public OutputStream getOutputStream() {
        return out;
    }
}
