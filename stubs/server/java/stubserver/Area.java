package stubserver;

/**
 * Part of the replacement server (stubs/server): one area of the backend (login, item, search,
 * trade, circle, collocation, config), one class per area named &lt;Area&gt;Handler. It holds that
 * area's state, seeded in its constructor from data files under stubs/server/data/&lt;area&gt;/
 * (Data.json / Data.text / Data.bytes), and registers its endpoints. To add an area, write the class
 * and add its constructor to StubServer.AREAS; a test reaches its state by server.area(X.class).
 */
public interface Area {
    /** Registers this area's endpoints: routes.get(path, handler, hosts...) and the like. */
    void register(Routes routes);

    /** Called once every area is made, for an area that reads another's state (server.area(X.class)). */
    default void start(StubServer server) {
    }
}
