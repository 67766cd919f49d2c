package http;

/** The request a body is written for. */
public interface HttpContext {
}
