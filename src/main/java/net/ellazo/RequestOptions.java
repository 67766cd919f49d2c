/*
 * Accepts headers as a name-to-values map and returns U for chaining.
 */
package net.ellazo;

import java.util.List;
import java.util.Map;

public interface RequestOptions<U extends RequestOptions>
{
	public U withHeaders(Map<String, List<String>> headers);
}
