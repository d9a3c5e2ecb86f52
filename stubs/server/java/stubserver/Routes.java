package stubserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Part of the replacement server (stubs/server): the route table. A route matches a method, a path
 * ("/a/b" exactly, or "/a/*" for everything under /a/) and the host the app asked for ("wq.jd.com",
 * "*.example" for any name under example, or no host for any). Scheme and port don't matter: the
 * app's http and https requests reach the same routes. The first matching route answers.
 */
public final class Routes {
    private final List<Route> routes = new CopyOnWriteArrayList<>();

    private record Route(String method, String path, Handler handler, String[] hosts) {
        boolean matches(Request req) {
            String m = req.method();
            if (!method.equals("*") && !method.equals(m) && !(method.equals("GET") && m.equals("HEAD"))) {
                return false;
            }
            if (path.endsWith("*") ? !req.path().startsWith(path.substring(0, path.length() - 1))
                    : !req.path().equals(path)) {
                return false;
            }
            if (hosts.length == 0) {
                return true;
            }
            for (String h : hosts) {
                if (h.equals(req.host()) || h.startsWith("*.") && req.host().endsWith(h.substring(1))) {
                    return true;
                }
            }
            return false;
        }
    }

    /** GET (and HEAD, which gets the same headers without the body). */
    public Routes get(String path, Handler handler, String... hosts) {
        return add("GET", path, handler, hosts);
    }

    public Routes post(String path, Handler handler, String... hosts) {
        return add("POST", path, handler, hosts);
    }

    /** Any method; the handler reads req.method(). */
    public Routes any(String path, Handler handler, String... hosts) {
        return add("*", path, handler, hosts);
    }

    private Routes add(String method, String path, Handler handler, String[] hosts) {
        routes.add(new Route(method, path, handler, hosts));
        return this;
    }

    /** The answer of the first matching route, or null when none matches. */
    Reply dispatch(Request req) throws Exception {
        for (Route r : routes) {
            if (r.matches(req)) {
                return r.handler().handle(req);
            }
        }
        return null;
    }
}
