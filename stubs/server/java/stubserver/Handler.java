package stubserver;

/**
 * Part of the replacement server (stubs/server), which stands in for the app's backend: one
 * endpoint's answer, computed from the request and the server's state.
 */
@FunctionalInterface
public interface Handler {
    Reply handle(Request req) throws Exception;
}
