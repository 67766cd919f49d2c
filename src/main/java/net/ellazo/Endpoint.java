/*
 * Exposes a success callback taking a JsonObject and a failure callback taking a JsonArray.
 */
package net.ellazo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import callback.ResponseCallback;

public interface Endpoint
{
	public ResponseCallback<JsonObject> getSuccessCallback();

	public ResponseCallback<JsonArray> getFailureCallback();
}
