/*
 * Builds one request on the shared AsyncHttpClient, collecting headers and form fields, and sends
 * it as soon as setCallback or enqueue supplies a callback. A GET goes out at once; a POST first
 * has FormBody write the fields into a memory buffer, then posts those bytes. The answer is
 * decoded as UTF-8, parsed and cast to the JSON type the callback expects, and any parse, cast,
 * write or HTTP error reaches the callback as the exception with a null result.
 */
package client;

import android.content.Context;
import android.os.Looper;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import callback.ResponseCallback;
import callback.WriteCallback;
import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;
import cz.msebera.android.httpclient.message.BasicHeader;
import http.FormFields;
import http.HttpContext;
import net.cytalix.FormBody;
import net.ellazo.ApiCall;
import net.ellazo.ApiRequest;
import net.ellazo.FormBuilder;
import stream.HttpRequest;

/**
 * One request of FeedClient: its headers and form body, sent when a callback is set. A JSON
 * object answers setCallback, a JSON array answers enqueue.
 */
public class FeedRequest implements ApiRequest, ApiCall, FormBuilder<FeedRequest>, HttpContext {

    private final Context context;
    private final AsyncHttpClient client;
    private final String method;
    private final String url;
    private final List<Header> headers = new ArrayList<>();
    /**
     * Keys keep the order of their first insertion, and each key's values keep the order they were
     * added.
     */
    private final Map<String, List<String>> bodyParameters = new LinkedHashMap<>();
    /**
     * getSuccessCallback returns this one (from setCallback), getFailureCallback the array one
     * (from enqueue).
     */
    private ResponseCallback<JsonObject> objectCallback;
    private ResponseCallback<JsonArray> arrayCallback;

    FeedRequest(Context context, AsyncHttpClient client, String method, String url) {
        this.context = context;
        this.client = client;
        this.method = method;
        this.url = url;
    }

    @Override
    public FeedRequest setHeader(String name, String value) {
        // Headers are appended, not replaced, so setting one name twice sends both values.
        headers.add(new BasicHeader(name, value));
        return this;
    }

    /** Retries are the shared client's. */
    @Override
    public FeedRequest setRetryCount(int count) {
        return this;
    }

    @Override
    public ApiCall withHeaders(Map<String, List<String>> headers) {
        // Each value becomes its own header, e.g. {"Accept": ["a", "b"]} adds two Accept headers.
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            for (String value : entry.getValue()) {
                setHeader(entry.getKey(), value);
            }
        }
        return this;
    }

    /** The url-encoded form body, one field for each value. */
    public FeedRequest setBodyParameters(Map<String, List<String>> parameters) {
        // putAll replaces a key's whole list, dropping values addParam gave it, and stores the
        // caller's list itself, so a later addParam on that key appends to it.
        bodyParameters.putAll(parameters);
        return this;
    }

    @Override
    public FeedRequest addParam(String key, String value) {
        // Repeated keys accumulate: addParam("t", "a") then addParam("t", "b") gives t=[a, b].
        if (!bodyParameters.containsKey(key)) {
            bodyParameters.put(key, new ArrayList<String>());
        }
        bodyParameters.get(key).add(value);
        return this;
    }

    @Override
    public FeedRequest addPart(String value) {
        // The value becomes a field name with an empty value.
        return addParam(value, "");
    }

    /** The answer is read as a JSON object, given to setCallback. */
    public FeedRequest asJson() {
        return this;
    }

    public void setCallback(ResponseCallback<JsonObject> callback) {
        objectCallback = callback;
        // Sending happens here, so headers and fields must be set first; calling both setCallback
        // and enqueue sends the request twice.
        send(JsonObject.class, callback);
    }

    @Override
    public ApiCall build() {
        return this;
    }

    @Override
    public void enqueue(ResponseCallback<JsonArray> callback) {
        arrayCallback = callback;
        send(JsonArray.class, callback);
    }

    @Override
    public ResponseCallback<JsonObject> getSuccessCallback() {
        return objectCallback;
    }

    @Override
    public ResponseCallback<JsonArray> getFailureCallback() {
        return arrayCallback;
    }

    private <T extends JsonElement> void send(final Class<T> type, final ResponseCallback<T> callback) {
        final AsyncHttpResponseHandler handler = new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] responseHeaders, byte[] responseBody) {
                T result;
                try {
                    // A JSON array given to setCallback makes cast throw ClassCastException,
                    // caught below; the return there keeps the callback to a single call.
                    result = type.cast(JsonParser.parseString(new String(responseBody, "UTF-8")));
                } catch (Exception e) {
                    callback.onResponse(e, null);
                    return;
                }
                callback.onResponse(null, result);
            }

            @Override
            public void onFailure(int statusCode, Header[] responseHeaders, byte[] responseBody, Throwable error) {
                // A Throwable that is not an Exception is wrapped, since the callback takes
                // Exception.
                callback.onResponse(error instanceof Exception ? (Exception) error : new Exception(error), null);
            }
        };
        final Header[] headerArray = headers.toArray(new Header[0]);
        // Only "POST", in any case, sends a body; every other method goes out as GET.
        if (!"POST".equalsIgnoreCase(method)) {
            client.get(context, url, headerArray, null, handler);
            return;
        }
        final FormBody body = new FormBody(new FormFields(bodyParameters));
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(this, new HttpRequest(out), new WriteCallback() {
            @Override
            public void onCompleted(Exception e) {
                if (e != null) {
                    callback.onResponse(e, null);
                    return;
                }
                // The post waits for the write to succeed; the content type comes from the form
                // body, not from the headers.
                client.post(context, url, headerArray, new ByteArrayEntity(out.toByteArray()), body.getContentType(), handler);
            }
        });
    }
}
