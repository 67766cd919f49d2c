/*
 * Request builder whose setters chain and whose build produces an ApiCall.
 */
package net.ellazo;

public interface ApiRequest extends RequestBuilder<Object, ApiRequest, Object, ApiCall>, Endpoint
{
	public ApiCall build();

}
