package net.ellazo;

/**
 * Its withHeaders returns ApiCall itself, so header calls chain on it.
 */
public interface ApiCall extends RequestOptions<ApiCall>, Endpoint
{
}
