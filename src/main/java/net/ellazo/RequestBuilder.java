package net.ellazo;

/**
 * Chainable retry and header setters that return R; the inherited withHeaders returns U.
 */
public interface RequestBuilder<F, R extends RequestBuilder, M, U extends RequestOptions>
		extends RequestOptions<U>
{
	public R setRetryCount(int count);

	public R setHeader(String name, String value);

}
