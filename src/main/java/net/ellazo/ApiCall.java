/*
 * A built request; enqueue runs it, passing a JsonArray to callback.
 */
package net.ellazo;

import com.google.gson.JsonArray;

import callback.ResponseCallback;

public interface ApiCall extends RequestOptions<ApiCall>, Endpoint
{
	public void enqueue(ResponseCallback<JsonArray> callback);
}
