package net.ellazo;

import com.google.gson.i_2;
import com.google.gson.o_2;

/**
 * Shared by requests and calls, so both expose the same two callbacks.
 */
public interface Endpoint
{
	public gb.a_2<o_2> getSuccessCallback();

	public gb.a_2<i_2> getFailureCallback();
}
