package callback;

/** Answers a request on the main thread: the error, or null and the parsed result. */
public interface ResponseCallback<T> {

    void onResponse(Exception e, T result);
}
