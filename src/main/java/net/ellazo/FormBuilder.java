/*
 * Form builder whose addPart and addParam calls return B for chaining.
 */
package net.ellazo;

public interface FormBuilder<B>
{
	public B addPart(String value);

	public B addParam(String key, String value);
}
