package client;

import android.content.Context;

import app.resources.ApiClient;

/**
 * Builds JSON requests that go out through ApiClient's shared AsyncHttpClient and answer on the
 * main thread.
 */
public class FeedClient {

    private final Context context;
    private final ApiClient apiClient;

    private FeedClient(Context context) {
        this.context = context;
        this.apiClient = new ApiClient(context, null, null);
    }

    public static FeedClient with(Context context) {
        return new FeedClient(context);
    }

    public static FeedClient getInstance(Context context) {
        return new FeedClient(context);
    }

    /** A request with the given method ("GET" or "POST") to the url. */
    public FeedRequest load(String method, String url) {
        return new FeedRequest(context, apiClient.getHttpClient(), method, url);
    }

    /** A GET of the url. */
    public FeedRequest request(String url) {
        return load("GET", url);
    }
}
