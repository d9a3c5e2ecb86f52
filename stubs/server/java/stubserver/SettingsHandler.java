package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Part of the replacement server (stubs/server): the settings area, what the app's settings screens
 * call (app.activity.AdviceActivity, AboutUsActivity): the feedback box, which keeps what was
 * sent (feedbacks()), and the about and user-agreement pages (data/settings/*.shtml).
 */
public final class SettingsHandler implements Area {

    /** One message sent from the feedback screen. */
    public static final class Feedback {
        public final String feedback;
        public final String contact;
        public final String appVersion;
        /** the signed-in user's pin (the login area's session), or null. */
        public final String pin;

        Feedback(String feedback, String contact, String appVersion, String pin) {
            this.feedback = feedback;
            this.contact = contact;
            this.appVersion = appVersion;
            this.pin = pin;
        }
    }

    private final List<Feedback> feedbacks = Collections.synchronizedList(new ArrayList<>());
    private LoginHandler login;

    @Override
    public void register(Routes routes) {
        routes.post("/deal/feedback/submit", this::feedback, "wq.shop.example", "wq.jd.com")
                .get("/sinclude/update/wx/20180101/*", this::page, "wqs.shop.example");
    }

    @Override
    public void start(StubServer server) {
        login = server.area(LoginHandler.class);
    }

    /** The feedback received, in order. */
    public List<Feedback> feedbacks() {
        synchronized (feedbacks) {
            return new ArrayList<>(feedbacks);
        }
    }

    /** Form fields feedback, contact, appVersion; both of the first two are needed (errId 1 otherwise). */
    private Reply feedback(Request req) {
        String text = req.param("feedback", "").trim();
        String contact = req.param("contact", "").trim();
        if (text.isEmpty() || contact.isEmpty()) {
            return Reply.json(Map.of("errId", 1, "errMsg", "feedback and contact are needed"));
        }
        LoginHandler.User user = login.user(req);
        feedbacks.add(new Feedback(text, contact, req.param("appVersion"), user == null ? null : user.pin));
        return Reply.json(Map.of("errId", 0, "errMsg", ""));
    }

    private Reply page(Request req) {
        String name = req.path().substring(req.path().lastIndexOf('/') + 1);
        if (!Data.exists("settings/" + name)) {
            return Reply.notFound("no page " + req.path());
        }
        return Reply.bytes(Data.bytes("settings/" + name), "text/html; charset=utf-8");
    }
}
